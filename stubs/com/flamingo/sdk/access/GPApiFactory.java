// Stand-in for the GuoPan SDK, which no registry serves; a game ships the real one.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class GPApiFactory {
    /** The one api handed out; a test may replace it to start afresh. */
    public static StandInApi api = new StandInApi();

    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(api);
    }

    /**
     * Answers at once. A test may set the next init or login code, the exit and pay codes and
     * the account's certification; buy answers unpaid (4) unless a test sets payCode.
     */
    public static class StandInApi implements IGPApi {
        public Integer nextInitCode;
        public Integer nextLoginCode;
        public int exitCode = 1;
        public int payCode = 4;
        public boolean certified;
        public int age;
        public IGPSDKInnerEventObserver innerEventObserver;
        public GPSDKGamePayment payment;
        public GPSDKPlayerInfo createdPlayer;
        public GPSDKPlayerInfo uploadedPlayer;
        private boolean inited;
        private int logins;
        private String uin;
        private String token;

        public void setLogOpen(boolean open) {
        }

        public void onCreate(Activity activity) {
        }

        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            innerEventObserver = observer;
        }

        public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = nextInitCode != null ? nextInitCode
                    : TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
            nextInitCode = null;
            inited = result.mInitErrCode == 0;
            observer.onInitFinish(result);
        }

        public void login(Activity activity, IGPUserObsv observer) {
            GPUserResult result = new GPUserResult();
            result.mErrCode = nextLoginCode != null ? nextLoginCode : inited ? 0 : 1;
            nextLoginCode = null;
            if (result.mErrCode == 0) {
                uin = "" + (10000 + ++logins);
                token = UUID.randomUUID().toString();
            }
            observer.onFinish(result);
        }

        public void reLogin(Activity activity, IGPUserObsv observer) {
            login(activity, observer);
        }

        public String getLoginUin() {
            return uin;
        }

        public String getLoginToken() {
            return token;
        }

        public void logout() {
            uin = null;
            token = null;
        }

        public void exit(IGPExitObsv observer) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = exitCode;
            observer.onExitFinish(result);
        }

        public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
            this.payment = payment;
            GPPayResult result = new GPPayResult();
            result.mErrCode = payCode;
            observer.onPayFinish(result);
        }

        public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
            createdPlayer = info;
            observer.onUploadFinish(new GPUploadPlayerInfoResult());
        }

        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
            uploadedPlayer = info;
            observer.onUploadFinish(new GPUploadPlayerInfoResult());
        }

        public void queryCertInfo(IGPQueryCertInfoObsv observer) {
            GPQueryCertInfo info = new GPQueryCertInfo();
            info.mHasCertified = certified;
            info.mAge = age;
            observer.onQueryCertInfoFinish(new GPQueryCertResult(), info);
        }
    }
}
