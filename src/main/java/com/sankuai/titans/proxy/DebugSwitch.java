/*
 * Provides a horizontal toggle made of a title and an image, whose on/off state is kept in
 * switchOn and shown by swapping the image's background drawable. Tapping the image flips the
 * state, redraws it, then tells the listener. setSwitchOn changes the state and the drawable
 * without telling the listener.
 */
package com.sankuai.titans.proxy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DebugSwitch extends LinearLayout {

    private TextView titleView;
    private ImageView switchImage;

    /**
     * Holds the toggle state and defaults to false, which matches the off drawable set in
     * initView.
     */
    private boolean switchOn;
    private SwitchListener switchListener;

    public DebugSwitch(Context context) {
        this(context, null);
    }

    public DebugSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        final View view = LayoutInflater.from(context).inflate(R.layout.titans_view_debug_switch, this, true);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        switchImage = (ImageView) view.findViewById(R.id.img_switch);
        switchImage.setBackgroundResource(R.drawable.titans_bg_switch_off);
        switchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the redraw and the callback, so the listener receives the
                // new value, for example true after the first tap.
                switchOn = !switchOn;
                refreshSwitchBackground();
                if (switchListener != null) {
                    switchListener.onSwitchChanged(switchOn);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Does not call the listener, so setting the state in code does not feed back into the
     * listener.
     */
    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        refreshSwitchBackground();
    }

    /**
     * Passing null removes the listener; taps then only change the state and the drawable.
     */
    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    private void refreshSwitchBackground() {
        switchImage.setBackgroundResource(switchOn ? R.drawable.titans_bg_switch_on : R.drawable.titans_bg_switch_off);
    }

    /**
     * Called once after each user tap with the state after the flip.
     */
    public interface SwitchListener {
        void onSwitchChanged(boolean on);
    }

}
