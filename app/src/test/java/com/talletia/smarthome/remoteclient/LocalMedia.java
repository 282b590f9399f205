package com.talletia.smarthome.remoteclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.fragment.MediaPushFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's media store in tests: the "media" provider over one SQLite table (images, video, audio rows, each
 * with a real file behind it) and album art files; plus the steps to the Media module of the main screen.
 */
public class LocalMedia extends ContentProvider {
    private SQLiteDatabase db;
    private final Map<Long, File> albumArt = new HashMap<Long, File>();
    private long modified;

    public static LocalMedia install() {
        return Robolectric.setupContentProvider(LocalMedia.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _display_name TEXT, _data TEXT, mime_type TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, album_id INTEGER, duration INTEGER, artist TEXT,"
                + " date_added INTEGER, year INTEGER, datetaken INTEGER, date_modified INTEGER)");
        return true;
    }

    /** Writes the file (size bytes, byte i = i % 251) and adds its row; kind is "images", "video" or "audio". */
    public File add(String kind, File file, int size, String mime, long durationMs) throws IOException {
        file.getParentFile().mkdirs();
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i % 251);
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            o.write(b);
        }
        ContentValues v = new ContentValues();
        v.put("kind", kind);
        v.put("_display_name", file.getName());
        v.put("_data", file.getPath());
        v.put("mime_type", mime);
        v.put("bucket_id", file.getParent().hashCode());
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("duration", durationMs);
        v.put("artist", "Artist " + file.getName());
        v.put("datetaken", 1700000000000L);
        v.put("date_modified", ++modified);
        long id = db.insert("files", null, v);
        v.clear();
        v.put("album_id", id);
        db.update("files", v, "_id=?", new String[] {String.valueOf(id)});
        return file;
    }

    /** The album art of the album with this id (the row id of the song that was added with it). */
    public void art(long albumId, File image) {
        albumArt.put(albumId, image);
    }

    private static String where(Uri uri, String selection) {
        return "kind=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = uri.getPathSegments().get(1);
        for (int i = 0; i < n; i++) {
            all[i + 1] = selectionArgs[i];
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // content://media/external/audio/albumart/<album id>
        File f = uri.getPathSegments().size() == 4 && "albumart".equals(uri.getPathSegments().get(2))
                ? albumArt.get(Long.parseLong(uri.getLastPathSegment())) : null;
        if (f == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** As a user: the drawer's Media item; returns the Media module's fragment. */
    public static MediaPushFragment openMedia(MainHomeActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_media, 0);
        AppHarness.runUntil(300, () -> false);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaPushFragment) {
                return (MediaPushFragment) f;
            }
        }
        throw new AssertionError("no Media module");
    }

    /** The page of the Media module of that type, once it exists. */
    public static <T extends Fragment> T page(MediaPushFragment media, Class<T> type) throws Exception {
        AppHarness.runUntil(5000, () -> find(media, type) != null);
        return find(media, type);
    }

    private static <T extends Fragment> T find(MediaPushFragment media, Class<T> type) {
        for (Fragment f : media.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The row (or grid cell) at the position as its list binds it now. */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
