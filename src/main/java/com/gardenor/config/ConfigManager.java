/*
 * Caches server-sent config strings in memory, backed by ConfigStore. fetchConfig posts to
 * getGKConfig and passes the reply to parseConfig, which fills the cache. getConfig and
 * getConfigValue read memory, then the store. updateAgoraState must run after a fetch and before
 * buildCodeBytes, because it sets the flag canUseAgora reads and empties codecList.
 */
package com.gardenor.config;

import android.text.TextUtils;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.ServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *  灰度缓存管理类，优先使用内存，其次使用本地存储
 */
public class ConfigManager {
    
    private ConfigManager() {
    };

    /**
     * The holder class is initialized on the first getInstance call, creating the instance and its
     * ConfigStore then.
     */
    private static class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final static String TAG = "GKQE";
    private final static String GK_CONFIG_PATH = "/User/getGKConfig";

    private final static String AGORA_CONFIG_KEY = "AGORA_CONFIG";
    private final static String CAN_USE_AGORA_KEY = "CAN_USE_AGORA";

    public final static String INTELLIGENT_CONFIG_KEY = "app_intelligent";

    /**
     * Appended to by buildCodeBytes and emptied only by updateAgoraState.
     */
    private final List<Byte> codecList = new ArrayList<>();
    private final Map<String, String> configCache = Collections.synchronizedMap(new HashMap<String, String>());
    private final ConfigStore configStore = ConfigStore.getInstance(MainApplication.inst());

    /**
     * Sends a request only when AppState.isLoggedIn is true. Otherwise it returns without a
     * network call.
     */
    public void fetchConfig() {
        if (!AppState.isLoggedIn) return;
        PostRequest request = OkGo.<String> post(ServerConfig.serverUrl + GK_CONFIG_PATH)
                .params("userId", AppState.userId).params("config_keys", "AgoraConfig");
        // Business errors are only logged and leave the cache unchanged.
        request.execute(new StringBizCallback() {
            @Override
            public void onSuccessBiz(String obj) {
                handleResponse(obj);
            }

            public void handleResponse(String resp) {
                LevelLogger.debug(TAG, TAG + " 返回 resp:\n " + resp);
                parseConfig(resp);
            }

            @Override
            public void onErrorBiz(int errorCode, String msgInfo) {
                LevelLogger.error(TAG, TAG + " 错误 resp:\n " + msgInfo);
            }
        });
    }

    private void parseConfig(String resp) {
        try {
            JSONObject ob = new JSONObject(resp);
            // A missing code becomes -1. Only code 1 with both res and config objects present
            // updates anything.
            int code = ob.optInt("code", -1);
            if (code == 1) {
                JSONObject res = ob.optJSONObject("res");
                if (res != null) {
                    JSONObject config = res.optJSONObject("config");
                    if (config != null) {

                        JSONObject iJson_51 = config.optJSONObject(INTELLIGENT_CONFIG_KEY);
                        if (iJson_51 != null) {
                            String iStr_51 = iJson_51.toString();
                            // Written to memory and to the store, so getConfig can still find it
                            // after the memory cache is lost.
                            configCache.put(INTELLIGENT_CONFIG_KEY, iStr_51);
                            configStore.put(INTELLIGENT_CONFIG_KEY, iStr_51);
                        }

                        // AgoraConfig goes to memory only. An empty or absent value keeps any
                        // earlier entry.
                        String agoraStr = config.optString("AgoraConfig");
                        if (!TextUtils.isEmpty(agoraStr)) {
                            configCache.put(AGORA_CONFIG_KEY, agoraStr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Bad JSON is logged and swallowed; entries written before the failure stay.
            LevelLogger.error(TAG, "response json error " + e.getMessage());
        }

    }

    /**
     * An empty key gives "". A non-empty value found in the store is copied into memory so later
     * lookups skip the store.
     */
    public String getConfig(String key) {
        if (TextUtils.isEmpty(key)) return "";
        String ret = configCache.get(key);
        if (TextUtils.isEmpty(ret)) {
            ret = configStore.get(key);
            if (!TextUtils.isEmpty(ret)) configCache.put(key, ret);
        }
        return ret;
    }

    /**
     * Parses the cached value of key as JSON and returns its realKey field. For example, cached
     * {"a":"x"} with realKey "a" gives "x". Empty inputs, no entry, a missing field or bad JSON
     * give "".
     */
    public String getConfigValue(String key, String realKey) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(realKey)) return "";
        String ret = configCache.get(key);
        if (TextUtils.isEmpty(ret)) {
            ret = configStore.get(key);
            if (!TextUtils.isEmpty(ret)) configCache.put(key, ret);
        }
        if (TextUtils.isEmpty(ret)) return "";
        try {
            JSONObject ob = new JSONObject(ret);
            ret = ob.optString(realKey);
        } catch (Exception e) {
            LevelLogger.error(TAG, "getValue json error " + e.getMessage());
            ret = "";
        }
        return ret;
    }

    /**
     * AgoraGate decides from version and the cached AGORA_CONFIG string. The result is stored as
     * "1" or "0", and codecList is reset for the next buildCodeBytes.
     */
    public void updateAgoraState(int version) {
        String agoraConfigStr = configCache.get(AGORA_CONFIG_KEY);
        boolean canUse = AgoraGate.isEnabled(version, agoraConfigStr);
        codecList.clear();
        if (canUse) {
            configCache.put(CAN_USE_AGORA_KEY, "1");
        } else {
            configCache.put(CAN_USE_AGORA_KEY, "0");
        }
    }

    /**
     * False until updateAgoraState has stored "1", because the lookup finds nothing before that.
     */
    public boolean canUseAgora() {
        String state = configCache.get(CAN_USE_AGORA_KEY);
        return state == "1";
    }

    /**
     * On a debuggable device the debug SDK list is appended first. Defaults are added only when
     * the list is still empty: 12 then 8 when canUseAgora is true, otherwise only 8.
     */
    public byte[] buildCodeBytes() {
        boolean debuggable = DeviceInfo2.isDebuggable(MainApplication.inst());
        if (debuggable) {
            List<Byte> sdkList = ConfigDebugActivity.DebugConfig.getSdkList();
            if (sdkList != null && sdkList.size() > 0) {
                codecList.addAll(sdkList);
            }
        }
        if (codecList.size() <= 0) {
            // 可用声网时先加入其SDK编号
            if (canUseAgora()) {
                codecList.add((byte) 12);
            }
            codecList.add((byte) 8);
        }
        return ListUtils.toByteArray(codecList);
    }
}
