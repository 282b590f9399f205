/*
 * Defines the string codes that tag each kind of service an item can trigger: related video,
 * related poster, play, open URL, open app, open another page and widget. Codes are the digits "0"
 * to "6", with related poster at "2" and play at "1", and callers compare against these constants.
 */
package com.talletia.iptvclient.android.baseclient.common;

public class ServiceType {

    /**
     * 相关点播的业务类型
     *
     */
    public static final String SERVICE_TYPE_RELATED_VIDEO = "0";

    /**
     * 相关看点的业务类型
     */
    public static final String SERVICE_TYPE_RELATED_POSTER = "2";

    /**
     * 播放的业务类型
     */
    public static final String SERVICE_TYPE_PLAY = "1";

    /**
     * 打开url的业务类型
     */
    public static final String SERVICE_TYPE_OPENURL = "3";

    /**
     * 打开APP的业务类型
     */
    public static final String SERVICE_TYPE_APP = "4";

    /**
     * 打开other page的业务类型
     */
    public static final String SERVICE_TYPE_OTHER_PAGE = "5";

	/**
     * widget的业务类型
     */
    public static final String SERVICE_TYPE_WIDGET = "6";
}
