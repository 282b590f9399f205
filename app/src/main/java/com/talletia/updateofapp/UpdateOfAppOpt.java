/*
 * Checks an upgrade server for a newer version of this app and installs it. checkVersion sends a
 * GET through the shared OkHttp client; the reply is judged on an OkHttp thread against the
 * installed versionCode and the ignored code kept in private preferences. Every outcome is posted
 * through the main-thread handler to the callback, and only a newer version builds the update
 * dialog. Its OK button starts downloadApk, which streams the APK into app storage while
 * refreshing one progress notification, then opens the file with the system installer or shows a
 * failure notice and toast.
 */
package com.talletia.updateofapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the upgrade server for a newer version of this app, offers it in the update dialog,
 * downloads the APK with a progress notification and hands it to the system installer.
 * <p>
 * The server answers a GET of the check URL with plain JSON:
 * {"versionCode": 3, "versionName": "1.0.3", "notes": "what is new", "apkUrl": "http://.../app.apk"}.
 * A versionCode above the installed one is a newer version.
 */
public class UpdateOfAppOpt
{
    /** A newer version was found and the update dialog is shown. */
    public static final int INT_NEW_VERSION = 121;

    /** Already the newest version. */
    public static final int INT_NEWEST_VERSION = 122;

    /** A newer version was found, but the user chose to ignore it. */
    public static final int INT_IGNORED_VERSION = 123;

    /** The check failed (no URL, bad status or bad reply). */
    public static final int INT_CHECK_FAIL = 125;

    /** The check timed out. */
    public static final int INT_CHECK_TIMEOUT = 126;

    /** The server could not be reached. */
    public static final int INT_NETWORK_ERROR = 127;

    /**
     * Private preferences file that holds only the ignored version code.
     */
    private static final String PREFS_NAME = "updateofapp";

    /**
     * Key of the versionCode the user chose to ignore; when absent it is read as -1.
     */
    private static final String PREF_IGNORED_VERSION = "ignored_version_code";

    /**
     * Notification channel id, created on Android O and later before the first download
     * notification.
     */
    private static final String CHANNEL_ID = "updateofapp";

    /**
     * One id for the download notification, so each notify replaces the previous progress and
     * cancel removes it.
     */
    private static final int NOTIFICATION_ID = 0x7570;

    /**
     * Supplies package info, preferences and the dialog's window; its application context drives
     * the notification, download and installer start.
     */
    private final Activity mActivity;

    /**
     * Layout resource for the dialog; it must contain every view id looked up in showUpdateDialog.
     */
    private final int miDialogLayout;

    /**
     * Drawable used both as the notification's small icon and as the image inside its RemoteViews.
     */
    private final int miIcon;

    private final ICallbackCheckVersionResult mCallback;

    /**
     * Callbacks and the dialog go through this handler, because OkHttp calls back on its own
     * threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by the check and the download; a connect or a single read stalled for 10 s fails with
     * SocketTimeoutException, which the check reports as INT_CHECK_TIMEOUT.
     */
    private final OkHttpClient mHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build();

    /**
     * Receiver of the check outcome; INT_NEW_VERSION arrives after the dialog is shown, or without
     * a dialog when the activity is finishing.
     */
    public interface ICallbackCheckVersionResult
    {
        /**
         * Called once per check, on the main thread, with one of the INT_* codes.
         */
        void checkVersionResult(int msgType);
    }

    /** The upgrade server's reply. */
    static class VersionInfo
    {
        /**
         * A key missing from the JSON leaves 0, which is never newer than an installed code of 0
         * or more.
         */
        int versionCode;

        String versionName;

        String notes;

        /**
         * Required: an empty or missing apkUrl makes the check report INT_CHECK_FAIL.
         */
        String apkUrl;
    }

    public UpdateOfAppOpt(Activity activity, int dialogLayoutRes, int iconRes, ICallbackCheckVersionResult callback)
    {
        mActivity = activity;
        miDialogLayout = dialogLayoutRes;
        miIcon = iconRes;
        mCallback = callback;
    }

    /**
     * Asks the upgrade server at url for the newest version; may be called from any thread.
     *
     * @param url the check URL
     * @param bSkipIgnored true: a version the user chose to ignore is not offered again
     */
    public void checkVersion(String url, final boolean bSkipIgnored)
    {
        Request request;
        try
        {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL and
            // NullPointerException for null; both are caught as RuntimeException.
            request = new Request.Builder().url(url).build();
        }
        catch (RuntimeException e)
        {
            // Empty or malformed URL.
            report(INT_CHECK_FAIL);
            // No request is sent, so the callback still gets exactly one code for this call.
            return;
        }

        // enqueue runs the call on OkHttp's threads and exactly one of onFailure or onResponse
        // follows, so each path below posts one code.
        mHttpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // A timed-out connect or read is told apart from other I/O failures such as a
                // refused connection.
                report((e instanceof SocketTimeoutException) ? INT_CHECK_TIMEOUT : INT_NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // string() reads and closes the body; it is read before the status check, so a
                // non-2xx reply is parsed too but still fails below.
                String body = response.body().string();
                VersionInfo info = null;
                try
                {
                    // A body not matching this shape throws JsonSyntaxException, caught here; an
                    // empty body makes fromJson return null.
                    info = new Gson().fromJson(body, VersionInfo.class);
                }
                catch (RuntimeException e)
                {
                    info = null;
                }
                // Checks run in order: failure, then not newer, then ignored. With installed 2,
                // server 3 and stored ignored 3, bSkipIgnored true gives INT_IGNORED_VERSION,
                // while false shows the dialog.
                if (!response.isSuccessful() || (null == info) || TextUtils.isEmpty(info.apkUrl))
                {
                    report(INT_CHECK_FAIL);
                }
                else if (info.versionCode <= getInstalledVersionCode())
                {
                    // Equal codes count as newest, e.g. server 3 and installed 3.
                    report(INT_NEWEST_VERSION);
                }
                else if (bSkipIgnored && (info.versionCode == getPrefs().getInt(PREF_IGNORED_VERSION, -1)))
                {
                    report(INT_IGNORED_VERSION);
                }
                else
                {
                    // Copied into a final local so the main-thread runnable can read it.
                    final VersionInfo newInfo = info;
                    mMainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The dialog needs a live activity window; when the activity is
                            // finishing it is skipped, but the caller still gets INT_NEW_VERSION.
                            if (!mActivity.isFinishing())
                            {
                                showUpdateDialog(newInfo);
                            }
                            mCallback.checkVersionResult(INT_NEW_VERSION);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the code to the main thread, so every outcome reaches the callback there, whichever
     * thread produced it.
     */
    private void report(final int code)
    {
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCallback.checkVersionResult(code);
            }
        });
    }

    /**
     * Returns 0 when the package info cannot be read, so any server versionCode above 0 then
     * counts as newer.
     */
    private int getInstalledVersionCode()
    {
        try
        {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    private SharedPreferences getPrefs()
    {
        return mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void showUpdateDialog(final VersionInfo info)
    {
        final Dialog dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(miDialogLayout);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.updateVersionDialogAnimstyle);

        ((TextView) dialog.findViewById(R.id.update_title_textView)).setText(
                mActivity.getString(R.string.update_title_txtvew) + " " + info.versionName);
        ((TextView) dialog.findViewById(R.id.vu_new_feature_textView)).setText(R.string.vu_new_feature);
        ((TextView) dialog.findViewById(R.id.update_version_content_text)).setText(info.notes);
        // The checkbox is read only when Cancel is pressed; OK ignores it.
        final CheckBox cbIgnore = (CheckBox) dialog.findViewById(R.id.ignore_version_checkBox);
        // Tapping the label beside the checkbox toggles it too.
        dialog.findViewById(R.id.ignore_update_textView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cbIgnore.toggle();
            }
        });

        dialog.findViewById(R.id.update_btn_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cbIgnore.isChecked())
                {
                    // Replaces any earlier ignored code; checkVersion honours it only when
                    // bSkipIgnored is true.
                    getPrefs().edit().putInt(PREF_IGNORED_VERSION, info.versionCode).apply();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.update_btn_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog closes before the download starts, which then runs in the background
                // with a notification.
                dialog.dismiss();
                downloadApk(info);
            }
        });
        dialog.show();
    }

    private void downloadApk(final VersionInfo info)
    {
        // Application context, so the notification, files and installer start do not depend on the
        // activity staying alive.
        final Context appContext = mActivity.getApplicationContext();
        final NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; low importance keeps the progress notification
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.update_title_txtvew), NotificationManager.IMPORTANCE_LOW));
        }
        // The views and builder are shared with the callbacks below; a change to views shows only
        // after the next nm.notify.
        final RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.down_load_app_notification);
        views.setImageViewResource(R.id.notification_imageView, miIcon);
        views.setTextViewText(R.id.download_filename_text, appContext.getString(R.string.prepare_download));
        views.setProgressBar(R.id.progressBar1, 100, 0, false);
        views.setTextViewText(R.id.progress_percentage, "0%");
        // Ongoing, so it cannot be swiped away during the download; only-alert-once keeps the
        // repeated updates from alerting again.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(miIcon).setContent(views).setOngoing(true).setOnlyAlertOnce(true);
        nm.notify(NOTIFICATION_ID, builder.build());

        // Falls back to internal storage when external storage is unavailable; the name carries
        // the versionCode, e.g. update_3.apk, so a second download of the same version overwrites
        // it.
        File dir = appContext.getExternalFilesDir(null);
        final File apk = new File((null != dir) ? dir : appContext.getFilesDir(),
                "update_" + info.versionCode + ".apk");

        Request request;
        try
        {
            request = new Request.Builder().url(info.apkUrl).build();
        }
        catch (RuntimeException e)
        {
            // A malformed apkUrl fails at once, with no request sent.
            downloadFailed(nm, builder, views, R.string.download_fail);
            return;
        }
        mHttpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                downloadFailed(nm, builder, views, R.string.error_networkanormal);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                // contentLength is -1 when the server sends no length; the percentage then stays 0
                // and the bar never moves.
                long total = response.body().contentLength();
                // Last percentage shown; starts at 0 to match the initial bar.
                int lastPercent = 0;
                views.setTextViewText(R.id.download_filename_text, apk.getName());
                try
                {
                    if (!response.isSuccessful())
                    {
                        // A non-2xx status takes the same path as a stream error: the file is
                        // deleted and the failure shown.
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    try
                    {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        // read returns -1 at end of stream; the loop also stops on a 0 return.
                        while ((n = in.read(buf)) > 0)
                        {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: with total 2,000,000 bytes, after 110,000 bytes
                            // done*100/total is 5, so the bar moves to 5%; long arithmetic keeps
                            // done*100 from overflowing on large files.
                            int percent = (total > 0) ? (int) (done * 100 / total) : 0;
                            // The notification is refreshed every 5 percent.
                            if (percent >= lastPercent + 5)
                            {
                                lastPercent = percent;
                                views.setProgressBar(R.id.progressBar1, 100, percent, false);
                                views.setTextViewText(R.id.progress_percentage, percent + "%");
                                nm.notify(NOTIFICATION_ID, builder.build());
                            }
                        }
                    }
                    finally
                    {
                        // Closed in finally, so the file and the HTTP connection are released when
                        // a read or write fails too.
                        out.close();
                        response.close();
                    }
                }
                catch (IOException e)
                {
                    // The partial file is removed, so no truncated APK is left behind.
                    apk.delete();
                    downloadFailed(nm, builder, views, R.string.download_fail);
                    return;
                }

                // The progress notification is cleared only after a complete download.
                nm.cancel(NOTIFICATION_ID);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file URI with the APK MIME type asks the system package installer to open
                // it.
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // Needed because the start comes from an application context on a background
                // thread, outside any activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
    }

    /**
     * Callable from any thread: it updates the notification directly and posts only the toast to
     * the main thread, because a Toast needs a looper thread.
     */
    private void downloadFailed(final NotificationManager nm, final NotificationCompat.Builder builder,
            final RemoteViews views, final int textRes)
    {
        final Context appContext = mActivity.getApplicationContext();
        // The notification always shows download_fail, while the toast shows textRes.
        views.setTextViewText(R.id.download_filename_text, appContext.getString(R.string.download_fail));
        // No longer ongoing, so the failure notice can be swiped away; the bar keeps its last
        // value.
        builder.setOngoing(false);
        nm.notify(NOTIFICATION_ID, builder.build());
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(appContext, textRes, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
