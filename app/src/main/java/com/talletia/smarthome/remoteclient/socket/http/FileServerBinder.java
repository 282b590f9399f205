/*
 * Binder-side control of one process-wide FileHttpServer: it sets the root path and starts the
 * server, registers and removes video paths, and stops the server. addItemIntoHttpServer returns
 * the playback URL, made of the Wi-Fi host address plus the encoded path. Every binder instance
 * shares the static server, while each instance also has a files map of per-path servers that are
 * stopped and removed on delete, deleteAllItem and stopHttpServer.
 */
package com.talletia.smarthome.remoteclient.socket.http;

import android.os.Binder;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileServerBinder extends Binder implements HttpServerProxy {
    private static final String TAG = FileServerBinder.class.getSimpleName();
    /**
     * Created when the class loads and shared by all instances; stopHttpServer stops it but keeps
     * the object, so startHttpServer can start it again.
     */
    private static FileHttpServer mServer = new FileHttpServer();
    private Map<String, FileHttpServer> files = new HashMap<String, FileHttpServer>();

    public void deleteAllItem() {
        LogEx.e(TAG, "deleteAllItem");
        for (FileHttpServer fileServer : files.values()) {
            fileServer.stop();
        }
        files.clear();
        mServer.deleteAllFile();
    }

    @Override
    public void startHttpServer(String rootPath) {
        LogEx.e(TAG, "startHttpServer");
        // The root path is set before the server starts, so the first request already sees it.
        FileHttpServer.setRootPath(rootPath);
        if (mServer == null) {
            mServer = new FileHttpServer();
        }
        try {
            // The server starts when it isn't listening. An IOException, for example port 8090
            // already in use, is only printed.
            if (!mServer.isAlive()) {
                mServer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopHttpServer() {
        LogEx.e(TAG, "stopHttpServer");
        for (FileHttpServer fileServer : files.values()) {
            fileServer.stop();
        }
        files.clear();
        mServer.deleteAllFile();
        // Clears registered files, drops open connections and stops the listening server, until
        // the next startHttpServer.
        mServer.closeAllConnections();
        mServer.stop();
    }

    /**
     * 添加视频文件到HTTP服务器
     *
     * @param path 添加的视频文件路径
     *             <p/>
     *             返回http服务器的视频播放地址
     */
    public String addItemIntoHttpServer(String path) {
        LogEx.e(TAG, "addItemIntoHttpServer:" + path);
        mServer.addFile(path);
        return mServer.getHostname() + FileHttpServer.toUrlPath(path);
    }

    public void deleteItemFromHttpServer(String path) {
        LogEx.e(TAG, "deleteItemFromHttpServer:" + path);
        if (files.containsKey(path)) {
            files.get(path).stop();
            files.remove(path);
        }
        // The path is removed from the shared server even when the map holds no entry for it.
        mServer.deleteFile(path);
    }
}
