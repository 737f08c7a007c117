/*
 * Adds an optional RC4 session-key handshake on top of the channel base. With a nonzero enc,
 * getRC4Key sends an RSA public key, and readRC4Key later accepts a reply whose uri equals enc,
 * decrypts the RC4 key with the same RSA pair and installs it. getRC4Key must therefore run first.
 * Without a cipher, encrypt returns the buffer unchanged and decrypt returns false. The CONN_
 * constants name connection stages for subclasses, which own the socket through doSend.
 */
package com.yy.sdk.network;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.PExchangeKey;
import com.yy.sdk.proto.PExchangeKeyRes;
import com.yy.sdk.proto.ProtoRSA;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.RC4Crypt;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public abstract class ChannelBase extends AbstractChannel {
    protected static final int CONN_INIT = 0;
    protected static final int CONN_CONNECTING = 1;
    protected static final int CONN_SOCK5_EXCHANGE_METHOD = 2;
    protected static final int CONN_SOCK5_AUTH_NAME_PASSWD = 3;
    protected static final int CONN_SOCK5_CONNECTING = 4;
    protected static final int CONN_EXCHANGE_KEY = 5;
    protected static final int CONN_RECV_DATA = 6;
    protected static final int CONN_CLOSE = 7;

    // RC4 crypt
    private RC4Crypt mCrypt = null;
    private ProtoRSA rsa = null;
    // exchange rc4 key
    private int mExchangeKeyUriReq = 0;
    private int mExchangeKeyUriRes = 0;

    protected abstract int doSend(ByteBuffer bb);

    /**
     * enc serves both as the on/off switch and as the response uri to match; the request uri is
     * fixed.
     */
    public ChannelBase(InetSocketAddress sockAddr, int enc, ILinkHandler linkHandler) {
        super(sockAddr, linkHandler);
        if (enc != 0) {
            mCrypt = new RC4Crypt();
            mExchangeKeyUriReq = 0x1104; // PExchangeKey
            mExchangeKeyUriRes = enc; // PExchangeKeyRes
        }
    }

    /**
     * Need RC4 crypt or not.
     */
    protected boolean needCrypt() {
        return mCrypt != null;
    }

    protected boolean getRC4Key() {
        boolean success = false;
        Log.i("lorlator-network", "Exchange key with server " + mSockAddr);
        // Tries key generation up to five times and stops at the first non-null result; failures
        // are only logged.
        for (int i = 0; i < 5; i ++) {
            try {
                rsa = ProtoRSA.generate();
            } catch (Exception ex) {
                Log.w("lorlator-network", "ProtoRSA.generate fail", ex);
            }
            if (rsa != null) {
                break;
            }
        }
        if (rsa == null) {
            Log.e("lorlator-network", "ProtoRSA.generate fail finally");
        } else {
            // Sends the public exponent and modulus as BigInteger byte arrays, so the server can
            // encrypt the session key to this pair.
            byte[] pubKey = rsa.getPublicKey().getPublicExponent().toByteArray();
            byte[] modKey = rsa.getPublicKey().getModulus().toByteArray();
            PExchangeKey req = new PExchangeKey(mExchangeKeyUriReq, pubKey, modKey);
            doSend(IProtoHelper.protoToByteBuffer(req.uri, req));
            success = true;
        }
        return success;
    }

    protected boolean readRC4Key(ByteBuffer data) {
        boolean status = false;
        // Accepts the buffer only when the header uri matches the expected response and the header
        // length equals the buffer limit, meaning exactly one whole packet is present.
        if (IProtoHelper.peekUri(data) == mExchangeKeyUriRes && IProtoHelper.peekLength(data) == data.limit()) {
            PExchangeKeyRes pEechangeKeyRes = new PExchangeKeyRes();
            IProtoHelper.skipHeader(data);
            try {
                pEechangeKeyRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return status;
            }
            // An empty encrypted key or a null RSA result leaves the cipher without a key and
            // returns false; only the path that reaches setKey returns true.
            if (pEechangeKeyRes.encSessionKey.length > 0) {
                byte[] rc4 = rsa.decryptData(pEechangeKeyRes.encSessionKey);
                if (rc4 == null) {
                    Log.e("lorlator-network", "rc4key from media server is not valid");
                } else {
                    mCrypt.setKey(rc4);
                    Log.i("lorlator-network", "Exchange key Succeed");
                    status = true;
                }
            } else {
                Log.e("lorlator-network", "rc4key from media server is not valid");
            }
        } else {
            Log.e("lorlator-network", "rc4key from media server is not valid");
        }
        return status;
    }

    protected ByteBuffer encrypt(ByteBuffer bb) {
        if (mCrypt != null) {
            return mCrypt.encrypt(bb);
        }
        return bb;
    }

    /**
     * Also returns false when no cipher is set, so false alone does not distinguish a failed
     * decryption from an unencrypted channel.
     */
    protected boolean decrypt(ByteBuffer bb) {
        if (mCrypt != null) {
            return mCrypt.decrypt(bb);
        }
        return false;
    }
}
