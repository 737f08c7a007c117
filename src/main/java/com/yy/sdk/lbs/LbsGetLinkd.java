/*
 * Performs one login round trip with the LBS server to obtain linkd addresses and session
 * credentials. doExecute registers this object for the reply uri, builds a PCS_LoginLbs from the
 * stored user data and the auth type, starts a timeout and sends the request. After that,
 * onTimeout or onData unregisters the handler and reports a code to mResultListener through
 * notifyResult. The codes are 200 after user data is updated and saved, the mapped server code on
 * rejection, 13 on timeout, 15 for an undecodable reply and 12 for any other exception. The
 * constructors chain: the six-argument one sets the token, and the longer ones add the user name
 * and then the uid.
 */
package com.yy.sdk.lbs;

import android.content.Context;

import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.lbs.CImLinkdInfo;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.proto.lbs.PCS_LoginLbs;
import com.yy.sdk.proto.lbs.PCS_LoginLbsRes;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.util.ClientVerUtil;
import com.yy.sdk.util.DeviceId;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.util.Iterator;

public class LbsGetLinkd extends LbsOperation implements UriDataHandler {
    private static final String TAG = "lorlator-lbs";
    private YYConfig mConfig;
    private LoginLbsAuthType mAuthType;
    private IResultListener mResultListener;
    private int mUid;
    private String mUserName;
    private byte[] mToken;

    public LbsGetLinkd(Context context, LbsManager clientCore, YYConfig config, IResultListener resultListener, LoginLbsAuthType authType, byte[] token) {
        super(context, clientCore);
        this.mConfig = config;
        this.mResultListener = resultListener;
        this.mAuthType = authType;
        this.mToken = token;
    }

    public LbsGetLinkd(Context context, LbsManager clientCore, YYConfig config, IResultListener resultListener, LoginLbsAuthType authType) {
        this(context, clientCore, config, resultListener, authType, (byte[]) null);
    }

    public LbsGetLinkd(Context context, LbsManager clientCore, YYConfig config, IResultListener resultListener, LoginLbsAuthType authType, String userName, byte[] token) {
        this(context, clientCore, config, resultListener, authType, token);
        this.mUserName = userName;
    }

    public LbsGetLinkd(Context context, LbsManager clientCore, YYConfig config, IResultListener resultListener, LoginLbsAuthType authType, int uid, String userName, byte[] token) {
        this(context, clientCore, config, resultListener, authType, userName, token);
        this.mUid = uid;
    }

    /**
     * The token depends on the auth type. OAUTH and PASSWD send the stored token's bytes when
     * present, the two mapping types send none, and COOKIE sends the stored uid with the stored
     * cookie as token. Auth types not listed leave the token untouched.
     */
    private PCS_LoginLbs getLoginLbsData() {
        PCS_LoginLbs loginLbs = new PCS_LoginLbs();
        SDKUserData userData = this.mConfig.userData();

        loginLbs.appId = userData.appIdStr;
        loginLbs.appSecret = userData.appSecret;
        loginLbs.authType = this.mAuthType;
        loginLbs.userId = userData.name;
        loginLbs.deviceId = DeviceId.get(this.mContext);
        loginLbs.sdkVersion = YYMobileSDK.getVersionCode();
        // The user flag packs the client version together with the current network type, converted
        // to the client net-type scale.
        loginLbs.userFlag = ClientVerUtil.composeClientVer(ClientVerUtil.utilNetTypeToClientNetType(Utils.getMyNetworkType(this.mContext)));

        switch (this.mAuthType) {
            case OAUTH:
            case PASSWD:
                if (userData.token != null) {
                    loginLbs.token = userData.token.getBytes();
                } else {
                    userData.token = null;
                }
                break;
            case YYUID_MAPPING:
            case NAME_MAPPING:
                loginLbs.token = null;
                break;
            case COOKIE:
                loginLbs.uid = userData.uid;
                loginLbs.token = userData.cookie;
                break;
        }
        Log.d(TAG, loginLbs.toString());
        return loginLbs;
    }

    @Override
    protected int doExecute() {
        Log.v(TAG, "LbsGetLinkd.doExecute");
        // The handler is registered before anything is sent, so a fast reply cannot arrive with no
        // one listening.
        this.mLbsManager.regUriHandler(PCS_LoginLbsRes.URI, this);
        PCS_LoginLbs reqLoginLbs = getLoginLbsData();
        Log.d(TAG, reqLoginLbs.toString());
        // The timer starts before the send. If no reply arrives within IP_READ_TIMEOUT, onTimeout
        // reports failure.
        startTimeoutCheck(SDKTimeouts.IP_READ_TIMEOUT);
        this.mLbsManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_LoginLbs.URI, reqLoginLbs), PCS_LoginLbsRes.URI);
        return 0;
    }

    @Override
    public void onTimeout() {
        Log.d(TAG, "fail LbsGetLinkd.onTimeout");
        this.mLbsManager.unregUriHandler(PCS_LoginLbsRes.URI, this);
        this.mLbsManager.disconnect();
        this.mLbsManager.setisLogin(false);
        notifyResult(this.mResultListener, 13);
    }

    @Override
    public void onData(int uri, ByteBuffer in, boolean encrypted) {
        Log.i(TAG, "LbsGetLinkd->recv, uri:" + uri);
        // The handler is unregistered and the timer stopped before decoding, so this operation
        // handles a single reply even when decoding fails.
        this.mLbsManager.unregUriHandler(PCS_LoginLbsRes.URI, this);
        stopTimeoutCheck();
        if (encrypted) {
            IProtoHelper.skipHeader(in);
        }
        PCS_LoginLbsRes lbsRes = null;
        try {
            lbsRes = new PCS_LoginLbsRes();
            lbsRes.unmarshall(in);
            Log.d(TAG, lbsRes.toString());
            if (lbsRes.resCode == LoginResCode.SUCCESS) {
                Log.i(TAG, "==  LinkD addrs return by LBS  ==");
                Iterator it = lbsRes.linkds.iterator();
                while (it.hasNext()) {
                    Log.i(TAG, ((CImLinkdInfo) it.next()).toString());
                }
                Log.i(TAG, "==  LinkD addrs return by LBS  ==");
                // A user id that differs from the configured name is only logged; the login still
                // counts as successful.
                if (!lbsRes.userId.equals(this.mConfig.userData().name)) {
                    Log.w(TAG, "login lbs result user id is not consistent with user config. res.userId=" + lbsRes.userId + ", config.name=" + this.mConfig.userData().name);
                }
                SDKUserData userData = this.mConfig.userData();
                // With COOKIE auth the stored appId is kept. Otherwise the server's appId replaces
                // it unless it is negative.
                if (this.mAuthType != LoginLbsAuthType.COOKIE) {
                    if (lbsRes.appId < 0) {
                        Log.w(TAG, "oops appId is negative");
                    } else {
                        userData.appId = lbsRes.appId;
                    }
                }
                userData.cookie = lbsRes.cookie;
                userData.uid = lbsRes.uid;
                userData.loginTS = lbsRes.timestamp;
                userData.clientIp = lbsRes.clientIp;
                // The returned linkd list is converted to addresses and saved with the cookie,
                // uid, timestamp and client IP, so they are stored before the 200 result is
                // reported.
                userData.linkAddrs = Utils.convertIp(lbsRes.linkds);
                userData.save();
                notifyResult(this.mResultListener, 200);
            } else {
                // A rejected login reports the mapped error code but, unlike the exception paths,
                // keeps the connection open.
                Log.d(TAG, "lbs login fail: " + lbsRes.resCode);
                notifyResult(this.mResultListener, LoginResCode.toErrorCode(lbsRes.resCode));
            }
        } catch (InvalidProtocolData e) {
            Log.d(TAG, "fail to unmarshall PCS_LoginLbsRes ->InvalidProtocolData", e);
            notifyResult(this.mResultListener, 15);
            this.mLbsManager.disconnect();
        } catch (Exception e2) {
            Log.d(TAG, "fail to unmarshall PCS_LoginLbsRes ", e2);
            notifyResult(this.mResultListener, 12);
            this.mLbsManager.disconnect();
        }
    }
}
