/*
 * The game's receiver for the results that UxmwSDK forwards.
 */
package com.braverel.sdk.platform;

public interface UxmwSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onLogout();
}
