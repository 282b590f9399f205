/*
 * Holds an output rectangle and mode as plain public fields, with default rectangles for each
 * output resolution and limits for on-screen display position and size. The class has no methods,
 * so nothing here checks the fields against the limits.
 */
package com.android.settings.porting;

public class DisplayProperties
{

	
	/**
	 * Set directly by callers; no constructor or setter checks these values.
	 */
	public int outputWidth;
	public int outputHeight;
	public int outputX;
	public int outputY;
	public int outputMode;
	
	/**
	 * Each default keeps its offset plus size within the 1000 right and bottom limits, for example
	 * 18 + 970 = 988 across and 22 + 960 = 982 down for 720p.
	 */
	public static final int DEFAULT720PWIDTH = 970;
	public static final int DEFAULT720PHEIGHT = 960;
	public static final int DEFAULT720PX = 18;
	public static final int DEFAULT720PY = 22;
	
	public static final int DEFAULT1080PWIDTH = 978;
	public static final int DEFAULT1080PHEIGHT = 974;
	public static final int DEFAULT1080PX = 12;
	public static final int DEFAULT1080PY = 14;
	
	public static final int DEFAULT480PWIDTH = 952;
	public static final int DEFAULT480PHEIGHT = 961;
	public static final int DEFAULT480PX = 28;
	public static final int DEFAULT480PY = 22;
	
	public static final int DEFAULT576PWIDTH = 958;
	public static final int DEFAULT576PHEIGHT = 959;
	public static final int DEFAULT576PX = 16;
	public static final int DEFAULT576PY = 24;
	
	/**
	 * The interlaced defaults repeat the matching progressive values: 1080i equals 1080p, 480i
	 * equals 480p and 576i equals 576p.
	 */
	public static final int DEFAULT1080IWIDTH = 978;
	public static final int DEFAULT1080IHEIGHT = 974;
	public static final int DEFAULT1080IX = 12;
	public static final int DEFAULT1080IY = 14;
	
	public static final int DEFAULT480IWIDTH = 952;
	public static final int DEFAULT480IHEIGHT = 961;
	public static final int DEFAULT480IX = 28;
	public static final int DEFAULT480IY = 22;
	
	public static final int DEFAULT576IWIDTH = 958;
	public static final int DEFAULT576IHEIGHT = 959;
	public static final int DEFAULT576IX = 16;
	public static final int DEFAULT576IY = 24;


	/**
	 * Offsets range from 0 to 200 and sizes from 600 to 1000.
	 */
	public static final int OSD_DISPLAY_X_MIN = 0;  //display x min
	public static final int OSD_DISPLAY_X_MAX = 200;//display x Max
	public static final int OSD_DISPLAY_RIGHT_MAX = 1000; //display right Max
	public static final int OSD_DISPLAY_WIDTH_MAX = 1000; //display width Max
	public static final int OSD_DISPLAY_WIDTH_MIN = 600; //display width Min

	public static final int OSD_DISPLAY_Y_MIN = 0; //display y Min
	public static final int OSD_DISPLAY_Y_MAX = 200; //display y Max
	public static final int OSD_DISPLAY_BOTTOM_MAX = 1000; //display bottom Max
	public static final int OSD_DISPLAY_HEIGHT_MAX = 1000; //display height Max
	public static final int OSD_DISPLAY_HEIGHT_MIN = 600; //display height Min

	
}
