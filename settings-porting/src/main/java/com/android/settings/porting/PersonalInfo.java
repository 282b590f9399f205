/*
 * Keeps the set-top box's current display name in an ini file with "Common" and "Item-100"
 * sections, handled through StbNameFileUtil. The candidate-name list lives in the "StbNames"
 * SharedPreferences of the com.android.settings package context, opened world-readable. setStbName
 * stores a preset position when the name matches a preset. Otherwise it stores type "custom" with
 * the name under Item-100 key "2", and getStbName reverses this mapping. Every list method opens
 * its own package context and gives up when that fails, returning null, false, 0, -1 or nothing.
 * The preset names come from getNameByPos for positions 0 to 3.
 */
package com.android.settings.porting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PersonalInfo implements PrivateSettingCommon.PersonalInterface {
  private static final String TAG = "PersonalInfo";

  private static final String DATA_ETC_PATH = "/data/etc";
  static final String STB_NAME_FILE_PATH = "/data/etc/PrivateSetting.ini";
  static final String PRESET_STB_NAME_FILE_PATH = "/etc/stbname_default.ini";

  private Context mContext;

  // all config items are initialized as null
  private StbName mStbName = null;

  private PersonalInfo(Context context) {
    mContext = context;
  }

  /**
   * Each call creates a new instance with its own lazily built helper.
   */
  public static PrivateSettingCommon.PersonalInterface getPersonalInstance(Context context) {
    return new PersonalInfo(context);
  }

  public String getStbName() {
    return getStbNameInstance().getStbName();
  }

  public void setStbName(String stbName) {
    getStbNameInstance().setStbName(stbName);
  }

  public List<HashMap<String, String>> getStbNameList() {
    return getStbNameInstance().getStbNameList();
  }

  public boolean addStbName(String stbName) {
    return getStbNameInstance().addStbName(stbName);
  }

  public boolean replaceStbName(String oldName, String newName) {
    return getStbNameInstance().replaceStbName(oldName, newName);
  }

  public void delStbName(String stbName) {
    getStbNameInstance().delStbName(stbName);
  }

  public int getStbNameCount() {
    return getStbNameInstance().getStbNameCount();
  }

  // miracast interface implementation

  public void openMiracast() {
    // dummy, do nothing
  }

  public void closeMiracast() {
    // dummy, do nothing
  }

  /**
   * The helper is built once per instance and reused for every later call.
   */
  private StbName getStbNameInstance() {
    if (null == mStbName) {
      mStbName = new StbName(mContext);
    }
    return mStbName;
  }

  /* ====================================================== */
  /*
   * local inner subclass for processing Stb Name related settings
   */
  /* ====================================================== */
  private class StbName {
    private static final String STB_NAME_PREFERENCES_FILE = "StbNames";
    private static final String KEY_DISPLAYNAME = "StbName";
    /**
     * Package whose context owns the name list. Each list method creates that context afresh with
     * CONTEXT_IGNORE_SECURITY.
     */
    private static final String PREFERENCE_PACKAGE = "com.android.settings";

    // the default value of StbName
    private final String defaultDeviceName = "Mebox";

    private Context stbContext;

    private Resources mRes;

    private StbName(Context context) {
      stbContext = context;
      mRes = mContext.getResources();
    }

    /**
     * A single file helper per StbName, used for every ini read and write and for the preset-name
     * lookups.
     */
    StbNameFileUtil mIniFileUtil = new StbNameFileUtil();

    /**
     * A missing ItemType key reads as "default", so a file without the key is treated as a preset
     * position. Any exception, including NumberFormatException from a non-numeric ItemNo, yields
     * "Mebox".
     */
    public String getStbName() {
      String nameByPos = "";
      try {
        // check ItemType firstly
        String ItemTypeTemp = mIniFileUtil.getKeyValue(STB_NAME_FILE_PATH, "Common", "ItemType", "default");
        if ("default".equals(ItemTypeTemp)) {
          // Example: ItemType "default" with ItemNo "2" returns getNameByPos(2). A missing ItemNo
          // means position 0.
          String ItemNo = mIniFileUtil.getKeyValue(STB_NAME_FILE_PATH, "Common", "ItemNo", "0");
          int pos = Integer.parseInt(ItemNo);
          nameByPos = mIniFileUtil.getNameByPos(pos, stbContext);
        } else {
          // Any type other than "default" reads the custom name from Item-100 key "2", falling
          // back to "Mebox".
          nameByPos = mIniFileUtil.getKeyValue(STB_NAME_FILE_PATH, "Item-100", String.valueOf(2), "Mebox");
        }
      } catch (Exception e) {
        e.printStackTrace();
        nameByPos = getDefaultDeviceName();
      }

      return nameByPos;
    }

    public void setStbName(String stbName) {

      String nameToWrite;
      // A null stbName throws NullPointerException here.
      if (stbName.equals("")) {
        nameToWrite = getDefaultDeviceName();
      } else {
        nameToWrite = stbName;
      }

      // A name found among the presets is stored only as its position, with an empty custom name.
      // Any other name is stored as type "custom", number "100", plus the name itself.
      int position = mIniFileUtil.getValueInPreset(nameToWrite);
      if (position != -1) {
        writeIniFile(STB_NAME_FILE_PATH, "default", String.valueOf(position), "");
      } else {
        writeIniFile(STB_NAME_FILE_PATH, "custom", "100", nameToWrite);
      }

      return;
    }

    /**
     * Returns null if the settings package context cannot be created. Slots 0 to 3 are filled from
     * the helper's preset names, and NameCount is set to 4, only when NameCount is -1 or 0; 0
     * includes the value getStbNameCount returns when the package context fails.
     */
    public List<HashMap<String, String>> getStbNameList() {
      List<HashMap<String, String>> nameList = new ArrayList<HashMap<String, String>>();

      Context context = null;
      try {
        context = stbContext.createPackageContext(PREFERENCE_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        return null;
      }

      SharedPreferences sp = context.getSharedPreferences(STB_NAME_PREFERENCES_FILE,
          Context.MODE_WORLD_READABLE);

      // getStbNameCount opens its own context and returns 0 when that fails, which this code
      // handles the same way as an absent key.
      int nameCount = getStbNameCount();

      SharedPreferences.Editor editor = sp.edit();

      if (0 == nameCount || -1 == nameCount) {
        for (int j = 0; j < PrivateSettingCommon.STB_NAME_PRESET_COUNT; j++) {
          // Slot j takes the same preset that ItemNo j selects in getStbName. After a delete or
          // replace, slot j may no longer hold preset j.
          editor.putString(KEY_DISPLAYNAME + j, mIniFileUtil.getNameByPos(j, stbContext));
        }
        nameCount = PrivateSettingCommon.STB_NAME_PRESET_COUNT;
        editor.putInt("NameCount", nameCount);
      }

      editor.commit();

      for (int i = 0; i < nameCount; i++) {
        HashMap<String, String> snInfoMap = new HashMap<String, String>();

        // A missing slot is listed as the literal string "null".
        String nameTmp = sp.getString(KEY_DISPLAYNAME + i, "null");
        snInfoMap.put(KEY_DISPLAYNAME, nameTmp);

        nameList.add(snInfoMap);
      }

      return nameList;
    }

    public boolean addStbName(String stbName) {
      if (stbName == null || stbName.equals("")) {
        return false;
      }

      if (getStbNameCount() == -1) {
        getStbNameList(); // a list never listed gets its preset names first
      }

      // Duplicates are found by an exact, case-sensitive match over the stored slots.
      if (getIndexByName(stbName) != -1) {
        // string exists
        return false;
      }

      Context context = null;
      try {
        context = stbContext.createPackageContext(PREFERENCE_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        return false;
      }

      SharedPreferences sp = context.getSharedPreferences(STB_NAME_PREFERENCES_FILE,
          Context.MODE_WORLD_READABLE);

      SharedPreferences.Editor editor = sp.edit();
      // Re-read after any preset fill. Four presets give StbName4 and NameCount 5, while a stored
      // count of 0 gives StbName0 and NameCount 1, because 0 does not trigger the fill above.
      int nameCount = getStbNameCount();

      editor.putString(KEY_DISPLAYNAME + nameCount, stbName);
      editor.putInt("NameCount", nameCount + 1);

      editor.commit();

      return true;
    }

    public boolean replaceStbName(String oldName, String newName) {
      if (oldName == null || oldName.equals("")) {
        return false;
      }
      if (newName == null || newName.equals("")) {
        return false;
      }

      int nameIndex = getIndexByName(oldName);
      // Both indexes are looked up first, so renaming a name to itself returns false.
      int newNameIndex = getIndexByName(newName);

      if (nameIndex == -1) {
        // string not exists
        return false;
      }

      if (newNameIndex != -1) {
        // string already exists
        return false;
      }

      Context context = null;
      try {
        context = stbContext.createPackageContext(PREFERENCE_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        return false;
      }

      SharedPreferences sp = context.getSharedPreferences(STB_NAME_PREFERENCES_FILE,
          Context.MODE_WORLD_READABLE);

      SharedPreferences.Editor editor = sp.edit();

      // Only the list slot changes; the current name in the ini file is left alone.
      editor.putString(KEY_DISPLAYNAME + nameIndex, newName);

      editor.commit();

      return true;
    }

    public void delStbName(String stbName) {
      int nameIndex = -1;
      String nameTmp = "";

      Context context = null;
      try {
        context = stbContext.createPackageContext(PREFERENCE_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        return;
      }

      SharedPreferences sp = context.getSharedPreferences(STB_NAME_PREFERENCES_FILE,
          Context.MODE_WORLD_READABLE);

      int nameCount = 0;
      try {
        // An absent key gives -1, so the loop is skipped and nothing is removed.
        nameCount = sp.getInt("NameCount", -1);
      } catch (ClassCastException e) {
        Log.d(TAG, "StbNamePicker -- getNameList --> get count error");
      }

      // Only the first matching slot is removed; a null stbName throws NullPointerException once
      // the loop runs.
      for (int i = 0; i < nameCount; ++i) {
        nameTmp = sp.getString(KEY_DISPLAYNAME + i, "");
        // if the two strings match, it means that find it.
        if (stbName.equals(nameTmp)) {
          nameIndex = i;
          break;
        }
      }

      if (nameIndex != -1) {
        SharedPreferences.Editor editor = sp.edit();

        // move the StbName items to the position of the deleted StbName
        for (int i = nameIndex + 1; i < nameCount; ++i) {
          // Example: with five names, deleting index 1 shifts slots 2 to 4 down by one, removes
          // slot 4, and sets NameCount to 4.
          nameTmp = sp.getString(KEY_DISPLAYNAME + i, "null");
          editor.putString(KEY_DISPLAYNAME + (i - 1), nameTmp);
        }
        // remove the last StbName item
        editor.remove(KEY_DISPLAYNAME + (nameCount - 1));
        editor.putInt("NameCount", nameCount - 1);

        editor.commit();
      }
    }

    public int getStbNameCount() {
      Context context = null;
      try {
        context = stbContext.createPackageContext(PREFERENCE_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        // Returns 0 on context failure but -1 for a missing key. Only -1 makes addStbName fill in
        // the presets first.
        return 0;
      }

      SharedPreferences sharedPreferences = context.getSharedPreferences(STB_NAME_PREFERENCES_FILE,
          Context.MODE_WORLD_READABLE);
      int nameCount = -1;

      try {
        nameCount = sharedPreferences.getInt("NameCount", -1);
      } catch (ClassCastException e) {
        Log.d(TAG, "StbNamePicker -- getNameList --> get count error");
      }
      return nameCount;
    }

    private String getDefaultDeviceName() {
      return defaultDeviceName;
    }

    // if the stbName not exists, return -1
    private int getIndexByName(String stbName) {
      int nameIndex = -1;
      String nameTmp = "";

      Context context = null;
      try {
        context = stbContext.createPackageContext(PREFERENCE_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        return -1;
      }

      SharedPreferences sp = context.getSharedPreferences(STB_NAME_PREFERENCES_FILE,
          Context.MODE_WORLD_READABLE);

      int nameCount = -1;

      try {
        nameCount = sp.getInt("NameCount", -1);
      } catch (ClassCastException e) {
      }

      // A null stbName throws NullPointerException once the loop runs.
      for (int i = 0; i < nameCount; ++i) {
        nameTmp = sp.getString(KEY_DISPLAYNAME + i, "");
        // if the two strings match, it means that find it.
        if (stbName.equals(nameTmp)) {
          nameIndex = i;
          break;
        }
      }

      return nameIndex;
    }

    /**
     * Makes sure the directory exists and adjusts permissions. It then either builds a new file
     * through initIniFile or updates three keys, rebuilding the whole file when any setKeyValue
     * returns false. The existence check uses filePath while the updates use the constant path,
     * which match for the only caller shown.
     */
    private void writeIniFile(String filePath, String ItemType, String ItemNo, String stbName) {
      StringBuffer strBuffer = new StringBuffer();

      try {
        File file = new File(DATA_ETC_PATH);
        if (!file.exists()) {
          Log.d(TAG, "If path not exist, make it.");
          file.mkdir();
        }
      } catch (Exception e) {
        Log.d(TAG, "writeIniFile --> mkdir fail.");
        e.printStackTrace();
      }

      // exec does not wait for the chmod processes. On a first write the chmod 644 runs before
      // initIniFile has created the file.
      Runtime rt = Runtime.getRuntime();
      try {
        rt.exec("chmod 755 " + DATA_ETC_PATH);
        rt.exec("chmod 644 " + filePath);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (!mIniFileUtil.fileIsExists(filePath)) {
        mIniFileUtil.initIniFile(filePath, ItemType, ItemNo, stbName);
      } else {
        try {

          boolean setFlag0 = mIniFileUtil.setKeyValue(STB_NAME_FILE_PATH, "Common", "ItemType", ItemType);
          boolean setFlag1 = mIniFileUtil.setKeyValue(STB_NAME_FILE_PATH, "Common", "ItemNo", ItemNo);
          // Item-100 key "2" is rewritten on every save, with "" for a preset name, so switching
          // back to a preset clears the custom name.
          boolean setFlag2 = mIniFileUtil.setKeyValue(STB_NAME_FILE_PATH, "Item-100", "2", stbName);

          if (!(setFlag0 && setFlag1 && setFlag2)) {
            Log.d(TAG, "setFlag0=" + setFlag0 + "setFlag1=" + setFlag1 + "setFlag2=" + setFlag2);
            mIniFileUtil.initIniFile(filePath, ItemType, ItemNo, stbName);
          }

        } catch (IOException e) {
          // An IOException here skips the initIniFile rebuild.
          e.printStackTrace();
        }

      }

    }

  };
}
