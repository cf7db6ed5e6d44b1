/*
 * Sets up the send panel's plugins and switches their visibility on plugin events. createView
 * finds the editor, send, voice and extra plugins in the view built by the base adapter and keeps
 * them in fields. onPluginEvent then shows either the send button or the extra button depending on
 * the editor's text, and widens or shrinks the voice plugin. createView must run first, since the
 * handler compares incoming plugins against those fields.
 */
package com.meituan.android.grocery.gms.im.page.session.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.android.grocery.gms.R;
import com.sankuai.xm.imui.common.panel.adapter.DefaultSendPanelAdapter;
import com.sankuai.xm.imui.common.panel.plugin.EditorPlugin;
import com.sankuai.xm.imui.common.panel.plugin.ExtraPlugin;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;
import com.sankuai.xm.imui.common.panel.plugin.VoicePlugin;
import com.sankuai.xm.imui.common.util.UiUtils;

public class IMSendPanelAdapter extends DefaultSendPanelAdapter {

    private Plugin editorPlugin;
    private Plugin sendPlugin;

    private Plugin altSendPlugin;
    private VoicePlugin voicePlugin;
    private ExtraPlugin extraPlugin;

    @Override
    public View createView(Context context, ViewGroup parent) {
        // The lookups below cast without checks, and voice_plugin and extra_plugin are used right
        // away, so the base view must contain both ids.
        View ret = super.createView(context, parent);

        //获取tag为SEND的插件（如果没有则按id获取）
        editorPlugin = (Plugin) ret.findViewById(R.id.editor_plugin);
        sendPlugin = (Plugin) ret.findViewWithTag("SEND");
        if (sendPlugin == null) {
            sendPlugin = (Plugin) ret.findViewById(R.id.send_plugin);
        }
        voicePlugin = (VoicePlugin) ret.findViewById(R.id.voice_plugin);
        voicePlugin.setIconResource(R.drawable.session_panel_voice_plugin);
        voicePlugin.setReverse(true);
        altSendPlugin = (Plugin) ret.findViewWithTag("ALT:SEND");
        // voicePlugin stands in as the alternate send only when nothing is tagged "ALT:SEND" and
        // getDraft() is empty.
        if (altSendPlugin == null && TextUtils.isEmpty(getDraft())) {
            altSendPlugin = voicePlugin;
        }
        extraPlugin = (ExtraPlugin) ret.findViewById(R.id.extra_plugin);
        extraPlugin.setIconResource(R.drawable.session_panel_extra_plugin);
        return ret;
    }

    @Override
    public boolean onPluginEvent(Plugin plugin, int type, Object object){
        // A null plugin is ignored; every other path also returns false.
        if (plugin == null) {
            return false;
        }
        if (editorPlugin == plugin && editorPlugin.getVisibility() == View.VISIBLE) {
            if (type == 1) {
                UiUtils.setVisibility(View.GONE, new View[]{sendPlugin});
                UiUtils.setVisibility(View.VISIBLE, new View[]{extraPlugin});
            } else if ((type == 65536 && editorPlugin instanceof EditorPlugin
                    && !TextUtils.isEmpty(((EditorPlugin)editorPlugin).getEditText().getText())) || type == 2) {
                UiUtils.setVisibility(View.VISIBLE, new View[]{sendPlugin});
                UiUtils.setVisibility(View.GONE, new View[]{extraPlugin});
            }
        } else if (voicePlugin == plugin) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)voicePlugin.getLayoutParams();
            // Type 65536 hides the editor and send button and stretches the voice plugin over the
            // freed width with weight 1 and width 0. Type 131072 brings the editor back and
            // returns the voice plugin to its fixed icon width.
            if (type == 65536) {
                UiUtils.setVisibility(View.GONE, new View[]{editorPlugin, sendPlugin});
                UiUtils.setVisibility(View.VISIBLE, new View[]{voicePlugin});
                params.weight = 1;
                params.width = 0;
                voicePlugin.requestLayout();
            } else if (type == 131072) {
                UiUtils.setVisibility(View.VISIBLE, new View[]{editorPlugin});
                params.weight = 0;
                params.width = voicePlugin.getResources().getDimensionPixelSize(R.dimen.xm_sdk_send_panel_ic_size);
                voicePlugin.requestLayout();
            }
        }

        // This final check overrides the branches above: a type 1 editor event that hid the send
        // button is undone here when the editor still holds text.
        if (editorPlugin != null && editorPlugin.isShown()
                && (editorPlugin instanceof EditorPlugin)
                && !TextUtils.isEmpty(((EditorPlugin)editorPlugin).getEditText().getText())) {
            UiUtils.setVisibility(View.VISIBLE, new View[]{sendPlugin});
            UiUtils.setVisibility(View.GONE, new View[]{extraPlugin});
        }

        return false;
    }

    @Override
    protected int getLayoutResource(Context context) {
        return R.layout.layout_session_send_panel;
    }
}
