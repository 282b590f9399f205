/*
 * Maps a pair of HDMI and SPDIF digital-output flags onto one stored AC3OutputMode value, plus a
 * system property and the AudioManager box audio modes, and reads the pair back. Only the pair (1,
 * 1) stores mode 3 and property "3"; every other pair, mixed ones included, stores 0.
 * readDigitalOutput returns {1, 1} only for a stored mode of 3 and {0, 0} otherwise, so writing
 * (1, 0) reads back as (0, 0).
 */
package com.android.settings.porting;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemProperties;
import android.util.Log;

class SoundSettings implements PrivateSettingCommon.SoundInterface {
  /**
   * Length of the returned array; HDMI_POS and SPDIF_POS are its indexes and also the mode slots
   * passed to setBoxAudioModeInt.
   */
  private static final int MAX_DIGITAL_POS = 2;
  private static final int HDMI_POS = 0;
  private static final int SPDIF_POS = 1;

  private AudioManager mAudioMgr;
  private static final String TAG = "SoundSettings";
  private ClientManager soundClientManagerProxy = new ClientManager("AP_SOUND_SETTING");

  private SoundSettings(Context context) {
    mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  public static PrivateSettingCommon.SoundInterface getSoundInstance(Context context) {
    return new SoundSettings(context);
  }

  public void writeDigitalOutput(int hdmiValue, int spdifValue) {
    Log.d(TAG, "writeDigitalOutput hdmiValue=" + hdmiValue + ";spdifValue=" + spdifValue);
    if (hdmiValue == 0 && spdifValue == 0) {
      SystemProperties.set("prop.AudioIOtype", "0");

      soundClientManagerProxy.SetConfigInteger("Common", "AC3OutputMode", 0x0);

      mAudioMgr.setBoxAudioModeInt(HDMI_POS, 0);
      mAudioMgr.setBoxAudioModeInt(SPDIF_POS, 0);

    } else if (hdmiValue == 1 && spdifValue == 1) {
      SystemProperties.set("prop.AudioIOtype", "3");

      soundClientManagerProxy.SetConfigInteger("Common", "AC3OutputMode", 0x3);

      mAudioMgr.setBoxAudioModeInt(HDMI_POS, 1);
      mAudioMgr.setBoxAudioModeInt(SPDIF_POS, 1);
    } else {
      SystemProperties.set("prop.AudioIOtype", "0");

      soundClientManagerProxy.SetConfigInteger("Common", "AC3OutputMode", 0x0);

      mAudioMgr.setBoxAudioModeInt(HDMI_POS, 0);
      mAudioMgr.setBoxAudioModeInt(SPDIF_POS, 0);
    }
  }

  public int[] readDigitalOutput() {
    int[] digitalResult = new int[MAX_DIGITAL_POS];
    int iDigitalOutput = soundClientManagerProxy.GetConfigInteger("Common", "AC3OutputMode");
    if (iDigitalOutput == 0x0) {
      digitalResult[HDMI_POS] = 0;
      digitalResult[SPDIF_POS] = 0;
    } else if (0x3 == iDigitalOutput) {
      digitalResult[HDMI_POS] = 1;
      digitalResult[SPDIF_POS] = 1;
    } else {
      digitalResult[HDMI_POS] = 0;
      digitalResult[SPDIF_POS] = 0;
    }

    Log.d(TAG, "readDigitalOutput digitalResult[HDMI_POS]=" + digitalResult[HDMI_POS] + ";digitalResult[SPDIF_POS]="
        + digitalResult[SPDIF_POS]);
    return digitalResult;

  }

}
