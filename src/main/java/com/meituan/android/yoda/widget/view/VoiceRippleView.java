/*
 * Draws one ring that grows and shrinks with microphone amplitude. VoiceRecorder passes each
 * amplitude to onAmplitude, which posts to the UI thread and points a single shared ValueAnimator
 * from the last target to the new one. Each animation frame stores the radius in animatedValue and
 * invalidates, and onDraw strokes a circle of that many dp around the view centre. start and stop
 * set the active flag that gates drawing, so amplitudes can keep arriving while the ring stays
 * hidden.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.DensityUtils;
import com.meituan.android.yoda.util.VoiceRecorder;

public class VoiceRippleView extends BaseImageView implements ValueAnimator.AnimatorUpdateListener, VoiceRecorder.AmplitudeListener {
    private static final String TAG = "VoicePrintView";
    private static final float SCALE_FACTOR = 1.6f; // the circle diffusion scale
    private long sampleRate;
    private boolean active = false;
    ValueAnimator animator;     // animator to animate the diffusion radius
    float targetValue = 0;
    float previousValue = 0;
    private float animatedValue = 0.0f;
    private Paint paint;
    private int rippleColor = 0x2FFFC700;  // default translucent yellow
    private float strokeWidth = 2;
    private int unusedHeight;

    public VoiceRippleView(Context context) {
        this(context, null);
    }

    public VoiceRippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the ripple colour is read from XML; without that attribute the translucent yellow
        // default is kept.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoiceRippleView, defStyleAttr, 0);
        if (ta != null) {
            rippleColor = ta.getColor(R.styleable.VoiceRippleView_yodaVoiceVerifyRippleColor, rippleColor);
            ta.recycle();
        }
        // setUp has to run after the colour is read, because the paint copies rippleColor once
        // when it is created.
        setUp();
    }

    public void setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setUp() {
        // initialize the brush
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtils.dp2px(strokeWidth));
        paint.setColor(rippleColor);

        // targetValue is still 0 here, so a start() before any amplitude animates from 0 to 0 and
        // the radius stays 0.
        animator = ValueAnimator.ofFloat(0, targetValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(this); // listener where on update invalidate() is called and subsequently onDraw()
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void start() {
        active = true;
        // Invalidating here redraws at once, so whether the circle shows follows active without
        // waiting for an animation frame.
        invalidate();
        animator.start();
    }

    public void stop() {
        active = false;
        invalidate();
        // Amplitudes posted after stop still restart the animator, but onDraw draws nothing while
        // active is false.
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        super.onDraw(canvas);
        // using canvas to draw the view
        if (active && paint != null) {
            // animatedValue is in dp, so it is converted to pixels for the radius on every frame.
            canvas.drawCircle(width / 2.0f, height / 2.0f, DensityUtils.dp2px(animatedValue), paint);
        }
    }

    @Override
    public void onAmplitude(double amplitude) {
        // calling post() puts the following on the main UI thread's queue,
        // so the ripples are animated in sequence as they arrive into the view
        post(() -> {
            // The running animation is cancelled so that setFloatValues applies to a fresh run.
            animator.cancel();
            previousValue = targetValue;
            // Example: amplitude 10 gives a 16 dp target, and a next amplitude of 5 animates the
            // ring from 16 down to 8 dp over 200 ms, starting from the previous target rather than
            // the radius the cancelled run had reached.
            targetValue = (float) (amplitude * SCALE_FACTOR);
            animator.setFloatValues(previousValue, targetValue);
            animator.start();
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animatedValue = (float) animation.getAnimatedValue();
        invalidate(); // this will call onDraw and subsequently call super.onDraw(canvas);
    }
}
