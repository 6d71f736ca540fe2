package com.braverel.sdk;

import com.braverel.sdk.platform.UxmwExitListener;

/**
 * The user jobs that a channel plug-in such as GuoPanUser offers to the game.
 */
public abstract class UxmwUserAdapter {
    public abstract void login();

    public abstract void switchLogin();

    public abstract void logout();

    public abstract void exit(UxmwExitListener callback);

    public abstract boolean isSupportMethod(String methodName);

    public abstract void submitExtraData(UserExtraData data);

    public abstract void queryAntiAddiction(String data);
}
