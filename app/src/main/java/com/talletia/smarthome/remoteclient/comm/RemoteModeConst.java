/*
 * Integer codes for four remote-control input modes; the numeric values do not follow the order
 * the constants are listed in.
 */
package com.talletia.smarthome.remoteclient.comm;

public class RemoteModeConst {

    //遥控键盘模式，int值
    public static final int INT_REMOTE_MODE_KEY = 0;
    //触动板模式，int值
    public static final int INT_REMOTE_MODE_TOUCH = 2;
    //飞鼠模式，int值
    public static final int INT_REMOTE_MODE_MOUSE = 1;
    //体感模式，int值
    public static final int INT_REMOTE_MODE_SENSOR = 3;
}
