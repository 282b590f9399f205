/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.os;

import java.util.HashMap;
import java.util.Map;

/** The box's binder service registry: the vendor video services and the mount service, one of each per JVM. */
public final class ServiceManager {
    private static final Map<String, IBinder> SERVICES = new HashMap<String, IBinder>();

    static {
        SERVICES.put("mtkhdmi", new com.mediatek.common.hdmi.IMtkHdmiManager.Stub());
        SERVICES.put("mtkcvbsdrv", new com.mediatek.common.cfgmanager.IMtkCfgManager.Stub());
        SERVICES.put("mount", new android.os.storage.IMountService.Stub());
    }

    public static synchronized IBinder getService(String name) { return SERVICES.get(name); }
}
