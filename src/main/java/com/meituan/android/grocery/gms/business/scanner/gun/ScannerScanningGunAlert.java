/*
 * A dialog that shows an icon, a title, an optional message and a button. Each value is held in a
 * BehaviorSubject that the constructor fills. initViews subscribes the views to those subjects, so
 * the latest value is applied at once and every later onNext on the same subject updates the view.
 * A setter swaps in a new subject, but a subject swapped in after initViews is not followed by the
 * views, which stay subscribed to the old instance.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;

import rx.subjects.BehaviorSubject;

public class ScannerScanningGunAlert extends BaseDialog{

    private BehaviorSubject<String> title =  BehaviorSubject.create();

    private BehaviorSubject<String> message =  BehaviorSubject.create();

    private BehaviorSubject<Integer> resourceId =  BehaviorSubject.create();

    private View.OnClickListener onClickListener;

    public ScannerScanningGunAlert(@NonNull Context context, String title, String message, int resourceId) {
        super(context);
        this.title.onNext(title);
        this.message.onNext(message);
        this.resourceId.onNext(resourceId);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.layout_scanner_scanning_gun_alert;
    }

    @Override
    public void initViews() {
        ImageView imageView = findViewById(R.id.alarm_icon);
        TextView titleView = findViewById(R.id.alarm_title);
        TextView messageView = findViewById(R.id.alarm_message);

        // Each emitted resource id is resolved to a drawable from the dialog's own resources
        // before it reaches the image view.
        resourceId.map(this.getContext().getResources()::getDrawable).subscribe(imageView::setImageDrawable);
        title.subscribe(titleView::setText);
        message.subscribe(messageView::setText);
        // A null or empty message hides the message view with GONE, so the text does not take up
        // layout space. Any non-empty message makes the view VISIBLE again.
        message.map((msg) -> msg == null || msg.isEmpty()).map( empty -> empty ? View.GONE: View.VISIBLE).subscribe(messageView::setVisibility);
        // The listener field is read at click time, so setOnClickListener still takes effect when
        // it is called after initViews. While the field is null, a click does nothing.
        findViewById(R.id.dialog_save_button).setOnClickListener((view) -> {
            if(onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
    }

    public BehaviorSubject<String> getTitle() {
        return title;
    }

    public void setTitle(BehaviorSubject<String> title) {
        this.title = title;
    }

    public BehaviorSubject<String> getMessage() {
        return message;
    }

    public void setMessage(BehaviorSubject<String> message) {
        this.message = message;
    }

    public BehaviorSubject<Integer> getResourceId() {
        return resourceId;
    }

    public void setResourceId(BehaviorSubject<Integer> resourceId) {
        this.resourceId = resourceId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
