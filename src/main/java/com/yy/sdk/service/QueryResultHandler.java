/*
 * Turns each fetch-user-info response from the link into one callback on the owning querier's
 * listener, with the response code mapped to an SDK user state.
 */
package com.yy.sdk.service;

import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.linkd.PCS_FetchAppUserInfoRes;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;

class QueryResultHandler implements UriDataHandler {
    final UserQuerier querier;
    
    QueryResultHandler(UserQuerier querier) {
        this.querier = querier;
    }

    @Override
    public void onData(int uri, ByteBuffer bb, boolean pt) {
        IProtoHelper.skipHeader(bb);
        
        // Any other URI is ignored, though its header has already been skipped.
        if (uri == 513316) {
            PCS_FetchAppUserInfoRes result = new PCS_FetchAppUserInfoRes();
            try {
                result.unmarshall(bb);
                Log.i("lorlator-svc", "user query result, user:" + result.toName +
                        ",state:" + (int) result.resCode);
                // Code 4 maps to accessible, 0 or 1 to offline, and any other code, for example 7,
                // to unregistered.
                if (result.resCode == 4) {
                    querier.mListener.onResult(result.toName, YYMobileSDK.UserState.USER_ACCESSIBLE.intValue());
                } else if (result.resCode == 0 || result.resCode == 1) {
                    querier.mListener.onResult(result.toName, YYMobileSDK.UserState.USER_OFFLINE.intValue());
                } else {
                    querier.mListener.onResult(result.toName, YYMobileSDK.UserState.USER_UN_REGISTERED.intValue());
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            // Resets the position to zero so the buffer can be read again from its start.
            bb.rewind();
        }
    }
}
