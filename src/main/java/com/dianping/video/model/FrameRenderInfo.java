/*
 * Bundles the vertex and texture coordinate buffers for drawing a frame with the list of filter
 * entries to apply. The fields are public and are also exposed through setters that store the
 * given references as they are.
 */
package com.dianping.video.model;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FrameRenderInfo {
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    public ArrayList<RenderFilterInfo> renderFilterInfos;

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public void setVertexBuffer(FloatBuffer vertexBuffer) {
        this.vertexBuffer = vertexBuffer;
    }

    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    public void setTextureBuffer(FloatBuffer textureBuffer) {
        this.textureBuffer = textureBuffer;
    }

    public ArrayList<RenderFilterInfo> getRenderFilterInfos() {
        return renderFilterInfos;
    }

    public void setRenderFilterInfos(ArrayList<RenderFilterInfo> renderFilterInfos) {
        this.renderFilterInfos = renderFilterInfos;
    }

    @Override
    public String toString() {
        // Prints only the filter list, leaving out the two coordinate buffers.
        return "FrameRenderInfo{" +
                "renderFilterInfos=" + renderFilterInfos +
                '}';
    }
}
