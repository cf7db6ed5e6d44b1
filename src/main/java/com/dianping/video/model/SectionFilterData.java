package com.dianping.video.model;

/** A time section of the video with its own effect filter; the jobs in the build only hand lists of it on. */
public class SectionFilterData {
}
