/*
 * Shows a help web page inside a dialog. The base class's onCreateView calls createContentView,
 * which inflates the layout, wires the back text to this click listener and loads the help address
 * into a WebView. Tapping the back text dismisses the dialog, and onResume reports the page to the
 * statistics module.
 */
package com.gardenor.dasheng.dialogfragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardenor.statistics.PageStatistics;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.MainApplication;

public class HelpDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	public static final String TAG = "HelpDialogFragment";
	/**
	 * Address of the help page, loaded when the content view is built.
	 */
	private static final String HELP_URL = "http://dwz.cn/1PJ1Qq";
	private WebView webView;
	private TextView tvBack;

	@Override
	protected View createContentView() {
		View rootView = View.inflate(MainApplication.getInstance(), R.layout.dialogfragment_help, null);
		webView = (WebView) rootView.findViewById(R.id.web_help);
		tvBack = (TextView) rootView.findViewById(R.id.tv_help_back);

		tvBack.setOnClickListener(this);
		
		//加载url指向的网页   
		webView.loadUrl(HELP_URL);
		//使用WebViewClient类使网页在webview中打开
		webView.setWebViewClient(new HelpWebViewClient());
		
		// The client set above has no overrides, but any WebViewClient keeps link navigation
		// inside this WebView instead of handing it to a browser.
		return rootView;
	}

	/**
	 * 内部类 继承WebViewClient使网页在webView中打开
	 *
	 */
	private class HelpWebViewClient extends WebViewClient {
	}
	/**
	 * Left empty because all content is prepared in createContentView.
	 */
	@Override
	protected void initContent() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_help_back:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records the help page as shown each time the dialog resumes.
		PageStatistics.onPageResume(getActivity(), "PG_Android_help");
	}
	

}
