// Stand-in for Baidu's speech recognition service (com.baidu.speech.VoiceRecognitionService), a
// speech-to-text cloud service that no reachable registry serves. It hears no microphone: the words
// "spoken" are taken from the SharedPreferences file "bdspeech_standin", key "words", which a test or
// a person writes. With words it runs the recogniser's callback sequence for them; with none it
// reports a recogniser error.
package com.baidu.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Recognises the words of the "words" setting. On start: ready, beginning of speech, then for each
 * word a volume change and a partial result with the words so far. On stop: end of speech and the
 * final result, which carries the n-best list and "origin_result" (JSON with content.json_res.raw_text).
 */
public class VoiceRecognitionService extends RecognitionService {
    private static final String TAG = "VoiceRecognitionService";
    public static final String PREFS_NAME = "bdspeech_standin";
    public static final String KEY_WORDS = "words";

    /** The text heard by the running recognition, null when none runs. */
    private String mHeardText;

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        String words = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_WORDS, "");
        Log.i(TAG, "start listening, language=" + recognizerIntent.getStringExtra("language") + " words=" + words);
        try {
            if (TextUtils.isEmpty(words.trim())) {
                mHeardText = null;
                listener.error(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
                return;
            }
            listener.readyForSpeech(new Bundle());
            listener.beginningOfSpeech();
            StringBuilder heard = new StringBuilder();
            for (String word : words.trim().split("\\s+")) {
                if (heard.length() > 0) {
                    heard.append(' ');
                }
                heard.append(word);
                // A longer word counts as louder.
                listener.rmsChanged(Math.min(10f, word.length()));
                listener.partialResults(nBest(heard.toString()));
            }
            mHeardText = heard.toString();
        } catch (RemoteException e) {
            Log.w(TAG, "listener gone: " + e);
        }
    }

    @Override
    protected void onStopListening(Callback listener) {
        String text = mHeardText;
        mHeardText = null;
        if (text == null) {
            return;
        }
        try {
            listener.endOfSpeech();
            Bundle results = nBest(text);
            results.putString("origin_result", originResult(text));
            listener.results(results);
        } catch (RemoteException e) {
            Log.w(TAG, "listener gone: " + e);
        } catch (JSONException e) {
            Log.w(TAG, "result not built: " + e);
        }
    }

    @Override
    protected void onCancel(Callback listener) {
        mHeardText = null;
    }

    private static Bundle nBest(String text) {
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<String>();
        list.add(text);
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list);
        return bundle;
    }

    private static String originResult(String text) throws JSONException {
        JSONObject jsonRes = new JSONObject().put("raw_text", text);
        JSONObject content = new JSONObject().put("json_res", jsonRes.toString());
        return new JSONObject().put("content", content.toString()).toString();
    }
}
