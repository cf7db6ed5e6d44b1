/*
 * Shows video in a FrameLayout that holds one full-size, centered TextureView child, which scales,
 * centers and can rotate the frame with a transform matrix. Callers pass the video size and sample
 * aspect ratio. On each measure pass the child rebuilds its matrix from those values, its own size
 * and a ScaleConst mode, and records the size of the drawn content. The outer onMeasure measures
 * the child first, then shrinks any side that is not fixed down to that content size. Surface
 * texture events flow from the TextureView through the child and the outer view to one optional
 * external listener.
 */
package com.sankuai.meituan.mtplayer.streamlake.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

public class ScaleTextureView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * Kept from the last onSurfaceTextureAvailable call and returned by getSurfaceTexture.
     */
    private SurfaceTexture surfaceTexture;
    private ScaleContentView scaleView;
    /**
     * Copies of the size passed to setVideoSize; while either is zero, onMeasure uses plain
     * FrameLayout measuring.
     */
    private int videoWidth;
    private int videoHeight;
    private TextureView.SurfaceTextureListener listener;
    // rotation in degrees
    private int rotation = 0;
    /**
     * Crop-to-fill by default; initView passes this value to the child.
     */
    @ScaleConst.VideoScaleMode
    private int scalingMode = ScaleConst.VideoScaleMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

    public ScaleTextureView(Context context) {
        super(context);
        initView(context);
    }

    public ScaleTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;
        scaleView = new ScaleContentView(context);
        scaleView.setLayoutParams(params);
        // The child's overridden setter stores this view as its forward target, while the child
        // stays the TextureView's own listener, so events pass through both.
        scaleView.setSurfaceTextureListener(this);
        addView(scaleView);

        scaleView.setKeepAspectRatio(true);
        // default value is 0
        videoWidth = 0;
        videoHeight = 0;

        scaleView.setScaleMode(scalingMode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth == 0 || videoHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Guard for measure calls that arrive before initView has created the child.
        if (scaleView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // An EXACTLY width with an UNSPECIFIED height is turned into two exact sizes here, so the
        // later branch keeps both.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unbounded height follows the video's aspect ratio, so the content view gets a real size.
            boolean swapped = rotation / 90 % 2 != 0;
            // Example: a width of 1080 and a 1920x1080 video give 1080 * 1080 / 1920 = 607 after
            // integer division. With an odd quarter turn, the ratio is inverted.
            int fitHeight = MeasureSpec.getSize(widthMeasureSpec) * (swapped ? videoWidth : videoHeight)
                    / (swapped ? videoHeight : videoWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fitHeight, MeasureSpec.EXACTLY);
        }

        // The child builds its transform and content size during this call, so the content getters
        // below read fresh values.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // both sizes are fixed, keep them
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // only the width is fixed, fit the height to the content if possible
            int contentHeight = scaleView.getContentHeight();
            if (rotation / 90 % 2 != 0) {
                contentHeight = scaleView.getContentWidth();
            }

            // Example: 1080 exact wide, at most 2000 high, and a 1920x1080 video in fit mode give
            // scale 0.5625 and content height ceil(607.5) = 608, so the view measures 1080x608. In
            // crop mode the content is usually larger, so the spec height stays.
            if (contentHeight <= height) {
                height = contentHeight;
            }
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // only the height is fixed, fit the width to the content if possible
            int contentWidth = scaleView.getContentWidth();
            if (rotation / 90 % 2 != 0) {
                contentWidth = scaleView.getContentHeight();
            }

            if (contentWidth <= width) {
                width = contentWidth;
            }
        } else {
            // neither the width nor the height are fixed, try to use the content size
            int contentWidth = scaleView.getContentWidth();
            int contentHeight = scaleView.getContentHeight();

            if (rotation / 90 % 2 != 0) {
                contentHeight = scaleView.getContentWidth();
                contentWidth = scaleView.getContentHeight();
            }

            // Each side takes the content size only when that fits within the spec size; a larger
            // content side keeps the spec size.
            if (contentWidth <= width) {
                width = contentWidth;
            }

            if (contentHeight <= height) {
                height = contentHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;

        if (listener != null) {
            listener.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (listener != null) {
            listener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
        }

        // A new layout makes the child rebuild its matrix for the new surface size.
        requestLayout();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Under TextureView's contract, true lets the view release the texture and false leaves
        // the release to the caller.
        if (listener != null) {
            return listener.onSurfaceTextureDestroyed(surfaceTexture);
        }

        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (listener != null) {
            listener.onSurfaceTextureUpdated(surfaceTexture);
        }
    }

    /**
     * Codes come from ScaleConst. The child requests a layout, so the change shows on the next
     * measure.
     */
    public void setVideoScalingMode(int scalingMode) {
        if (scaleView != null) {
            this.scalingMode = scalingMode;
            scaleView.setScaleMode(scalingMode);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Factor from the child's last fit or crop computation. The no-scale mode leaves the earlier
     * value; it is 1 until one has run.
     */
    public float getVideoScaleRatio() {
        if (scaleView != null) {
            return scaleView.getScaleRatio();
        }

        return 1.0f;
    }

    /**
     * Stored here for onMeasure and in the child, which requests a layout.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        scaleView.setVideoSize(videoWidth, videoHeight);
    }

    /**
     * Only stored; it takes effect on the next measure pass, such as the one that setVideoSize
     * requests.
     */
    public void setVideoSampleAspectRatio(int sarWidth, int sarHeight) {
        scaleView.setSampleAspectRatio(sarWidth, sarHeight);
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        this.listener = listener;
    }

    /**
     * TextureView.getBitmap returns the current frame at the view's size, or null when its surface
     * is not available.
     */
    public Bitmap getBitmap() {
        if (scaleView == null) {
            return null;
        }

        return scaleView.getBitmap();
    }

    /**
     * Hands a texture to the child TextureView to display.
     */
    public void setSurfaceTexture(SurfaceTexture surface) {
        if (scaleView != null) {
            scaleView.setSurfaceTexture(surface);
        }
    }

    public void setDisplayOpaque(boolean opaque) {
        scaleView.setOpaque(opaque);
    }

    public Bitmap getVideoBitmap() {
        if (scaleView != null) {
            return scaleView.getBitmap();
        }
        return null;
    }


    /**
     * TextureView child that turns the video size, sample aspect ratio, rotation and scaling mode
     * into a transform matrix on each measure, and records the drawn content size for the outer
     * view.
     */
    class ScaleContentView extends TextureView implements TextureView.SurfaceTextureListener {
        public static final int SCALE_MODE_FIT = 1;
        private int videoWidth;
        private int videoHeight;
        private SurfaceTextureListener listener;
        private int scaleMode = ScaleConst.VideoScaleMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        private int sarWidth;
        private int sarHeight;
        private boolean flipped = false;
        private int contentWidth;
        private int contentHeight;
        /**
         * Reused matrix: updateTransform resets and rebuilds it, and applyMeasureSpecs sets it.
         */
        private Matrix transform = new Matrix();
        /**
         * Shift used in fit mode, in half-view sizes per unit; both start at 0, which means no
         * shift.
         */
        private float pivotX = 0.0F;
        private float pivotY = 0.0F;
        private float translateX;
        private float translateY;
        private float scaleRatio = 1.0F;
        /**
         * updateTransform runs only while this is 1; setScaleMode and setKeepAspectRatio set it
         * back to 1.
         */
        private int transformState = 1;
        private int viewWidth;
        private int viewHeight;
        private float scaledHeight;
        private float scaledWidth;
        private boolean keepAspectRatio;
        boolean needsRefresh = false;

        // rotation in degrees
        private int rotation = 0;

        public ScaleContentView(Context context) {
            super(context);
            super.setSurfaceTextureListener(this);
        }

        public ScaleContentView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ScaleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            super.setSurfaceTextureListener(this);
        }

        /**
         * TextureView stretches the buffer to the view. The matrix therefore first scales by
         * video/view on each axis to restore the video's proportions, then by scale for fit or
         * crop, then rotates about the origin and translates. The net drawn size is scale times
         * the video size.
         */
        private void updateTransform(int widthSpecMode, int heightSpecMode) {
            int videoContentWidth = this.videoWidth;
            int videoContentHeight = this.videoHeight;
            int viewContentWidth = this.viewWidth;
            int viewContentHeight = this.viewHeight;
            Matrix transform = this.transform;
            int sarNum = this.sarWidth;
            int sarDen = this.sarHeight;
            // A sample aspect ratio changes the width in pixels: 1440 wide with a 4:3 SAR becomes
            // 1920.
            if (sarNum > 0 && sarDen > 0) {
                videoContentWidth = videoContentWidth * sarNum / sarDen;
            }

            // Based on the unrotated, SAR-adjusted width; these factors undo the stretch of the
            // buffer to the view.
            float scaleX = (float) videoContentWidth / this.viewWidth;
            float scaleY = (float) videoContentHeight / this.viewHeight;

            // rotated by 90 or 270 degrees: the video width and height are swapped
            if (rotation / 90 % 2 != 0) {
                // With an odd quarter turn, the sides swap for choosing the scale, and the SAR
                // applies to the height, which is the original width.
                videoContentHeight = this.videoWidth;
                videoContentWidth = this.videoHeight;

                if (sarNum > 0 && sarDen > 0) {
                    videoContentHeight = videoContentHeight * sarNum / sarDen;
                }
            }

            float scale = 1.0F;
            float offsetX;
            float offsetY;
            switch (this.scaleMode) {
                case 1:
                    // Fit: the smaller ratio keeps the whole frame visible. Example: a 1080x2000
                    // view and a 1920x1080 video give min(0.5625, 1.85) = 0.5625, so 1080x607.5 is
                    // drawn.
                    scale = Math.min((float) viewContentWidth / videoContentWidth, (float) viewContentHeight / videoContentHeight);
                    offsetX = this.pivotX;
                    offsetY = this.pivotY;
                    this.scaleRatio = scale;
                    break;
                case 2:
                    // Fill with cropping: the larger ratio covers the view. Example: a 1080x1920
                    // view and a 1920x1080 video give max(0.5625, 1.78) = 1.78, so about 3413x1920
                    // is drawn and the sides fall outside.
                    scale = Math.max((float) viewContentWidth / videoContentWidth, (float) viewContentHeight / videoContentHeight);
                    this.scaleRatio = scale;
                    offsetX = 0.0F;
                    offsetY = 0.0F;
                    break;
                case 3:
                    // Scale stays 1, so at rotation 0 the matrix is the identity and the buffer
                    // fills the view stretched. With a quarter turn these factors make the rotated
                    // content fill the view.
                    if (rotation / 90 % 2 != 0) {
                        scaleX = (float) viewContentHeight / viewContentWidth;
                        scaleY = (float) viewContentWidth / viewContentHeight;
                    } else {
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                    }
                    offsetX = 0.0F;
                    offsetY = 0.0F;
                    break;
                // For other codes, scale stays 1 with the restoring factors, so the frame shows at
                // its video pixel size.
                default:
                    offsetX = 0.0F;
                    offsetY = 0.0F;
                    break;
            }

            // On-screen width and height of the drawn content; with a quarter turn, the original
            // height becomes the width.
            if (rotation / 90 % 2 != 0) {
                scaledWidth = viewContentHeight * scaleY * scale;
                scaledHeight = viewContentWidth * scaleX * scale;
            } else {
                scaledWidth = viewContentWidth * scaleX * scale;
                scaledHeight = viewContentHeight * scaleY * scale;
            }

            transform.reset();
            transform.postScale(scale * scaleX, scale * scaleY);
            // The rotation turns around the origin, which moves the content into negative
            // coordinates; the translation below brings it back.
            transform.postRotate(rotation);

            // translation that keeps the rotated content centered in the view
            float dx = 0.0F;
            float dy;
            // For 0 the offset is half the leftover space, e.g. (2000 - 607.5) / 2 = 696.25 down
            // in the fit example. The negative turns add the scaled size on each axis that the
            // rotation made negative. Any other angle leaves dx and dy at 0.
            switch (rotation) {
                case -270:
                    dx = (viewContentWidth + scaledWidth) / 2.0F;
                    dy = (viewContentHeight - scaledHeight) / 2.0F;
                    break;
                case -180:
                    dx = (viewContentWidth + scaledWidth) / 2.0F;
                    dy = (viewContentHeight + scaledHeight) / 2.0F;
                    break;
                case -90:
                    dx = (viewContentWidth - scaledWidth) / 2.0F;
                    dy = (viewContentHeight + scaledHeight) / 2.0F;
                    break;
                case 0:
                    dx = (viewContentWidth - scaledWidth) / 2.0F;
                    dy = (viewContentHeight - scaledHeight) / 2.0F;
                    break;
                default:
                    dy = 0.0F;
                    break;
            }

            // The pivot shift is added on X and subtracted on Y; with both pivots at 0 it changes
            // nothing.
            translateX = dx + offsetX * viewContentWidth / 2.0F;
            translateY = dy - offsetY * viewContentHeight / 2.0F;
            transform.postTranslate(translateX, translateY);
            // These equal scale times the SAR-adjusted video size, rounded up, in unrotated axes;
            // the outer onMeasure swaps them for a quarter turn.
            contentWidth = (int) Math.ceil((float) viewContentWidth * scale * scaleX);
            contentHeight = (int) Math.ceil((float) viewContentHeight * scale * scaleY);
        }

        /**
         * Without a video size, the earlier matrix stays and nothing is set. Otherwise the spec
         * sizes, whatever their mode, become the view size the transform is built for.
         */
        private void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            viewWidth = widthSize;
            viewHeight = heightSize;


            if (transformState == 1) {
                updateTransform(widthMode, heightMode);
            }
            setTransform(transform);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            applyMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
            // The child always takes the full spec sizes; only its matrix decides which part of it
            // shows video.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (this.listener != null) {
                this.listener.onSurfaceTextureAvailable(surface, width, height);
            }

            // A layout once the texture exists makes the matrix be rebuilt and set.
            this.requestLayout();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (this.listener != null) {
                this.listener.onSurfaceTextureSizeChanged(surface, width, height);
            }

            // Calls this same view's setScaleMode, which marks the matrix for rebuild so the next
            // measure fits the new size.
            ScaleTextureView.this.scaleView.setScaleMode(this.scaleMode);
            this.requestLayout();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return this.listener != null && this.listener.onSurfaceTextureDestroyed(surface);

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (this.listener != null) {
                this.listener.onSurfaceTextureUpdated(surface);
            }

        }

        /**
         * Overrides the TextureView setter, so outside callers replace only the forward target and
         * the TextureView keeps this view as its listener.
         */
        @Override
        public void setSurfaceTextureListener(SurfaceTextureListener listener) {
            this.listener = listener;
        }

        public void setVideoSize(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.requestLayout();
        }

        /**
         * No layout request here; the values are read on the next updateTransform.
         */
        public void setSampleAspectRatio(int sarWidth, int sarHeight) {
            this.sarWidth = sarWidth;
            this.sarHeight = sarHeight;
        }

        /**
         * Marks the matrix for rebuild and requests a layout that applies it.
         */
        public void setScaleMode(int mode) {
            this.scaleMode = mode;
            this.needsRefresh = false;
            this.transformState = 1;
            this.requestLayout();
        }

        public float getScaleRatio() {
            return this.scaleRatio;
        }

        public void setKeepAspectRatio(boolean keepAspectRatio) {
            this.keepAspectRatio = keepAspectRatio;
            this.transformState = 1;
            this.requestLayout();
        }

        /**
         * Last values from updateTransform; 0 until one has run.
         */
        public int getContentWidth() {
            return this.contentWidth;
        }

        public int getContentHeight() {
            return this.contentHeight;
        }
    }
}
