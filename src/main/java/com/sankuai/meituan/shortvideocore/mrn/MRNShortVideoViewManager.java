/*
 * React Native builds each video view through createViewInstance, and addEventEmitters then wires
 * the view's state, event and size callbacks to JS events keyed by the view's tag. Props reach the
 * view through the @ReactProp setters. JS commands are resolved by name in getCommandsMap and
 * arrive at receiveCommand. The sharedViews set links the sharePlayer command to
 * onDropViewInstance: a view marked there is dropped without a stop call, while every other
 * dropped view is stopped.
 */
package com.sankuai.meituan.shortvideocore.mrn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.android.mtplayer.video.PlayerType;
import com.sankuai.meituan.player.vodlibrary.manager.share.ShareKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The short-video view for MRN pages: JS props go to MTVodVideoView's setters, commands to its
 * prepare/start/pause/stop/reset, and the view's states and player events come back as events
 * (onStateChange {state, what, extra}, onPlayEvent {event, ...values}, onVideoSizeChange {width, height}).
 * Creating, preparing and starting a view are reported to the quality monitor (MRNEventUtil).
 */
public class MRNShortVideoViewManager extends SimpleViewManager<MTVodVideoView> {
    /**
     * Must equal the name JS uses for the native component, since getName reports it.
     */
    private static final String REACT_CLASS = "MRNShortVideoView";
    /**
     * Command ids that getCommandsMap exposes to JS by name and receiveCommand switches on; the
     * two must stay in step.
     */
    public static final int COMMAND_PREPARE = 1;
    public static final int COMMAND_START = 2;
    public static final int COMMAND_PAUSE = 3;
    public static final int COMMAND_STOP = 4;
    public static final int COMMAND_RESET = 5;
    /** args: businessId, videoId; hands the view's player to the next view of that video. */
    public static final int COMMAND_SHARE_PLAYER = 6;
    /**
     * Each event name is also its registrationName in getExportedCustomDirectEventTypeConstants,
     * so the JS prop has the same name.
     */
    public static final String EVENT_STATE_CHANGE = "onStateChange";
    public static final String EVENT_PLAY_EVENT = "onPlayEvent";
    public static final String EVENT_VIDEO_SIZE_CHANGE = "onVideoSizeChange";
    /** Views whose player went to the next view: dropping them must not stop it. */
    private final Set<MTVodVideoView> sharedViews = Collections.newSetFromMap(new WeakHashMap<MTVodVideoView, Boolean>());

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MTVodVideoView createViewInstance(ThemedReactContext reactContext) {
        final MTVodVideoView view = new MTVodVideoView(reactContext);
        // Marks the view as created for the quality monitor; the prepare and start commands and
        // the extensionInfo prop all call this same setter later.
        view.setExtensionInfo(MRNEventUtil.buildEventMap(MRNEventUtil.MRNPlayerEvent.ON_CREATE));
        return view;
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final MTVodVideoView view) {
        view.setPlayStateCallback(new MTVodVideoView.IPlayerStateCallback() {
            @Override
            public void onStateChanged(int playState, int bufferedPos, int totalPos) {
                // Normal state reports carry the buffered position and duration; only onStateError
                // adds what and extra.
                WritableMap map = Arguments.createMap();
                map.putInt("state", playState);
                map.putInt("bufferedPosition", bufferedPos);
                map.putInt("duration", totalPos);
                emit(reactContext, view, EVENT_STATE_CHANGE, map);
            }

            @Override
            public void onStateError(int playState, MTVodVideoView.ErrorInfo errorInfo) {
                WritableMap map = Arguments.createMap();
                map.putInt("state", playState);
                // Without error info only the state is sent, so JS must allow what and extra to be
                // absent.
                if (errorInfo != null) {
                    map.putInt("what", errorInfo.what);
                    map.putInt("extra", errorInfo.extra);
                }
                emit(reactContext, view, EVENT_STATE_CHANGE, map);
            }

            @Override
            public void onEvent(int event, Bundle param) {
                // The bundle's values are copied first and event is put last, so a bundle key
                // named event is overwritten by the event code.
                WritableMap map = param == null ? Arguments.createMap() : Arguments.fromBundle(param);
                map.putInt("event", event);
                emit(reactContext, view, EVENT_PLAY_EVENT, map);
            }
        });
        view.setVideoSizeChangedListener(new MTVodVideoView.VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(View v, int videoWidth, int videoHeight) {
                WritableMap map = Arguments.createMap();
                map.putInt("width", videoWidth);
                map.putInt("height", videoHeight);
                // The id comes from the managed view, not from v, so the event goes to the
                // component bound here.
                emit(reactContext, view, EVENT_VIDEO_SIZE_CHANGE, map);
            }
        });
    }

    private static void emit(ReactContext context, View view, String name, WritableMap event) {
        // Direct events go to the JS component whose tag is the view's id; the name must be
        // registered in getExportedCustomDirectEventTypeConstants for JS to receive it.
        context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, event);
    }

    @Override
    public void onDropViewInstance(MTVodVideoView view) {
        // super runs first; remove then both tests and clears the mark, so a shared view is
        // dropped without stop being called on it.
        super.onDropViewInstance(view);
        if (!sharedViews.remove(view)) {
            view.stop();
        }
    }

    @ReactProp(name = "src")
    public void setSrc(MTVodVideoView view, @Nullable String src) {
        // The same URL, null included when the prop is removed, goes both to the data source and
        // to the origin URL.
        view.setDataSource(src);
        view.setOriginVideoUrl(src);
    }

    @ReactProp(name = "businessId")
    public void setBusinessId(MTVodVideoView view, @Nullable String businessId) {
        view.setBusiness(businessId);
    }

    @ReactProp(name = "videoId")
    public void setVideoId(MTVodVideoView view, @Nullable String videoId) {
        view.setVideoID(videoId);
    }

    @ReactProp(name = "pageRootTag")
    public void setPageRootTag(MTVodVideoView view, @Nullable String tag) {
        view.setPageRootTag(tag);
    }

    /** The ordinal of PlayerType: 1 (Android) and 2 (XPlayer) play on the system player. */
    @ReactProp(name = "playerType")
    public void setPlayerType(MTVodVideoView view, int type) {
        // An out-of-range ordinal such as -1 or values().length is ignored and keeps the previous
        // type; removing the prop sends the default 0, so values()[0] is set.
        if (type >= 0 && type < PlayerType.values().length) {
            view.setPlayerType(PlayerType.values()[type]);
        }
    }

    @ReactProp(name = "useSurfaceHolder")
    public void setUseSurfaceHolder(MTVodVideoView view, boolean use) {
        view.setUseSurfaceHolder(use);
    }

    @ReactProp(name = "loop")
    public void setLoop(MTVodVideoView view, boolean loop) {
        view.setLooping(loop);
    }

    @ReactProp(name = "volume", defaultFloat = 1f)
    public void setVolume(MTVodVideoView view, float volume) {
        // Applies one level to both channels; removing the prop restores 1.
        view.setVolume(volume, volume);
    }

    @ReactProp(name = "playSpeed", defaultFloat = 1f)
    public void setPlaySpeed(MTVodVideoView view, float speed) {
        view.setPlaySpeed(speed);
    }

    @ReactProp(name = "startPosition", defaultInt = -1)
    public void setStartPosition(MTVodVideoView view, int position) {
        view.setStartSeekPosition(position);
    }

    /**
     * The display, decode and cache modes receive 0 when their prop is removed.
     */
    @ReactProp(name = "displayMode")
    public void setDisplayMode(MTVodVideoView view, int mode) {
        view.setDisplayMode(mode);
    }

    @ReactProp(name = "decodeMode")
    public void setDecodeMode(MTVodVideoView view, int mode) {
        view.setDecodeMode(mode);
    }

    @ReactProp(name = "cacheMode")
    public void setCacheMode(MTVodVideoView view, int mode) {
        view.setCacheMode(mode);
    }

    @ReactProp(name = "enableDebugView")
    public void setEnableDebugView(MTVodVideoView view, boolean enable) {
        view.setEnableDebugView(enable);
    }

    @ReactProp(name = "debugViewInfo")
    public void setDebugViewInfo(MTVodVideoView view, @Nullable ReadableMap info) {
        // A null map clears the debug info, unlike the extension props below, which ignore null
        // and keep what was set.
        view.setDebugViewInfo(info == null ? null : info.toHashMap());
    }

    @ReactProp(name = "extensionInfo")
    public void setExtensionInfo(MTVodVideoView view, @Nullable ReadableMap info) {
        if (info != null) {
            view.setExtensionInfo(info.toHashMap());
        }
    }

    @ReactProp(name = "videoExtensionInfo")
    public void setVideoExtensionInfo(MTVodVideoView view, @Nullable ReadableMap info) {
        if (info != null) {
            view.setVideoExtensionInfo(info.toHashMap());
        }
    }

    @ReactProp(name = "commonExtras")
    public void setCommonExtras(MTVodVideoView view, @Nullable ReadableMap extras) {
        // Every value becomes its String.valueOf text: numbers from JS arrive as Double, so 3
        // becomes "3.0", and null becomes "null".
        if (extras != null) {
            HashMap<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : extras.toHashMap().entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            view.setCommonExtras(map);
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commands = new HashMap<>();
        commands.put("prepare", COMMAND_PREPARE);
        commands.put("start", COMMAND_START);
        commands.put("pause", COMMAND_PAUSE);
        commands.put("stop", COMMAND_STOP);
        commands.put("reset", COMMAND_RESET);
        commands.put("sharePlayer", COMMAND_SHARE_PLAYER);
        return commands;
    }

    @Override
    public void receiveCommand(MTVodVideoView view, int commandId, @Nullable ReadableArray args) {
        // Unknown command ids fall to default and do nothing.
        switch (commandId) {
            case COMMAND_PREPARE:
                // Prepare and start each first replace the extension info with their monitor
                // event, then act on the player.
                view.setExtensionInfo(MRNEventUtil.buildEventMap(MRNEventUtil.MRNPlayerEvent.ON_PREPARE));
                view.prepare();
                break;
            case COMMAND_START:
                view.setExtensionInfo(MRNEventUtil.buildEventMap(MRNEventUtil.MRNPlayerEvent.ON_START_PLAY));
                view.start();
                break;
            case COMMAND_PAUSE:
                view.pause();
                break;
            case COMMAND_STOP:
                view.stop();
                break;
            case COMMAND_RESET:
                view.reset();
                break;
            case COMMAND_SHARE_PLAYER:
                // With fewer than two args the command is skipped and the view is not marked, so
                // dropping it will stop the player.
                if (args != null && args.size() >= 2) {
                    view.attachPlayerCallback(new ShareKey(args.getString(0), args.getString(1)));
                    // Marked only after the player callback is attached, so onDropViewInstance
                    // then skips stop for this view.
                    sharedViews.add(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers the three events as direct events, each under its own name as the JS prop.
        return MapBuilder.<String, Object>of(
                EVENT_STATE_CHANGE, MapBuilder.of("registrationName", EVENT_STATE_CHANGE),
                EVENT_PLAY_EVENT, MapBuilder.of("registrationName", EVENT_PLAY_EVENT),
                EVENT_VIDEO_SIZE_CHANGE, MapBuilder.of("registrationName", EVENT_VIDEO_SIZE_CHANGE));
    }
}
