// Stand-in for the GPU filter toolkit's base filter (outside code: an OpenGL renderer, not rebuilt); it draws nothing.
package com.dianping.video.videofilter.gpuimage;

public class GPUImageFilter {
}
