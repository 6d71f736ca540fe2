package com.braverel.sdk;

import android.content.Intent;

/**
 * The game's activity events, handed on by UxmwSDK; plug-ins override what they need.
 */
public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
