package com.yy.sdk.config;

import android.content.Context;

import com.yy.sdk.proto.IpInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's data: app credentials, the lbs login result (uid, cookie, linkd
 * addresses) and the background setting. save() keeps it in a file of the app; it is read back
 * when the object is made.
 */
public class SDKUserData implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String FILE_NAME = "yysdk_userdata";

    public int appId;
    public String appIdStr;
    public String appSecret;
    public String name;
    public String token;
    public byte[] cookie;
    public int uid;
    public int loginTS;
    public int clientIp;
    public List<IpInfo> linkAddrs;
    public boolean keepBackground;
    public String broadcastAction;

    private transient File mFile;

    public SDKUserData(Context context) {
        mFile = new File(context.getFilesDir(), FILE_NAME);
        load();
    }

    private void load() {
        if (!mFile.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFile))) {
            SDKUserData d = (SDKUserData) in.readObject();
            appId = d.appId;
            appIdStr = d.appIdStr;
            appSecret = d.appSecret;
            name = d.name;
            token = d.token;
            cookie = d.cookie;
            uid = d.uid;
            loginTS = d.loginTS;
            clientIp = d.clientIp;
            linkAddrs = d.linkAddrs;
            keepBackground = d.keepBackground;
            broadcastAction = d.broadcastAction;
        } catch (Exception e) {
            mFile.delete();
        }
    }

    public synchronized void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
            out.writeObject(this);
        } catch (Exception e) {
            mFile.delete();
        }
    }

    /** Forgets the login (uid, cookie, addresses, token); the app credentials stay. */
    public synchronized void clear() {
        token = null;
        cookie = null;
        uid = 0;
        loginTS = 0;
        clientIp = 0;
        linkAddrs = null;
        keepBackground = false;
        broadcastAction = null;
        save();
    }
}
