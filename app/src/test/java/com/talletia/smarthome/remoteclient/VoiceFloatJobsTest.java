/*
 * Tests voice input and the floating mini remote of MainHomeActivity against a StandInBox,
 * checking the lines the box records with counting helpers from RemoteJobsTest. Each test calls
 * start() first: it puts AppHarness on loopback, starts the box, builds the main screen and picks
 * the first box. speak() stores the words in VoiceRecognitionService's preferences and then plays
 * the host between the app's recognizer and that service by reflection. The floating icon and
 * panel are not part of the activity, so they are found among the views held by Robolectric's
 * window manager. After each test the default locale is restored, RemoteModelMgr is cleared and
 * the box is stopped.
 */
package com.talletia.smarthome.remoteclient;

import static com.talletia.smarthome.remoteclient.RemoteJobsTest.awaitCount;
import static com.talletia.smarthome.remoteclient.RemoteJobsTest.count;
import static com.talletia.smarthome.remoteclient.RemoteJobsTest.countPrefix;
import static com.talletia.smarthome.remoteclient.RemoteJobsTest.idleFor;
import static com.talletia.smarthome.remoteclient.RemoteJobsTest.tap;
import static com.talletia.smarthome.remoteclient.RemoteJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.AttributionSource;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.speech.IRecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognitionListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.stb.StandInBox;

/** Voice through the speech stand-in, and the floating mini remote, against the stand-in box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceFloatJobsTest {
    /**
     * Stays null when start() was never reached, hence the null check in stop().
     */
    private StandInBox box;
    private MainHomeActivity main;
    /**
     * Captured when the test instance is built, before any test changes the default, so the French
     * locale set in one test does not carry over.
     */
    private final Locale locale = Locale.getDefault();

    private void start() throws Exception {
        AppHarness.onLoopback();
        box = AppHarness.startBox();
        main = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        AppHarness.pickBox(0);
    }

    @After
    public void stop() {
        Locale.setDefault(locale);
        // RemoteModelMgr is a singleton, so its state is cleared before the next test.
        RemoteModelMgr.getInstance().clear();
        if (box != null) {
            box.stop();
        }
    }

    /**
     * Holds the voice button while the words are "spoken". Robolectric's recognizer only records the app's calls, so
     * the test plays the host: it runs the app's request on the speech stand-in service and relays the service's
     * callbacks to the listener the app set on its recognizer. (The framework's binder path would need the host's
     * permission-checker service, which Robolectric lacks, so the service is called as its dispatcher would.)
     */
    private void speak(String words) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the service finds the words when it starts listening.
        app.getSharedPreferences(VoiceRecognitionService.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(VoiceRecognitionService.KEY_WORDS, words).commit();
        // A new service for each call, so every utterance starts without state from the previous
        // one.
        VoiceRecognitionService service = Robolectric.setupService(VoiceRecognitionService.class);
        View voice = main.findViewById(R.id.remote_btn_voice);
        // Pressing the voice button makes the app create its recognizer and call startListening,
        // which the shadow records.
        touch(voice, MotionEvent.ACTION_DOWN, 5, 5);
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The shadow keeps the app's listener only in its private state, so these reflective names
        // must match Robolectric's.
        final RecognitionListener appListener = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(recognizer, "getState"), "recognitionListener");
        // One binder, returned from asBinder, lets the service treat start and stop as coming from
        // the same listener.
        final IBinder token = new Binder();
        IRecognitionListener relay = (IRecognitionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IRecognitionListener.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
                        if (m.getName().equals("asBinder")) {
                            return token;
                        }
                        // Every other call is forwarded to the RecognitionListener method with the
                        // same name and parameter types, so the app sees the service's events as
                        // if they had come through the framework.
                        RecognitionListener.class.getMethod(m.getName(), m.getParameterTypes()).invoke(appListener, args);
                        return null;
                    }
                });
        // RecognitionService.Callback's constructor is not public, so it is built by reflection
        // from the service, the relay and the app's attribution source.
        ClassParameter<?> callback = ClassParameter.from(RecognitionService.Callback.class,
                ReflectionHelpers.callConstructor(RecognitionService.Callback.class,
                        ClassParameter.from(RecognitionService.class, service),
                        ClassParameter.from(IRecognitionListener.class, relay),
                        ClassParameter.from(AttributionSource.class, app.getAttributionSource())));
        // Passes the Intent the app gave startListening, so its extras, such as outfile, reach the
        // service.
        ReflectionHelpers.callInstanceMethod(service, "onStartListening",
                ClassParameter.from(Intent.class, recognizer.getLastRecognizerIntent()), callback);
        // Runs the callbacks the service posted before the button is released.
        RemoteJobsTest.idleFor(0);
        touch(voice, MotionEvent.ACTION_UP, 5, 5);
        // Uses the same callback, so the service ends the session it started.
        ReflectionHelpers.callInstanceMethod(service, "onStopListening", callback);
        RemoteJobsTest.idleFor(0);
    }

    private static Dialog panel() {
        // The voice panel is taken to be the dialog shown most recently.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void voiceSendsStatusAndText() throws Exception {
        start();
        speak("open music player");
        // Each of these must reach the box exactly once, awaited in order.
        String[] lines = {"voice status: start", "voice volume 4.0", "voice volume 5.0", "voice partial: open",
                "voice partial: open music player", "voice status: end", "voice status: finish",
                "voice result: {\"raw_text\":\"open music player\"}"};
        for (String line : lines) {
            awaitCount(box, line, 1);
        }
        // recording: once at the press, once when the recogniser is ready
        awaitCount(box, "voice status: recording", 2);
        assertTrue(panel().isShowing());
        assertEquals("{\"raw_text\":\"open music player\"}",
                ((TextView) panel().findViewById(R.id.voicehinttxtvew01)).getText().toString());
        // Lets a second of looper time pass, after which the panel must be closed.
        idleFor(1000);
        assertFalse("panel closes after the result", panel().isShowing());
        // Nothing heard: the recogniser's error goes to the box and the panel closes.
        speak("");
        // 6 is SpeechRecognizer's speech timeout error, which the service reports when no words
        // are stored.
        awaitCount(box, "voice status: error 6", 1);
        idleFor(500);
        assertFalse(panel().isShowing());
        // Still one finish in total, so the failed attempt sent no finish status.
        assertEquals(1, count(box, "voice status: finish"));
    }

    @Test
    public void voiceResultInOtherLocales() throws Exception {
        start();
        // Set after start(), so the screen is built in the default locale and only the speech
        // happens in French.
        Locale.setDefault(Locale.FRANCE);
        speak("ouvre musique");
        awaitCount(box, "voice status: finish", 1);
        // In this locale the box gets the plain words rather than the JSON result seen in the
        // default locale.
        awaitCount(box, "voice result: ouvre musique", 1);
        // the recogniser keeps the voice audio in the app's own cache folder
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        String outfile = recognizer.getLastRecognizerIntent().getStringExtra("outfile");
        // The path is the failure message, so a wrong folder shows up in the test output.
        assertTrue(outfile, outfile.startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/"));
    }

    private static ShadowWindowManagerImpl windows() {
        // The shadow of the application's window manager lists every view added as a window, which
        // is where the float icon and panel live.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
    }

    /** The window that holds the view with the id, or null. */
    private static View window(int id) {
        // Returns the window's root view, not the child, so callers look the id up again.
        for (View v : windows().getViews()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the float icon, which stands at the right edge half way down, and returns the panel's key pad. */
    private static View openPanel() {
        View icon = window(R.id.float_imgv).findViewById(R.id.float_imgv);
        tap(icon, 680, 704);
        RemoteJobsTest.idleFor(0);
        assertNotNull("panel shown", window(R.id.iv_hottop));
        // The key pad is the view that holds iv_hottop.
        return (View) window(R.id.iv_hottop).findViewById(R.id.iv_hottop).getParent();
    }

    @Test
    public void floatRemoteShownHiddenAndKeys() throws Exception {
        start();
        assertNotNull("icon shown, the assistant being on by default", window(R.id.float_imgv));
        View pad = openPanel();
        int w = pad.getWidth();
        int h = pad.getHeight();
        // Top, bottom, left and right edges, then the centre: these send up, down, left, right and
        // enter, as awaited below.
        tap(pad, w / 2, h * 0.1f);
        tap(pad, w / 2, h * 0.9f);
        tap(pad, w * 0.1f, h / 2);
        tap(pad, w * 0.9f, h / 2);
        tap(pad, w / 2, h / 2);
        window(R.id.float_remote_backbtn).findViewById(R.id.float_remote_backbtn).performClick();
        for (String key : new String[] {"up", "down", "left", "right", "enter", "back"}) {
            awaitCount(box, "key " + key, 1);
        }
        window(R.id.float_remote_closebtn).findViewById(R.id.float_remote_closebtn).performClick();
        idleFor(200);
        // After 200 ms of looper time the panel's window must have been removed.
        assertNull("panel closed", window(R.id.iv_hottop));
        assertEquals(View.VISIBLE, window(R.id.float_imgv).getVisibility());
        // A touch outside the panel closes it and sends nothing.
        openPanel();
        // 2,2 in the panel window's root lies outside the key pad.
        tap(window(R.id.iv_hottop), 2, 2);
        assertNull(window(R.id.iv_hottop));
        // Settings: the floating assistant switched off and on again.
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_settings, 0);
        // Runs the posted work, so the settings screen is in place before its switch is looked up.
        RemoteJobsTest.idleFor(0);
        View assistant = main.findViewById(R.id.setting_is_remote_assitent_switch);
        assistant.performClick();
        assertNull("icon hidden", window(R.id.float_imgv));
        assistant.performClick();
        assertNotNull("icon shown", window(R.id.float_imgv));
        // Still six keys in total, so neither the outside tap nor the settings changes sent a key.
        assertEquals(6, countPrefix(box, "key "));
    }

    @Test
    public void floatCenterKeyShortAndLongPress() throws Exception {
        start();
        View pad = openPanel();
        float x = pad.getWidth() / 2;
        float y = pad.getHeight() / 2;
        // Held 0.5 s, 1.2 s, then a short press. The service times the press by the wall clock and its
        // 300 ms check by the looper's, so the finger is held on both.
        long[] holds = {500, 1200, 50};
        for (long hold : holds) {
            touch(pad, MotionEvent.ACTION_DOWN, x, y);
            Thread.sleep(hold);
            // Advances the looper clock by the same amount as the wall clock.
            idleFor(hold);
            touch(pad, MotionEvent.ACTION_UP, x, y);
            idleFor(400);
        }
        awaitCount(box, "key enter", 1);
        awaitCount(box, "key longenter", 2);
    }

    @Test
    public void floatIconDragKeepsClearOfTheStatusBar() throws Exception {
        start();
        View icon = window(R.id.float_imgv).findViewById(R.id.float_imgv);
        touch(icon, MotionEvent.ACTION_DOWN, 680, 704);
        // 300 ms of looper time pass between the press and the move.
        idleFor(300);
        touch(icon, MotionEvent.ACTION_MOVE, 300, 900);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The status bar height comes from the framework's own dimension resource, which must be
        // non-zero for the assertion below to mean anything.
        int statusBar = res.getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window(R.id.float_imgv).getLayoutParams();
        // The window's y is the touch y less half the icon's height less the status bar; if, say,
        // the icon were 96 px tall with a 48 px status bar, that would be 900 - 48 - 48 = 804.
        assertEquals(900 - icon.getMeasuredHeight() / 2 - statusBar, lp.y);
        // Released nearer the left edge than any other, the icon's window moves onto that edge.
        touch(icon, MotionEvent.ACTION_UP, 300, 900);
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(window(R.id.float_imgv), "getViewRootImpl"), "mWindowAttributes");
        // x of 0 is the left edge.
        assertEquals(0, shown.x);
    }
}
