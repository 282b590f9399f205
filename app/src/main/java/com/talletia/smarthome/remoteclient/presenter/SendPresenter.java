/*
 * Gives each input kind (key, mouse, touch and ASR) its own send method that hands action and
 * value to RemoteModelMgr; the presenter keeps no state, so its calls need no particular order.
 */
package com.talletia.smarthome.remoteclient.presenter;

import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;

/**
 * 发送消息
 */
public class SendPresenter {

    /**
     * Thin forwarders to the RemoteModelMgr singleton; arguments are passed through unchanged.
     */
    public void sendKeyMessage(int action, String value){
        // getInstance is called on every send rather than kept in a field, so this class holds no
        // reference to the manager between calls.
        RemoteModelMgr.getInstance().sendMesKeyMode(action, value);
    }

    public void sendMouseMessage(int action, String value){
        RemoteModelMgr.getInstance().sendMesMouseMode(action, value);
    }

    public void sendTouchMessage(int action, String value){
        RemoteModelMgr.getInstance().sendMesTouchMode(action, value);
    }

    public void sendASRMessage(int action, String value){
        RemoteModelMgr.getInstance().sendMesASR(action, value);
    }

}
