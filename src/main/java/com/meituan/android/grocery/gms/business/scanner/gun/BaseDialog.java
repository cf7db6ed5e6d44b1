/*
 * Base class for dialogs that wrap a subclass's content in a BoundedFrameLayout and are, by
 * default, neither cancelable nor dismissed by outside touches. onCreate optionally fixes the
 * window width, then takes the content either by inflating getContentViewLayoutID or from
 * getContentView, adds it to the holder and calls initViews. The show and dismiss listeners set in
 * the constructor route to the onShow and onDismiss hooks, and show switches the window to
 * immersive full screen when needFullScreen returns true.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.splash.widget.BoundedFrameLayout;
import com.meituan.grocery.scanner_component.utils.ScreenUtils;

public abstract class BaseDialog extends Dialog {
    private BoundedFrameLayout mHolderLayout;
    private boolean mOutsideCancelable;
    private View contentLayout;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.DialogFullScreenStyle);
    }

    /**
     * The dismiss listener calls the no-argument onDismiss first, then onDismiss with false.
     * Passing false to setCanceledOnTouchOutside here skips the branch that uses mHolderLayout,
     * which stays null until onCreate; passing true before onCreate would dereference it.
     */
    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setOnShowListener(dialogInterface -> {
            if (needBlur()) {
                initBlurBg();
            }
            onShow();
        });
        setOnDismissListener(dialogInterface -> {
            onDismiss();
            onDismiss(false);
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        // The window is flagged not focusable while it is shown and the immersive system UI is
        // applied, then made focusable again; getWindow() is taken as non-null after super.show.
        if (needFullScreen()) {
            if (getWindow() != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            SystemUiUtils.fullScreenImmersive(getWindow().getDecorView(), getWindow());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            super.show();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is fixed to 60 percent of the screen, for example 648 pixels on a 1080-pixel-wide
        // screen, with wrap-content height.
        if (!needBlur() && needFixWidth()) {
            setWidthAndHeight((int) (ScreenUtils.getScreenWidth() * 0.6f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mHolderLayout = new BoundedFrameLayout(getContext());
        mHolderLayout.setClipChildren(false);
        int contentViewLayoutID = getContentViewLayoutID();
        // A positive layout id wins and is inflated against mHolderLayout without attaching, so
        // its layout params apply; otherwise getContentView must return a view or
        // IllegalStateException is thrown.
        if (contentViewLayoutID > 0) {
            contentLayout = LayoutInflater.from(getContext()).inflate(contentViewLayoutID, mHolderLayout, false);
            onFinishInflate(contentLayout);
        } else {
            contentLayout = getContentView();
            if (contentLayout == null) {
                throw new IllegalStateException("{@link #getContentView() can't be return null}");
            }
        }
        mHolderLayout.addView(contentLayout);
        setContentView(mHolderLayout);
        initViews();
    }

    public BoundedFrameLayout getHolderLayout() {
        return mHolderLayout;
    }

    public void onShow() {
    }

    public boolean needFullScreen() {
        return false;
    }

    private void setWidthAndHeight(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = height;
            wl.width = width;
            window.setAttributes(wl);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mOutsideCancelable = cancel;
        super.setCanceledOnTouchOutside(mOutsideCancelable);
        if (mOutsideCancelable) {
            // Touch coordinates are made window-relative by adding the holder's window position
            // and compared with global visible rects. Nothing is dismissed unless contentLayout is
            // a ViewGroup with a first child; a touch outside that child, when the child lies
            // within the content, or outside the content dismisses. Returning false lets the touch
            // continue.
            mHolderLayout.setOnTouchListener((view, motionEvent) -> {
                Rect visibleRect = new Rect();
                contentLayout.getGlobalVisibleRect(visibleRect);
                int[] holderLocation = new int[2];
                view.getLocationInWindow(holderLocation);
                int touchX = (int) motionEvent.getX() + holderLocation[0];
                int touchY = (int) motionEvent.getY() + holderLocation[1];
                if (contentLayout instanceof ViewGroup) {
                    Rect childVisibleRect = new Rect();
                    ((ViewGroup) contentLayout).getChildAt(0).getGlobalVisibleRect(childVisibleRect);
                    if (visibleRect.contains(childVisibleRect.left, childVisibleRect.top, childVisibleRect.right, childVisibleRect.bottom)) {
                        if (!childVisibleRect.contains(touchX, touchY)) {
                            dismiss();
                        }
                    }
                    if (!visibleRect.contains(touchX, touchY)) {
                        dismiss();
                    }
                }
                return false;
            });
        }
    }

    public void onDismiss() {
    }

    protected void onDismiss(boolean isProgrammatic) {

    }


    private void initBlurBg() {

    }

    @Nullable
    public View getContentView() {
        return null;
    }

    protected boolean needFixWidth() {
        return false;
    }

    protected boolean needBlur() {
        return false;
    }

    @LayoutRes
    public int getContentViewLayoutID() {
        return -1;
    }

    public void onFinishInflate(View contentView) {
    }

    public abstract void initViews();
}
