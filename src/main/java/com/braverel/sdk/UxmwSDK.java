/*
 * A process-wide singleton that the game fills, through init and setSDKListener, before a plug-in
 * reads the Activity or settings through it. Plug-ins call onResult, onLoginResult and onLogout,
 * and the game activity calls onActivityResult and onDestroy. Each forwards only if a listener or
 * callback is set; otherwise the call is silently dropped.
 */
package com.braverel.sdk;

import android.app.Activity;
import android.content.Intent;

import com.braverel.sdk.platform.UxmwSDKListener;

/**
 * The aggregator: holds the game's Activity and settings, hands results on to the game's
 * listener and the game activity's events on to the plug-in's callback.
 */
public class UxmwSDK {
    private static UxmwSDK instance = null;

    private Activity context;
    private SDKParams sdkParams;
    private UxmwSDKListener listener;
    private ActivityCallbackAdapter activityCallback;

    /**
     * Created lazily on the first call and kept for the process; calling init again replaces the
     * Activity and settings, as each test's setUp does.
     */
    public static UxmwSDK getInstance() {
        if (instance == null)
            instance = new UxmwSDK();
        return instance;
    }

    private UxmwSDK() {
    }

    public void init(Activity context, SDKParams sdkParams) {
        this.context = context;
        this.sdkParams = sdkParams;
    }

    public void setSDKListener(UxmwSDKListener listener) {
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * Reads straight from sdkParams, so calling this before init throws a NullPointerException; a
     * missing key gives null.
     */
    public String getChannleAppID() {
        return sdkParams.getString("ChannelAppID");
    }

    public String getChannleName() {
        return sdkParams.getString("ChannelName");
    }

    public String getUxmwServerURL() {
        return sdkParams.getString("UxmwServerURL");
    }

    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }
}
