// Stand-in for the native face-liveness detector's configuration: the detection mode, the brush-face
// willingness flag and the encrypted data key for the images it returns.
package com.meituan.android.facedetection.algo;

public class FaceLivenessConfig {
    public final int mode;
    public final int brushFaceWillingness;
    public final byte[] edk;

    public FaceLivenessConfig(int mode, int brushFaceWillingness, byte[] edk) {
        this.mode = mode;
        this.brushFaceWillingness = brushFaceWillingness;
        this.edk = edk;
    }
}
