/*
 * Wraps an Android SpeechRecognizer that is bound to Baidu's VoiceRecognitionService, and reports
 * each stage of recognition to a caller-supplied Handler as a Message whose what is one of the
 * VR_STATUS_* codes. One shared instance comes from getInstance. init must run first to store the
 * Context and Handler and create the engine. After that, startVR sends the Intent built by
 * bindParams, finishVR or cancelVR ends the session, and destroyVR releases the engine. The inner
 * listener forwards volume changes, partial results and final results; a final result may first be
 * reduced from the engine's JSON by parseVRClientResult, depending on a stored preference and the
 * device language. A static helper also classifies the active network.
 */
package com.talletia.smarthome.remoteclient.manager.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.baidu.speech.VoiceRecognitionService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.smarthome.remoteclient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度语音识别管理类
 * <p>
 * 创建BDVoiceRecognitionMgr对象后，
 * init()传入Context
 * bindParams()设置识别参数
 * startVR开始语音识别
 * finishVR()说完了
 * cancelVR()取消识别
 * destroyVR()销毁资源
 */

public class BDRecognitionMgr {
    private static final String LOG_TAG = BDRecognitionMgr.class.getSimpleName();
    /**
     * Engine event code handled in onEvent, next to the literal code 12 for engine switching.
     */
    private static final int EVENT_ERROR = 11;
    /**
     * Shared instance, created lazily on the first getInstance call.
     */
    private static BDRecognitionMgr mBDVoiceRecognitionMgr = null;
    /**
     * Stays null until init, and every control method calls it directly, so init has to come
     * before startVR, finishVR, cancelVR and destroyVR.
     */
    private SpeechRecognizer mASREngine = null;
    //以下为语音识别状态
    public static final int VR_STATUS_BEGIN = 0; //语音识别开始状态
    public static final int VR_STATUS_START = 1; //语音识别正在监听用户说话
    public static final int VR_STATUS_END = 2; //语音识别停止，开始返回识别结果
    public static final int VR_STATUS_FINISH = 3; //语音识别最终识别结果
    public static final int VR_STATUS_CANCEL = 4; //语音识别取消状态
    /**
     * For this status the message payload is the Integer error code from onError.
     */
    public static final int VR_STATUS_ERROR = 5; //语音识别错误发生
    /**
     * For this status the payload is the Float rmsdB level, sent on every level change.
     */
    public static final int VR_STATUS_VOICE_CHANGED = 6; //语音识别音量变大或变小
    public static final int VR_STATUS_PARTIAL_FINISH = 7; //语音识别中间识别结果

    /**
     * Codes returned by getNetWorkType; only the invalid code is visible outside the class.
     */
    public static final int INT_NETWORK_TYPE_INVALID = -1;
    private static final int INT_NEWORK_TYPE_WIFI = 0;
    private static final int INT_NEWORK_TYPE_MOBILE = 1;
    private static final int INT_NEWORK_TYPE_NET = 2;

    /**
     * Receives every notifyUI message; while it is null, notifications are silently dropped.
     */
    private Handler mHandler;
    /**
     * Used for the cache directory in bindParams and for the "voiceAI" preferences read in the
     * result callbacks.
     */
    private Context mContext;
    // 语音识别结果监听
    private MyVoiceRecogListener mListener = new MyVoiceRecogListener();


    private BDRecognitionMgr() {

    }

    /**
     * 获取当前网络状态
     */
    public static int getNetWorkType(Context context) {
        // Starting from the invalid code means that having no active network, or one that is not
        // connected, returns -1.
        int mNetWorkType = INT_NETWORK_TYPE_INVALID;
        ConnectivityManager manager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // The type name decides the code, compared without case: "WIFI" gives 0, "MOBILE"
            // gives 1, and any other name, for example "ETHERNET", returns 2 at once.
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = INT_NEWORK_TYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                mNetWorkType = INT_NEWORK_TYPE_MOBILE;
            } else {
                return INT_NEWORK_TYPE_NET;
            }
        }
        return mNetWorkType;
    }

    public static BDRecognitionMgr getInstance() {
        if (mBDVoiceRecognitionMgr == null) {
            mBDVoiceRecognitionMgr = new BDRecognitionMgr();
        }
        return mBDVoiceRecognitionMgr;
    }

    /**
     * 创建识别引擎并添加识别监听器
     *
     * @param context Context对象
     */
    public void init(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        // Points the platform recognizer at Baidu's service component inside this app; calling
        // init again replaces the engine reference and the stored Context and Handler.
        mASREngine = SpeechRecognizer.createSpeechRecognizer(context, new ComponentName(context, VoiceRecognitionService.class));
        // Routes all engine callbacks to the single listener instance held by this manager.
        mASREngine.setRecognitionListener(mListener);

    }

    /**
     * 开启语音识别
     */
    public void startVR() {

        // A fresh Intent is built on every start, so a change in the device language takes effect
        // at the next startVR.
        mASREngine.startListening(bindParams());

    }

    /**
     * 绑定将要传给语音识别引擎的参数
     * Intent对象，这里包括了识别的资源
     */
    public Intent bindParams() {
        Intent mIntent = new Intent();
        // The prompt sounds are passed as raw resource ids, not as file paths.
        mIntent.putExtra("sound_start",
                R.raw.bdspeech_recognition_start); // 检测到用户开始说话播放提示音
        mIntent.putExtra("sound_end",
                R.raw.bdspeech_speech_end);// 检测到用户说话结束播放提示音
        // The audio cache stays in the app's own cache folder, out of other apps' reach.
        mIntent.putExtra("outfile",
                new File(mContext.getCacheDir(), "outfile.pcm").getAbsolutePath()); //语音音频缓存文件路径
        mIntent.putExtra("sample", 16000);//采样率
        mIntent.putExtra("vad",
                "search");//静音检测
        mIntent.putExtra("prop", 10003);//垂直领域模型
        //识别百度自定义的语法
        mIntent.putExtra("grammar",
                "asset:///baidu_speech_grammar.bsg");//语法文件
        // getLanguage gives the bare language code, so both en_US and en_GB select the English
        // branch.
        String curLanguage = Locale.getDefault().getLanguage();
        if (StringUtil.isSameString(curLanguage, "en")) {
            mIntent.putExtra("language", "en-GB");
            mIntent.putExtra("grammar",
                    "enable");
        } else if (StringUtil.isSameString(curLanguage, "zh")) {
            mIntent.putExtra("language", "cmn-Hans-CN");
            mIntent.putExtra("grammar",
                    "disable");
        }
        mIntent.putExtra("asr-base-file-path", "/sdcard/easr/s_1");
        // The slot data is passed as a JSON string, not as a Bundle.
        mIntent.putExtra("slot-data", buildTestSlotData());
        // Logs every extra at error level on each start.
        LogEx.e(LOG_TAG, "params:" + mIntent.getExtras().toString());

        return mIntent;
    }

    /**
     * Builds a JSON object that maps the keys name, song, artist, app and usercommand to fixed
     * string arrays, and returns it serialized, in the form {"name":[...],"song":[...],...}.
     */
    private String buildTestSlotData() {
        JSONObject slotData = new JSONObject();

        JSONArray name = new JSONArray().put("王小明").put("赵大海");
        JSONArray song = new JSONArray().put("七里香").put("发如雪");
        JSONArray artist = new JSONArray().put("周杰伦").put("孙晓峰");
        JSONArray app = new JSONArray().put("手机百度").put("百度地图").put("兴兴助手").put("兴兴家庭云");
        JSONArray usercommand = new JSONArray().put("关灯").put("开门");

        try {
            slotData.put("name", name);
            slotData.put("song", song);
            slotData.put("artist", artist);
            slotData.put("app", app);
            slotData.put("usercommand", usercommand);
        } catch (JSONException e) {

        }

        return slotData.toString();
    }


    /**
     * 完成语音识别
     */
    public void finishVR() {

        // Only ends audio capture; the final text still arrives later through onResults or
        // onError.
        mASREngine.stopListening();
    }

    /**
     * 取消语音识别
     */
    public void cancelVR() {

        // RecognitionListener has no cancel callback, so the UI hears of the cancellation only
        // from the notifyUI call below.
        mASREngine.cancel();

        notifyUI(BDRecognitionMgr.VR_STATUS_CANCEL, null); // 回调UI处理

    }

    /**
     * Once this runs, the engine cannot be used again until init creates a new one.
     */
    public void destroyVR() {
        mASREngine.destroy();
    }

    /**
     * Tries three layouts of the engine's JSON in turn and returns the first match, re-serialized
     * without its "commandlist" key. The layouts are a "content" string holding "json_res", a
     * top-level "json_res", and a top-level "result". The first two return as soon as they match.
     */
    private String parseVRClientResult(String params) {
        String parseresult = null;

        if (!TextUtils.isEmpty(params)) {
            try {
                LogEx.e(LOG_TAG, "parseVRClientResult params:" + params);
                String temp_str;
                JSONObject temp_json;
                JSONObject temp_json1;
                JSONObject temp_json2;

                // First layout: "content" is itself a JSON string, and that inner object's
                // "json_res" is one more JSON string that must be parsed.
                temp_json = new JSONObject(params);
                if (temp_json.has("content")) {
                    String contentStr = temp_json.getString("content");
                    LogEx.e(LOG_TAG, "parseVRClientResult content:" + contentStr);
                    if (!TextUtils.isEmpty(contentStr)) {
                        temp_json1 = new JSONObject(contentStr);

                        if (temp_json1.has("json_res")) {
                            temp_str = temp_json1.getString("json_res");
                            LogEx.e(LOG_TAG, "parseVRClientResult temp_str:" + temp_str);
                            if (!TextUtils.isEmpty(temp_str)) {
                                temp_json2 = new JSONObject(temp_str);
                                if (temp_json2 != null) {
                                    // isNull is true both when the key is missing and when it
                                    // holds JSON null, so remove only runs for a present, non-null
                                    // command list.
                                    if (!temp_json2.isNull("commandlist")) {
                                        temp_json2.remove("commandlist");
                                    }

                                    parseresult = temp_json2.toString();
                                    LogEx.e(LOG_TAG, "parseVRClientResult parseresult:" + parseresult);
                                    return parseresult;
                                }
                            }
                        }
                    }
                }

                // Second layout: reached when the first has no "content" or "json_res" or their
                // strings are empty; "json_res" now sits at the top level.
                temp_json1 = new JSONObject(params);

                if (temp_json1.has("json_res")) {
                    temp_str = temp_json1.getString("json_res");
                    LogEx.e(LOG_TAG, "parseVRClientResult temp_str:" + temp_str);
                    if (!TextUtils.isEmpty(temp_str)) {
                        temp_json2 = new JSONObject(temp_str);
                        if (temp_json2 != null) {
                            if (!temp_json2.isNull("commandlist")) {
                                temp_json2.remove("commandlist");
                            }

                            parseresult = temp_json2.toString();
                            LogEx.e(LOG_TAG, "parseVRClientResult parseresult:" + parseresult);
                            return parseresult;
                        }
                    }
                }
                // Third layout: "result" holds a JSON string. It has no early return and falls
                // through to the final return.
                temp_json2 = new JSONObject(params);

                if (temp_json2.has("result")) {
                    temp_str = temp_json2.getString("result");
                    LogEx.e(LOG_TAG, "parseVRClientResult temp_str:" + temp_str);
                    if (!TextUtils.isEmpty(temp_str)) {
                        JSONObject temp_json3 = new JSONObject(temp_str);
                        if (temp_json3 != null) {
                            if (!temp_json3.isNull("commandlist")) {
                                temp_json3.remove("commandlist");
                            }

                            parseresult = temp_json3.toString();
                            LogEx.e(LOG_TAG, "parseVRClientResult parseresult:" + parseresult);
                        }
                    }
                }

            } catch (JSONException e) {
                // A JSONException at any stage, for example a "content" value that is not JSON,
                // ends the whole parse and skips the remaining layouts, so the method returns
                // null.
                LogEx.w(LOG_TAG, e.getMessage());

            }

        }
        // Null for null or empty input, or when none of the three layouts matches.
        return parseresult;
    }

    /**
     * Takes the Message from the handler's own pool; msg.obj is null, a Float, an Integer or a
     * String, depending on the status.
     */
    private void notifyUI(int vrstatus, Object result) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = vrstatus;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Inner class, so its callbacks share the outer Context, Handler and parser.
     */
    class MyVoiceRecogListener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            // 开始监听麦克风
            LogEx.e(LOG_TAG, "VR_STATUS_BEGIN ");
            // The engine is ready and the microphone is open; the user may not have spoken yet.
            notifyUI(VR_STATUS_BEGIN, null);


        }

        @Override
        public void onBeginningOfSpeech() {
            LogEx.e(LOG_TAG, "start ");
            // Sent when the engine detects that speech has begun.
            notifyUI(VR_STATUS_START, null);


        }

        @Override
        public void onRmsChanged(float rmsdB) {

            notifyUI(VR_STATUS_VOICE_CHANGED, rmsdB);

        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            // 录音数据分帧    buffer中数据；
        }

        @Override
        public void onEndOfSpeech() {
            // 已经停止监听麦克风
            LogEx.e(LOG_TAG, "end ");
            // Capture has stopped; the final result comes afterwards in onResults.
            notifyUI(VR_STATUS_END, null);


        }

        @Override
        public void onError(int errorType) {
            // Includes the process id in the log line with the error code.
            String tip = "errorcode: " + errorType + ",mPid:" + android.os.Process.myPid();
            LogEx.w(LOG_TAG, tip);

            // The cases only log a description. Codes not listed here are logged only through the
            // tip line above, and every code still reaches the UI below.
            switch (errorType) {
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    LogEx.d(LOG_TAG, "网络超时");
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    LogEx.d(LOG_TAG, "网络错误");
                    break;
                case SpeechRecognizer.ERROR_AUDIO:
                    LogEx.d(LOG_TAG, "录音错误");
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    LogEx.d(LOG_TAG, "服务端错误");
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    LogEx.d(LOG_TAG, "客户端调用错误");
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    LogEx.d(LOG_TAG, "超时");
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    LogEx.d(LOG_TAG, "没有识别结果");
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    LogEx.d(LOG_TAG, "引擎忙");
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    LogEx.d(LOG_TAG, "缺少权限");
                    break;
            }

            // The error code is boxed to an Integer as the payload for the ERROR status.
            notifyUI(VR_STATUS_ERROR, errorType);

        }

        @Override
        public void onResults(Bundle results) {

            // 最终的识别结果；已经停止监听麦克风
            ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            LogEx.d(LOG_TAG, "results_recognition = " + Arrays.toString(nbest
                    .toArray(new String[nbest.size()])));
            // Read again on every result, so a change to the preference applies to the next
            // utterance without restarting.
            String strVoiceAI = mContext.getSharedPreferences("voiceAI",
                    Context.MODE_PRIVATE).getString("content", "1");
            LogEx.d(LOG_TAG, "strVoiceAI : " + strVoiceAI);
            // The "voiceAI" preference defaults to "1" when never set. With "1", English goes
            // through the JSON parse, and every other language sends only the top n-best.
            if ("1".equals(strVoiceAI)) {
                String curLanguage = Locale.getDefault().getLanguage();
                if (StringUtil.isSameString(curLanguage, "en")) {
                    String json_res = results.getString("origin_result");  //json格式识别结果
                    LogEx.d(LOG_TAG, "origin_result = " + json_res);
                    String strVRClientResult = parseVRClientResult(json_res);

                    // If parsing gives a non-empty string without "raw_text", the top n-best entry
                    // replaces it; for example, an object that only holds "results_recognition"
                    // becomes the plain top sentence. A null parse result is passed on as null.
                    if (!TextUtils.isEmpty(strVRClientResult)) {
                        if (!strVRClientResult.contains("raw_text")) {
                            if (nbest != null && !nbest.isEmpty()) {
                                strVRClientResult = nbest.get(0);
                            }
                        }
                    }
                    notifyUI(VR_STATUS_FINISH, strVRClientResult);
                } else {
                    // On this path, an empty or missing n-best list sends no FINISH message at
                    // all.
                    if (nbest != null && !nbest.isEmpty()) {
                        String rawText = nbest.get(0);
                        notifyUI(VR_STATUS_FINISH, rawText);
                    }
                }
            } else {
                // When the preference is anything other than "1", every language takes the JSON
                // parse with the same fallback to the top candidate.
                String json_res = results.getString("origin_result");  //json格式识别结果
                LogEx.d(LOG_TAG, "origin_result = " + json_res);
                String strVRClientResult = parseVRClientResult(json_res);

                if (!TextUtils.isEmpty(strVRClientResult)) {
                    if (!strVRClientResult.contains("raw_text")) {
                        if (nbest != null && !nbest.isEmpty()) {
                            strVRClientResult = nbest.get(0);
                        }
                    }
                }
                notifyUI(VR_STATUS_FINISH, strVRClientResult);
            }

        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            // Partial results reach the UI only while the preference is "1"; otherwise they are
            // dropped.
            String strVoiceAI = mContext.getSharedPreferences("voiceAI",
                    Context.MODE_PRIVATE).getString("content", "1");
            LogEx.d(LOG_TAG, "strVoiceAI : " + strVoiceAI);
            if ("1".equals(strVoiceAI)) {
                // 临时的语音识别结果；仍然在监听麦克风
                ArrayList<String> nbest = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Only the first candidate is forwarded as the interim text.
                if (nbest.size() > 0) {
                    String strVRClientTempResult = nbest.get(0);
                    notifyUI(VR_STATUS_PARTIAL_FINISH, strVRClientTempResult);
                }

            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            LogEx.e(LOG_TAG, "eventType:" + eventType + ";onEvent params:" + params.toString()); //事件参数
            switch (eventType) {
                // Engine type 0 is logged as online, and any other value as offline.
                case 12: // 引擎切换事件
                    int type = params
                            .getInt("engine_type");
                    LogEx.e(LOG_TAG,
                            "*引擎切换至"+ (type == 0 ? "在线" : "离线"));
                    break;
                case EVENT_ERROR:
                    // String concatenation turns a missing "reason" into the text "null" instead
                    // of throwing.
                    String reason = params.get("reason") + "";
                    LogEx.e(LOG_TAG, "EVENT_ERROR, " + reason);
                    break;
            }


        }

    }


}
