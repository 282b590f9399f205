/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content.res;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AssetManager {
    AssetManager() { }

    /** The locales the system offers: this JVM's locales that name a language and a country, as "ll_CC". */
    public String[] getLocales() {
        List<String> out = new ArrayList<String>();
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.getLanguage().length() == 2 && l.getCountry().length() == 2 && l.getVariant().isEmpty() && l.getScript().isEmpty()) {
                out.add(l.getLanguage() + "_" + l.getCountry());
            }
        }
        java.util.Collections.sort(out);
        return out.toArray(new String[0]);
    }
}
