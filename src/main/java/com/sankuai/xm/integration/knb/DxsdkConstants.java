/*
 * Constants shared by the dxsdk bridge code: method names, event names, parameter keys, numeric
 * codes for message, state and error fields, session type strings and platform names. Every field
 * is a compile-time public static final, so code compiled against it embeds the value, and
 * changing one needs those callers rebuilt.
 */
package com.sankuai.xm.integration.knb;

public class DxsdkConstants {

    /**
     * Method names grouped by feature, where each value starts with "dxsdk.", which is the
     * PLATFORM_DXSDK value plus a dot; a name sent without that prefix equals none of these
     * constants.
     */
    public static class MethodName {

        // 音视频相关
        public static final String START_AUDIO_RECORD = "dxsdk.startAudioRecord";
        public static final String STOP_AUDIO_RECORD = "dxsdk.stopAudioRecord";
        public static final String RECORD_DURATION = "dxsdk.recordDuration";
        public static final String RECORD_AMPLITUDE = "dxsdk.recordAmplitude";
        public static final String PLAY_VOICE = "dxsdk.playVoice";
        public static final String STOP_PLAY_VOICE = "dxsdk.stopPlayVoice";

        // 图片相关
        public static final String SAVE_FOLDER_DIR = "dxsdk.saveFolderDir";
        public static final String SAVE_FILE_PATH = "dxsdk.saveFilePath";
        public static final String URI_TO_MEDIA_PATH = "dxsdk.uriToMediaPath";

        // 换方相关
        public static final String IS_SUPPORT_PERSON_OPPOSITE = "dxsdk.isSupportPersonOpposite";
        /**
         * With the line above, the opposite calls form three sets, person, group and pub, each
         * with an isSupport, a send and a query name.
         */
        public static final String SEND_PERSON_OPPOSITE = "dxsdk.sendPersonOpposite";
        public static final String QUERY_PERSON_OPPOSITE = "dxsdk.queryPersonOpposite";
        public static final String IS_SUPPORT_GROUP_OPPOSITE = "dxsdk.isSupportGroupOpposite";
        public static final String SEND_GROUP_OPPOSITE = "dxsdk.sendGroupOpposite";
        public static final String QUERY_GROUP_OPPOSITE = "dxsdk.queryGroupOpposite";
        public static final String IS_SUPPORT_PUB_OPPOSITE = "dxsdk.isSupportPubOpposite";
        public static final String SEND_PUB_OPPOSITE = "dxsdk.sendPubOpposite";
        public static final String QUERY_PUB_OPPOSITE = "dxsdk.queryPubOpposite";

        public static final String GET_VCARD = "dxsdk.getVcard";

        public static final String OPEN_DXSDK_EVENT = "dxsdk.openDXSDKEvent";

        public static final String REGISTER_EVENT = "dxsdk.registerDXSDKEvent";

        public static final String UNREGISTER_EVENT = "dxsdk.unregisterDXSDKEvent";

        //初始化
        public static final String INIT = "dxsdk.init";


        //手动登录
        public static final String LOGIN_PASSPORT = "dxsdk.loginPassport";
        /**
         * Uid login sits beside passport login above, and LOGIN_CANCEL and LOGOUT complete the
         * manual-login names.
         */
        public static final String LOGIN_UID = "dxsdk.loginUid";
        public static final String LOGIN_CANCEL = "dxsdk.loginCancel";
        public static final String LOGOUT = "dxsdk.logout";

        // 是否支持后台重连
        public static final String SET_ALLOW_BACKGROUND_LOGIN = "dxsdk.setAllowBackgroundLogin";

        // 获取当前用户信息
        public static final String GET_MY_UID = "dxsdk.getMyDXUid";

        // sdk 是否登陆
        public static final String IS_LOGIN = "dxsdk.isDXSDKLogin";

        // 会话管理
        // 进入会话
        public static final String ENTER_SESSION = "dxsdk.enterSession";
        // 离开会话
        public static final String LEAVE_SESSION = "dxsdk.leaveSession";
        // 该会话的所有消息全部已读
        public static final String READ_SESSION = "dxsdk.readSession";
        // 删除对应会话的所有消息
        public static final String DELETE_SESSION = "dxsdk.deleteSession";
        // 获取会话列表
        public static final String GET_SESSION_LIST = "dxsdk.getSessionList";
        // 根据过滤条件，获取会话的未读数
        public static final String GET_SESSION_LIST_UNREAD_COUNT = "dxsdk.getSessionListUnreadCount";

        // 消息管理
        // 获取消息列表
        public static final String GET_MESSAGES = "dxsdk.getMessages";
        // 根据 uuid 获取消息
        public static final String GET_MESSAGE_BY_UUID = "dxsdk.getMessageByUUID";
        // 发送消息
        public static final String SEND_MESSAGE = "dxsdk.sendMessage";
        // 重发消息
        public static final String RESEND_MESSAGE = "dxsdk.resendMessage";
        // 插入本地消息
        public static final String INSERT_LOCAL_MESSAGE = "dxsdk.insertLocalMessage";
        // 根据提供的组件消息内容，更新已存在的消息
        public static final String UPDATE_LOCAL_MESSAGE = "dxsdk.updateLocalMessage";
        // 删除本地消息
        public static final String DELETE_LOCAL_MESSAGE = "dxsdk.deleteLocalMessage";
        // 取消媒体消息
        public static final String CANCEL_MESSAGE = "dxsdk.cancelMessage";

        // 下载
        public static final String ADD_DOWNLOAD = "dxsdk.addDownload";
        public static final String CANCEL_DOWNLOAD = "dxsdk.cancelDownload";
    }

    /**
     * Event names use the same "dxsdk." prefix as MethodName, yet no event value equals a method
     * value; for example, dxsdk.audioRecord differs from dxsdk.startAudioRecord.
     */
    public static class EventName {
        public static final String LOGIN_STATUS = "dxsdk.loginStatus";//事件，sdk登录状态变化
        public static final String MESSAGES = "dxsdk.messages";//事件，接收消息
        public static final String HANDLE_OFFLINE_SUCCESS = "dxsdk.handleOfflineSuccess";//事件，处理离线消息成功
        public static final String MESSAGES_STATUS_CHANGE = "dxsdk.messagesStatusChange";//事件，消息状态变化(含已读未读)
        public static final String SESSIONS_CHANGE = "dxsdk.sessionsChange";//事件，会话变化
        public static final String MEDIA_DOWNLOAD = "dxsdk.mediaDownload";//事件，媒体文件下载

        public static final String AUDIO_RECORD = "dxsdk.audioRecord";//事件，录音结果回调
        public static final String AUDIO_PLAY = "dxsdk.audioPlay";//事件，播放事件

        public static final String PERSON_OPPOSITE = "dxsdk.personOpposite";//事件，单聊换方
        public static final String GROUP_OPPOSITE = "dxsdk.groupOpposite";//事件，群聊换方
        public static final String PUB_OPPOSITE = "dxsdk.pubOpposite";//事件，自定义会话换方
    }

    /**
     * Parameter keys, which, unlike the method and event names, carry no "dxsdk." prefix.
     */
    public static class ParamKey {
        public static final String TIME_RANGE = "timeRange";
        public static final String MID = "mid";
    }

    /**
     * Two flag codes, 0 and 1, named only by value.
     */
    public static class BooleanFlag {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    /**
     * Message type codes run from 1 to 10 and have no 0 entry.
     */
    public static class MessageType {
        public static final int VALUE_1 = 1; //1-文本消息
        public static final int VALUE_2 = 2; //2-图片
        public static final int VALUE_3 = 3; //3-音频
        public static final int VALUE_4 = 4; //4-视频
        public static final int VALUE_5 = 5; //5-地理位置
        public static final int VALUE_6 = 6; //6-名片消息
        public static final int VALUE_7 = 7; //7-自定义消息
        public static final int VALUE_8 = 8;
        public static final int VALUE_9 = 9;
        public static final int VALUE_10 = 10;
    }

    /**
     * Content type codes 0 to 6, named only by value.
     */
    public static class ContentType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        public static final int VALUE_4 = 4;
        public static final int VALUE_5 = 5;
        public static final int VALUE_6 = 6;
    }

    /**
     * Send states cover 0 to 3 with no gaps.
     */
    public static class SendState {
        public static final int VALUE_0 = 0;//0-正在发送
        public static final int VALUE_1 = 1;//1-发送失败
        public static final int VALUE_2 = 2;//2-发送成功
        public static final int VALUE_3 = 3;//3-发送取消
    }

    /**
     * Read states 0 to 3, named only by value.
     */
    public static class ReadState {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }

    /**
     * Cache type codes 0 to 3, a separate set from ReadState even though it has the same range.
     */
    public static class CacheType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }

    public static class ResultType {
        public static final int VALUE_0 = 0;//缺省
        public static final int VALUE_1 = 1;//文件
        public static final int VALUE_2 = 2;//数据
    }

    /**
     * Error codes 10000 to 10012 are specific failures, with 10006 to 10009 all concerning
     * inserting a local message and 10010 to 10012 updating one; 19000 stands apart as the general
     * SDK error.
     */
    public static class ErrorCode {
        public static final int CODE_10000 = 10000;//缺少参数

        public static final int CODE_10001 = 10001;//该功能不存在

        public static final int CODE_10002 = 10002;//该功能已经开启

        public static final int CODE_10003 = 10003;//录制失败，请确保设备支持录音

        public static final int CODE_10004 = 10004;//系统不支持播放

        public static final int CODE_10005 = 10005;//加载音频文件失败

        public static final int CODE_10006 = 10006;//插入本地消息失败，请确保消息内容与类型匹配

        public static final int CODE_10007 = 10007;//插入本地消息失败，会话有问题

        public static final int CODE_10008 = 10008;//插入本地消息失败，sdk内部错误

        public static final int CODE_10009 = 10009;//插入本地消息失败，数据库存储异常，请检查存储空间

        public static final int CODE_10010 = 10010;//更新消息失败，未找到该消息

        public static final int CODE_10011 = 10011;//更新消息失败，消息内容过大

        public static final int CODE_10012 = 10012;//更新消息失败，sdk内部异常

        public static final int CODE_19000 = 19000;//sdk错误
    }

    /**
     * Scale type codes 0 to 3, named only by value.
     */
    public static class ScaleType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }

    /**
     * Session types are plain lowercase strings rather than int codes, and the three custom kinds
     * use hyphenated values such as custom-peer.
     */
    public static class SessionType {
        public static final String USER = "user";//点对点
        public static final String GROUP = "group";//点对群
        public static final String PUB = "pub";//点对服务号
        public static final String CS = "cs";//点对客服号
        public static final String KF = "kf";//点对客服
        public static final String CUSTOM_PEER = "custom-peer";//与自定义点对点的PeerId相对应，自己与对方自定义的唯一标识
        public static final String CUSTOM_PUB_SERVICE = "custom-pub-service";//与自定义的SPid相对应，对方(服务号或商家)自定义的唯一标识
        public static final String CUSTOM_PUB_PROXY = "custom-pub-proxy"; //自定义会话，代理模式
    }

    /**
     * Platform names, where PLATFORM_DXSDK holds the same text that prefixes every MethodName and
     * EventName value.
     */
    public static final String PLATFORM_DXSDK = "dxsdk";
    public static final String PLATFORM_WEB = "web";
    public static final String PLATFORM_MRN = "mrn";
    public static final String PLATFORM_PICASSO = "picasso";
    public static final String PLATFORM_MTFLUTTER = "mtflutter";
}
