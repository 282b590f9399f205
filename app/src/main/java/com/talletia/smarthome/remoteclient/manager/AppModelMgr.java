/*
 * Keeps two app lists for a remote client and drives installs and uninstalls on the box through
 * them. Recommended apps are fetched as JSON over HTTP. The STB app list, launch, install and
 * uninstall requests go out as messages through the STBConnector singleton, and replies and server
 * notifications come back in onSendMesReturn. Once both lists have been parsed since their last
 * requests, recommended rows are marked as queued or already on the box. Installs and uninstalls
 * each run through a FIFO queue where only the head is sent, and a matching notification marks its
 * row, pops it and sends the next; row changes reach every listener through onAppStatusNotify and
 * list replies through onMesRevReturn.
 */
package com.talletia.smarthome.remoteclient.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.smarthome.remoteclient.manager.bean.BaseAppInfo;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppInfo;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppReq;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppRsp;
import com.talletia.smarthome.remoteclient.manager.bean.STBAppInfo;
import com.talletia.smarthome.remoteclient.manager.bean.STBAppRsp;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.socket.client.STBConnector;
import com.talletia.smarthome.remoteclient.socket.info.ActionData;
import com.talletia.smarthome.remoteclient.socket.info.InstallEntity;
import com.talletia.smarthome.remoteclient.socket.info.UninstallEntity;
import com.talletia.smarthome.remoteclient.util.JsonTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppModelMgr implements STBConnector.ISendMesCallBack
{
    private static final String STR_TAG = AppModelMgr.class.getSimpleName();

    /**
     * Used by getRecommendApp when the request's URL is empty.
     */
    private static final String STR_RECOMMENDAPP_REQUEST_URL = "http://203.0.113.10:90/homecloud/hc100/app/recommendurl.txt";

    /**
     * Identifies this manager on every connector message and keys its listener; it must contain
     * '-' because the constructor reads the part after it.
     */
    private String mstrTag;

    /**
     * Second '-'-separated part of the tag; a server notification is handled only when its STBIP
     * equals this.
     */
    private String mstrIpMark;

    /**
     * Rows shown as recommended, rebuilt in place by parseRecommendAppInfo; indexes from the
     * package-name lookups point into this list.
     */
    private List<RecommendAppInfo> mlstRecommendAppInfo = new ArrayList<RecommendAppInfo>();

    /**
     * Rows reported by the box; rebuilt by parseSTBAppInfo, reordered by topApp and shrunk when an
     * uninstall succeeds.
     */
    private List<STBAppInfo> mlstSTBAppInfo = new ArrayList<STBAppInfo>();

    /**
     * Listeners keyed by tag; every status or reply event goes to each value.
     */
    private Map<String, IAppModeMgrCallBack> mMapIAppModeMgrCallBack = new HashMap<String, IAppModeMgrCallBack>();

    /**
     * Install queue of field copies; its head is the app being installed and is the same object as
     * mCurRecommendAppInfo.
     */
    private List<RecommendAppInfo> mlstInstallApp = new ArrayList<RecommendAppInfo>();

    /**
     * Uninstall queue of name-and-package copies; the first head is tracked through the caller's
     * object in mCurSTBAppInfo, later heads through the copies.
     */
    private List<STBAppInfo> mlstUninstallApp = new ArrayList<STBAppInfo>();

    /**
     * App whose install result is awaited; notifications are matched to it by package name.
     */
    private RecommendAppInfo mCurRecommendAppInfo;

    /**
     * App whose uninstall result is awaited; matched to notifications by package name.
     */
    private STBAppInfo mCurSTBAppInfo;

    /**
     * True once the recommended list has been parsed since the last getRecommendApp; with
     * mbSTBAppInfoBack it decides when updateRecommendAppStatus runs.
     */
    private boolean mbRecommendAppInfoBack;

    /**
     * True once the STB list has been parsed since the last getSTBApp.
     */
    private boolean mbSTBAppInfoBack;

    /**
     * Action sent to listeners after a recommended row changes.
     */
    public static final int INT_REFRESH_RECOMMEND = -1;

    /**
     * Action sent to listeners after an STB row changes or is removed.
     */
    public static final int INT_REFRESH_STB = -2;

    /**
     * Action sent when an install this manager did not queue succeeds, meaning the STB list is out
     * of date.
     */
    public static final int INT_REGET_STB = -3;

    /**
     * Result of get(): onSuccess gets the trimmed body, onFailure gets "-1" and the exception
     * text.
     */
    public interface BaseReqCallBack
    {
        void onSuccess(String content);

        void onFailure(String returncode, String errmsg);
    }

    /**
     * The tag is split on '-' and element 1 kept, so "a-b-c" gives "b"; a tag with no '-' throws
     * ArrayIndexOutOfBoundsException. The map starts empty, so the listener is always registered
     * here.
     */
    public AppModelMgr(String tag, IAppModeMgrCallBack iAppModeMgrCallBack)
    {
        mstrTag = tag;
        mstrIpMark = mstrTag.split("-")[1];

        LogEx.i(STR_TAG, "AppModelMgr tag= " + tag + " ipMark= " + mstrIpMark);

        if (!mMapIAppModeMgrCallBack.containsKey(tag))
        {
            LogEx.i(STR_TAG, "put map");
            mMapIAppModeMgrCallBack.put(tag, iAppModeMgrCallBack);
        }
    }

    /**
     * Detaches one tag: removes the connector's send callback for it and its listener; a tag not
     * in the map only affects the connector call.
     */
    public void onDestroy(String tag)
    {
        STBConnector.getInstance().removeSendMesCallBack(tag);

        if (mMapIAppModeMgrCallBack.containsKey(tag))
        {
            mMapIAppModeMgrCallBack.remove(tag);
        }
    }

    /**
     * Detaches everything: the connector's send callbacks through its no-argument removal, and
     * every listener.
     */
    public void onDestroy()
    {
        STBConnector.getInstance().removeSendMesCallBack();

        mMapIAppModeMgrCallBack.clear();
    }

    /**
     * Sends any action code and value to the box; the reply arrives in onSendMesReturn because
     * this object is the callback. The flag is cleared first so a recommended reply waits for
     * fresh STB data before merging. When disconnected nothing is sent and no listener hears of
     * it.
     */
    public void getSTBApp(int action, String value)
    {
        mbSTBAppInfoBack = false;

        LogEx.w(STR_TAG, "getSTBApp action= " + action + " value= " + value);

        if (STBConnector.getInstance().isConnected())
        {
            STBConnector.getInstance().sendMessage(mstrTag, action, value, this);
        }
    }

    /**
     * Receives "0" on a parsed reply, "-1" when parsing throws, or the code and message from get's
     * failure.
     */
    public interface IRecommendAppCallBack
    {
        void onRecommendAppReturn(String returncode, String errmsg);
    }

    /**
     * A null request returns with no callback. The reply is handled on OkHttp's worker thread; a
     * parse failure, including a field list shorter than the name list, reports "-1".
     */
    public void getRecommendApp(RecommendAppReq req, final IRecommendAppCallBack callBack)
    {
        if (null == req)
        {
            LogEx.w(STR_TAG, "param null.");
            return;
        }

        String url = req.getUrl();

        if (StringUtil.isEmptyString(url))
        {
            LogEx.w(STR_TAG, "null == req.getStrUrl()");
            url = STR_RECOMMENDAPP_REQUEST_URL;
        }

        LogEx.i(STR_TAG, "url = " + url);

        // Cleared before the request so a later STB parse does not merge with the old recommended
        // list.
        mbRecommendAppInfoBack = false;

        HttpRequest httpreq = new HttpRequest("Get", url);

        get(httpreq, new BaseReqCallBack()
        {
            public void onSuccess(String content)
            {
                LogEx.i(STR_TAG, "content = " + content);

                try
                {
                    Gson gson = new Gson();
                    // Gson returns null for empty content, and parseRecommendAppInfo then leaves
                    // the list as it was, yet success is still reported.
                    RecommendAppRsp rsp = gson.fromJson(content, RecommendAppRsp.class);

                    parseRecommendAppInfo(rsp);

                    callBack.onRecommendAppReturn("0", "getRecommendApp success.");

                }
                catch (Exception e)
                {
                    LogEx.e(STR_TAG, "gson fail, errmsg = " + e.toString());
                    callBack.onRecommendAppReturn("-1", "gson failed.");
                }

            };

            public void onFailure(String returncode, String errmsg)
            {
                callBack.onRecommendAppReturn(returncode, errmsg);
            };
        });
    }

    /**
     * Queues an install of a listed recommended app. The queued entry is a new object carrying
     * store URL, package, image URL, name and description, but not status or progress. With an
     * empty queue the app is sent at once and its row set installing; otherwise its row is set
     * waiting. A second call for the same app appends another entry.
     */
    public void installApp(RecommendAppInfo info)
    {
        if (null == info)
        {
            LogEx.w(STR_TAG, "param of info is null.");
            return;
        }

        RecommendAppInfo installInfo = new RecommendAppInfo();

        installInfo.setStoreUrl(info.getStoreUrl());
        installInfo.setPackagename(info.getPackagename());
        installInfo.setImageUrl(info.getImageUrl());
        installInfo.setName(info.getName());
        installInfo.setDescription(info.getDescription());

        if (mlstRecommendAppInfo.contains(info))
        {
            // Queued only when listed: an entry left out would block the queue's head.
            mlstInstallApp.add(installInfo);

            // Row index by equals in the recommended list; it is found because contains just
            // succeeded.
            int index = getIndexofApp(info);

            // A size of 1 means nothing was in flight, so this entry is the head.
            if (1 == mlstInstallApp.size())
            {
                // update status
                mCurRecommendAppInfo = mlstInstallApp.get(0);

                // send mes
                sendInstallMes(mCurRecommendAppInfo);

                updataAppStatus(index, ParamConst.INT_INSTALLING, 0);

            }
            else
            {
                updataAppStatus(index, ParamConst.INT_INSTALL_WAITING, 0);
            }
        }
    }

    /**
     * Queues an uninstall of a listed STB app, mirroring installApp. The copy keeps only name and
     * package. When it becomes the head at once, the caller's object, not the copy, becomes
     * mCurSTBAppInfo, and later matching uses only its package name.
     */
    public void uninstallApp(STBAppInfo info)
    {
        if (null == info)
        {
            LogEx.w(STR_TAG, "param of info is null.");
            return;
        }

        STBAppInfo uninstallInfo = new STBAppInfo();
        uninstallInfo.setName(info.getName());
        uninstallInfo.setPackagename(info.getPackagename());

        if (mlstSTBAppInfo.contains(info))
        {
            // Queued only when listed, as in installApp.
            mlstUninstallApp.add(uninstallInfo);

            // Row index by equals in the STB list.
            int index = getIndexofApp(info);

            LogEx.i(STR_TAG, "uninstallApp index= " + index);

            // A size of 1 means no uninstall was in flight.
            if (1 == mlstUninstallApp.size())
            {
                // update status
                mCurSTBAppInfo = info;
                // send mes
                sendUninstallMes(mCurSTBAppInfo);

                updataAppStatus(index, ParamConst.INT_UNINSTALLING, 0);

            }
            else
            {
                updataAppStatus(index, ParamConst.INT_UNINSTALL_WAITING, 0);
            }
        }
    }

    /**
     * Moves a listed STB app to the front and shifts earlier rows down, so [A,B,C] with C gives
     * [C,A,B]; index 0 or absent leaves the list as it is. No listener is told.
     */
    public void topApp(STBAppInfo info)
    {
        if (null == info)
        {
            LogEx.w(STR_TAG, "param of info is null.");
            return;
        }

        if (mlstSTBAppInfo.contains(info))
        {
            int index = getIndexofApp(info);
            if (index > 0)
            {
                STBAppInfo stbAppInfo = mlstSTBAppInfo.remove(index);
                mlstSTBAppInfo.add(0, stbAppInfo);
            }
        }

    }

    /**
     * Sends a launch request whose value is the package alone, or package and launch activity
     * joined by a comma, as "p,act". Nothing is sent while disconnected.
     */
    public void openApp(BaseAppInfo info)
    {
        if (null == info)
        {
            LogEx.w(STR_TAG, "param of info is null.");
            return;
        }

        String value;
        if (TextUtils.isEmpty(info.getLaunchactivity()))
        {
            value = info.getPackagename();
        }
        else
        {
            value = info.getPackagename() + "," + info.getLaunchactivity();
        }

        if (STBConnector.getInstance().isConnected())
        {
            LogEx.i(STR_TAG, "openApp value= " + value);
            STBConnector.getInstance().sendMessage(mstrTag, MessageConst.MESSAGE_SENDTYPE_OPENAPP, value, this);
        }
    }

    public void getSTBAppIcon(BaseAppInfo info)
    {
    }

    /**
     * Rebuilds the STB list from parallel lists in the reply, taking the count from the name list.
     * Every other list must be at least as long, or get(i) throws after the list was cleared,
     * leaving it partly filled and the flag unset. A null reply changes nothing.
     */
    private void parseSTBAppInfo(STBAppRsp rsp)
    {
        LogEx.i(STR_TAG, "parseSTBAppInfo");

        if (null == rsp)
        {
            LogEx.w(STR_TAG, "rsp is null.");
            return;
        }

        mlstSTBAppInfo.clear();

        int size = rsp.getName().size();

        for (int i = 0; i < size; i++)
        {
            STBAppInfo temp = new STBAppInfo();

            temp.setName(rsp.getName().get(i));
            temp.setPackagename(rsp.getPackagename().get(i));
            temp.setApksize(rsp.getApksize().get(i));
            temp.setApkflag(rsp.getApkflag().get(i));
            temp.setIcon(rsp.getIcon().get(i));
            temp.setVersion(rsp.getVersion().get(i));
            temp.setLaunchactivity(rsp.getLaunchactivity().get(i));

            mlstSTBAppInfo.add(temp);
        }

        // Marks this half as fresh; when the recommended half is fresh too, statuses are merged.
        mbSTBAppInfoBack = true;

        if (mbRecommendAppInfoBack)
        {
            updateRecommendAppStatus();
        }
    }

    /**
     * Returns the live list, so callers see later rebuilds and removals.
     */
    public List<STBAppInfo> getlstSTBAppInfo()
    {
        return mlstSTBAppInfo;
    }

    /**
     * Replaces the list reference; indexes and lookups from then on use the new list.
     */
    public void setlstSTBAppInfo(List<STBAppInfo> mlstSTBAppInfo)
    {
        this.mlstSTBAppInfo = mlstSTBAppInfo;
    }

    /**
     * Returns the live recommended list.
     */
    public List<RecommendAppInfo> getlstRecommendAppInfo()
    {
        return mlstRecommendAppInfo;
    }

    /**
     * Replaces the recommended list reference.
     */
    public void setlstRecommendAppInfo(List<RecommendAppInfo> mlstRecommendAppInfo)
    {
        this.mlstRecommendAppInfo = mlstRecommendAppInfo;
    }

    /**
     * Same parallel-list rebuild as parseSTBAppInfo, for the recommended reply; a row keeps
     * whatever status a new RecommendAppInfo holds until updateRecommendAppStatus runs.
     */
    private void parseRecommendAppInfo(RecommendAppRsp rsp)
    {
        LogEx.i(STR_TAG, "parseRecommendAppInfo");

        if (null == rsp)
        {
            LogEx.w(STR_TAG, "rsp is null.");
            return;
        }

        mlstRecommendAppInfo.clear();

        int size = rsp.getName().size();

        for (int i = 0; i < size; i++)
        {
            RecommendAppInfo temp = new RecommendAppInfo();

            temp.setName(rsp.getName().get(i));
            temp.setPackagename(rsp.getPackageName().get(i));
            temp.setStoreUrl(rsp.getStoreUrl().get(i));
            temp.setImageUrl(rsp.getImageUrl().get(i));
            temp.setDescription(rsp.getDescription().get(i));

            mlstRecommendAppInfo.add(temp);
        }

        mbRecommendAppInfoBack = true;
        if (mbSTBAppInfoBack)
        {
            updateRecommendAppStatus();
        }
    }

    /**
     * Marks each recommended row waiting when its package is in the install queue, then open when
     * the box already has it; the open check runs second, so it wins. Example: recommended [A,B],
     * queue [B], box [A] gives A open and B waiting. The queue head is marked waiting too. Rows
     * matching neither keep their status, and no listener is notified.
     */
    private void updateRecommendAppStatus()
    {
        LogEx.i(STR_TAG, "updateRecommendAppStatus recommendList size= " + mlstRecommendAppInfo.size() + " stblist size= " + mlstSTBAppInfo.size());

        int size = mlstRecommendAppInfo.size();

        for (int i = 0; i < size; i++)
        {
            // check ins app
            for (RecommendAppInfo installAppInfo : mlstInstallApp)
            {
                if (TextUtils.equals(mlstRecommendAppInfo.get(i).getPackagename(), installAppInfo.getPackagename()))
                {
                    mlstRecommendAppInfo.get(i).setStatus(ParamConst.INT_INSTALL_WAITING);
                }
            }

            // check exist app
            for (STBAppInfo stbappinfo : mlstSTBAppInfo)
            {
                if (TextUtils.equals(mlstRecommendAppInfo.get(i).getPackagename(), stbappinfo.getPackagename()))
                {
                    mlstRecommendAppInfo.get(i).setStatus(ParamConst.INT_OPEN);
                }
            }
        }
    }

    /**
     * Applies a status to a row and tells listeners which list changed. Index -1 is ignored
     * without notification. Install-side statuses set status and progress on the recommended row,
     * uninstall-side statuses set only status on the STB row, and uninstall success removes the
     * STB row. Other statuses do nothing. For the first two groups the index must be inside its
     * list, or get throws.
     */
    private void updataAppStatus(int index, int status, int process)
    {
        LogEx.i(STR_TAG, "updataAppStatus index= " + index + " status= " + status + " process= " + process);
        if (-1 == index)
        {
            LogEx.i(STR_TAG, "update app index = -1");
        }
        else
        {
            switch (status)
            {
                // install stat
                case ParamConst.INT_INSTALL:
                case ParamConst.INT_INSTALLING:
                case ParamConst.INT_INSTALL_WAITING:
                case ParamConst.INT_OPEN:
                    mlstRecommendAppInfo.get(index).setStatus(status);
                    mlstRecommendAppInfo.get(index).setProgress(process);
                    processAppStatusNotify(INT_REFRESH_RECOMMEND, null, null);
                    break;
                // uninstall stat
                case ParamConst.INT_UNINSTALL:
                case ParamConst.INT_UNINSTALLING:
                case ParamConst.INT_UNINSTALL_WAITING:
                    LogEx.i(STR_TAG, "updataAppStatus mlstSTBAppInfo size= " + mlstSTBAppInfo.size());
                    mlstSTBAppInfo.get(index).setStatus(status);

                    processAppStatusNotify(INT_REFRESH_STB, null, null);
                    break;
                // uninstalled, drop from the STB list
                case ParamConst.INT_UNINSTALL_SUCCESS:
                    // The bounds check keeps an out-of-range index from throwing; listeners are
                    // told either way.
                    if (index < mlstSTBAppInfo.size())
                    {
                        mlstSTBAppInfo.remove(index);
                    }

                    processAppStatusNotify(INT_REFRESH_STB, null, null);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The install payload is store URL, package and image URL joined by '|', as "s|p|i"; a null
     * field is written as "null". Unlike getSTBApp, it does not check the connection before
     * sending.
     */
    private void sendInstallMes(RecommendAppInfo info)
    {
        if (null == info)
        {
            LogEx.w(STR_TAG, "param of info is null.");
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(info.getStoreUrl());
        sb.append("|");
        sb.append(info.getPackagename());
        sb.append("|");
        sb.append(info.getImageUrl());

        STBConnector.getInstance().sendMessage(mstrTag, MessageConst.MESSAGE_SENDTYPE_INSTALL, sb.toString(), this);
    }

    /**
     * The payload is the package name alone.
     */
    private void sendUninstallMes(STBAppInfo info)
    {
        if (null == info)
        {
            LogEx.w(STR_TAG, "param of info is null.");
            return;
        }

        LogEx.i(STR_TAG, "sendUninstallMes pkg= " + info.getPackagename());

        STBConnector.getInstance().sendMessage(mstrTag, MessageConst.MESSAGE_SENDTYPE_UNINSTALL, info.getPackagename(), this);
    }

    /**
     * Finds a row by equals in the list matching the runtime type, recommended for
     * RecommendAppInfo and STB for STBAppInfo; other types and unlisted objects give -1.
     */
    private int getIndexofApp(BaseAppInfo info)
    {
        int index = -1;

        if (info instanceof RecommendAppInfo)
        {
            if (mlstRecommendAppInfo.contains(info))
            {
                index = mlstRecommendAppInfo.indexOf(info);
            }
        }
        else if (info instanceof STBAppInfo)
        {
            if (mlstSTBAppInfo.contains(info))
            {
                index = mlstSTBAppInfo.indexOf(info);
            }
        }

        return index;
    }

    /**
     * Linear search for the first STB row whose package equals the argument; -1 when there is none
     * or the argument is null. A row with a null package throws.
     */
    private int getSTBIndexWithPackageName(String packageName)
    {
        int index = -1;

        LogEx.i(STR_TAG, "getSTBIndexWithPackageName list size= " + mlstSTBAppInfo.size());

        for (int i = 0; i < mlstSTBAppInfo.size(); i++)
        {
            LogEx.i(STR_TAG, "getSTBIndexWithPackageName i= " + i + "pkg= " + mlstSTBAppInfo.get(i).getPackagename());
            if (mlstSTBAppInfo.get(i).getPackagename().equals(packageName))
            {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Same search over the recommended list.
     */
    private int getRecommendIndexWithPackageName(String packageName)
    {
        int index = -1;

        LogEx.i(STR_TAG, "getRecommendIndexWithPackageName list size= " + mlstRecommendAppInfo.size());

        for (int i = 0; i < mlstRecommendAppInfo.size(); i++)
        {
            if (mlstRecommendAppInfo.get(i).getPackagename().equals(packageName))
            {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Sends the action code to every listener; code and message are null for row refreshes.
     */
    private void processAppStatusNotify(int action, String returncode, String errmsg)
    {
        LogEx.i(STR_TAG, "processAppStatusNotify size= " + mMapIAppModeMgrCallBack.size());

        for (IAppModeMgrCallBack callback : mMapIAppModeMgrCallBack.values())
        {
            callback.onAppStatusNotify(action, returncode, errmsg);
        }

    }

    /**
     * onAppStatusNotify carries the refresh codes above or a notification's action and code;
     * onMesRevReturn carries STB list fetch results.
     */
    public interface IAppModeMgrCallBack
    {
        void onAppStatusNotify(int action, String returncode, String errmsg);

        void onMesRevReturn(int action, String returncode, String errmsg);
    }

    /**
     * Sends list-fetch results to every listener.
     */
    private void processMesRevReturn(int action, String returncode, String errmsg)
    {
        for (IAppModeMgrCallBack callback : mMapIAppModeMgrCallBack.values())
        {
            callback.onMesRevReturn(action, returncode, errmsg);
        }
    }

    /**
     * Fetches the URL asynchronously with OkHttp. A non-empty charset header selects the URL
     * encoding, otherwise UTF-8. An empty URL returns with neither callback run, so the caller
     * never hears back. Each call builds its own OkHttpClient.
     */
    private void get(final HttpRequest req, final BaseReqCallBack callback)
    {
        Map<String, String> headerMap = req.getHeaderMap();
        String encode = "UTF-8";

        if (null != headerMap)
        {
            if (false == StringUtil.isEmptyString(headerMap.get("charset")))
            {
                encode = headerMap.get("charset");
            }
        }

        LogEx.d(STR_TAG, "encode = " + encode);

        String url = req.getUrl();

        if (StringUtil.isEmptyString(url))
        {
            LogEx.w(STR_TAG, "url is null!");
            return;
        }

        String encodeurl = HttpDownloadHelper.encodeURL(url, encode);

        LogEx.i(STR_TAG, "encodeurl = " + encodeurl);
        OkHttpClient okhttpclient = new OkHttpClient();

        Request request = new Request.Builder().url(encodeurl).build();

        Call call = okhttpclient.newCall(request);

        call.enqueue(new Callback()
        {

            public void onResponse(Call call, Response response) throws IOException
            {
                // Every response, whatever its HTTP status, is trimmed and passed to onSuccess on
                // OkHttp's thread.
                String mContent = response.body().string().trim();

                LogEx.i(STR_TAG, "mContent = " + mContent);
                callback.onSuccess(mContent);
            }

            @Override
            public void onFailure(Call call, IOException e)
            {

                LogEx.w(STR_TAG, "onFailure back, errmsg: " + e.toString());
                // Failures carry "-1" and the exception text.
                callback.onFailure("-1", e.toString());
            }
        });
    }

    /**
     * Entry point for connector replies and server notifications. An app list reply is parsed and
     * reported through onMesRevReturn. An app manager notification is acted on only when its code
     * is 0 and its STBIP matches the ip mark; the method named in the RSP JSON then picks the
     * branch. Other actions are ignored.
     */
    @Override
    public void onSendMesReturn(ActionData actionData)
    {
        int action = actionData.getAction();
        LogEx.i(STR_TAG, "action = " + action);

        switch (action)
        {
            // app list reply
            case MessageConst.MESSAGE_SENDTYPE_GETAPPLIST:
                int returncode = actionData.getErrorcode();
                String errmsg = actionData.getErrormsg();

                try
                {
                    if (returncode == 0)
                    {
                        Gson gson = new Gson();

                        // The value is cast to String; a non-string value throws
                        // ClassCastException, which the catch reports as "-1".
                        STBAppRsp rsp = gson.fromJson((String) actionData.getValue(), STBAppRsp.class);

                        parseSTBAppInfo(rsp);

                        // The success text is the same one used for the recommended reply.
                        processMesRevReturn(MessageConst.MESSAGE_SENDTYPE_GETAPPLIST, "0", "getRecommendApp success.");
                    }
                    else
                    {
                        processMesRevReturn(MessageConst.MESSAGE_SENDTYPE_GETAPPLIST, String.valueOf(returncode), errmsg);
                    }
                }
                catch (Exception e)
                {
                    LogEx.e(STR_TAG, "gson fail, errmsg = " + e.toString());
                    processMesRevReturn(MessageConst.MESSAGE_SENDTYPE_GETAPPLIST, "-1", "gson failed.");
                }

                break;

            // server notify
            case MessageConst.MESSAGE_NOTIFY_APPMGR:
                int returncode1 = actionData.getErrorcode();
                String errmsg1 = actionData.getErrormsg();

                // A non-zero code is dropped without telling anyone.
                if (returncode1 == 0)
                {
                    // The value is cast to a map holding RSP, the JSON body, and STBIP; these
                    // casts sit outside any try, so a wrong type escapes this method.
                    String rsp = ((Map<String, String>) actionData.getValue()).get("RSP");
                    String stbip = ((Map<String, String>) actionData.getValue()).get("STBIP");

                    LogEx.e(STR_TAG, "tag= " + mstrTag + " server notify rsp = " + rsp + "; stbip = " + stbip);

                    // Notifications for another box end here, so managers bound to different boxes
                    // each act only on their own.
                    if (null != mstrIpMark && StringUtil.isSameString(mstrIpMark, stbip))
                    {
                        LogEx.e(STR_TAG, "server notify is current ip, client process");
                    }
                    else
                    {
                        LogEx.e(STR_TAG, "server notify not current ip, client neednot process");
                        return;
                    }

                    String strMethod = JsonTool.getRequestType(rsp);

                    // Same handling as the direct app list reply, parsing RSP instead.
                    if ("getapplist".equals(strMethod))
                    {
                        try
                        {
                            Gson gson = new Gson();
                            STBAppRsp stbAppRsp = gson.fromJson(rsp, STBAppRsp.class);

                            parseSTBAppInfo(stbAppRsp);

                            processMesRevReturn(MessageConst.MESSAGE_SENDTYPE_GETAPPLIST, "0", "getRecommendApp success.");
                        }
                        catch (Exception e)
                        {
                            LogEx.e(STR_TAG, "gson fail, errmsg = " + e.toString());
                            processMesRevReturn(MessageConst.MESSAGE_SENDTYPE_GETAPPLIST, "-1", "gson failed.");
                        }
                    }
                    else if ("installnotify".equals(strMethod))
                    {
                        InstallEntity res = JsonTool.getInstallNotity(rsp);

                        // Matches only the app this manager is installing; other installs fall to
                        // the else branch.
                        if (null != mCurRecommendAppInfo && StringUtil.isSameString(mCurRecommendAppInfo.getPackagename(), res.mPackageName))
                        {
                            // The row is looked up by package name because the current entry is a
                            // queued copy.
                            int index = getRecommendIndexWithPackageName(mCurRecommendAppInfo.getPackagename());

                            // Success marks the row open at 100 percent; failure returns it to
                            // installable at 0.
                            if (res.iErrorCode == 0)
                            {
                                // install success
                                updataAppStatus(index, ParamConst.INT_OPEN, 100);
                            }
                            else
                            {
                                // install failed
                                updataAppStatus(index, ParamConst.INT_INSTALL, 0);
                            }

                            // Pops the finished head; the size check keeps an empty queue from
                            // throwing.
                            if (mlstInstallApp.size() > 0)
                            {
                                mlstInstallApp.remove(0);
                            }

                            // Starts the next queued app by setting its row installing and sending
                            // its message, keeping one install in flight.
                            if (mlstInstallApp.size() > 0)
                            {
                                // next app to install
                                mCurRecommendAppInfo = mlstInstallApp.get(0);

                                int nexindex = getRecommendIndexWithPackageName(mCurRecommendAppInfo.getPackagename());

                                // update status
                                updataAppStatus(nexindex, ParamConst.INT_INSTALLING, 0);

                                // send mes
                                sendInstallMes(mCurRecommendAppInfo);
                            }

                        }
                        else
                        {
                            // A successful install this manager did not start means the box list
                            // is stale, so listeners get INT_REGET_STB; failures are ignored.
                            if (res.iErrorCode == 0)
                            {
                                processAppStatusNotify(INT_REGET_STB, null, null);
                            }
                        }
                    }
                    else if ("installingnotify".equals(strMethod))
                    {
                        // update progress status
                        InstallEntity res = JsonTool.getInstallNotity(rsp);

                        // Progress reports update the current row; an error ends that install like
                        // a failed installnotify and advances the queue.
                        LogEx.e(STR_TAG, "installingnotify mCurRecommendAppInfo= " + mCurRecommendAppInfo);

                        if (null != mCurRecommendAppInfo && StringUtil.isSameString(mCurRecommendAppInfo.getPackagename(), res.mPackageName))
                        {

                            int index = getRecommendIndexWithPackageName(mCurRecommendAppInfo.getPackagename());
                            if (res.iErrorCode == 0)
                            {
                                // Progress comes straight from the notification.
                                updataAppStatus(index, ParamConst.INT_INSTALLING, res.iProgress);
                            }
                            else
                            {
                                // The failed row keeps the reported progress rather than 0.
                                updataAppStatus(index, ParamConst.INT_INSTALL, res.iProgress);

                                if (mlstInstallApp.size() > 0)
                                {
                                    mlstInstallApp.remove(0);
                                }

                                if (mlstInstallApp.size() > 0)
                                {
                                    // next app to install
                                    mCurRecommendAppInfo = mlstInstallApp.get(0);

                                    // The next row is found by equals on the queued copy, where
                                    // installnotify uses the package name.
                                    int nexindex = getIndexofApp(mCurRecommendAppInfo);

                                    // update status
                                    updataAppStatus(nexindex, ParamConst.INT_INSTALLING, 0);

                                    // send mes
                                    sendInstallMes(mCurRecommendAppInfo);

                                }
                            }
                        }

                    }
                    else if ("uninstallnotify".equals(strMethod))
                    {
                        // parse uninstall result
                        UninstallEntity res = JsonTool.getUninstallNotity(rsp);

                        // Matches only the app this manager is uninstalling.
                        if (null != mCurSTBAppInfo && StringUtil.isSameString(mCurSTBAppInfo.getPackagename(), res.mPackageName))
                        {
                            // Lookup by package name, since earlier removals may have shifted STB
                            // rows.
                            int index = getSTBIndexWithPackageName(mCurSTBAppInfo.getPackagename());
                            // Success removes the STB row; failure puts the row back to
                            // uninstallable.
                            if (res.iErrorCode == 0)
                            {
                                // update status
                                updataAppStatus(index, ParamConst.INT_UNINSTALL_SUCCESS, res.iProgress);
                            }
                            else
                            {
                                // update status
                                updataAppStatus(index, ParamConst.INT_UNINSTALL, res.iProgress);
                            }

                            LogEx.i(STR_TAG, "mlstUninstallApp size= " + mlstUninstallApp.size());
                            // Pops the finished head even when its row was not found.
                            if (mlstUninstallApp.size() > 0)
                            {
                                mlstUninstallApp.remove(0);
                            }

                            // Starts the next uninstall; its index is found after the removal
                            // above, so it points at the right row.
                            if (mlstUninstallApp.size() > 0)
                            {
                                // next app to uninstall
                                mCurSTBAppInfo = mlstUninstallApp.get(0);

                                int nexindex = getSTBIndexWithPackageName(mCurSTBAppInfo.getPackagename());

                                updataAppStatus(nexindex, ParamConst.INT_UNINSTALLING, 0);

                                // send mes
                                sendUninstallMes(mCurSTBAppInfo);
                            }
                        }
                        else
                        {
                            // A successful uninstall this manager did not start marks the
                            // recommended row installable again; a package that is not recommended
                            // gives -1 and nothing changes.
                            if (res.iErrorCode == 0)
                            {
                                int index = getRecommendIndexWithPackageName(res.mPackageName);

                                updataAppStatus(index, ParamConst.INT_INSTALL, res.iProgress);
                            }
                        }
                    }
                    else
                    {
                        // Unrecognised methods reach listeners with the notification action and
                        // its code, which is 0 here.
                        processAppStatusNotify(MessageConst.MESSAGE_NOTIFY_APPMGR, String.valueOf(returncode1), errmsg1);
                    }
                }
                break;

            default:
                break;
        }
    }
}
