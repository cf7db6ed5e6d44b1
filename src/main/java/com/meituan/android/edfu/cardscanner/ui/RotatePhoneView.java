/*
 * Compound view showing an icon with a text label and a dot that marks the selected state, built
 * from a layout resource. Selection lives in its own field: setSelected updates the dot and the
 * text colour. A tap on the icon only reports the current state to the listener and does not
 * change it.
 */
package com.meituan.android.edfu.cardscanner.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.edfu.cardscanner.ResourceIds;

public class RotatePhoneView extends FrameLayout {

    private ImageView iconView = null;
    private TextView textView = null;
    private View textContainer;
    private ImageView selectedPointView = null;

    private boolean selected = false;

    private OnSelectListener selectListener ;

    public RotatePhoneView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and finds the child views. With the one-argument
     * constructor they stay null, so the other methods need the view built with attributes.
     */
    public RotatePhoneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //布局
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.layout_image_tip_view, this);

        //视图
        iconView = (ImageView) findViewById(ResourceIds.ViewIds.image_icon);
        textView = (TextView) findViewById(ResourceIds.ViewIds.image_text);
        selectedPointView = (ImageView) findViewById(ResourceIds.ViewIds.selected_point);
        textContainer = findViewById(ResourceIds.ViewIds.image_text_container);


        iconView.setOnClickListener((v)-> onIconClick(v));
    }

    /**
     * Passes the stored state as it is; any toggling is left to the listener.
     */
    private void onIconClick(View v) {
        if (selectListener != null) {
            selectListener.onClick(selected) ;
        }
    }

    public void showTip(int resource, String text) {
        iconView.setImageResource(resource);
        setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Does not call super, so View.isSelected keeps its old value; read the state through
     * getSelected.
     */
    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        if (isSelected) {
            selectedPointView.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(ResourceIds.ColorIds.card_bg_selected_color));
        } else {
            selectedPointView.setVisibility(View.GONE);
            textView.setTextColor(Color.WHITE);

        }
    }

    /**
     * Overload taking a resource id that sets the icon's background, not this view's.
     */
    public void setBackground(int resource){

        iconView.setBackground(getResources().getDrawable(resource));
    }

    public void setContainerBG(int resource){


        textContainer.setBackground(getResources().getDrawable(resource));
    }

    /**
     * Turns the icon and label but not the text container or the dot.
     */
    public void setIconRotation(int rotation){
        iconView.setRotation(rotation);

        textView.setRotation(rotation);
    }

    public boolean getSelected(){
        return selected;
    }

    public void setOnSelectListener(OnSelectListener listener){
        selectListener = listener;
    }

    public interface OnSelectListener{
        void onClick(boolean selected);
    }
}
