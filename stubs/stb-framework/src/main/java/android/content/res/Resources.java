/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content.res;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Finds resources by name on the class path, in their plain source form: strings in res/values/strings.xml
 * ({@code <string name="...">}), xml files as res/xml/NAME.xml. Ids are handed out on first lookup.
 */
public class Resources {
    private static final Map<String, Resources> BY_PACKAGE = new HashMap<String, Resources>();
    private static final List<String[]> IDS = new ArrayList<String[]>(); // id - 0x7f000001 -> {type, name}
    private static Map<String, String> sStrings;

    public static class NotFoundException extends RuntimeException {
        public NotFoundException(String name) { super(name); }
    }

    private final AssetManager mAssets = new AssetManager();

    /** The system's own resources. */
    public static Resources getSystem() { return forPackage("android"); }

    public final AssetManager getAssets() { return mAssets; }

    public static Resources forPackage(String packageName) {
        synchronized (BY_PACKAGE) {
            Resources r = BY_PACKAGE.get(packageName);
            if (r == null) {
                r = new Resources();
                BY_PACKAGE.put(packageName, r);
            }
            return r;
        }
    }

    private static InputStream open(String path) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Resources.class.getClassLoader();
        return cl.getResourceAsStream(path);
    }

    private static synchronized Map<String, String> strings() {
        if (sStrings != null) return sStrings;
        Map<String, String> m = new HashMap<String, String>();
        InputStream in = open("res/values/strings.xml");
        if (in != null) {
            try {
                KXmlParser p = new KXmlParser();
                p.setInput(in, "UTF-8");
                for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                    if (t == XmlPullParser.START_TAG && p.getName().equals("string")) {
                        String name = p.getAttributeValue(null, "name");
                        m.put(name, p.nextText());
                    }
                }
                in.close();
            } catch (XmlPullParserException | IOException e) {
                throw new IllegalStateException("res/values/strings.xml", e);
            }
        }
        return sStrings = m;
    }

    private static boolean exists(String type, String name) {
        if (type.equals("string")) return strings().containsKey(name);
        if (type.equals("xml")) {
            InputStream in = open("res/xml/" + name + ".xml");
            if (in == null) return false;
            try { in.close(); } catch (IOException e) { /* closed */ }
            return true;
        }
        return false;
    }

    /** Returns 0 when no such resource exists. */
    public int getIdentifier(String name, String defType, String defPackage) {
        // The type and name alone pick the id. defPackage is ignored, and every package's
        // Resources shares one table, so getSystem() also hands out 0x7f ids, and a qualified
        // "package:type/name" is taken literally. Android instead resolves the name within
        // defPackage, and its framework resources carry 0x01 ids fixed at build time.
        synchronized (IDS) {
            for (int i = 0; i < IDS.size(); i++) {
                if (IDS.get(i)[0].equals(defType) && IDS.get(i)[1].equals(name)) return 0x7f000001 + i;
            }
            if (!exists(defType, name)) return 0;
            IDS.add(new String[] {defType, name});
            return 0x7f000000 + IDS.size();
        }
    }

    private static String[] byId(int id, String type) {
        synchronized (IDS) {
            int i = id - 0x7f000001;
            if (i < 0 || i >= IDS.size() || !IDS.get(i)[0].equals(type)) {
                throw new NotFoundException("Resource ID #0x" + Integer.toHexString(id));
            }
            return IDS.get(i);
        }
    }

    public String getString(int id) { return strings().get(byId(id, "string")[1]); }

    public XmlResourceParser getXml(int id) {
        String name = byId(id, "xml")[1];
        final InputStream in = open("res/xml/" + name + ".xml");
        ResXmlParser p = new ResXmlParser(in);
        try {
            p.setInput(in, "UTF-8");
        } catch (XmlPullParserException e) {
            throw new NotFoundException(name);
        }
        return p;
    }

    private static class ResXmlParser extends KXmlParser implements XmlResourceParser {
        private final InputStream mIn;

        ResXmlParser(InputStream in) { mIn = in; }

        public void close() {
            try { mIn.close(); } catch (IOException e) { /* closed */ }
        }
    }
}
