// Stand-in for the transcoder's output format A (outside code): the high-quality level.
package com.dianping.video.videofilter.transcoder.format;

public class FormatStrategyA extends FormatStrategy {
}
