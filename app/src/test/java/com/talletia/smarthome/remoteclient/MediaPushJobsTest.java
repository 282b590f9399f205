/*
 * Tests that push selected media from the phone to the box and check what the box recorded.
 * openMedia starts the box before the main screen, and AppHarness.pickBox links the app to it.
 * Pushed images, songs and videos are served by the phone's HTTP file server, and the box fetches
 * them from there. Tests that build a push screen store it in pushed, so tearDown destroys it,
 * then the main screen, then stops the box. Two tests fill the MediaModelMgr selection directly,
 * and one calls FileServerMgr.onPlayerNotify itself to feed the player's progress.
 */
package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.activity.ImagePushActivtiy;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.activity.MediaPushActivity;
import com.talletia.smarthome.remoteclient.fragment.MediaPushFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreImagesFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreMusicFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreVideoFragment;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.bean.MediaInfo;
import com.talletia.smarthome.remoteclient.manager.bean.MediaMusicInfo;
import com.talletia.smarthome.remoteclient.socket.http.FileHttpServer;
import com.talletia.smarthome.remoteclient.socket.http.FileServerBinder;
import com.talletia.smarthome.remoteclient.socket.http.FileServerMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.stb.StandInBox;

/** Images, songs and a video pushed to the stand-in box over the phone's file server (8090). */
@RunWith(RobolectricTestRunner.class)
public class MediaPushJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalMedia store;
    private StandInBox box;
    private ActivityController<MainHomeActivity> main;
    /**
     * Holds whichever push screen a test built last; a test that builds another destroys this one
     * first.
     */
    private ActivityController<?> pushed;
    private MediaPushFragment media;

    @Before
    public void setUp() throws Exception {
        AppHarness.onLoopback();
        store = LocalMedia.install();
    }

    @After
    public void tearDown() {
        if (pushed != null) {
            pushed.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (box != null) {
            box.stop();
        }
    }

    private void openMedia() throws Exception {
        // The box runs before the main screen exists, so the screen can find it once a test picks
        // it.
        box = AppHarness.startBox();
        main = Robolectric.buildActivity(MainHomeActivity.class).setup();
        media = LocalMedia.openMedia(main.get());
    }

    private <T extends View> T find(int id) {
        return media.getView().findViewById(id);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 15 s for the box to record the line, and puts all recorded lines in the failure
     * message.
     */
    private void seen(final String line) throws Exception {
        assertTrue(line + " in " + box.recorded(), AppHarness.runUntil(15000, () -> box.recorded().contains(line)));
    }

    private static String fetched(File f) {
        long n = f.length();
        // For a 2000-byte b.jpg this gives "fetched b.jpg: 2000 bytes, HTTP 206, bytes
        // 0-1999/2000", meaning the box asked for the whole file as a range.
        return "fetched " + f.getName() + ": " + n + " bytes, HTTP 206, bytes 0-" + (n - 1) + "/" + n;
    }

    /** "code Content-Range bodyLength firstByte" of a GET with the Range header (or none). */
    private static String get(String url, String range) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        int code = conn.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Status 400 and above return their body on the error stream; the null check covers a
        // response with no body.
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        byte[] b = body.toByteArray();
        // The & 0xff reads the first byte as 0 to 255, and -1 marks an empty body; Content-Range
        // reads "null" when the header is absent.
        return code + " " + conn.getHeaderField("Content-Range") + " " + b.length + " " + (b.length > 0 ? b[0] & 0xff : -1);
    }

    @Test
    public void pushSelectedImagesToTheBoxAsSlideshow() throws Exception {
        File root = tmp.getRoot();
        store.add("images", new File(root, "DCIM/Camera/a.jpg"), 3000, "image/jpeg", 0);
        File b = store.add("images", new File(root, "DCIM/Camera/b.jpg"), 2000, "image/jpeg", 0);
        File c = store.add("images", new File(root, "Pictures/Shots/c.png"), 1000, "image/png", 0);
        openMedia();
        final AdapterView<?> grid = LocalMedia.page(media, MediaStoreImagesFragment.class).getView().findViewById(R.id.gvew_photoshare);
        assertTrue(AppHarness.runUntil(15000, () -> grid.getCount() == 3));
        // Rows 0 and 1 are c and b; a stays unselected.
        LocalMedia.row(grid, 0).findViewById(R.id.id_item_select).performClick();
        LocalMedia.row(grid, 1).findViewById(R.id.id_item_select).performClick();

        // No box linked yet: the push is refused with a word.
        find(R.id.txtvew_func_push).performClick();
        assertEquals("No set-top box connected", ShadowToast.getTextOfLatestToast());
        // No push screen is started while no box is linked.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        AppHarness.pickBox(0);
        find(R.id.txtvew_func_push).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<ImagePushActivtiy> show = Robolectric.buildActivity(ImagePushActivtiy.class, intent).setup();
        pushed = show;
        ImagePushActivtiy push = show.get();
        // Which image is shown first is not fixed, so the first file is read off the screen and
        // the other one follows.
        File first = text(push, R.id.imagepush_tv_name).equals("c.png") ? c : b;
        File second = first == c ? b : c;
        seen(fetched(first));
        push.findViewById(R.id.imagepush_btn_next).performClick();
        assertEquals(second.getName(), text(push, R.id.imagepush_tv_name));
        assertEquals("Pushing 2/2", text(push, R.id.imagepush_txt_title));
        seen(fetched(second));
        // The arrow over the thumbnails finds the gallery by the id the code gives it.
        assertTrue(push.findViewById(R.id.imagepush_rlayout_bottom).findViewById(1) instanceof Gallery);

        // Leaving takes the images off the phone's server: the box's address for them now answers 404.
        String line = box.await("push image " + second.getName() + " from ", 100);
        push.findViewById(R.id.imagepush_ivw_title).performClick();
        assertTrue(push.isFinishing());
        // Six characters skip " from "; once the page has finished, that same URL must answer 404.
        assertTrue(get(line.substring(line.indexOf(" from ") + 6), null).startsWith("404 "));
    }

    /** Ended by the system (a turn of the phone) while the slideshow runs: the slideshow's timer ends too. */
    @Test
    public void imageSlideshowEndsWithItsPage() throws Exception {
        // The selection is cleared first so that only the two images added here are pushed.
        MediaModelMgr.getInstance().clearImageSelectList(); // the app's selection outlives a test's screens
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            MediaInfo image = new MediaInfo();
            image.setDisplayName(name);
            image.setPath(store.add("images", new File(tmp.getRoot(), name), 100, "image/jpeg", 0).getPath());
            MediaModelMgr.getInstance().selectImage(true, image.getPath(), image);
        }
        // Built with no Intent, so the page runs on the selection alone.
        ActivityController<ImagePushActivtiy> show = Robolectric.buildActivity(ImagePushActivtiy.class).setup();
        Timer slideshow = ReflectionHelpers.getField(show.get(), "timerAutoPPT");
        show.pause().stop().destroy();
        assertTrue(AppHarness.cancelled(slideshow));
    }

    @Test
    public void pushSongsAndControlThemWithTheBoxStatusShown() throws Exception {
        File root = tmp.getRoot();
        // The box plays 16000 bytes a second: 10 s songs.
        File s1 = store.add("audio", new File(root, "Music/s1.mp3"), 160000, "audio/mpeg", 10000);
        File s2 = store.add("audio", new File(root, "Music/s2.mp3"), 160000, "audio/mpeg", 10000);
        // Listed now and deleted later, so the box finds it missing when it comes to fetch it.
        File gone = store.add("video", new File(root, "Movies/gone.mp4"), 100, "video/mp4", 5000);
        openMedia();
        AppHarness.pickBox(0);
        find(R.id.rb_media_tab_music).performClick();
        final AdapterView<?> songs = LocalMedia.page(media, MediaStoreMusicFragment.class).getView().findViewById(R.id.lvw_song);
        assertTrue(AppHarness.runUntil(15000, () -> songs.getCount() == 2));
        main.get().findViewById(R.id.main_head_tv_select).performClick();
        find(R.id.txtvew_func_push).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The music page starts the push screen with file type 3.
        assertEquals(3, intent.getIntExtra("filetype", 0));
        ActivityController<MediaPushActivity> show = Robolectric.buildActivity(MediaPushActivity.class, intent).setup();
        pushed = show;
        final MediaPushActivity player = show.get();
        File first = text(player, R.id.mediapush_tv_name).equals("s1.mp3") ? s1 : s2;
        File second = first == s1 ? s2 : s1;
        seen("playing " + first.getPath() + " (10000 ms)");
        // The box's progress reaches the screen.
        assertTrue(AppHarness.runUntil(15000, () -> text(player, R.id.mediapush_tv_starttime).equals("00:00:01")));
        assertEquals("00:00:10", text(player, R.id.mediapush_tv_endtime));
        assertEquals(100, ((SeekBar) player.findViewById(R.id.mediapush_sb_time)).getProgress());

        View play = player.findViewById(R.id.mediapush_btn_play);
        play.performClick();
        seen("pause");
        // the box's "paused" status comes back: Play then resumes
        assertTrue(AppHarness.runUntil(15000, () -> (int) ReflectionHelpers.getField(player, "miCurStatus") == 2));
        play.performClick();
        seen("play");

        player.findViewById(R.id.mediapush_btn_next).performClick();
        seen("playing " + second.getPath() + " (10000 ms)");
        assertEquals("Pushing 2/2 " + second.getName(), text(player, R.id.mediapush_txt_title) + " "
                + text(player, R.id.mediapush_tv_name));
        // Next is disabled on the last song of two.
        assertFalse(player.findViewById(R.id.mediapush_btn_next).isEnabled());
        assertTrue(AppHarness.runUntil(15000, () -> play.isEnabled()));
        // A drag to 80 % is sent as a seek with the next progress report.
        SeekBar bar = (SeekBar) player.findViewById(R.id.mediapush_sb_time);
        // 800 of 1000 on a 10000 ms song is 8000 ms, the seek the box then records.
        bar.setProgress(800);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        seen("seek 8000");
        assertTrue(AppHarness.runUntil(15000, () -> text(player, R.id.mediapush_tv_starttime).equals("00:00:09")));

        player.findViewById(R.id.mediapush_btn_prew).performClick();
        // Previous plays the first song again, so the box has logged "playing" for its path twice.
        assertTrue(AppHarness.runUntil(15000, () -> box.recorded().stream()
                .filter(l -> l.startsWith("playing " + first.getPath())).count() == 2));
        player.findViewById(R.id.mediapush_ivw_title).performClick();
        assertTrue(player.isFinishing());

        // A video whose file is gone since it was listed: the box can't fetch it and the push is reported failed.
        find(R.id.rb_media_tab_video).performClick();
        final AdapterView<?> videos = LocalMedia.page(media, MediaStoreVideoFragment.class).getView().findViewById(R.id.lvw_video);
        assertTrue(AppHarness.runUntil(15000, () -> videos.getCount() == 1));
        assertTrue(gone.delete());
        LocalMedia.row(videos, 0).findViewById(R.id.ivw_checkbox).performClick();
        find(R.id.txtvew_func_push).performClick();
        // The song push screen is destroyed before the video's push screen is built from the newly
        // started Intent.
        pushed.pause().stop().destroy();
        pushed = Robolectric.buildActivity(MediaPushActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        seen("fetch gone.mp4 failed: HTTP 404");
        assertTrue(AppHarness.runUntil(15000, () -> "Push failed".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The phone's file server answers 404 for files it doesn't hold, "-n" ranges, '+' in names, and its root page. */
    @Test
    public void fileServerAnswersRangesMissingFilesAndPlusNames() throws Exception {
        // The binder comes straight from the service's onBind, with no service connection.
        FileServerBinder server = (FileServerBinder) new com.talletia.smarthome.remoteclient.socket.http.FileServerService()
                .onBind(new Intent());
        server.startHttpServer(tmp.getRoot().getPath());
        File f = store.add("video", new File(tmp.getRoot(), "My Clips/a+b.mp4"), 1000, "video/mp4", 0);
        // The '+' in the name comes back in the URL as %2B, which the replace below relies on to
        // build a missing name.
        String url = server.addItemIntoHttpServer(f.getPath());
        assertEquals("200 null 1000 0", get(url, null));
        // A suffix range of 100 on a 1000-byte file is bytes 900 to 999, so 100 bytes come back.
        assertEquals("206 bytes 900-999/1000 100 147", get(url, "bytes=-100"));
        // An open range from 200 runs to the end, bytes 200 to 999, so 800 bytes come back.
        assertEquals("206 bytes 200-999/1000 800 200", get(url, "bytes=200-"));
        assertTrue(get(url.replace("a%2Bb", "other"), null).startsWith("404 "));
        // the root page's player plays the registered video
        String host = "http://127.0.0.1:" + FileHttpServer.DEFAULT_SERVER_PORT;
        try (java.util.Scanner page = new java.util.Scanner(new URL(host + tmp.getRoot().getPath()).openStream(), "UTF-8")) {
            // The page is read whole with the \A delimiter, and its source tag must use the URL's
            // path without the host.
            assertTrue(page.useDelimiter("\\A").next().contains("<source src=\"" + url.substring(host.length()) + "\""));
        }
        server.deleteItemFromHttpServer(f.getPath());
        // Once the item is removed, the same URL must answer 404.
        assertTrue(get(url, null).startsWith("404 "));
    }

    /** The seekbar past 35:47 of a long song; Next after the auto-next to the last song. */
    @Test
    public void playerSeekbarOnLongSongsAndNextAfterAutoNext() throws Exception {
        // The selection is cleared first so that the player holds just the two songs added here.
        MediaModelMgr.getInstance().clearMusicSelectList(); // the app's selection outlives a test's screens
        for (String name : new String[] {"long1.mp3", "long2.mp3"}) {
            MediaMusicInfo song = new MediaMusicInfo();
            song.setDisplayName(name);
            song.setPath(store.add("audio", new File(tmp.getRoot(), name), 100, "audio/mpeg", 3000000).getPath());
            // Each song lasts 3000000 ms, which is 50 minutes.
            song.setDuration(3000000);
            MediaModelMgr.getInstance().selectMusic(true, song.getPath(), song);
        }
        ActivityController<MediaPushActivity> show = Robolectric.buildActivity(MediaPushActivity.class,
                new Intent().putExtra("filetype", 3).putExtra("allcount", 2)).setup();
        pushed = show;
        MediaPushActivity player = show.get();
        // The shown name locates the song's file, whose path the notifications must carry.
        String path = new File(tmp.getRoot(), text(player, R.id.mediapush_tv_name)).getPath();
        // the box's player reports, as its notifications deliver them
        FileServerMgr.getInstance().onPlayerNotify("{\"status\":0,\"url\":\"" + path + "\",\"duration\":3000000,\"progress\":0}");
        // 2400000 of 3000000 ms is 40:00, past 35:47, and 800 on the 1000 scale.
        FileServerMgr.getInstance().onPlayerNotify("{\"status\":1,\"url\":\"" + path + "\",\"duration\":3000000,\"progress\":2400000}");
        // The condition is always false, so this just gives the looper 100 ms to bring the
        // notification to the screen.
        AppHarness.runUntil(100, () -> false);
        assertEquals("00:40:00", text(player, R.id.mediapush_tv_starttime));
        assertEquals(800, ((SeekBar) player.findViewById(R.id.mediapush_sb_time)).getProgress());

        // Progress equal to the duration with this status moves the player on to the last song,
        // where Next must be disabled.
        FileServerMgr.getInstance().onPlayerNotify("{\"status\":7,\"url\":\"" + path + "\",\"duration\":3000000,\"progress\":3000000}");
        AppHarness.runUntil(100, () -> false);
        assertEquals("Pushing 2/2", text(player, R.id.mediapush_txt_title));
        assertFalse(player.findViewById(R.id.mediapush_btn_next).isEnabled());
    }
}
