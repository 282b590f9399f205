/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.view;

import java.util.ArrayList;
import java.util.List;

/** An options menu: the items added, in order. */
public class Menu {
    public static final int NONE = 0;
    private final List<MenuItem> mItems = new ArrayList<MenuItem>();

    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        MenuItem item = new MenuItem(itemId, titleRes);
        mItems.add(item);
        return item;
    }
}
