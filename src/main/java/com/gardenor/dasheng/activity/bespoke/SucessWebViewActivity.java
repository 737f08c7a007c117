/*
 * Shows a web page in a WebView under a title bar, with a progress bar that tracks page loading.
 * The URL and title come from intent extras and fall back to fixed defaults when empty. init reads
 * the extras, enables JavaScript and zoom, attaches a chrome client that drives the progress bar,
 * and then loads the URL.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class SucessWebViewActivity extends AbsBaseActivity {
	
	public static final String KEY_SUCESS_URL = "key_sucess_url";
	public static final String KEY_SUCESS_TITLE = "key_sucess_title";
	
	private String contentUrl = "";
	private String title = "";
	private WebView mWebView;
	private ProgressBar mProgressBar;// webview 加载进度条
	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_sucess_webview));
	}
	
	@Override
	public void init() {
		super.init();
		Intent intent = getIntent();
		if (intent != null) {
			contentUrl = intent.getStringExtra(KEY_SUCESS_URL);
			title = intent.getStringExtra(KEY_SUCESS_TITLE);
		}
		// A missing or empty extra falls back to a fixed page and title, so the view never starts
		// blank.
		if (StringUtil.isEmpty(contentUrl)) {
			contentUrl = "http://www.app-guide.example/m/guide_mobileAC.php";// 默认值
		}
		if (StringUtil.isEmpty(title)) {
			title = "口语课堂";
		}
		
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), title);
		
		mWebView = (WebView) findViewById(R.id.webview_sucess);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_webview);
		// WebChromeClient reports progress as 0 to 100, so setting the maximum to 100 lets each
		// value go straight into the bar.
		mProgressBar.setMax(100);// 设置进度条最大为100%
		
		// 设置webview属性和调用webview方法进行加载页面地址
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setBuiltInZoomControls(true);// 显示放大缩小 controler
		// The client is attached before loadUrl so that progress from the first load reaches the
		// bar.
		mWebView.setWebChromeClient(new ProgressChromeClient());
		mWebView.loadUrl(contentUrl);
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			// The bar is hidden once loading reaches 100; nothing shown here makes it visible
			// again.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
