package com.talletia.smarthome.remoteclient.manager;

/**
 * 存储传递的参数
 *
 */
public class ParamConst {
	//准备安装
	public final static int INT_INSTALL = 0;
	//正在安装
	public final static int INT_INSTALLING = 1;
	//待安装
	public final static int INT_INSTALL_WAITING = 2;
	//打开
	public final static int INT_OPEN = 3;
	//准备卸载
	public final static int INT_UNINSTALL = 4;
	//正在卸载
	public final static int INT_UNINSTALLING = 5;
	//待卸载
	public final static int INT_UNINSTALL_WAITING = 6;
	//卸载完成
	public final static int INT_UNINSTALL_SUCCESS = 7;
}
