// Stand-in for the GuoPan SDK, which no registry serves; a game ships the real one.
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
