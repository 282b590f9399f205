/*
 * Reads and rewrites INI-style text files in which a line such as "[name]" opens a section,
 * anything after ';' is ignored, and keys are matched without regard to case. getKeyValue scans to
 * the requested section and returns the value of the first matching key. setKeyValue rewrites that
 * key's line in place, and hands off to addKey when the section exists but lacks the key. Every
 * write rebuilds the whole file in a string, overwrites the file, then starts the external "sync"
 * command. initIniFile writes a fixed starting layout, and getValueInPreset maps a value in a
 * fixed preset file to the number in its "[Item-N]" header.
 */
package com.android.settings.porting;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class StbNameFileUtil {
    private static String TAG = "IniFileUtil";

    /**
     *  read value in section by key. If not find return default.
     */
    public static String getKeyValue(String filepath, String section, String key,
            String defaultstr) throws IOException {
        // The FileReader is opened outside the try, so a missing file reaches the caller as
        // FileNotFoundException instead of yielding the default.
        BufferedReader bufferedReader = null;
        boolean isInSection = false;
        String strLine = null;
        String strSection = "[" + section + "]";
        String find = defaultstr;

        bufferedReader = new BufferedReader(new FileReader(filepath));
        try {
            while ((strLine = bufferedReader.readLine()) != null) {
                strLine = strLine.trim();
                if ("".equals(strLine)) {
                    continue;
                }
                // Drops an inline comment, so "name = box ; note" becomes "name = box ". A line
                // made only of ';' splits to an empty array, which throws here; the catch below
                // then returns the default.
                strLine = strLine.split("[;]")[0];
                // section header
                if (strLine.startsWith("[") && strLine.endsWith("]")) {
                    if (strSection.equals(strLine)) {
                        isInSection = true;
                    } else {
                        isInSection = false;
                    }
                }
                Log.d(TAG, "isInSection=" + isInSection);
                if (isInSection == true) {
                    strLine = strLine.trim();
                    Log.d(TAG, "strLine=" + strLine);
                    String[] strArray = strLine.split("=");
                    Log.d(TAG, "strArray.length=" + strArray.length);
                    // A bare key with no '=' counts as found but has no value, so the caller gets
                    // the default.
                    if (strArray.length == 1) {
                        String lineKey = strArray[0].trim();
                        Log.d(TAG, "value=" + lineKey);
                        if (lineKey.equalsIgnoreCase(key)) {
                            find = defaultstr;
                            break;
                        }
                    } else if (strArray.length == 2) {
                        String lineKey = strArray[0].trim();
                        if (lineKey.equalsIgnoreCase(key)) {
                            find = strArray[1].trim();
                            Log.d(TAG, "value=" + find);
                            break;
                        }
                    } else if (strArray.length > 2) {
                        String lineKey = strArray[0].trim();
                        if (lineKey.equalsIgnoreCase(key)) {
                            find = strLine.substring(strLine.indexOf("=") + 1);
                            find = find.trim();
                            break;
                        }
                    }
                }
            }
            return find;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bufferedReader.close();
        }
        // Reached only when the loop threw, because the try block always returns otherwise.
        return defaultstr;
    }

    /**
     *  set value in section by key. If the key exists, change the value, if not
     * add it. If section does not exist, return false.
     */
    public static boolean setKeyValue(String filepath, String section, String key,
            String value) throws IOException {
        // Builds the new file content line by line, always ending each line with CRLF, and
        // rewrites the file only once the key is matched.
        BufferedReader bufferedReader = null;
        boolean isInSection = false;
        boolean keyFound = false;
        String strSection = "[" + section + "]";
        String fileContent = "";
        String aLine = null;
        int lineno = 1;
        String strLine = null;

        bufferedReader = new BufferedReader(new FileReader(filepath));
        try {
            while ((aLine = bufferedReader.readLine()) != null) {
                // Logs the 1-based number of the line being read.
                Log.d(TAG,"lineno="+lineno++);
                aLine = aLine.trim();
                String remarkStr = "\r\n";
                // Lines outside the section are copied back as trimmed, comments included; only
                // the key test uses the comment-free part.
                strLine = aLine.split(";")[0];
                if (isInSection == false) {
                    // look for the section header
                    if (strLine.startsWith("[") && strLine.endsWith("]")) {
                        if (strSection.equals(strLine)) {
                            isInSection = true;
                        } else {
                            isInSection = false;
                        }
                    }
                } else {
                    strLine = strLine.trim();
                    // The next section's header: the key is not in this section, so it is added.
                    if (strLine.startsWith("[") && strLine.endsWith("]")) {
                        // Leaving the loop here keeps isInSection true and keyFound false, so the
                        // finally block calls addKey.
                        break;
                    }
                    String strArray[] = strLine.split("=");
                    String getName = strArray[0].trim();
                    if (getName.equalsIgnoreCase(key)) {
                        keyFound = true;
                        // Keeps the key's spelling from the file, so setting "NAME" on a line
                        // "Name=old" writes "Name = new " followed by CRLF; any comment on the old
                        // line is lost.
                        String newLine = getName + " = " + value + " " + remarkStr;
                        fileContent += newLine;
                        // Lines after the match are copied untrimmed, since they skip the trim
                        // step.
                        while ((aLine = bufferedReader.readLine()) != null) {
                            fileContent += aLine + remarkStr;
                        }
                        bufferedReader.close();
                        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(
                                filepath, false));
                        bufferedWriter.write(fileContent);
                        bufferedWriter.flush();
                        bufferedWriter.close();
                        Log.d(TAG, "fileContent close,match and return");
                        // The finally block still runs after this return: the section flag is true
                        // and the key was found, so it only closes the reader again and runs sync.
                        return true;
                    }
                }
                fileContent += aLine + remarkStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally makes a file without the section report false and discards
            // any exception raised in the try.
            if (isInSection == false) {
                return false;
            }

            if ((isInSection == true) && keyFound == false) {
                Log.d(TAG, "keyFound = " + keyFound);
                addKey(filepath, section, key, value);
            }
            bufferedReader.close();
            Runtime rt = Runtime.getRuntime();
            // Runtime.exec starts the command without waiting for it to finish.
            rt.exec("sync"); // for Linux
        }
        return true;
    }

    /**
     *  add a new value at the start of the section. If section does not exist,
     * append it at the end of the file.
     */
    public static boolean addKey(String filepath, String section, String key, String value)
            throws IOException {
        String remarkStr = "\r\n";
        String fileContent = "";
        // On entry to the section, the header line is copied first, so the new pair is placed
        // right after it.
        BufferedReader bufferedReader = new BufferedReader(new FileReader(filepath));
        boolean isInSection = false;
        boolean isAdded = false;
        String strSection = "[" + section + "]";
        Log.d(TAG,"addKey where section is " + section);
        try {
            String aLine = null;
            while ((aLine = bufferedReader.readLine()) != null) {
                aLine = aLine.trim();
                String strLine = aLine.split(";")[0];
                // Until the header is seen, every line is copied unchanged; the header sets the
                // flag, and the next line is handled in the else branch.
                if (isInSection == false) {
                    if (strLine.startsWith("[") && strLine.endsWith("]")) {
                        if (strSection.equals(strLine)) {
                            isInSection = true;
                        } else {
                            isInSection = false;
                        }
                    }
                    fileContent += aLine + remarkStr;
                    Log.d(TAG,"this loop end: fileContent=" + fileContent);
                } else {
                    Log.d(TAG,"addKey find section, do it, strLine=" + strLine);
                    strLine = strLine.trim();
                    String newLine = key + "=" + value + remarkStr;
                    fileContent += newLine;
                    // The line that followed the header is put back after the new pair, trimmed
                    // and with any text after ';' removed.
                    fileContent += strLine + remarkStr;
                    isAdded = true;
                    while ((aLine = bufferedReader.readLine()) != null) {
                        fileContent += aLine + remarkStr;
                    }
                    Log.d(TAG,"whole fileContent="+fileContent);
                    bufferedReader.close();
                    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(
                            filepath, false));
                    bufferedWriter.write(fileContent);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    Log.d(TAG,"addkey end close return");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The pair was not inserted, either because the header was the last line or because
            // the section is absent. Only the key line is appended, with no header. If the section
            // was missing, the key therefore lands at the end of the file, under whatever section
            // came last.
            if (isAdded == false) {
                String newLine = key + "=" + value + remarkStr;
                Log.d(TAG,"newLine:" + newLine);
                fileContent += newLine;
                Log.d(TAG,"finally fileContent=" + fileContent);
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(
                        filepath, false));
                bufferedWriter.write(fileContent);
                bufferedWriter.flush();
                bufferedWriter.close();
            }
            Runtime rt = Runtime.getRuntime();
            rt.exec("sync"); 
            bufferedReader.close();
        }
        // Returns false both when the pair was appended in finally and when the section was
        // missing; true comes only from the insert path above.
        return false;
    }

    /**
     * create file and init it
     */
    public static void initIniFile(String filepath, String ItemType, String ItemNo, String Name) {
        // The layout is a [Common] section with ItemType and ItemNo, then an [Item-100] section
        // whose key "2" holds the name; FileWriter replaces any earlier content.
        StringBuffer fileContent = new StringBuffer();
        String CommonLine = "[Common]" + "\r\n";
        String ItemTypeLine = "ItemType=" + ItemType + "\r\n";
        String ItemNoLine = "ItemNo=" + ItemNo + "\r\n";
        String ItemLine = "[Item-100]" + "\r\n";
        String ItemNameLine = "2=" + Name + "\r\n";
        fileContent.append(CommonLine);
        fileContent.append(ItemTypeLine);
        fileContent.append(ItemNoLine);
        fileContent.append(ItemLine);
        fileContent.append(ItemNameLine);
        try {
            FileWriter fw_stb = new FileWriter(filepath);
            fw_stb.write(fileContent.toString(), 0, fileContent.length());
            fw_stb.flush();
            fw_stb.close();
            Runtime rt = Runtime.getRuntime();
            rt.exec("sync");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** if not exist, create a new one */
    public static boolean fileIsExists(String filepath) {
        try {
            File f = new File(filepath);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    Log.d(TAG, "@@@===> file create fail..");
                    Log.d(TAG, e.toString());

                    e.printStackTrace();
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getNameByPos(int posI, Context context) {
        // Positions outside 0 to 3 return the literal text "null", not a null reference.
        String strMebox = "null";
        Resources res =context.getResources();
        switch (posI) {
              case 0:
                  // The resource is looked up by name at run time. getIdentifier returns 0 when no
                  // such string exists, and getString then throws Resources.NotFoundException.
                  strMebox = res.getString(res.getIdentifier("Mebox", "string", context.getPackageName()));
                break;
              case 1:
                  strMebox = res.getString(res.getIdentifier("drawing_room", "string", context.getPackageName()));
                break;
              case 2:
                  strMebox = res.getString(res.getIdentifier("bedroom", "string", context.getPackageName()));
                break;
              case 3:
                  strMebox = res.getString(res.getIdentifier("book_room", "string", context.getPackageName()));
                break;
        default:
            break;
       }
       return strMebox;
    }

    /** return the item number of the preset section holding the value, or -1 */
    public int getValueInPreset(String value){
        String PRESET_STB_NAME_PATH = "/etc/stbname_default.ini";
        BufferedReader bufferedReader = null;
        // Holds the number of the last "[Item-N]" header read; a match before any such header
        // returns -1.
        int position = -1;
        try {
            bufferedReader = new BufferedReader(new FileReader(PRESET_STB_NAME_PATH));
            String strLine = null;
            String strSection = null;
            while ((strLine = bufferedReader.readLine()) != null) {
                strLine = strLine.trim();
                if ("".equals(strLine)) {
                    continue;
                }
                strLine = strLine.split("[;]")[0];
                // item section header, e.g. [Item-100]
                if (strLine.startsWith("[Item") && strLine.endsWith("]")) {
                    // For "[Item-100]" the text between the last '-' and the last ']' is "100", so
                    // position becomes 100; a non-numeric suffix throws and the method returns -1.
                    strSection =  strLine.substring(strLine.lastIndexOf('-') + 1, strLine.lastIndexOf(']'));
                    position = Integer.parseInt(strSection);
                    Log.d(TAG, "getValueInPreset strSection=" + strSection +";position = " + position);
                    continue;
                } 
                    strLine = strLine.trim();
                    Log.d(TAG, "strLine=" + strLine);
                    String[] strArray = strLine.split("=");
                    Log.d(TAG, "strArray.length=" + strArray.length);
                    // Only lines with exactly one '=' are compared, so values that themselves
                    // contain '=' are never matched.
                    if (strArray.length == 2) {
                        String tmpKey = strArray[0].trim();
                        String tmpValue= strArray[1].trim();
                        Log.d(TAG, "getValueInPreset tmpKey=" + tmpKey +";tmpValue=" + tmpValue);
                        // ItemCount lines describe the file itself, not an item, so their numbers
                        // are never compared to the value.
                        if ("ItemCount".equalsIgnoreCase(tmpKey)) {
                            continue;
                        }
                        // Matching ignores case and returns the first section found in file order,
                        // even if the value appears again later.
                        if (value.equalsIgnoreCase(tmpValue)) {
                            return position;
                        }
                    } 
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(null != bufferedReader){
                try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return -1;
    }
}
