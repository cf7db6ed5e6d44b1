package com.dianping.video.model;

/** How the frames are rendered (filter sections, overlays); ProcessVideoFactory only hands it to the transcoder. */
public class RenderStrategyModel {
}
