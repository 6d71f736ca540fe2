// Stand-in for the GuoPan SDK, which no registry serves; a game ships the real one.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer);

    void login(Activity activity, IGPUserObsv observer);

    void reLogin(Activity activity, IGPUserObsv observer);

    String getLoginUin();

    String getLoginToken();

    void logout();

    void exit(IGPExitObsv observer);

    void buy(GPSDKGamePayment payment, IGPPayObsv observer);

    void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer);

    void queryCertInfo(IGPQueryCertInfoObsv observer);
}
