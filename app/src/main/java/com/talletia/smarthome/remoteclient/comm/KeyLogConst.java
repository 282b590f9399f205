package com.talletia.smarthome.remoteclient.comm;

/**
 * Function key日志常量定义
 */
public class KeyLogConst {

    //提交连接机顶盒失败
    public static final String STB_CONNECT_ERROR = "P_40000";
    //提交机顶盒连接中断
    public static final String STB_CONNECT_INTERRUPT = "P_40001";
    //未连上WiFi
    public static final String UNCONNECT_WIFI_SERVICE = "P_40002";

    //语音识别失败
    public static final String VOICE_RECOGNITION_ERROR = "P_41000";

    //提交推送内容失败
    public static final String MEDIA_PUSH_ERROR = "P_42000";

    //解析应用市场返回json数据异常
    public static final String MYAPP_JSON_UNUSUAL = "P_43000";
    //获取首页推荐应用网络异常
    public static final String RECOMMEND_NETWORK_UNUSUAL = "P_43001";
    //未获取到首页推荐应用数据
    public static final String RECOMMEND_DATA_EMPTY = "P_43002";

    //提交版本升级json数据异常
    public static final String UPGRADE_JSON_UNUSUAL = "P_44000";
}
