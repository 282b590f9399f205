/*
 * Defines integer codes for remote-control message types, their subtypes, file categories, upload
 * states and playback states. Subtype values restart at 0 for several types (remote, touchpad,
 * file transfer, text input), so a subtype only has meaning when read together with its message
 * type.
 */
package com.talletia.iptvclient.android.baseclient;

/**
 * 消息类型
 * 
 */
public final class MessageType {
	/** 消息类型 */
	// 远控器
	public static final int MESSAGE_TYPE_REMOTE = 1;
	// 触摸板
	public static final int MESSAGE_TYPE_TOUCHPAD = 2;
	// 文本输入
	public static final int MESSAGE_TYPE_TEXTINPUT = 3;
	// 应用管理
	public static final int MESSAGE_TYPE_APPMGR = 8;
	// 语音识别
	public static final int MESSAGE_TYPE_VOICEREG = 9;
	// 文件传输
	public static final int MESSAGE_TYPE_FILETRANSFER = 10;
	// 图片上传
	public static final int MESSAGE_TYPE_IMAGEUPLOAD = 11;
	// Push消息
	public static final int MESSAGE_TYPE_PUSH = 12;
	// 文件传输命令
	public static final int MESSAGE_TYPE_FILETRANSFERCMD = 13;

	/** 远控子类型 */
	// 远控器
	public static final int SUBTYPE_REMOTE = 0;
	// 触摸板
	public static final int SUBTYPE_TOUCHPAD = 0;
	// 应用管理
	public static final int SUBTYPE_APPMGR_START = 0;
	/**
	 * App manager subtypes are 0, 2, 3, 4, 6 and 8; only the list response takes an odd value,
	 * right after its request.
	 */
	public static final int SUBTYPE_APPMGR_GETAPPLIST = 2;
	public static final int SUBTYPE_APPMGR_GETAPPLIST_RSP = 3;
	public static final int SUBTYPE_APPMGR_GETAPPICON = 4;
	public static final int SUBTYPE_APPMGR_UNINSTALL = 6;
	public static final int SUBTYPE_APPMGR_INSTALL = 8;
	// 文件传输
	public static final int SUBTYPE_FILETRANSFER = 0;
	// 文件传输命令
	public static final int SUBTYPE_FILETRANSFERCMD_START = 0;
	/**
	 * File transfer commands mark the start of a transfer with 0 and the end with 1.
	 */
	public static final int SUBTYPE_FILETRANSFERCMD_END = 1;
	// 文本输入
	public static final int SUBTYPE_INPUTTEXT = 0;
	// 改变播放状态 业务层恢复数据后
	public static final int SUBTYPE_CHANGESTATE = 2;

	/** 文件类型 */
	public static final int FILETYPE_IMAGES = 1; // 图片
	/**
	 * File categories are numbered from 1 to 5, so 0 is not a valid category.
	 */
	public static final int FILETYPE_VIDEOS = 2; // 视频
	public static final int FILETYPE_MUSICS = 3; // 音乐
	public static final int FILETYPE_APKS = 4; // 应用
	public static final int FILETYPE_FILES = 5; // 文件

	/** 上传状态 */
	public static final int UPLOAD_WAIT = 0;
	/**
	 * Upload states run from 0 (waiting) to 4 (failed).
	 */
	public static final int UPLOADING = 1; // 上传中
	public static final int UPLOAD_STOP = 2; // 暂停
	public static final int UPLOAD_FINISH = 3;
	public static final int UPLOAD_FAILED = 4; // 上传失败

	/** 播放状态 */
	public static final int STATUS_PREPARE = 0;// 准备
	/**
	 * Playback states run from 0 to 8 in a fixed order, and PLAY_CMD_SEEK below is a separate
	 * control code, not a state.
	 */
	public static final int STATUS_PLAYING = 1;// 播放
	public static final int STATUS_PAUSE = 2; // 暂停
	public static final int STATUS_STOP = 3; // 取消
	public static final int STATUS_ERROR = 4; // 异常
	public static final int STATUS_PREW = 5;
	public static final int STATUS_FAST = 6;
	public static final int STATUS_END = 7;// 结束
	public static final int STATUS_SHUTDOWN = 8;//关闭 

	/** 控制类型 */
	public static final int PLAY_CMD_SEEK = 6;

}
