package com.talletia.smarthome.remoteclient.presenter;

import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;

/**
 * 发送消息
 */
public class SendPresenter {

    /**
     * Thin forwarders to the RemoteModelMgr singleton; arguments are passed through unchanged.
     */
    public void sendKeyMessage(int key, String control){
        RemoteModelMgr.getInstance().sendMesKeyMode(key, control);
    }

    public void sendMouseMessage(int x, String y){
        RemoteModelMgr.getInstance().sendMesMouseMode(x, y);
    }

    public void sendTouchMessage(int x, String y){
        RemoteModelMgr.getInstance().sendMesTouchMode(x, y);
    }

    public void sendASRMessage(int x, String y){
        RemoteModelMgr.getInstance().sendMesASR(x, y);
    }

}
