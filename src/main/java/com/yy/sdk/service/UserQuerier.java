/*
 * Sends fetch-user-info requests for named users over the link manager and routes the responses
 * back to the listener given at construction. The response handler is registered once, in the
 * constructor. Each request carries the configured uid, app id and a fresh sequence number.
 * Answers arrive asynchronously through that handler, so one listener receives every result, told
 * apart only by user name.
 */
package com.yy.sdk.service;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.linkd.PCS_FetchAppUserInfo;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;

public class UserQuerier {
    public interface IUserQueryListener {
        public void onResult(String user, int state);
    };
    
    private YYConfig mConfig;
    private LinkdManager mLinkd;
    private UriDataHandler mUriDataHandler;
    /**
     * Package-private so the result handler can reach it.
     */
    IUserQueryListener mListener;
    
    public UserQuerier(YYConfig config, LinkdManager linkd, IUserQueryListener listener) {
        // Created before the fields are assigned; this is harmless because the handler reads
        // mListener only when data arrives.
        this.mUriDataHandler = new QueryResultHandler(this);
        mConfig = config;
        mLinkd = linkd;
        mListener = listener;
        
        // 513316: fetch app user info response
        mLinkd.regUriHandler(513316, mUriDataHandler);
    }
    
    private int nextSeq() {
        return mConfig.nextSeq();
    }
    
    public void queryUser(String user) {
        PCS_FetchAppUserInfo query = new PCS_FetchAppUserInfo();
        query.senderUid = mConfig.uid();
        query.toName = user;
        query.appId = mConfig.appId();
        query.seqId = nextSeq();
        // 513060: fetch app user info request, answered with 513316
        ByteBuffer bb = IProtoHelper.protoToByteBuffer(513060, query);
        // The expected response URI is passed along with the encoded request.
        mLinkd.ensureSend(bb, 513316);
        
        Log.i("lorlator-svc", "querying user:" + user);
    }
}
