// Stand-in for the transcoder's output format C (outside code): the strongest compression.
package com.dianping.video.videofilter.transcoder.format;

public class FormatStrategyC extends FormatStrategy {
}
