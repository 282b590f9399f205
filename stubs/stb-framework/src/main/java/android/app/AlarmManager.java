/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import java.util.TimeZone;

public class AlarmManager {
    private final Context mSystem;

    public AlarmManager(Context system) { mSystem = system; }

    /** Sets the zone of the box (property persist.sys.timezone and this JVM's default) and tells receivers. */
    public void setTimeZone(String timeZone) {
        TimeZone zone = TimeZone.getTimeZone(timeZone);
        SystemProperties.set("persist.sys.timezone", zone.getID());
        TimeZone.setDefault(zone);
        Intent intent = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
        intent.putExtra("time-zone", zone.getID());
        mSystem.sendBroadcast(intent);
    }
}
