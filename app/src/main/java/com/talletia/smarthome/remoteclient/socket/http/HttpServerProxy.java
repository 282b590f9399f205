/*
 * Operations FileServerMgr calls on the bound service: start or stop the file server rooted at a
 * directory, and add or remove the items it shares.
 */
package com.talletia.smarthome.remoteclient.socket.http;

public interface HttpServerProxy {

    void startHttpServer(String filesDir);

    void stopHttpServer();

    /**
     * The returned string is what FileServerMgr sends to the box as the item's "url".
     */
    String addItemIntoHttpServer(String strPath);

    void deleteItemFromHttpServer(String strSrcPath);

    void deleteAllItem();

}
