/*
 * Provides the shared frame of the remote-control screens. It inflates a common layout, lets a
 * subclass fill the content area, wires the fixed buttons, and turns presses into key strings sent
 * through a SendPresenter. The voice button drives speech recognition: a press starts it through
 * the BDRecognitionMgr singleton and shows an ASR panel, and a release finishes it. Status reports
 * arrive as numbered messages on the Handler given to the manager in onCreate, and each one is
 * relayed as JSON or text through the same presenter while the panel is updated. Subclass content
 * must exist before bindWidget runs, and onCreateView keeps that order.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.manager.speech.BDRecognitionMgr;
import com.talletia.smarthome.remoteclient.presenter.SendPresenter;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.util.SettingProperties;
import com.talletia.smarthome.remoteclient.util.VibratorUtil;
import com.talletia.smarthome.remoteclient.view.ASRPanelDialog;
import com.talletia.smarthome.remoteclient.view.PowerOptionDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only the content area through onViewContent. They may extend bindWidget, but
 * they must call super, because the button fields and the ASR panel are set there.
 */
public abstract class BaseRemoteFragment extends Fragment implements View.OnClickListener
{
    //region 控件相关

    protected ImageButton miBtnHome,miBtnMenu,miBtnVoiceDown,miBtnPower,miBtnBack,miBtnVoiceUp,miBtnVoice;

    /**
     * Queried on every press for the vibration setting rather than once at creation.
     */
    protected SettingProperties mSettingProperties = new SettingProperties();

    /**
     * Root inflated in onCreateView; bindWidget looks up every shared button in it, so it must be
     * set before bindWidget is called.
     */
    private View mVBaseLayout;

    private static final String STR_TAG = "BaseRemoteFragment";


    protected SendPresenter mSendPresenter;

    //endregion

    //region 生命周期方法

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Made before init on the next line hands out the handler whose cases send through this
        // presenter.
        mSendPresenter = new SendPresenter();
        // The handler field is built when the fragment is constructed, so it is already non-null
        // when it is passed here.
        BDRecognitionMgr.getInstance().init(getActivity(), mBDRecognitionHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mVBaseLayout = inflater.inflate(R.layout.fragment_remote_base, container, false);
        FrameLayout flContent = (FrameLayout) mVBaseLayout.findViewById(R.id.remote_content);
        // Content comes first, then binding: a subclass's bindWidget looks up views inside what
        // onViewContent inflated, so swapping these two calls would leave that content unfound.
        onViewContent(flContent);
        bindWidget();
        return mVBaseLayout;
    }

    @Override
    public void onDestroy()
    {
        // The manager's recogniser goes with this screen; the next screen's onCreate makes a new
        // one with its own handler.
        BDRecognitionMgr.getInstance().destroyVR();
        super.onDestroy();
    }

    //endregion

    //region 重写方法

    public abstract void onViewContent(FrameLayout viewGroup);

    public void bindWidget()
    {
        miBtnPower = (ImageButton) mVBaseLayout.findViewById(R.id.remote_btn_power);
        miBtnHome = (ImageButton) mVBaseLayout.findViewById(R.id.remote_btn_home);
        miBtnVoice = (ImageButton) mVBaseLayout.findViewById(R.id.remote_btn_voice);
        miBtnMenu = (ImageButton) mVBaseLayout.findViewById(R.id.remote_btn_menu);
        miBtnVoiceDown = (ImageButton) mVBaseLayout.findViewById(R.id.remote_btn_voicedown);
        miBtnBack = (ImageButton) mVBaseLayout.findViewById(R.id.remote_btn_back);
        miBtnVoiceUp = (ImageButton) mVBaseLayout.findViewById(R.id.remote_btn_voiceup);


        miBtnPower.setOnClickListener(this);
        miBtnHome.setOnClickListener(this);
        // The panel shown by the voice button is made here rather than in onCreate, so it exists
        // only once the view is built.
        mASRPanelDialog = new ASRPanelDialog(getActivity());
        miBtnMenu.setOnClickListener(this);
        miBtnVoiceDown.setOnClickListener(this);
        miBtnBack.setOnClickListener(this);
        miBtnVoiceUp.setOnClickListener(this);
        // The voice button uses a touch listener instead of onClick because recognition must start
        // on press and finish on release.
        miBtnVoice.setOnTouchListener(new VoiceTouchListener());
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();

        // Every click that reaches this method vibrates first when the setting is on, whichever
        // button it is.
        if (mSettingProperties.getViberateProperties(getActivity()))
        {
            VibratorUtil.vibrate(getActivity(), new long[]{0, 50}, false);
        }

        // 电源键
        if (R.id.remote_btn_power == viewId)
        {
            // Declared final so the anonymous listener can dismiss this same dialog; each of the
            // three choices sends one key string and then closes it.
            final PowerOptionDialog dialog = new PowerOptionDialog();
            dialog.setIPowerOptionListener(new PowerOptionDialog.IPowerOptionListener()
            {
                @Override
                public void onPowerOff()
                {
                    LogEx.i(STR_TAG, "onPowerOff");
                    mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "poweroff");
                    dialog.dismiss();
                }

                @Override
                public void onPowerStandby()
                {
                    LogEx.i(STR_TAG, "onPowerStandby");
                    mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "standby");
                    dialog.dismiss();
                }

                @Override
                public void onPowerRestart()
                {
                    LogEx.i(STR_TAG, "onPowerRestart");
                    mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "restart");
                    dialog.dismiss();
                }
            });
            dialog.show(getFragmentManager(), "PowerOptionDialog");
        }

        // HOME
        else if (R.id.remote_btn_home == viewId)
        {
            // Each button maps to a fixed key string sent with the same custom-key action. The
            // voice button never reaches this method because it has no click listener.
            mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "home");
        }

        //MENU
        else if (R.id.remote_btn_menu == viewId)
        {
            mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "menu");
        }

        //减小音量
        else if (R.id.remote_btn_voicedown == viewId)
        {
            mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "vdown");
        }

        //后退键
        else if (R.id.remote_btn_back == viewId)
        {
            mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "back");
        }

        //增大音量
        else if (R.id.remote_btn_voiceup == viewId)
        {
            mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "vup");
        }

    }
    //endregion

    //region 按键监听

    class VoiceTouchListener implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {

            int viewId = v.getId();
            LogEx.i(STR_TAG, "onTouch: ");
            //语音按键
            if (R.id.remote_btn_voice == viewId)
            {
                // Only down and up are handled; other actions such as move or cancel fall through
                // with no effect.
                switch (event.getAction())
                {

                    //按下
                    case MotionEvent.ACTION_DOWN:

                        if (mSettingProperties.getViberateProperties(getActivity()))
                        {
                            VibratorUtil.vibrate(getActivity(), new long[]{0, 50}, false);
                        }

                        // Recognition starts only when the reported network type is not -1.
                        // Otherwise a press does nothing beyond the vibration, and the later
                        // release still calls finishVR.
                        if (-1 != BDRecognitionMgr.getNetWorkType(getActivity()))
                        {
                            // Any panel still up from an earlier press is closed before it is
                            // shown again.
                            if (mASRPanelDialog.isASRPanleDialogShowing())
                            {
                                mASRPanelDialog.dismissASRPanleDialog();
                            }
                            mASRPanelDialog.showASRPanleDialog();

                            // sendEmptyMessage queues message 0 instead of handling it inline, so
                            // the recording status goes out through case 0 only after this
                            // callback has called startVR and returned.
                            mBDRecognitionHandler.sendEmptyMessage(0);
                            BDRecognitionMgr.getInstance().startVR();
                        }
                        break;

                    //抬起
                    case MotionEvent.ACTION_UP:
                        BDRecognitionMgr.getInstance().finishVR();
                        break;
                }
            }

            // Returning false leaves the event to the button's own touch handling instead of
            // consuming it here.
            return false;
        }
    }

    //endregion

    //region 语音相关
    private ASRPanelDialog mASRPanelDialog;
    /**
     * Each case turns one numbered recognition event into a presenter message. Cases 0 to 4 send a
     * JSON object with a single asrstatus value, case 5 adds the error code, case 6 sends the
     * volume and case 7 the partial text. A JSONException is printed, and that status is then
     * simply not sent.
     */
    private Handler mBDRecognitionHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            LogEx.d(STR_TAG, "mBDRecognitionHandler msg.what = " + msg.what);
            switch (msg.what)
            {

                case 0:
                {
                    LogEx.d(STR_TAG, "recording");

                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("asrstatus", "recording");
                        String strJSON = json.toString();
                        LogEx.d(STR_TAG, "strJSON = " + strJSON);
                        mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_STATE_CHANGED, strJSON);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

                case 1:
                {
                    LogEx.d(STR_TAG, "start ");

                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("asrstatus", "start");
                        String strJSON = json.toString();
                        LogEx.d(STR_TAG, "strJSON = " + strJSON);
                        mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_STATE_CHANGED, strJSON);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

                case 2:
                {
                    LogEx.d(STR_TAG, "end ");

                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("asrstatus", "end");
                        String strJSON = json.toString();
                        LogEx.d(STR_TAG, "strJSON = " + strJSON);
                        mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_STATE_CHANGED, strJSON);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

                case 3:
                {
                    LogEx.d(STR_TAG, "finish ");

                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("asrstatus", "finish");
                        String strJSON = json.toString();
                        LogEx.d(STR_TAG, "strJSON = " + strJSON);
                        mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_STATE_CHANGED, strJSON);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    //识别后语音内容
                    String strReturnStr = (String) msg.obj;
                    LogEx.e(STR_TAG, "vr === " + strReturnStr);

                    mASRPanelDialog.setTextHint(strReturnStr, null);
                    mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_RESULT,strReturnStr);

                    // The panel is closed 1000 ms later, so the final text stays on screen until
                    // then; the check skips the dismiss if the panel is already gone.
                    this.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mASRPanelDialog.isASRPanleDialogShowing())
                            {
                                mASRPanelDialog.dismissASRPanleDialog();
                            }
                        }
                    }, 1000);

                }
                break;

                case 4:
                {
                    LogEx.d(STR_TAG, "cancel ");

                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("asrstatus", "cancel");
                        String strJSON = json.toString();
                        LogEx.d(STR_TAG, "strJSON = " + strJSON);
                        mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_STATE_CHANGED, strJSON);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Unlike the result and error cases, cancel closes the panel at once, with no
                    // delay.
                    if (mASRPanelDialog.isASRPanleDialogShowing())
                    {
                        mASRPanelDialog.dismissASRPanleDialog();
                    }

                }
                break;

                case 5:
                {
                    // msg.obj must be an Integer. For example, code 3 yields JSON with asrstatus
                    // "error" and errorcode 3.
                    int errorcode = (Integer) msg.obj;
                    LogEx.d(STR_TAG, "errorcode: " + errorcode);
                    LogEx.p(STR_TAG, "voice recognition ", "P_41000");

                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("asrstatus", "error");
                        json.put("errorcode", errorcode);
                        String strJSON = json.toString();
                        LogEx.d(STR_TAG, "strJSON = " + strJSON);
                        mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_STATE_CHANGED, strJSON);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // Only code 7, and only while the panel is up, replaces the panel text with
                    // the voice_hint string before the delayed close.
                    if (7 == errorcode && mASRPanelDialog.isASRPanleDialogShowing())
                    {
                        mASRPanelDialog.setTextHint(getResources().getString(R.string.voice_hint), null);
                    }

                    // Errors close the panel after 500 ms, half the delay used after a final
                    // result.
                    this.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mASRPanelDialog.isASRPanleDialogShowing())
                            {
                                mASRPanelDialog.dismissASRPanleDialog();
                            }
                        }
                    }, 500);

                }
                break;
                // msg.obj is parsed from its string form, so any object that prints as a float
                // works. Anything else throws NumberFormatException, which nothing here catches.
                case 6:
                {
                    // 识别过程音量实时变化
                    vol = Float.parseFloat(msg.obj.toString());
                    LogEx.d(STR_TAG, "vol = " + vol);
                    mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_RMS_CHANGED, String.valueOf(vol));
                    // The cast applies before the division, so this is integer division: 2350.7
                    // becomes 2350 and then 23.
                    mASRPanelDialog.volumeChange((int) vol / 100);
                    break;
                }

                case 7:
                {
                    //实时语音识别内容
                    String strTmp = (String) msg.obj;

                    // Partial text is always sent, but it is shown only while the panel is up.
                    mSendPresenter.sendASRMessage(MessageConst.ACTION_VOICE_PARTIAL_RESULT, strTmp);
                    if (mASRPanelDialog.isASRPanleDialogShowing())
                    {
                        mASRPanelDialog.setTextHint(strTmp, null);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private Timer mTimerVolChange;
    /**
     * Holds the last volume parsed in case 6.
     */
    private float vol = 0;
    private TimerTask mTimerTaskVolChange;

    private Timer mTimerPartialResult;
    private TimerTask mTimerTaskPartialResult;

    //endregion
}
