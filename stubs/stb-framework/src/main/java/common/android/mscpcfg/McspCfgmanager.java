/*
 * Stand-in for the box vendor's config-store client (common.android.mscpcfg): the box's configuration of INI-like
 * sections and keys holding ints, strings and bytes, one store per box (JVM), shared by every McspCfgmanager.
 */
package common.android.mscpcfg;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class McspCfgmanager {
    private static final Map<String, Object> STORE = new HashMap<String, Object>();
    private Object mComm;

    public McspCfgmanager() { }

    /** The messaging handle (a common.mcspevtmanager.McspCompCommun) the config component is reached through. */
    public void newComoCommun(Object comm) { mComm = comm; }

    /** 0 once the client has a messaging handle to reach the config component, -1 before. */
    public int PingCfg() { return mComm == null ? -1 : 0; }

    private static String key(String section, String key) { return section + "\u0000" + key; }

    private static Object get(String section, String key) {
        synchronized (STORE) { return STORE.get(key(section, key)); }
    }

    private static int put(String section, String key, Object value) {
        if (section == null || key == null || value == null) return -1;
        synchronized (STORE) { STORE.put(key(section, key), value); }
        return 0;
    }

    public boolean contains(String section, String key) { return get(section, key) != null; }

    public byte[] GetBytes(String section, String key, byte[] def) {
        Object v = get(section, key);
        if (v == null) return def;
        return v instanceof byte[] ? ((byte[]) v).clone() : v.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int putBytes(String section, String key, byte[] value) { return put(section, key, value == null ? null : value.clone()); }

    public String GetString(String section, String key, String def) {
        Object v = get(section, key);
        if (v == null) return def;
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v.toString();
    }

    public int putString(String section, String key, String value) { return put(section, key, value); }

    /** A value that is not a whole number reads as the default. */
    public int GetInteger(String section, String key, int def) {
        try {
            return Integer.parseInt(GetString(section, key, Integer.toString(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int putInteger(String section, String key, int value) { return put(section, key, Integer.toString(value)); }

    /**
     * Replaces the whole configuration with an INI file's: "[Section]" lines, "key=value" lines, ';' or '#'
     * comments. 0 on success, -1 when the file can't be read (the configuration is then unchanged).
     */
    public int UpdateConfigFromFs(String path) {
        Map<String, Object> loaded = new HashMap<String, Object>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String section = "";
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                } else if (line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    loaded.put(key(section, line.substring(0, eq).trim()), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            return -1;
        }
        synchronized (STORE) {
            STORE.clear();
            STORE.putAll(loaded);
        }
        return 0;
    }
}
