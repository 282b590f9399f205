/*
 * Keeps the set-top box's current display name in an ini file under /data/etc, and a list of
 * candidate names in the app's private "StbNames" SharedPreferences. Each public method forwards
 * to an inner StbName helper that is created on first use. The list is stored as keys StbName0 to
 * StbName(N-1) plus an integer NameCount. readFile fills the helper's stbIni buffer and
 * mContainsDeviceName flag, and writeFile calls readFile first so that it edits the file's current
 * text. The Miracast calls do nothing.
 */
package com.android.settings.porting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class OldPersonalInfo implements PrivateSettingCommon.PersonalInterface {
  private static final String TAG = "OldPersonalInfo";

  private static final String DATA_ETC_PATH = "/data/etc";
  static final String STB_NAME_FILE_PATH = "/data/etc/PrivateSetting.ini";

  private Context mContext;

  // all config items are initialized as null
  private StbName mStbName = null;

  private OldPersonalInfo(Context context) {
    mContext = context;
  }

  /**
   * Each call builds a new instance with its own helper, so the cached ini text is not shared
   * between instances.
   */
  public static PrivateSettingCommon.PersonalInterface getPersonalInstance(Context context) {
    return new OldPersonalInfo(context);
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
   * The helper is created once per instance and then reused, so its stbIni buffer and flag persist
   * from one call to the next.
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

    // the default value of StbName
    private String defaultDeviceName = "Mebox";

    /**
     * Set by readFile when any line contains "DeviceName="; writeFile uses it to decide whether a
     * key has to be inserted under "[Basic]".
     */
    private boolean mContainsDeviceName = false;

    /**
     * Whole ini text as last read, with each line ended by "\r\n"; writeFile builds the new file
     * contents from it.
     */
    private String stbIni = "";

    private Context stbContext;

    private StbName(Context context) {
      stbContext = context;
    }

    public String getStbName() {
      // readFile returns "" when the file is missing, when no line holds the key, or when the
      // value is empty, and all three cases fall back to "Mebox".
      String retName = readFile(STB_NAME_FILE_PATH);
      if (retName.equals("")) {
        retName = getDefaultDeviceName();
      }
      return retName;
    }

    public void setStbName(String stbName) {
      String nameToWrite;
      // An empty name stores the default; a null name throws NullPointerException at equals.
      if (stbName.equals("")) {
        nameToWrite = getDefaultDeviceName();
      } else {
        nameToWrite = stbName;
      }
      writeFile(nameToWrite);
    }

    /**
     * Slots 0 to 3 are set to the four preset names, and NameCount to 4, only when NameCount is
     * absent (-1) or zero, so names added, replaced or moved by a delete stay listed.
     */
    public List<HashMap<String, String>> getStbNameList() {
      List<HashMap<String, String>> nameList = new ArrayList<HashMap<String, String>>();

      SharedPreferences sp = stbContext.getSharedPreferences(STB_NAME_PREFERENCES_FILE, 0);

      // -1 means NameCount is absent, or stored with a type other than int.
      int nameCount = getStbNameCount();

      SharedPreferences.Editor editor = sp.edit();

      if (0 == nameCount || -1 == nameCount) {
        editor.putString("StbName0", "Mebox");
        editor.putString("StbName1", "Drawing room");
        editor.putString("StbName2", "Bedroom");
        editor.putString("StbName3", "Book room");
        nameCount = PrivateSettingCommon.STB_NAME_PRESET_COUNT;
        editor.putInt("NameCount", nameCount);
      }

      // The commit runs even when nothing was written.
      editor.commit();

      for (int i = 0; i < nameCount; i++) {
        HashMap<String, String> snInfoMap = new HashMap<String, String>();

        // A missing slot is listed as the literal string "null". Each map holds a single entry,
        // under the key "StbName".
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

      // The duplicate check is an exact, case-sensitive equals over slots 0 to NameCount-1.
      if (getIndexByName(stbName) != -1) {
        // string exists
        return false;
      }

      SharedPreferences sp = stbContext.getSharedPreferences(STB_NAME_PREFERENCES_FILE, 0);

      SharedPreferences.Editor editor = sp.edit();
      // The count is re-read after any preset fill so the name goes into the next free slot. For
      // example, after the presets NameCount is 4, so the name lands in StbName4 and NameCount
      // becomes 5. A stored count of 0 skips the preset fill, so the name goes into StbName0 and
      // the count becomes 1.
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

      // Both lookups run before either check. Renaming a name to itself returns false, because
      // newName is already found.
      int nameIndex = getIndexByName(oldName);
      int newNameIndex = getIndexByName(newName);

      if (nameIndex == -1) {
        // string not exists
        return false;
      }

      if (newNameIndex != -1) {
        // string already exists
        return false;
      }

      SharedPreferences sp = stbContext.getSharedPreferences(STB_NAME_PREFERENCES_FILE, 0);

      SharedPreferences.Editor editor = sp.edit();

      // Only that slot changes; NameCount and the name in the ini file stay as they are.
      editor.putString(KEY_DISPLAYNAME + nameIndex, newName);

      editor.commit();

      return true;
    }

    public void delStbName(String stbName) {
      int nameIndex = -1;
      String nameTmp = "";

      SharedPreferences sp = stbContext.getSharedPreferences(STB_NAME_PREFERENCES_FILE, 0);

      int nameCount = 0;
      try {
        // An absent key gives -1 and a wrongly typed one leaves 0. In both cases the loop does not
        // run and nothing is deleted.
        nameCount = sp.getInt("NameCount", -1);
      } catch (ClassCastException e) {
        Log.d(TAG, "StbNamePicker -- getNameList --> get count error");
      }

      // Only the first match is removed; later duplicates stay.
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
          // Example: with five names, deleting index 1 copies slots 2, 3 and 4 into 1, 2 and 3,
          // removes slot 4, and sets NameCount to 4.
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
      SharedPreferences sharedPreferences = stbContext.getSharedPreferences(STB_NAME_PREFERENCES_FILE, 0);
      int nameCount = -1;

      try {
        nameCount = sharedPreferences.getInt("NameCount", -1);
      } catch (ClassCastException e) {
        Log.d(TAG, "StbNamePicker -- getNameList --> get count error");
      }
      return nameCount;
    }

    private String getDefaultDeviceName() {
      // The field is reset on every call, so this always returns "Mebox".
      defaultDeviceName = "Mebox";

      return defaultDeviceName;
    }

    // if the stbName not exists, return -1
    private int getIndexByName(String stbName) {
      int nameIndex = -1;
      String nameTmp = "";

      SharedPreferences sp = stbContext.getSharedPreferences(STB_NAME_PREFERENCES_FILE, 0);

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
     * Returns the value from the last line that contains "DeviceName=". The value is taken as
     * everything after the line's first eleven characters, which is the value alone only when the
     * line starts with the key.
     */
    private String readFile(String filePath) {
      FileReader stbFileReader = null;
      try {
        stbFileReader = new FileReader(filePath);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return "";
      }
      BufferedReader stbBufferedReader = new BufferedReader(stbFileReader);
      String stbRead = null;
      String retName = "";
      String nameSection = "DeviceName=";

      try {
        // The shared state is reset only after the file opens. When the file is missing, stbIni
        // and the flag keep their values from the previous read.
        mContainsDeviceName = false;
        stbIni = "";
        while ((stbRead = stbBufferedReader.readLine()) != null) {
          // Lines are joined with "\r\n" whatever their original endings, so a later write stores
          // the file with CRLF endings.
          stbIni += (stbRead + "\r\n");
          if (stbRead.contains(nameSection)) {
            retName = stbRead.substring(nameSection.length());
            mContainsDeviceName = true;
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

      try {
        stbBufferedReader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Closing the BufferedReader also closes the underlying FileReader.
      return retName;
    }

    /**
     * Rewrites the ini file with srcData as the name. For example,
     * "[Basic]\r\nDeviceName=Mebox\r\n" with srcData "Bedroom" becomes
     * "[Basic]\r\nDeviceName=Bedroom\r\n".
     */
    private void writeFile(String srcData) {
      try {
        File file = new File(DATA_ETC_PATH);
        if (!file.exists()) {
          Log.d(TAG, "If path not exist, make it.");
          file.mkdir();
        }
      } catch (Exception e) {
        Log.d(TAG, "writeFile --> mkdir fail.");
        e.printStackTrace();
      }
      // read old name from STB_NAME_FILE_PATH
      // replace old name with srcData in ini file
      String oldName = readFile(STB_NAME_FILE_PATH);
      // String.replace changes every occurrence of "DeviceName=" followed by the old name, not
      // just the first.
      String stbIniNew = stbIni.replace("DeviceName=" + oldName, "DeviceName=" + srcData);
      // if ini file is not exist, create and write
      File stbPathFile = new File(STB_NAME_FILE_PATH);
      // A missing file is created and given a fresh "[Basic]" section that holds only the key,
      // written with "\n" line endings.
      if (!stbPathFile.exists()) {
        try {
          stbPathFile.createNewFile();
          stbIniNew = "[Basic]\n" + "DeviceName=" + srcData + "\n";
          mContainsDeviceName = true;
        } catch (IOException e) {
          Log.d(TAG, "@@@===> file create fail..");
        }
      } else if (mContainsDeviceName == false) {
        // file exist, but no DeviceName item,
        // create it and write in stbIniNew
        stbIniNew = stbIni.replace("[Basic]", "[Basic]\n" + "DeviceName=" + srcData);
      }
      // write new name to STB_NAME_FILE_PATH
      stbIni = stbIniNew;
      // Runtime.exec starts each chmod as a separate process and does not wait for it, so the
      // permission change can finish after the write below.
      Runtime rt = Runtime.getRuntime();
      try {
        rt.exec("chmod 755 " + DATA_ETC_PATH);
        rt.exec("chmod 644 " + STB_NAME_FILE_PATH);
      } catch (Exception e) {
        e.printStackTrace();
      }
      @SuppressWarnings("resource")
    FileWriter fwStb;
      try {
        // The append flag is false, so the whole file is replaced by stbIniNew. When the file has
        // neither the key nor a "[Basic]" line, no replacement matches and the old text is written
        // back unchanged.
        fwStb = new FileWriter(STB_NAME_FILE_PATH, false);
        fwStb.write(stbIniNew, 0, stbIniNew.length());
        fwStb.flush();
        fwStb.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  };
}
