/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.media;

/** Stream volumes (the box's maxima) and the vendor's digital-audio output modes (pos 0 HDMI, 1 SPDIF). */
public class AudioManager {
    public static final int STREAM_VOICE_CALL = 0, STREAM_SYSTEM = 1, STREAM_RING = 2, STREAM_MUSIC = 3,
            STREAM_ALARM = 4, STREAM_NOTIFICATION = 5;
    private static final int[] MAX = {5, 7, 7, 15, 7, 7};
    private final int[] mVolume = {4, 5, 5, 11, 6, 5};
    private final int[] mBoxAudioMode = new int[2];

    public int getStreamMaxVolume(int streamType) { return MAX[streamType]; }

    public synchronized void setStreamVolume(int streamType, int index, int flags) {
        mVolume[streamType] = Math.max(0, Math.min(index, MAX[streamType]));
    }

    public synchronized void setBoxAudioModeInt(int pos, int value) { mBoxAudioMode[pos] = value; }
}
