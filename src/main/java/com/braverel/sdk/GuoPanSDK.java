/*
 * Wraps the GPApi channel SDK behind one shared instance and turns its callbacks into UxmwSDK
 * result codes. initSDK reads the app id and key, gets the IGPApi asynchronously, and moves a
 * small SDKState machine that login, pay and isInited read. A login asked for before
 * initialization finishes is held in loginAfterInit and run once init succeeds. Role data passed
 * to submitExtraData is kept and reused by pay. The anti-addiction path queries certification,
 * posts the result to the Uxmw server on an AsyncTask, and stores a per-user flag in the
 * "auth_submit" preferences.
 */
package com.braverel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPQueryCertInfo;
import com.flamingo.sdk.access.GPQueryCertResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPQueryCertInfoObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.braverel.sdk.platform.UxmwExitListener;
import com.braverel.sdk.utils.UxmwHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuoPanSDK {
    /**
     * Constant order matters: login and isInited compare ordinals, so StateInited and every later
     * constant count as initialized. Reordering the constants would change both checks.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    private String TAG = "GuoPan";

    /**
     * Assigned only inside the GPApiFactory callback in initSDK. Every other call into the channel
     * goes through this field.
     */
    private IGPApi mIGPApi;

    /**
     * Holds the last value given to submitExtraData. pay copies role and server fields from it
     * only when it is non-null.
     */
    private UserExtraData userExtraData;//记录用户关卡


    private static GuoPanSDK instance = null;

    /**
     * Lazily creates the shared instance on first call. All the state below lives on that one
     * object.
     */
    public static GuoPanSDK getInstance() {
        if (instance == null)
            instance = new GuoPanSDK();
        return instance;
    }

    private GuoPanSDK() {
    }

    /**
     * Moves Default → Initing → Inited in initSDK, then to Login and Logined in login. Init codes
     * 1-3 and login code 1 move it back.
     */
    private SDKState state = SDKState.StateDefault;

    /**
     * Set by login when it is called before init completes. Only onInitFinish with code 0 reads
     * and clears it, so after a failed init it stays set for the next attempt.
     */
    private boolean loginAfterInit = false;

    private String guoPanAppId;
    private String guoPanAppKey;

    private String uid = "";

    /**
     * Created lazily in initSDK, so it is null until initSDK has run once. queryAntiAddiction and
     * onPostExecute both check for that.
     */
    private SharedPreferences authSharedPreferences;

    /**
     * The "config_Dialog" file gets HAS_DIALOG=true on each init and is wiped completely when exit
     * returns code 1.
     */
    private SharedPreferences sharedPreferences;

    private void parseSDKParams(SDKParams sdkParams) {
        guoPanAppId = sdkParams.getString("GuoPanAppId");
        guoPanAppKey = sdkParams.getString("GuoPanAppKey");
    }

    /**
     * Parses the keys before the Activity overload runs, because that overload passes guoPanAppId
     * and guoPanAppKey straight to initSdk. The Activity is taken from UxmwSDK, not from a caller.
     */
    public void initSDK(SDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK(UxmwSDK.getInstance().getContext());
    }


    public void initSDK(final Activity context) {
        // Blocks re-entry only while an init is in flight. A call after StateInited runs the whole
        // initialization again.
        if (state == SDKState.StateIniting) {
            return;
        }

        // Set before the asynchronous factory call, so a second call made meanwhile (for example
        // from login) returns at the guard above.
        state = SDKState.StateIniting;

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config_Dialog", Activity.MODE_PRIVATE);
        }
        // commit writes synchronously. HAS_DIALOG is set to true on every initSDK call.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("HAS_DIALOG", true);
        editor.commit();


        if (authSharedPreferences == null) {
            authSharedPreferences = context.getSharedPreferences("auth_submit", Activity.MODE_PRIVATE);
        }


        // The IGPApi arrives through this callback. Everything that needs mIGPApi during init
        // therefore runs inside it.
        GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
            @Override
            public void onCallBack(IGPApi iGpApi) {
                mIGPApi = iGpApi;

                mIGPApi.setLogOpen(false);
                // onCreate and the inner event observer are registered before initSdk, so
                // channel-side logouts are caught from the start.
                mIGPApi.onCreate(context);
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        UxmwSDK.getInstance().onResult(8, "logout success");
                        UxmwSDK.getInstance().onLogout();
                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });

                mIGPApi.initSdk(context, guoPanAppId, guoPanAppKey, new IGPSDKInitObsv() {
                    @Override
                    public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                        // Only code 0 moves to StateInited, then runs a login asked for before it.
                        // Codes 1-3 report 2 and go back to StateDefault, so initSDK can run again.
                        // Any other code reports nothing.
                        switch (gpsdkInitResult.mInitErrCode) {
                            case 0:
                                state = SDKState.StateInited;
                                UxmwSDK.getInstance().onResult(1, "INIT_SUCCESS");
                                if (loginAfterInit) {
                                    loginAfterInit = false;
                                    login(context);
                                }
                                break;
                            case 1: //初始化网络错误
                                state = SDKState.StateDefault;
                                UxmwSDK.getInstance().onResult(2, "初始化网络错误");
                                break;
                            case 2: //初始化配置错误
                                state = SDKState.StateDefault;
                                UxmwSDK.getInstance().onResult(2, "初始化配置错误");
                                break;
                            case 3:    //游戏需要更新
                                state = SDKState.StateDefault;
                                UxmwSDK.getInstance().onResult(2, "游戏需要更新");
                                break;
                        }
                    }
                });
            }
        });

        // Both overrides only call the adapter's super methods.
        UxmwSDK.getInstance().setActivityCallback(
                new ActivityCallbackAdapter() {

                    public void onDestroy() {
                        super.onDestroy();


                    }

                    @Override
                    public void onActivityResult(int requestCode, int resultCode,
                                                 Intent data) {
                        super.onActivityResult(requestCode, resultCode, data);

                    }

                });
    }


    /**
     * StateDefault and StateIniting fail this check. The login is flagged and init is started or
     * joined; a successful init later calls login again with the same context.
     */
    public void login(final Activity context) {
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(context);
            return;
        }

        // An unavailable network is reported as result 0 and leaves state unchanged.
        if (!SDKTools.isNetworkAvailable(context)) {
            UxmwSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        // StateLogin still counts as initialized, so isInited stays true and pay is allowed while
        // login is pending.
        state = SDKState.StateLogin;

        mIGPApi.login(context, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult gpUserResult) {
                // Code 0 reports JSON such as {"uid":"123","token":"abc"} through onLoginResult.
                // Code 1 returns to StateInited and reports 5. Any other code leaves state at
                // StateLogin and reports nothing.
                switch (gpUserResult.mErrCode) {
                    case 0:
                        state = SDKState.StateLogined;
                        String loginResult = encodeLoginResult(
                                mIGPApi.getLoginUin(),
                                mIGPApi.getLoginToken()
                        );
                        UxmwSDK.getInstance().onLoginResult(loginResult);

                        break;
                    case 1:
                        state = SDKState.StateInited;
                        // 登录失败
                        UxmwSDK.getInstance().onResult(5, "登录失败");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Unlike login, there is no state or network check here. mIGPApi must already exist. Results
     * are handled the same way as in login.
     */
    public void switchLogin(final Activity context) {
        mIGPApi.reLogin(context, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult gpUserResult) {
                switch (gpUserResult.mErrCode) {
                    case 0:
                        state = SDKState.StateLogined;
                        String loginResult = encodeLoginResult(
                                mIGPApi.getLoginUin(),
                                mIGPApi.getLoginToken()
                        );
                        UxmwSDK.getInstance().onLoginResult(loginResult);

                        break;
                    case 1:
                        state = SDKState.StateInited;
                        // 登录失败
                        UxmwSDK.getInstance().onResult(5, "登录失败");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reports result 8 and onLogout right after the channel call, without waiting for any
     * callback.
     */
    public void logout(Activity context) {
        mIGPApi.logout();
        UxmwSDK.getInstance().onResult(8, "logout success");
        UxmwSDK.getInstance().onLogout();
    }

    public void exitSDK(Activity context, final UxmwExitListener exitListener) {
        mIGPApi.exit(new IGPExitObsv() {
            public void onExitFinish(GPExitResult gpExitResult) {
                // Only result code 1 acts. It clears config_Dialog, finishes the UxmwSDK activity,
                // then notifies the listener. Any other code does nothing and the listener is not
                // called.
                switch (gpExitResult.mResultCode) {
                    case 1:
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.clear();
                        edit.commit();
                        //退出
                        UxmwSDK.getInstance().getContext().finish();
                        if (exitListener != null) {
                            exitListener.onExitFinish();
                        }
                        break;
                }
            }
        });
    }


    /**
     * A null payParams returns silently. Not initialized reports 2, and no network reports 0; in
     * both cases the channel is not called.
     */
    public void pay(final Activity activity, final PayParams payParams) {
        if (payParams == null) {
            return;
        }

        if (!isInited()) {
            UxmwSDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }

        if (!SDKTools.isNetworkAvailable(activity)) {
            UxmwSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        GPSDKGamePayment gpsdkGamePayment = new GPSDKGamePayment();
        gpsdkGamePayment.mItemName = payParams.getProductName();
        // An empty or null description falls back to the product name.
        gpsdkGamePayment.mPaymentDes = TextUtils.isEmpty(payParams.getProductDesc()) ? ""
                + payParams.getProductName() : payParams.getProductDesc();
        gpsdkGamePayment.mItemPrice = Float.valueOf(payParams.getPrice());
        // Each order is sent as a single item.
        gpsdkGamePayment.mItemCount = 1;
        gpsdkGamePayment.mCurrentActivity = activity;

        // 订单号，由游戏传入
        gpsdkGamePayment.mSerialNumber = payParams.getOrderID();

        // 商品id，由游戏传入
        gpsdkGamePayment.mItemId = payParams.getProductId();

        // 备注信息
        gpsdkGamePayment.mReserved = payParams.getOrderID();

        // Player and server fields are filled only after submitExtraData has run. Otherwise the
        // payment carries none of them.
        if (userExtraData != null) {
            gpsdkGamePayment.mPlayerId = userExtraData.getRoleID();
            gpsdkGamePayment.mPlayerNickName = userExtraData.getRoleName();
            // The server ID is turned into a string by concatenation, as in submitExtraData.
            gpsdkGamePayment.mServerId = "" + userExtraData.getServerID();
            gpsdkGamePayment.mServerName = userExtraData.getServerName();

            //汇率
            gpsdkGamePayment.mRate = 10;
        }

        mIGPApi.buy(gpsdkGamePayment, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {
                // A null result is ignored. Code 0 reports 10. Codes 3, 6, 7 and 8 report nothing.
                // Every other code reports 11 with a message; for example, code 4 gives 11 with
                // the cancel text.
                if (gpPayResult != null) {
                    switch (gpPayResult.mErrCode) {
                        case 0:
                            //支付成功
                            UxmwSDK.getInstance().onResult(10, "游戏客户端 支付成功");
                            break;
                        case 1:
                            //用户被限制
                            UxmwSDK.getInstance().onResult(11, "用户被限制");
                            break;

                        case 2:
                            //余额不足
                            UxmwSDK.getInstance().onResult(11, "余额不足");
                            break;

                        case 4:
                            UxmwSDK.getInstance().onResult(11, "取消支付");
                            break;

                        case 5:
                            UxmwSDK.getInstance().onResult(11, "服务器错误");
                            break;

                        case -1:
                            UxmwSDK.getInstance().onResult(11, "没有登录");
                            break;

                        case -2:
                            // 充值参数错误
                            UxmwSDK.getInstance().onResult(11, "参数错误");
                            Log.e("zxy", "参数错误");
                            break;

                        case 9:
                            UxmwSDK.getInstance().onResult(11, "登录态失效");
                            break;
                        case 3:
                        case 6:
                        case 7:
                        case 8:
                            break;
                        case 1000:
                            UxmwSDK.getInstance().onResult(11, "其他错误");
                            break;
                        default:
                            UxmwSDK.getInstance().onResult(11, "未知错误");
                            break;
                    }
                }
            }
        });
    }


    /**
     * True for StateInited, StateLogin and StateLogined.
     */
    public boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * Builds {"uid":..., "token":...}. With org.json, a null value removes the key, so a null
     * token gives {"uid":"123"}.
     */
    private String encodeLoginResult(String uin, String token) {
        JSONObject result = new JSONObject();
        try {
            result.put("uid", uin);
            result.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }


    //用户数据上报
    public void submitExtraData(final Activity activity, final UserExtraData extraData) {
        this.userExtraData = extraData;
        GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
        gpsdkPlayerInfo.mGameLevel = extraData.getRoleLevel();
        gpsdkPlayerInfo.mPlayerId = extraData.getRoleID(); // 角色ID
        gpsdkPlayerInfo.mPlayerNickName = extraData.getRoleName(); // 角色名字
        gpsdkPlayerInfo.mServerId = "" + extraData.getServerID(); // 玩家所在的服务器ID
        gpsdkPlayerInfo.mServerName = extraData.getServerName(); // 玩家所在的服务器名称
        gpsdkPlayerInfo.mBalance = 0;
        gpsdkPlayerInfo.mGameVipLevel = "0"; //游戏VIP
        gpsdkPlayerInfo.mPartyName = ""; // 工会名称， 不设置

        // 数据类型 2: 创建角色, 3: 进入游戏, 4: 角色升级
        if (extraData.getDataType() == 2) {
            // Role creation goes through createPlayerInfo and returns early. Types 3 and 4 share
            // uploadPlayerInfo below.
            gpsdkPlayerInfo.mType = 102;

            mIGPApi.createPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {

                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                    switch (gpUploadPlayerInfoResult.mResultCode) {
                        case 0:
                            // 数据上传成功
                            break;

                        default:
                            break;
                    }
                }
            });

            return;
        } else if (extraData.getDataType() == 3) {
            gpsdkPlayerInfo.mType = 100;
        } else if (extraData.getDataType() == 4) {
            gpsdkPlayerInfo.mType = 101;
        }

        // A dataType other than 2, 3 or 4 is still uploaded, with mType left unset.
        mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                switch (gpUploadPlayerInfoResult.mResultCode) {
                    case 0:
                        // 数据上传成功
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * If initSDK has not created the auth preferences, the query always runs.
     */
    public void queryAntiAddiction(final Activity activity, final String userID) {
        if (authSharedPreferences != null) {
            // The key is userID + "_hasAdault" and must match the key written in
            // CommitAuthTask.onPostExecute. Once it is true, this user is never queried again until
            // the preference file is cleared.
            boolean hasAdult = authSharedPreferences.getBoolean(userID + "_hasAdault", false);
            if (!hasAdult) {
                realNameRegister(activity, userID);
                Log.e("zxy", "查询防沉迷");
            }
        } else {
            realNameRegister(activity, userID);
        }
    }


    /**
     * Only a successful query with mHasCertified true leads to a server post. Uncertified users
     * and error codes do nothing. For example, age 20 for user "u1" posts
     * {"userId":"u1","ids":"","age":"20","hasAdault":"yes"}.
     */
    public void realNameRegister(final Activity activity, final String userID) {

        mIGPApi.queryCertInfo(new IGPQueryCertInfoObsv() {
            @Override
            public void onQueryCertInfoFinish(GPQueryCertResult gpQueryCertResult, GPQueryCertInfo gpQueryCertInfo) {
                switch (gpQueryCertResult.mErrCode) {
                    case 0:
                        //查询防沉迷成功
                        if (gpQueryCertInfo.mHasCertified) {
                            CommitAuthTask commitAuthTask = new CommitAuthTask("commitAuth", encodeAuthResult(userID, "", "" + gpQueryCertInfo.mAge, "yes"), "", "");
                            commitAuthTask.userID = userID;
                            commitAuthTask.execute();

                            Log.e("zxy", "上报");

                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Runs on the CommitAuthTask worker thread. Any exception is swallowed and yields "", which
     * onPostExecute ignores.
     */
    public static String commitAuth(String authResult) {
        String jsonstr = "";
        try {
            // Posts appid, rsdk and data as form parameters to the Uxmw server URL plus
            // "/certification".
            Map<String, String> params = new HashMap<String, String>();

            params.put("appid", UxmwSDK.getInstance().getChannleAppID());
            params.put("rsdk", UxmwSDK.getInstance().getChannleName());
            params.put("data", authResult);
            jsonstr = UxmwHttpUtils.httpPost(UxmwSDK.getInstance().getUxmwServerURL() + "/certification", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonstr;
    }


    /**
     * All four values are stored as strings, including the age.
     */
    private String encodeAuthResult(String userID, String ids, String age, String hasAdult) {
        JSONObject result = new JSONObject();
        try {
            result.put("userId", userID);
            result.put("ids", ids);
            result.put("age", age);
            result.put("hasAdault", hasAdult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }


    /**
     * Network I/O runs in doInBackground. The preference write happens in onPostExecute on the
     * main thread. Only authResult and userID are read.
     */
    class CommitAuthTask extends AsyncTask<Void, Void, String> {

        String authResult;
        String serial;
        String whichAction;
        String result;
        /**
         * Set after construction, and must be set before execute: onPostExecute builds the
         * preference key from it.
         */
        String userID;

        public CommitAuthTask(String whichAction, String authResult, String serial, String result) {
            this.whichAction = whichAction;
            this.authResult = authResult;
            this.serial = serial;
            this.result = result;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(Void... params) {

            return commitAuth(authResult);

        }

        @Override
        protected void onPostExecute(String response) {
            // The flag is written only for a non-empty JSON response whose "status" is exactly
            // "success". Any other response, or a parse error, leaves it unset, so the next
            // queryAntiAddiction queries again.
            if (response != null && !response.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status", "");
                    if (!TextUtils.isEmpty(status)) {

                        if (status.equals("success")) {
                            //上报成功
                            if (authSharedPreferences != null) {
                                SharedPreferences.Editor edit = authSharedPreferences.edit();
                                edit.putBoolean(userID + "_hasAdault", true);
                                edit.commit();
                            }
                            Log.e("zxy", "上报success");

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }


}
