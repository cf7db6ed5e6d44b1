// Stand-in for the GPU filter toolkit's second filter generation (outside code: an OpenGL renderer, not rebuilt).
package com.dianping.video.videofilter.gpuimage;

public class GPUImageFilter2 extends GPUImageFilter {
}
