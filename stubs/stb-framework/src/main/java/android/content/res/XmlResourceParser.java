/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content.res;

import org.xmlpull.v1.XmlPullParser;

public interface XmlResourceParser extends XmlPullParser {
    void close();
}
