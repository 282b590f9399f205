package com.talletia.smarthome.remoteclient.comm;

/**
 * Function 动态配置util
 */
public class DynaConfigParams {

    //获取软件升级及应用市场服务器地址
    public static final String KEY_URL_UPGRADE = "VersionUpgradeCfg";

    //获取首页应用推荐服务器地址
    public static final String KEY_URL_RECOMMEND = "RecommendSvrCfg";

}
