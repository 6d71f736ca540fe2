/*
 * Signals that exit finished; the test sees it only on exit code 1.
 */
package com.braverel.sdk.platform;

public interface UxmwExitListener {
    void onExitFinish();
}
