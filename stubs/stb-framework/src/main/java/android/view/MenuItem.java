/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.view;

public class MenuItem {
    public static final int SHOW_AS_ACTION_NEVER = 0;
    public static final int SHOW_AS_ACTION_IF_ROOM = 1;
    private final int mItemId;
    private final int mTitleRes;
    private boolean mEnabled = true;
    private int mShowAsAction;

    MenuItem(int itemId, int titleRes) {
        mItemId = itemId;
        mTitleRes = titleRes;
    }

    public int getItemId() { return mItemId; }

    public MenuItem setEnabled(boolean enabled) {
        mEnabled = enabled;
        return this;
    }

    public void setShowAsAction(int actionEnum) { mShowAsAction = actionEnum; }
}
