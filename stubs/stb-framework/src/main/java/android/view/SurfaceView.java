/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.view;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/** Its surface exists while the view is in a shown window; holder callbacks are told when it comes and goes. */
public class SurfaceView extends View {
    private final List<SurfaceHolder.Callback> mCallbacks = new ArrayList<SurfaceHolder.Callback>();
    private Surface mSurface;
    private final SurfaceHolder mHolder = new SurfaceHolder() {
        public void addCallback(Callback callback) {
            if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
        }

        public Surface getSurface() { return mSurface; }
    };

    public SurfaceView(Context context) { super(context); }

    public SurfaceHolder getHolder() { return mHolder; }

    /** Called by the window showing (true) or hiding (false) this view. */
    public void attach(boolean shown) {
        if (shown == (mSurface != null)) return;
        if (shown) {
            mSurface = new Surface();
            for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(mCallbacks)) c.surfaceCreated(mHolder);
        } else {
            for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(mCallbacks)) c.surfaceDestroyed(mHolder);
            mSurface = null;
        }
    }
}
