/*
 * Provides a debug screen for editing the server URL, load-balance addresses, open-class id, SDK
 * list and floating-log switch. setLayout finds the views and attaches the listeners. initData
 * adds tappable preset rows and fills the fields from current values. Save writes them through
 * ServerConfig and DebugConfig, whose static fields and SharedPreferences file named by SP_NAME
 * are read elsewhere in the app. The log switch takes effect and is stored at once, without
 * waiting for Save.
 */
package com.gardenor.dasheng.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.socket.ServerListRequest;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.view.MySwitchButton;
import com.gardenor.dasheng.view.floatpopview.FloatLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试配置Activity
 * 
 */
public class ConfigDebugActivity extends AbsBaseActivity {

	/**
	 * Each entry becomes one tappable row under the server field; its tag holds the URL that is
	 * copied into the field.
	 */
	private static String[] SERVER_URLS = { 
		"http://appi.service.example", 
		"http://preappi.service.example/Api",
		"http://t4.service.example/Api", 
		"http://172.16.0.90/Api",
		"http://172.16.0.44/Api",
		"http://172.16.0.90:8082/Api",
		"http://172.16.0.44:8082/Api",  
		"http://172.16.0.44:8086/Api",
		"http://172.16.0.44:8080/Api"
		};

	private static String[] SVC_URLS = {
		"172.16.0.115",
		"172.16.16.41", 
		"svc.service.example"
		};

	private Button btnSaveConfig;
	private Button btnResetConfig;
	private EditText etServerUrl;
	private LinearLayout llServerUrl;
	private EditText etAcUrl;
	private LinearLayout llSvcUrl;
	private EditText etOpenClassId;
	private EditText mEtLoadBalance;

    private EditText mEtSdkList;
    private MySwitchButton mSwitchLog;

    @Override
	public void onClick(View v) {
		// Only a successful save closes the screen; an empty server URL keeps it open.
		if (v == btnSaveConfig) {
			if (saveConfig()) {
				finish();
			}
		} else if (v == btnResetConfig) {
			// Reset rewrites the fields and wipes every stored debug preference. ServerConfig
			// itself is unchanged until Save is pressed.
			etServerUrl.setText("http://172.16.0.90/Api");
			etServerUrl.setSelection("http://172.16.0.90/Api".length() - 1);
			etAcUrl.setText("svc.service.example");
			etAcUrl.setSelection(13);
			etOpenClassId.setText("");
			DebugConfig.openClassId = "";
			SharedPreferenceUtil.deleteAllInSP(DebugConfig.SP_NAME);
		} else if (v.getParent() == llServerUrl) {
			String url = (String) v.getTag();
			etServerUrl.setText(url);
			// Places the cursor one character before the end of the text.
			etServerUrl.setSelection(url.length() - 1);
		} else if (v.getParent() == llSvcUrl) {
			String url = (String) v.getTag();
			etAcUrl.setText(url);
			etAcUrl.setSelection(url.length() - 1);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void setLayout() {
		super.setLayout();
		View view = initLayout(R.layout.activity_debug_config);
		setContentView(view);
		
		btnSaveConfig = (Button) view.findViewById(R.id.btn_save);
		btnResetConfig = (Button) view.findViewById(R.id.btn_reset);
		etServerUrl = (EditText) view.findViewById(R.id.et_server_url);
		llServerUrl = (LinearLayout) view.findViewById(R.id.server_layout);
		etAcUrl = (EditText) view.findViewById(R.id.et_ac_url);
		llSvcUrl = (LinearLayout) view.findViewById(R.id.svc_layout);
		
		btnSaveConfig.setOnClickListener(this);
		btnResetConfig.setOnClickListener(this);
		etOpenClassId = (EditText) view.findViewById(R.id.et_openclass_id);

		mEtLoadBalance = (EditText) view.findViewById(R.id.et_ac_loadbalance_url);
		// Shows the current load-balance address string, which saveConfig also falls back to.
		mEtLoadBalance.setText(ServerListRequest.getServerAddressString());

        mEtSdkList = findViewById(R.id.et_sdk_list);
        // The SDK field shows "8,12" when no list has been saved yet.
        String sdkList = SharedPreferenceUtil.getStringValueFromSP(DebugConfig.SP_NAME, "sdkList", "8,12");
        mEtSdkList.setText(sdkList);

        mSwitchLog = findViewById(R.id.sb_item);
        mSwitchLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle updates the in-memory flag, stores it, and turns the floating logger
                // on, or off and hidden.
                DebugConfig.logFloatOpen = isChecked;
                SharedPreferenceUtil.setBooleanDataIntoSP(DebugConfig.SP_NAME, "isLogFloatOpen", isChecked);
                if (isChecked) {
                    FloatLogger.getInstance().setEnabled(true);
                } else {
                    FloatLogger.getInstance().setEnabled(false);
                    FloatLogger.getInstance().hide();
                }
            }
        });
	}

	@Override
	public void initData() {
		super.initData();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "调试配置");
		
		// The adapter only builds row views here and is never attached to a list view.
		UrlListAdapter adapter = new UrlListAdapter();
		adapter.urls = SERVER_URLS;
		int len =  adapter.getCount();
		for (int i = 0; i < len; ++i) {
			View view = adapter.getView(i, null, llServerUrl);
			view.setOnClickListener(this);
			view.setTag(SERVER_URLS[i]);
			llServerUrl.addView(view);
		}
		
		etServerUrl.setText(ServerConfig.serverUrl);
		etServerUrl.setSelection(ServerConfig.serverUrl.length() - 1);
		
		adapter = new UrlListAdapter();
		adapter.urls = SVC_URLS;
		len =  adapter.getCount();
		for (int i = 0; i < len; ++i) {
			View view = adapter.getView(i, null, llSvcUrl);
			view.setOnClickListener(this);
			view.setTag(SVC_URLS[i]);
			llSvcUrl.addView(view);
		}
		
		// Reloads the stored open-class id into DebugConfig so the field and the static value
		// match.
		DebugConfig.openClassId = SharedPreferenceUtil.getStringValueFromSP(DebugConfig.SP_NAME, "debugOpenClassId");
		etOpenClassId.setText(DebugConfig.openClassId);


        DebugConfig.logFloatOpen = SharedPreferenceUtil.getBooleanValueFromSP(DebugConfig.SP_NAME, "isLogFloatOpen");
        mSwitchLog.setChecked(DebugConfig.logFloatOpen);
	}

	/**
	 * Returns false only for an empty server URL, and writes nothing in that case. Otherwise it
	 * stores the URL, open-class id, load-balance address and raw SDK text, then returns true.
	 */
	private boolean saveConfig() {
		String url = etServerUrl.getText().toString().trim();
		if (TextUtils.isEmpty(url)) {
			UiUtil.showToast2(this,"服务器地址不能为空");
			return false;
		}
		ServerConfig.setServerUrl(this,url);
		
		url = etAcUrl.getText().toString().trim();
		
		DebugConfig.openClassId = etOpenClassId.getText().toString().trim();
		SharedPreferenceUtil.setStringDataIntoSP(DebugConfig.SP_NAME, "debugOpenClassId", DebugConfig.openClassId);

		url = mEtLoadBalance.getText().toString().trim();
		// An empty field keeps the current load-balance address instead of saving an empty one.
		if(TextUtils.isEmpty(url)){
			url = ServerListRequest.getServerAddressString();
		}
		ServerConfig.saveLoadBalanceIp(this,url);

        String sdkList = mEtSdkList.getText().toString().trim();
        // The text is stored unchecked; it is parsed only when getSdkList is called.
        DebugConfig.saveSdkList(sdkList);

		return true;
	}

	/**
	 * Holds debug values shared across the app, persisted in the SP_NAME preferences file.
	 */
	public static class DebugConfig{
		public static final String SP_NAME = "debugOpenClass";
		public static boolean debugEnabled = false;
		public static String openClassId;

        /**
         * A single list that is reused and refilled on every getSdkList call, so an earlier
         * returned list changes too.
         */
        private static final List<Byte> sdkList = new ArrayList<>();
		public static boolean logFloatOpen = false;

		/**
		 * Splits the stored text on commas and skips empty parts: "8,,12" gives [8, 12] and ""
		 * gives an empty list. Byte.valueOf throws NumberFormatException for parts such as " 12"
		 * or "200".
		 */
		public static List<Byte> getSdkList() {
			String sdkListStr = SharedPreferenceUtil.getStringValueFromSP(DebugConfig.SP_NAME, "sdkList", "");
			sdkList.clear();
			String[] array = sdkListStr.split(",");
			int len = array == null ? 0 : array.length;
			for (int i = 0; i < len; i++) {
				String s = array[i];
				if (!TextUtils.isEmpty(s)) {
                    sdkList.add(Byte.valueOf(s));
                }
			}

            return sdkList;
		}

		public static void saveSdkList(String s) {
            SharedPreferenceUtil.setStringDataIntoSP(DebugConfig.SP_NAME, "sdkList", s);
        }
	}

	/**
	 * Builds one plain text row per entry in urls, which must be set before getCount or getView is
	 * called.
	 */
	private class UrlListAdapter extends BaseAdapter {

		String[] urls;
		
		@Override
		public Object getItem(int position) {
			return getUrl(position);
		}

		@Override
		public int getCount() {
			return urls.length;
		}
		
		public String getUrl(int position) {
			return urls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			TextView tv;
			// A new row is 40 dp tall with 16 sp text and 15 dp left padding; a reused row only
			// gets its text replaced.
			if (convertView == null) {
				tv = new TextView(context);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setPadding(DensityUtil.dp2px(15), 0, 0, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(40));
				tv.setLayoutParams(params);
				
				convertView = tv;
			} else {
				tv = (TextView) convertView;
			}

			tv.setText(getUrl(position));

			return convertView;
		}

	}
	
	/**
	 * Opens StrategyConfigActivity.
	 */
	public void senseStrategy(View view){
        Intent intent = new Intent(this, StrategyConfigActivity.class);
        startActivity(intent);
    }
}
