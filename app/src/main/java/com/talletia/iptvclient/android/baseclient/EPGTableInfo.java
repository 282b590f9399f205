/*
 * Constants for a database named iptvinfo.db and a content-provider URI over an authentication
 * table, giving its key and value column names and a fixed key value.
 */
package com.talletia.iptvclient.android.baseclient;

import android.net.Uri;

public class EPGTableInfo {
    public static final String DATABASE_NAME = "iptvinfo.db";
    public static final int VERSION = 1;
    public static final String AUTOHORITY = "cn.10086.provider.launcher";
    /**
     * The path is a separate literal, not TABLE_NAME, so renaming the table does not change this
     * URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTOHORITY+"/authentication");
    public static final String TABLE_NAME = "authentication";
    public static final String TABLE_KEY_NAME = "InfoKey";
    public static final String TABLE_KEY_VALUE_NAME = "login_info";
    public static final String TABLE_VALUE_NAME = "InfoValue";
    public static final int ITEM = 1;
    public static final int ITEM_ID = 2; 
}
