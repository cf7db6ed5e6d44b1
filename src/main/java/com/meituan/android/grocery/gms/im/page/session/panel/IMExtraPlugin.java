/*
 * Builds the extra-function panel of the send area. createOptionView first registers each plugin
 * with the send panel, then returns a paged grid whose items are built by createPluginItemView,
 * one per plugin. Photo, camera and video plugins get a fixed label and icon. Clicking any item
 * calls the plugin's onClick.
 */
package com.meituan.android.grocery.gms.im.page.session.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;
import com.sankuai.xm.imui.common.panel.plugin.CameraPlugin;
import com.sankuai.xm.imui.common.panel.plugin.ExtraPlugin;
import com.sankuai.xm.imui.common.panel.plugin.PhotoPlugin;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;
import com.sankuai.xm.imui.common.panel.plugin.VideoPlugin;
import com.sankuai.xm.imui.common.panel.plugin.view.GridPagerAdapter;
import com.sankuai.xm.imui.common.panel.plugin.view.OptionView;
import com.sankuai.xm.imui.common.panel.plugin.view.PluginAdapter;
import com.sankuai.xm.base.util.CollectionUtils;

import java.util.List;

public class IMExtraPlugin extends ExtraPlugin {

    public IMExtraPlugin(Context context) {
        super(context);
    }

    public IMExtraPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMExtraPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createPluginItemView(LayoutInflater inflater, ViewGroup parent, Plugin plugin) {
        // The item is inflated with attachToRoot false; it is handed back to the grid adapter's
        // holder, and the parent only supplies layout params.
        ViewGroup pluginView = (ViewGroup)inflater.inflate(R.layout.layout_session_panel_extra_plugin_item, parent,
                false);
        pluginView.setOnClickListener(v -> onPluginClicked(plugin, v));
        // -1 and an empty name mark a plugin type that none of the three checks matched.
        int iconResource = -1;
        String pluginName = "";
        if (plugin instanceof PhotoPlugin) {
            pluginName = "图片";
            iconResource = R.drawable.open_photo_plugin;
        } else if (plugin instanceof CameraPlugin) {
            pluginName = "拍照";
            iconResource = R.drawable.open_camera_plugin;
        } else if (plugin instanceof VideoPlugin) {
            pluginName = "拍视频";
            iconResource = R.drawable.open_video_plugin;
        }
        // Only matched plugins get a label and have their icon resource set on the plugin itself;
        // other plugins keep the layout's default text.
        if (iconResource != -1 && !TextUtils.isEmpty(pluginName)) {
            ((TextView)pluginView.findViewById(R.id.plugin_name)).setText(pluginName);
            plugin.setIconResource(iconResource);
        }

        ((ImageView)pluginView.findViewById(R.id.plugin_icon)).setImageResource(iconResource);
        return pluginView;
    }

    /**
     * The clicked view is not used; the click goes straight to the plugin.
     */
    private static void onPluginClicked(Plugin plugin, View view) {
        plugin.onClick();
    }

    @Override
    protected View createOptionView(LayoutInflater inflater, ViewGroup parent) {
        List<Plugin> plugins = getPlugins();
        // Registration is skipped when there are no plugins or no send panel yet, but the grid
        // below is still built from the same list.
        if (!CollectionUtils.isEmpty(plugins) && getSendPanel() != null) {
            for (Plugin plugin : plugins) {
                getSendPanel().addPlugin(plugin);
            }
        }
        IMExtraPluginOptionView optionView =
                new IMExtraPluginOptionView(getContext()) {
                    @Override
                    protected GridPagerAdapter createPagerAdapter(int page) {
                        // The page argument is not used, so every page gets an adapter over the
                        // full plugin list.
                        GridPagerAdapter adapter = (new GridPagerAdapter())
                                .setItemAdapter(new PluginAdapter<PluginAdapter.BaseViewHolder>() {

                                    @Override
                                    public PluginAdapter.BaseViewHolder createViewHolder(ViewGroup parent,
                                            int viewType) {
                                        // viewType is used as the index into plugins, so each view
                                        // type must lie in 0 to size minus one; with three
                                        // plugins, viewType 2 gives the third.
                                        Plugin plugin = plugins.get(viewType);
                                        return new PluginAdapter.BaseViewHolder(
                                                IMExtraPlugin.this.createPluginItemView(inflater, parent, plugin));
                                    }

                                    @Override
                                    public void bindViewHolder(PluginAdapter.BaseViewHolder holder,
                                            int position) {
                                    }

                                    @Override
                                    public int getCount() {
                                        // The item count follows the list captured when
                                        // createOptionView ran.
                                        return CollectionUtils.size(plugins);
                                    }
                                });
                        return adapter;
                    }

                    @Override
                    protected OptionView.TabBarAdapter createTabAdapter() {
                        return null;
                    }
                };
        return optionView;
    }
}
