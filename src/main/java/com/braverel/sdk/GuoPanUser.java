/*
 * Adapts the UxmwUserAdapter user interface to the GuoPanSDK singleton. Constructing it starts SDK
 * initialization with UxmwSDK's params, and each override forwards to the matching GuoPanSDK
 * method with the Activity captured at construction. isSupportMethod answers from a fixed name
 * list.
 */
package com.braverel.sdk;

import android.app.Activity;

import com.braverel.sdk.platform.UxmwExitListener;
import com.braverel.sdk.utils.Arrays;

public class GuoPanUser extends UxmwUserAdapter {
    /**
     * Checked by isSupportMethod. submitExtraData is overridden but not listed, so callers that
     * consult this list will see it as unsupported.
     */
    private String supportedMethods[] = {
            "login", "switchLogin", "logout",
            "exit",
            "queryAntiAddiction"
    };
    private Activity context;

    public GuoPanUser(Activity context) {
        this.context = context;
        // Uses the SDKParams overload so the app id and key are parsed first. Later logins that
        // restart init reuse those keys.
        GuoPanSDK.getInstance().initSDK(UxmwSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        GuoPanSDK.getInstance().login(context);
    }

    @Override
    public void switchLogin() {
        GuoPanSDK.getInstance().switchLogin(context);
    }

    @Override
    public void logout() {
        GuoPanSDK.getInstance().logout(context);
    }

    @Override
    public void exit(UxmwExitListener callback) {
        GuoPanSDK.getInstance().exitSDK(context, callback);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        GuoPanSDK.getInstance().submitExtraData(context, data);
    }

    @Override
    public void queryAntiAddiction(String data) {
        GuoPanSDK.getInstance().queryAntiAddiction(context, data);
    }
}
