/*
 * Robolectric tests that drive the Media module of the main screen over media rows registered
 * through LocalMedia. Each test calls openMedia, which builds MainHomeActivity, opens the Media
 * module and waits until the images grid lists the three images from setUp. The tests then click
 * through the images, video and music pages and the folder chooser, preview, select and delete.
 * Started activities are not launched by Robolectric, so each test reads the started Intent,
 * builds the target activity from it, and hands its result back with receiveResult. tearDown tears
 * the main screen down only if a test opened it.
 */
package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.activity.FolderChooseActivity;
import com.talletia.smarthome.remoteclient.activity.ImagePreviewActivity;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.fragment.MediaPushFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreImagesFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreMusicFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreVideoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Local images, videos and songs listed, folders chosen, images previewed and selected, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaBrowseJobsTest {
    /**
     * A fresh folder per test holds the media files, so deletions and new files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Registers each media file with its byte size and duration, and is installed in setUp before
     * any screen is built.
     */
    private LocalMedia store;
    /**
     * Set only by openMedia, so tearDown skips it when a test never opened the screen.
     */
    private ActivityController<MainHomeActivity> main;
    private MediaPushFragment media;
    private GridView grid;
    /**
     * Kept so tests can check on disk which images a delete removed and compare grid paths; c is
     * first in the grid and a is last.
     */
    private File a, b, c;

    /** Three images in two folders (grid order c, b, a: newest first), the main screen on its Media module. */
    @Before
    public void setUp() throws Exception {
        // Loopback must be set before LocalMedia is installed and before any screen is built.
        AppHarness.onLoopback();
        store = LocalMedia.install();
        File root = tmp.getRoot();
        // The third argument is the file size in bytes.
        a = store.add("images", new File(root, "DCIM/Camera/a.jpg"), 3000, "image/jpeg", 0);
        b = store.add("images", new File(root, "DCIM/Camera/b.jpg"), 2000, "image/jpeg", 0);
        c = store.add("images", new File(root, "Pictures/Shots/c.png"), 1000, "image/png", 0);
    }

    private void openMedia() throws Exception {
        main = Robolectric.buildActivity(MainHomeActivity.class).setup();
        media = LocalMedia.openMedia(main.get());
        // The grid sits in the images page's own view, not in the Media module's view, so it is
        // looked up through that page.
        grid = (GridView) LocalMedia.page(media, MediaStoreImagesFragment.class).getView().findViewById(R.id.gvew_photoshare);
        // Loading is asynchronous, so the test waits up to 15 s for the three rows instead of
        // reading the count at once.
        assertTrue(AppHarness.runUntil(15000, () -> grid.getCount() == 3));
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Each lifecycle step in turn, so the screen's pause, stop and destroy code all run
            // before the next test.
            main.pause().stop().destroy();
        }
    }

    private View view(int id) {
        return media.getView().findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns "" for a hidden hint, so an empty string asserts that nothing on that page is
     * selected.
     */
    private String hint(Class<? extends android.support.v4.app.Fragment> page) throws Exception {
        TextView hint = (TextView) LocalMedia.page(media, page).getView().findViewById(R.id.image_selected_hint);
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }

    /**
     * The tick sits on a different view id in each list: id_item_select on grid cells,
     * ivw_checkbox on list rows.
     */
    private void tick(AdapterView<?> list, int position, int tickId) {
        LocalMedia.row(list, position).findViewById(tickId).performClick();
    }

    private String path(AdapterView<?> list, int position) {
        // Reads the adapter's item rather than the row's views, so it checks the order of the data
        // itself.
        return ((com.talletia.smarthome.remoteclient.manager.bean.MediaInfo) list.getAdapter().getItem(position)).getPath();
    }

    @Test
    public void browseImagesVideosMusicAndChooseFolder() throws Exception {
        store.add("video", new File(tmp.getRoot(), "Movies/v1.mp4"), 500, "video/mp4", 65000);
        store.add("video", new File(tmp.getRoot(), "Movies/v2.mp4"), 500, "video/mp4", 5000);
        store.add("audio", new File(tmp.getRoot(), "Music/s1.mp3"), 500, "audio/mpeg", 185500);
        store.add("audio", new File(tmp.getRoot(), "Music/s2.mp3"), 500, "audio/mpeg", 1000);
        // The amr memo is the third audio row, yet the songs list below must count 2, so this
        // format is not listed.
        store.add("audio", new File(tmp.getRoot(), "Music/memo.amr"), 500, "audio/amr", 1000);
        openMedia();
        // c, the newest of the three images, comes first.
        assertEquals(c.getPath(), path(grid, 0));
        // Nothing selected: push and delete take no clicks.
        assertFalse(view(R.id.txtvew_func_push).isClickable());

        View selectAll = main.get().findViewById(R.id.main_head_tv_select);
        // The header button toggles: the first click selects every item on the page shown and
        // becomes "Cancel", the second clears them.
        selectAll.performClick();
        assertEquals("3 of 3 selected", hint(MediaStoreImagesFragment.class));
        assertEquals("Cancel", ((TextView) selectAll).getText().toString());
        assertTrue(view(R.id.txtvew_func_push).isClickable());
        selectAll.performClick();
        assertEquals("", hint(MediaStoreImagesFragment.class));
        // Row 1 is b; ticking one cell after the clear brings the count back to 1.
        tick(grid, 1, R.id.id_item_select);
        assertEquals("1 of 3 selected", hint(MediaStoreImagesFragment.class));

        view(R.id.rb_media_tab_video).performClick();
        final ListView videos = (ListView) LocalMedia.page(media, MediaStoreVideoFragment.class).getView().findViewById(R.id.lvw_video);
        assertTrue(AppHarness.runUntil(15000, () -> videos.getCount() == 2));
        // 65000 ms is 65 s, which is one minute and five seconds, so "01:05".
        assertEquals("01:05", text(LocalMedia.row(videos, 1), R.id.txt_video_duration));
        // The same header button acts on whichever page is shown now, here the videos.
        selectAll.performClick();
        assertEquals("2 of 2 selected", hint(MediaStoreVideoFragment.class));

        view(R.id.rb_media_tab_music).performClick();
        final ListView songs = (ListView) LocalMedia.page(media, MediaStoreMusicFragment.class).getView().findViewById(R.id.lvw_song);
        assertTrue(AppHarness.runUntil(15000, () -> songs.getCount() == 2));
        // 185500 ms is 185 s, which is three minutes and five seconds, so "03:05"; the leftover
        // half second is dropped.
        assertEquals("s1.mp3 03:05", text(LocalMedia.row(songs, 1), R.id.txt_song_name) + " "
                + text(LocalMedia.row(songs, 1), R.id.txt_song_duration));
        tick(songs, 0, R.id.ivw_checkbox);
        assertEquals("1 of 2 selected", hint(MediaStoreMusicFragment.class));

        // Folder choice on the images page: the list offers all images and each folder.
        view(R.id.rb_media_tab_pic).performClick();
        view(R.id.rlayout_media_choose_folder).performClick();
        Intent choose = shadowOf(main.get()).getNextStartedActivity();
        // The images page asks the chooser for file type 1.
        assertEquals(1, choose.getIntExtra("FileType", 0));
        // Pausing the main screen stands for the chooser covering it, so the resume further down
        // runs the screen's return path.
        main.pause();
        FolderChooseActivity chooser = Robolectric.buildActivity(FolderChooseActivity.class, choose).setup().get();
        final ListView folders = (ListView) chooser.findViewById(R.id.folder_list_lvw);
        // Three rows: one for all images and one for each of the two folders.
        assertTrue(AppHarness.runUntil(15000, () -> folders.getCount() == 3));
        List<String> rows = new ArrayList<String>();
        int shots = -1;
        // The order of the two folder rows is not fixed, so the loop records which index holds
        // Shots and checks both rows by content.
        for (int i = 0; i < 3; i++) {
            View row = LocalMedia.row(folders, i);
            rows.add(text(row, R.id.id_dir_item_name) + " " + text(row, R.id.id_dir_item_count));
            shots = rows.get(i).startsWith("Shots") ? i : shots;
        }
        // The first row counts all three images and is expected to carry the name "Camera".
        assertEquals("Camera 3 images", rows.get(0));
        assertTrue(rows.toString(), rows.contains("Camera 2 images") && rows.contains("Shots 1 images"));
        folders.performItemClick(LocalMedia.row(folders, shots), shots, shots);
        assertTrue(chooser.isFinishing());
        // The chooser's result code is handed to the main screen by hand, since no real activity
        // ran.
        shadowOf(main.get()).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
        main.resume();
        // With only the Shots folder chosen, the grid reloads down to the one image in it.
        assertTrue(AppHarness.runUntil(15000, () -> grid.getCount() == 1));
        assertEquals(c.getPath(), path(grid, 0));
        assertEquals("Shots", text(media.getView(), R.id.txt_media_choose_folder_tabname));
    }

    @Test
    public void previewImagesFullScreenAndSelectThem() throws Exception {
        // Only b becomes a decodable PNG; the test then waits for some page of the pager to show a
        // drawable.
        try (FileOutputStream o = new FileOutputStream(b)) { // the image opened is a real picture
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        openMedia();
        LocalMedia.row(grid, 1).findViewById(R.id.id_item_image).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // Position 1 is b's cell, and AllCount carries the size of the whole grid, 3.
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals(3, open.getIntExtra("AllCount", 0));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        TextView count = (TextView) preview.findViewById(R.id.ip_count);
        View select = preview.findViewById(R.id.ip_selector);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.ip_vp_bigpthoto);
        assertEquals(1, pager.getCurrentItem());
        // The pager keeps its neighbouring pages as children too, so any ImageView with a drawable
        // is enough.
        assertTrue("the picture is shown", AppHarness.runUntil(15000, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() != null) {
                    return true;
                }
            }
            return false;
        }));
        // The title and the strip are hidden at first; a tap on the picture shows them.
        View title = preview.findViewById(R.id.ip_rl_title);
        assertEquals(View.INVISIBLE, title.getVisibility());
        // Down at (50,50) and up 10 ms later at (52,50) moves only 2 px, so it counts as a tap and
        // not a swipe.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 52, 50, 0));
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("0 selected", count.getText().toString());
        select.performClick();
        // The shown image, b, is now selected.
        assertEquals("1 selected", count.getText().toString());

        Gallery gallery = (Gallery) preview.findViewById(R.id.ip_gallery);
        // Picking cell 2 in the strip (a) moves the pager to page 2 as well.
        gallery.performItemClick(LocalMedia.row(gallery, 2), 2, 2);
        assertEquals(2, pager.getCurrentItem());
        select.performClick();
        select.performClick(); // a second tap takes the image out again
        assertEquals("1 selected", count.getText().toString());
        // After select, unselect and select on a, the count is b plus a, 2.
        select.performClick();
        assertEquals("2 selected", count.getText().toString());

        preview.findViewById(R.id.ip_back).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result is handed back by hand, and the grid then shows the same two images
        // ticked.
        shadowOf(main.get()).receiveResult(open, shadowOf(preview).getResultCode(), null);
        assertEquals("2 of 3 selected", hint(MediaStoreImagesFragment.class));
        // Row 0 (c) was never picked in the preview, so it stays unticked.
        assertFalse(LocalMedia.row(grid, 0).findViewById(R.id.id_item_select).isSelected());
        assertTrue(LocalMedia.row(grid, 1).findViewById(R.id.id_item_select).isSelected());
        assertTrue(LocalMedia.row(grid, 2).findViewById(R.id.id_item_select).isSelected());
    }

    /** In push mode an image picked in the strip shows 3.5 s before the slideshow moves on; leaving ends the slideshow. */
    @Test
    public void previewSlideshowHoldsThePickedImageAndEndsWithThePage() throws Exception {
        openMedia();
        ActivityController<ImagePreviewActivity> show = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent(main.get(), ImagePreviewActivity.class).putExtra("ispush", true)).setup();
        ImagePreviewActivity preview = show.get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.ip_vp_bigpthoto);
        Gallery gallery = (Gallery) preview.findViewById(R.id.ip_gallery);
        gallery.performItemClick(LocalMedia.row(gallery, 1), 1, 1);
        // The condition is always false, so this simply lets 500 ms pass, well short of the 3.5 s
        // hold.
        AppHarness.runUntil(500, () -> false);
        assertEquals(1, pager.getCurrentItem());
        // The slideshow's Timer is read by reflection before the page goes, so afterwards the test
        // can check that it was cancelled.
        Timer slideshow = ReflectionHelpers.getField(preview, "timerAutoPPT");
        preview.findViewById(R.id.ip_back).performClick();
        show.pause().stop().destroy();
        assertTrue(AppHarness.cancelled(slideshow));
    }

    @Test
    public void deleteSelectedImagesAfterConfirmation() throws Exception {
        openMedia();
        // Rows 0 and 2 are c and a.
        tick(grid, 0, R.id.id_item_select);
        tick(grid, 2, R.id.id_item_select);
        view(R.id.txtvew_func_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Cancel must close the dialog and leave both files, the three rows and the selection as
        // they were.
        confirm.findViewById(R.id.comm_dialog_negative_button).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(a.exists() && c.exists());
        assertEquals(3, grid.getCount());
        assertEquals("2 of 3 selected", hint(MediaStoreImagesFragment.class));

        view(R.id.txtvew_func_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        // Confirming deletes the two ticked files from disk and leaves b.
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertEquals(1, grid.getCount());
        assertEquals(b.getPath(), path(grid, 0));
        // The deleted images leave the selection too, so the hint is hidden again.
        assertEquals("", hint(MediaStoreImagesFragment.class));
        // The media provider's image rows must match the disk: only b's _data path remains.
        try (android.database.Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(b.getPath(), rows.getString(0));
        }
        // Each deleted path must be sent out exactly once as a scan-file broadcast, and no other
        // path.
        List<String> scans = new ArrayList<String>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
                scans.add(i.getData().getPath());
            }
        }
        assertTrue(scans.toString(), scans.size() == 2 && scans.contains(a.getPath()) && scans.contains(c.getPath()));
    }

    /** Selected images dimmed; three pages on every visit. */
    @Test
    public void selectedImagesDimmedAndThreePagesOnEachVisit() throws Exception {
        openMedia();
        main.get().findViewById(R.id.main_head_tv_select).performClick();
        // Select-all puts a colour filter on every cell image; clearing it removes the filter
        // again.
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) LocalMedia.row(grid, i).findViewById(R.id.id_item_image)).getColorFilter());
        }
        main.get().findViewById(R.id.main_head_tv_select).performClick();
        assertNull(((ImageView) LocalMedia.row(grid, 0).findViewById(R.id.id_item_image)).getColorFilter());

        ((android.support.design.widget.NavigationView) main.get().findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_remote_control, 0);
        // A fixed 300 ms for the switch to settle, since the condition is always false.
        AppHarness.runUntil(300, () -> false);
        media = LocalMedia.openMedia(main.get());
        ViewPager pager = (ViewPager) view(R.id.viewpager_fragment_contrainer);
        // Coming back must still give three pages, not pages added on top of the old ones.
        assertEquals(3, pager.getAdapter().getCount());
    }

    /** With the Media module's view rebuilt over the pages it kept, delete acts on the page shown. */
    @Test
    public void deleteAfterTheMediaViewIsRebuilt() throws Exception {
        openMedia();
        // Detaching and then attaching the fragment builds its view again while the child pages
        // stay attached.
        main.get().getSupportFragmentManager().beginTransaction().detach(media).commitNow();
        main.get().getSupportFragmentManager().beginTransaction().attach(media).commitNow();
        // The grid is looked up again, because the earlier reference belongs to the old view.
        grid = (GridView) LocalMedia.page(media, MediaStoreImagesFragment.class).getView().findViewById(R.id.gvew_photoshare);
        assertTrue(AppHarness.runUntil(15000, () -> grid.getCount() == 3));
        tick(grid, 0, R.id.id_item_select);
        view(R.id.txtvew_func_delete).performClick();
        // Delete must act on the page shown in the new view: c goes and two rows remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        assertFalse(c.exists());
        assertEquals(2, grid.getCount());
    }

    /** A music folder shows the album art of its first song, not the default picture. */
    @Test
    public void musicFolderShowsItsAlbumArt() throws Exception {
        // The three images from setUp are rows 1 to 3, so this song is row 4.
        store.add("audio", new File(tmp.getRoot(), "Music/s1.mp3"), 500, "audio/mpeg", 1000);
        File art = tmp.newFile("art.png");
        Bitmap picture = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(art)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The art is a 7x5 PNG, so a width of 7 later proves it was loaded and is not the default
        // picture.
        store.art(4, art); // the song is the fourth row: its album id is 4
        FolderChooseActivity chooser = Robolectric.buildActivity(FolderChooseActivity.class,
                new Intent().putExtra(FolderChooseActivity.FILE_TYPE, 3)).setup().get();
        final ListView folders = (ListView) chooser.findViewById(R.id.folder_list_lvw);
        // Two rows: one for all songs and one for the Music folder, which is row 1.
        assertTrue(AppHarness.runUntil(15000, () -> folders.getCount() == 2));
        View row = LocalMedia.row(folders, 1);
        assertEquals("Music 1 songs", text(row, R.id.id_dir_item_name) + " " + text(row, R.id.id_dir_item_count));
        // The drawable must be a BitmapDrawable; its bitmap width tells the album art from the
        // default picture.
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.id_dir_item_image)).getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
    }
}
