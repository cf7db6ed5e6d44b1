/*
 * String constants used as the arguments of SnifferUtil event records. KEEPALIVE_CATEGORY is the
 * category, module constants such as MODULE_INIT go in as the type, and TYPE_ constants such as
 * TYPE_INIT_SHARKPUSH go in as the name, as SharkPushManager and SnifferUtil.init pair them.
 */
package com.sankuai.meituan.keepalive.sniffer;

public class SnifferEvents {
    /**
     * Fixed category that recordKeepAliveEvent attaches to every record it makes.
     */
    public static final String KEEPALIVE_CATEGORY = "keepalive";
    // 初始化模块
    public static final String MODULE_INIT = "module_init";
    // 定时任务模块
    public static final String SCHEDULE_JOB = "schedule_job";
    // 针对JobService的一些兼容操作
    public static final String JOB_SERVICE_COMPAT = "job_service_compat";

    public static final String REMOVE_EXPIRED_MSG_ID = "remove_expired_msg_id";

    /**
     * Values are used verbatim, including mixed case such as "start_Foreground" and
     * "list_to_Json"; LIST_TO_GSON and LIST_TO_JSON are separate strings.
     */
    public static final String LIST_TO_GSON = "list_to_gson";

    // 初始化KeepAlive sdk
    public static final String TYPE_INIT_SDK = "type_init_sdk";

    // 初始化KeepAlive sdk成功
    public static final String TYPE_INIT_SDK_SUCCESS = "type_init_sdk_success";
    // 初始化KeepAlive sdk失败
    public static final String TYPE_INIT_SDK_FAILED = "type_init_sdk_failed";
    // IM登录成功
    public static final String TYPE_IM_AUTH_SUCCESS = "type_im_auth_success";
    // IM登录失败
    public static final String TYPE_IM_AUTH_FAILED = "type_im_auth_failed";

    // 初始化sharkpush
    public static final String TYPE_INIT_SHARKPUSH = "type_init_sharkpush";

    // 注册长连接下发
    public static final String TYPE_REGISTER_PUSH = "type_register_push";

    // 启动调度器任务
    public static final String START_SCHEDULE_JOB = "start_schedule_job";

    // 关闭了JobService方式
    public static final String STOP_JOBSERVICE_SCHEDULE = "stop_jobservice_schedule";

    // 关闭了alarm方式
    public static final String STOP_ALARM_SCHEDULE = "stop_alarm_schedule";

    // 设置AlarmManager
    public static final String ALARMMANAGER_SET = "alarmmanager_set";

    /**
     * Counterpart of ALARMMANAGER_SET for the cancel side.
     */
    public static final String ALARMMANAGER_CANCEL = "alarmmanager_cancel";

    public static final String SCHEDULE_BY_JOBSERVICE = "schedule_by_jobservice";

    public static final String SAFE_SCHEDULE_JOB = "safe_schedule_job";

    // 启动前台服务
    public static final String START_FOREGROUND = "start_Foreground";
    public static final String REMOVE_EXPIRED_MSG_JSONEXCEPTION = "remove_expired_msg_jsonexception";
    public static final String START_SCHEDULE_ACTION_DO_ALARM_JOB = "start_schedule_action_do_alarm_job";
    public static final String START_ACTIVITY_EXCEPTION = "start_Activity_exception";
    public static final String LIST_TO_JSON = "list_to_Json";
    public static final String GET_APP_TIME = "get_app_time";
}
