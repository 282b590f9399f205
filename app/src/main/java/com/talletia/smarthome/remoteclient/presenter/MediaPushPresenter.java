/*
 * Keeps one lazily created MediaPushPresenter, built on the first getInstance call and returned on
 * every later call.
 */
package com.talletia.smarthome.remoteclient.presenter;

/**
 * 推送图片、音乐、文档等
 */
public class MediaPushPresenter {

    private static MediaPushPresenter instance;

    public static MediaPushPresenter getInstance() {
        if (instance == null) {
            instance = new MediaPushPresenter();
        }
        return instance;
    }

    public void pushImage(String bitmapPath) {

    }
}
