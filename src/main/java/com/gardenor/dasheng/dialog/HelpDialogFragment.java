/*
 * Help dialog that shows a web page inside a WebView. A back text dismisses it, and a page-view
 * event is logged on each resume.
 */
package com.gardenor.dasheng.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.userevent.DataCollect;

/**
 * 帮助界面
 * 
 */
public class HelpDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	public static final String TAG = "HelpDialogFragment";

	/**
	 * 帮助页地址
	 */
	private static final String HELP_URL = "http://dwz.cn/1PJ1Qq";

	private WebView webView;// webview
	private TextView backView;

	@Override
    protected View createView() {
		// The view is inflated with the application context and no parent, since createView
		// receives no inflater.
		View view = View.inflate(MainApplication.getInstance(), R.layout.dialogfragment_help, null);
		webView = (WebView) view.findViewById(R.id.web_help);
		backView = (TextView) view.findViewById(R.id.tv_help_back);
		backView.setOnClickListener(this);
		
		webView.loadUrl(HELP_URL);
		webView.setWebViewClient(new HelpWebViewClient());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back text is the only handled id; any other click does nothing.
		case R.id.tv_help_back:
			// 返回按钮
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * 让页面在WebView内打开
	 */
	private class HelpWebViewClient extends WebViewClient {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This fires each time the fragment resumes, so returning to the dialog logs another page
		// view.
		DataCollect.onPvEvent(getActivity(), "PG_Android_help");
	}
	
	/**
	 * There is nothing to refresh on start; the page is loaded once in createView.
	 */
	@Override
	protected void loadData() {
		
	}
}
