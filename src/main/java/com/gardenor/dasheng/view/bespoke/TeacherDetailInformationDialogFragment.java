/*
 * Shows a dialog with a title, a message and an image loaded from a URL, closed by one button.
 * Builder puts the three values into the fragment's arguments Bundle. onCreateView inflates the
 * layout, finds the views and then calls bind, which fills the texts and starts the image load.
 * The image appears whenever the load completes.
 */
package com.gardenor.dasheng.view.bespoke;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.gardenor.dasheng.R;

public class TeacherDetailInformationDialogFragment extends DialogFragment {

	/**
	 * Bundle keys shared by Builder, which writes them, and onCreateView, which reads them back.
	 */
	public static final String ARG_TITLE = "title";
	public static final String ARG_URL   = "url";
	public static final String ARG_MSG   = "msg";

	private TextView 	titleView,messageView;

	private ImageView 	imageView;

	private Button		confirmButton;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// setStyle has to be called before the dialog is created, so it comes before
		// super.onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.dialog_fragment_teacher_detail_information, container, false);
		titleView   = (TextView) inflate.findViewById(R.id.tv_title);
		messageView = (TextView) inflate.findViewById(R.id.text_view);
		imageView   = (ImageView)inflate.findViewById(R.id.image_view);
		confirmButton=(Button)	 inflate.findViewById(R.id.btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TeacherDetailInformationDialogFragment.this.dismiss();
			}
		});
		// getArguments must not be null here, so the fragment has to come from Builder.build or
		// get its arguments set some other way.
		bind(getArguments().getString(ARG_TITLE),getArguments().getString(ARG_MSG),getArguments().getString(ARG_URL));
		return inflate;
	}

	/**
	 * The views have to be found first, because this method writes to them straight away.
	 */
	private TeacherDetailInformationDialogFragment bind(String title, String msg, String url) {
		titleView.setText(title);

		messageView.setText(msg);

		// loadImage decodes the bitmap without binding it to a view, so the listener sets it on
		// imageView once loading completes; on failure or cancel the image is left empty.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageView.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		return this;
	}


	/**
	 * Collects the three values and passes them through setArguments, so they are restored if the
	 * fragment is recreated.
	 */
	public static class Builder {
		private String titleText;
		private String url;
		private String msg;

		//设置标题
		public Builder setTitle(String title) {
			titleText = title;
			return this;
		}

		//设置图片地址
		public Builder setUrl(String resourceurl) {
			url = resourceurl;
			return this;
		}

		//设置内容
		public Builder setMsg(String resourcemsg) {
			msg = resourcemsg;
			return this;
		}

		//构建TeacherDetailInformationDialogFragment
		public TeacherDetailInformationDialogFragment build() {
			TeacherDetailInformationDialogFragment contentDialogFragment = new TeacherDetailInformationDialogFragment();
			Bundle args = new Bundle();
			args.putString(ARG_TITLE, titleText);
			args.putString(ARG_MSG, msg);
			args.putString(ARG_URL, url);
			contentDialogFragment.setArguments(args);
			return contentDialogFragment;
		}
	}


}
