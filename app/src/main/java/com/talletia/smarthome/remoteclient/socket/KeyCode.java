/*
 * Fixed lowercase string tokens for remote-control keys: four arrows, enter and a separate
 * long-press enter, back, menu, home, volume down and up, and three power actions.
 */
package com.talletia.smarthome.remoteclient.socket;

public class KeyCode {

	//电视
	public static final String KEY_UP = "up";
	public static final String KEY_DOWN = "down";
	public static final String KEY_LEFT = "left";
	public static final String KEY_RIGHT = "right";
	public static final String KEY_CENTER = "enter";
	/**
	 * Long press has its own token rather than a flag on KEY_CENTER.
	 */
	public static final String KEY_CENTER_LONG = "longenter";
	public static final String KEY_BACK = "back";
	public static final String KEY_MENU = "menu";
	public static final String KEY_HOME = "home";
	public static final String KEY_VOLUME_DOWN = "vdown";
	public static final String KEY_VOLUME_UP = "vup";
	public static final String KEY_POWER_OFF = "poweroff";
	public static final String KEY_POWER_STANDBY = "standby";
	public static final String KEY_POWER_RESTART = "restart";
}
