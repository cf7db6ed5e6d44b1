// Stand-in for the transcoder's output format B (outside code): the middle level.
package com.dianping.video.videofilter.transcoder.format;

public class FormatStrategyB extends FormatStrategy {
}
