/*
 * Lets the user pick a two-level service category and submit written feedback. On start it
 * requests the category tree and parses it into mBean. Only after a successful load can the
 * category row open ServiceCenterTypeActivity with the parsed tree. The choice comes back through
 * onActivityResult as a title plus two ids, and the submit button sends these with the trimmed
 * text. Both network calls go through HttpPostTask and return to onPostExecute, which routes them
 * by request code 1001 or 1002.
 */
package com.gardenor.dasheng.fragment.course;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ServiceCenterBean;
import com.gardenor.dasheng.bean.ServiceCenterResBean;
import com.gardenor.dasheng.bean.ServiceCenterTypeBean;
import com.gardenor.dasheng.bean.ServiceCenterTypeItemBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.http.task.HttpPostTask;
import com.gardenor.dasheng.util.ApiConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.SignUtil;
import com.gardenor.dasheng.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCenterActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {

	private EditText etContent; // 内容
	private TextView tvType; // 选择分类
	
	/* 服务中心返回数据 */
	private ServiceCenterBean mBean; 

	/**
	 * The current selection. type and typeChild are either both -1 (nothing chosen) or both set,
	 * because dealTypeResult resets all three whenever either id is missing.
	 */
	private String typeTitle;
	private int type;
	private int typeChild;
	
	/**
	 * Request code passed to startActivityForResult when the first-level chooser is opened.
	 */
	public static final int REQUEST_TYPE = 0x101;// 选择分类
	public static final int REQUEST_TYPE_CHILD = 0x102;// 选择分类【二级】
	/** 二级列表返回的响应码  */
	public static final int RESULT_TYPE_CHILD = 0x104;
	public static final int RESULT_TYPE = 0x103;// 选择分类返回的响应码
	
	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_service_center));
	}
	
	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "服务中心");
		etContent = (EditText) findViewById(R.id.edittxt_tousu_context);
		tvType = (TextView) findViewById(R.id.txtView_tousu_type);
	}

	@Override
	public void initData() {
		super.initData();
		// Puts the type row into its grey "please choose" state before any data arrives. It writes
		// to tvType, which init looks up.
		resetSubmitData(); // 重置提交信息
		startLoadingAnim();
		// The response arrives in onPostExecute under request code 1001.
		requestList(); // 请求服务中心数据
	}
	
	@Override
	protected void refresh() {
		super.refresh();
		startLoadingAnim();
		// A retry reloads the category tree but keeps the current selection.
		requestList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every request and result code goes through the same handler. A null Intent or missing
		// extras clear the selection.
		dealTypeResult(data);
	}

	/**
	 * 选择分类页返回数据处理
	 *
	 * @param data
	 */
	private void dealTypeResult(Intent data) {
		if (data != null && data.getExtras() != null) {
			typeTitle = data.getExtras().getString("type_title");
			type = data.getExtras().getInt("type", -1);
			typeChild = data.getExtras().getInt("type_child", -1);

			// Example: extras with type 3 and no type_child give typeChild -1, so the whole
			// selection is reset instead of keeping half a choice.
			if (type == -1 || typeChild == -1) {
				// 提交信息重置
				resetSubmitData();
			} else {
				setChooseTextView(typeTitle);
			}
		} else {
			// 提交信息重置
			resetSubmitData();
		}
	}

	/**
	 * 提交信息重置
	 */
	private void resetSubmitData() {
		// Placeholder state. The -1 ids are what doSubmit checks before refusing to send.
		typeTitle = "请选择";
		type = -1;
		typeChild = -1;
		tvType.setText(typeTitle);
		tvType.setTextColor(getResources().getColor(R.color.please_choose));
	}
	
	/**
	 * 设置选择文本框
	 * @param title
	 */
	private void setChooseTextView(String title) {
		tvType.setText(title);
		tvType.setTextColor(getResources().getColor(R.color.please_choose_yellow));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageStatistics.onPageResume(this, "PG_Service_Center");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tousu_type:
			toChooseActivity();
			break;
		case R.id.setting_submit:
			doSubmit();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 跳转到选择分类页面
	 */
	private void toChooseActivity() {
		// No response, no res object, or a missing or empty category list all count as a parse
		// failure. The list stays null when the server sends no usable entries.
		if (mBean == null || mBean.res == null || mBean.res.list == null || mBean.res.list.size() == 0) {
			ToastUtil.showToast(MainApplication.getInstance(), "解析失败");
		} else {
			
			// A parsed list with a code other than 1 shows the server's message instead of opening
			// the chooser.
			if (mBean.code != 1) {
				ToastUtil.showToast(MainApplication.getInstance(), mBean.res.remindMsg);
			} else {
				Intent intent = new Intent(ServiceCenterActivity.this, ServiceCenterTypeActivity.class);
				// The whole payload travels as an extra, which is why the bean classes implement
				// Serializable.
				intent.putExtra("typelist", mBean.res);
				startActivityForResult(intent, REQUEST_TYPE);
			}
			
		}
	}
	
	/**
	 * 提交反馈
	 */
	private void doSubmit() {
		// Checking type alone is enough, because typeChild is always cleared together with it.
		if (type == -1) {
			ToastUtil.showToast(MainApplication.getInstance(), "请选择分类");
			return;
		}
		
		// Whitespace-only input trims to empty and is rejected below.
		String content = etContent.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			ToastUtil.showToast(MainApplication.getInstance(), "请填写建议内容");
		} else {
			submitFeed(content);
		}
	}
	
	/**
	 * 服务中心数据请求【请求列表】
	 */
	private void requestList() {
		String urlStr = ApiConfig.baseUrl + "/User/serviceType";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("talk_token", SignUtil.getTalkToken(MainApplication.getInstance()));
		paramsMap.put("userId", AppConfig.userId);
		new HttpPostTask(ServiceCenterActivity.this, urlStr, paramsMap, this, 1001, false).execute();
	}
	
	/**
	 * 提交反馈
	 */
	private void submitFeed(String content) {
		String urlStr = ApiConfig.baseUrl + "/User/addAdvice";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("talk_token", SignUtil.getTalkToken(MainApplication.getInstance()));
		paramsMap.put("userId", AppConfig.userId);
		paramsMap.put("content", content);
		paramsMap.put("nick_name", AppConfig.nickName);
		// Ids are sent as decimal strings. For example, type 2 and child 5 become "2" and "5".
		paramsMap.put("q_category_1", type + "");
		paramsMap.put("q_category_2", typeChild + "");
		
		new HttpPostTask(ServiceCenterActivity.this, urlStr, paramsMap, this, 1002, true).execute();
	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// Drops responses that arrive once the activity is finishing, so no toast or view update
		// touches a closing screen.
		if (isFinishing())
			return;
		
		switch (requestCode) {
		case 1001:
			parseServiceCenterData(result);
			break;
		case 1002:
			parseSubmitFeed(result);
			break;
		}
	}
	
	/**
	 * 提交反馈
	 * @param result
	 */
	private void parseSubmitFeed(Object result) {
		// A null or empty response is treated as a network failure.
		String res = (String) result;
		if (TextUtils.isEmpty(res)) {
			ToastUtil.showToast(MainApplication.getInstance(), "网络环境异常，请检查网络设置。");
		} else {
			// -200 marks a missing or non-numeric code and -100 marks unparseable JSON. Neither
			// equals 1, so both end in the parse-error toast.
			int code = -200;
			String remindMsg = "";
			try {
				JSONObject jsonObject = new JSONObject(res);
				code = DisplayUtil.parseIntOrDefault(jsonObject.optString("code"), -200);
				JSONObject resJson = jsonObject.optJSONObject("res");
				// Without a res object, remindMsg stays empty, so a successful submit shows an
				// empty toast.
				if (resJson != null)
					remindMsg = resJson.optString("remindMsg");
			} catch (Exception e) {
				e.printStackTrace();
				code = -100;
			}
			
			if (code != 1) {
				ToastUtil.showToast(MainApplication.getInstance(), "解析错误");
			} else {
				ToastUtil.showToast(MainApplication.getInstance(), remindMsg);
				// Only code 1 closes the page. Any other result keeps the typed text so the user
				// can try again.
				finish();
			}
		}
	}
	
	/**
	 * 解析服务中心数据
	 * @param result
	 */
	private void parseServiceCenterData(Object result) {
		String res = (String) result;
		if (TextUtils.isEmpty(res)) {
			showErrorHint("数据加载失败，点击重试！");
			stopLoadingAnim(View.GONE);
		} else {
			try {
				// A fresh bean replaces the previous one on each load, so a retry never mixes old
				// and new lists.
				mBean = new ServiceCenterBean();
				JSONObject jsonObject = new JSONObject(res);
				// A missing or non-numeric code becomes -100 and is handled as a failure below.
				mBean.code = DisplayUtil.parseIntOrDefault(jsonObject.optString("code"), -100);
				JSONObject resJson = jsonObject.optJSONObject("res");
				if (resJson != null) {
					mBean.res = new ServiceCenterResBean();
					mBean.res.remindMsg = resJson.optString("remindMsg");
					JSONArray listJson = resJson.optJSONArray("list");
					if (listJson != null) {
						int len = listJson.length();
						for (int i = 0; i < len; i++) {
							JSONObject listObj = listJson.optJSONObject(i);
							if (listObj != null) {
								// The list is created on the first non-null entry, so an empty
								// array leaves it null and toChooseActivity reports a parse
								// failure.
								if (mBean.res.list == null) {
									mBean.res.list = new LinkedList<ServiceCenterTypeBean>();
								}
								ServiceCenterTypeBean typeBean = new ServiceCenterTypeBean();
								// Non-numeric ids become 0.
								typeBean.id = DisplayUtil.parseIntOrDefault(listObj.optString("id"), 0);
								typeBean.title = listObj.optString("title");
								// The bean is added before its children are filled; the same
								// reference is completed below.
								mBean.res.list.add(typeBean);
								
								// Every parsed category gets a non-null, possibly empty children
								// list.
								typeBean.children = new LinkedList<ServiceCenterTypeItemBean>();
								JSONArray childrenJson = listObj.optJSONArray("children");
								if (childrenJson != null) {
									int childLen = childrenJson.length();
									for (int j = 0; j < childLen; j++) {
										JSONObject itemObj = childrenJson.optJSONObject(j);
										if (itemObj != null) {
											ServiceCenterTypeItemBean typeItemBean = new ServiceCenterTypeItemBean();
											typeItemBean.id = DisplayUtil.parseIntOrDefault(itemObj.optString("id"), 0);
											typeItemBean.title = itemObj.optString("title");
											typeBean.children.add(typeItemBean);
										}
									}
								}
								
							}
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing mBean makes a later tap on the type row report a parse failure instead
				// of using partly filled data.
				mBean = null;
				showErrorHint("数据加载失败，点击重试！");
				stopLoadingAnim(View.GONE);
				return;
			}
			
			// Example: {"code":"0","res":{"remindMsg":"m"}} shows the retry hint and toasts m.
			// With no res object, the toast falls back to the parse-failure text.
			if (mBean.code != 1) {
				showErrorHint("数据加载失败，点击重试！");
				stopLoadingAnim(View.GONE);
				ToastUtil.showToast(MainApplication.getInstance(), mBean.res == null ? "解析失败" : mBean.res.remindMsg);
			} else {
				// On success the loading view is hidden and the tree waits in mBean until the
				// chooser is opened.
				stopLoadingAnim();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard for the content field whenever the screen is left.
		DisplayUtil.hideInput(ServiceCenterActivity.this, etContent);
	}
}
