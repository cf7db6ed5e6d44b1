// Stand-in for the video recorder's pooled PCM buffer (outside code); the queue that holds it calls no member.
package com.dianping.video.recorder.model;

public class RecycledBuffer {
}
