/*
 * Lists the settings guides from SettingGuideUtil and opens the one tapped. The list is reloaded
 * in onResume each time the screen returns, and the adapter renders each guide with an arrow when
 * it has a target. A tap goes to the static listener for H5 guides or to GuideLauncher for native
 * ones. The listener must be set through startSettingGuides before the activity starts.
 */
package com.sankuai.meituan.keepalive.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sankuai.keepalive.R;
import com.sankuai.meituan.keepalive.util.SettingGuideUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingGuidesActivity extends AppCompatActivity {

    public interface GuideSelectionListener {
        void onGuideSelected(Context context, SettingGuide guide);
    }

    private ListView guideList;
    private TextView emptyView;
    private GuideListAdapter adapter;
    private List<SettingGuide> guides;
    private ActionBar actionBar;
    /**
     * Static so it survives the handoff to the new activity. Each startSettingGuides call replaces
     * it, and it stays set after this screen finishes.
     */
    private static SettingGuidesActivity.GuideSelectionListener sListener;

    /**
     * @param listener notified when a guide with an H5 url is selected
     */
    public static void startSettingGuides(Activity activity, SettingGuidesActivity.GuideSelectionListener listener) {
        // Set before startActivity because onItemClick reads it.
        sListener = listener;
        Intent intent = new Intent(activity, SettingGuidesActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_guides);

        setupActionBar();
        bindViews();

        // Starts with no guides; onResume, which always follows onCreate, fills it.
        this.adapter = new SettingGuidesActivity.GuideListAdapter(this, null);
        guideList.setEmptyView(emptyView);
        guideList.setAdapter(adapter);
        guideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards taps that arrive while the list is empty or at a position beyond the
                // current list.
                if (SettingGuidesActivity.this.adapter == null
                        || SettingGuidesActivity.this.adapter.isEmpty()
                        || position >= SettingGuidesActivity.this.adapter.getCount()) {
                    return;
                }

                SettingGuide guide = SettingGuidesActivity.this.adapter.getGuides().get(position);
                // An H5 url takes precedence over a native one. With no listener an H5 guide does
                // nothing, and a guide with neither url is ignored.
                if (!TextUtils.isEmpty(guide.h5url)) {
                    if (sListener != null) {
                        sListener.onGuideSelected(SettingGuidesActivity.this, guide);
                    }
                } else if (!TextUtils.isEmpty(guide.nativeUrl)) {
                    GuideLauncher.launchGuide(SettingGuidesActivity.this, guide);
                }
            }
        });
    }

    private void bindViews() {
        guideList = (ListView) findViewById(R.id.lv_setting_guides);
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so the list reflects the current guides on return. A null or
        // empty result becomes an empty list so the empty view appears.
        guides = SettingGuideUtil.getSettingGuides(this);
        if (CollectionUtils.isEmpty(guides)) {
            guides = new ArrayList<>();
        }
        this.adapter.setGuides(guides);
    }

    /**
     * Elevation 0 on 5.0+ removes the bar's shadow. Subclasses customise through
     * configureActionBar, after which the back-arrow settings are still applied.
     */
    protected void setupActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        configureActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
        actionBar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Empty hook, called from setupActionBar only when an action bar exists.
     */
    protected void configureActionBar(ActionBar actionBar) {
    }

    /**
     * Keeps the same list reference the activity passes in; getItemId always returns 0.
     */
    private static class GuideListAdapter extends BaseAdapter {

        Context context;
        List<SettingGuide> guides;

        public GuideListAdapter(Context context, List<SettingGuide> guides) {
            this.context = context;
            this.guides = guides;
        }

        public void setGuides(List<SettingGuide> guides) {
            this.guides = guides;
            notifyDataSetChanged();
        }

        public List<SettingGuide> getGuides() {
            return guides;
        }

        @Override
        public int getCount() {
            return guides == null ? 0 : guides.size();
        }

        @Override
        public Object getItem(int position) {
            return guides.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused rows keep their old drawable, so both branches below either set or clear it.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_guide, null);
            }

            SettingGuide guideItem = guides.get(position);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvGoTo = (TextView) convertView.findViewById(R.id.tv_goto_settings);
            tvTitle.setText(guideItem.name);
            tvGoTo.setText(context.getString(R.string.go_setting));

            // The arrow appears only when the guide has an H5 or native target; -1 clears every
            // compound drawable of the link text.
            if (!TextUtils.isEmpty(guideItem.h5url) || !TextUtils.isEmpty(guideItem.nativeUrl)) {
                TextDrawableUtils.setDrawable(tvGoTo,
                        R.drawable.ic_right,
                        TextDrawableUtils.DRAWABLE_RIGHT);
            } else {
                TextDrawableUtils.setDrawable(tvGoTo, -1,
                        TextDrawableUtils.DRAWABLE_RIGHT);
            }

            return convertView;
        }
    }
}
