/*
 * Builds a themed popup that shows a course offer. The builder collects a ReserveInfo and two
 * optional click callbacks, and build() inflates the layout, fills the title, content, range,
 * prices and image from the info, and wires the buttons. setInfo must be called before build(),
 * because build reads the info fields directly. The dialog is returned unshown, so the caller
 * still has to call show().
 */
package com.gardenor.ac.classroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.ImageOptionsFactory;
import com.gardenor.dasheng.util.DensityUtil;

public class ReserveDialog extends Dialog {

	public ReserveDialog(Context context, int theme) {
		super(context, theme);
	}

	public ReserveDialog(Context context) {
		super(context);
	}

	public static class ReserveDialogBuilder {
		private Context context;
		private ReserveInfo info;

		private View.OnClickListener buyListener;
		private View.OnClickListener cancelListener;

		public ReserveDialogBuilder(Context context) {
			this.context = context;
		}

		public void setInfo(ReserveInfo info) {
			this.info = info;
		}

		public void setBuyListener(View.OnClickListener buyListener) {
			this.buyListener = buyListener;
		}

		public void setCancelListener(View.OnClickListener cancelListener) {
			this.cancelListener = cancelListener;
		}

		/**
		 * Each call creates a new dialog and reads the info fields and listeners at that moment,
		 * so later setter calls do not change a dialog that was already built.
		 */
		public ReserveDialog build() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ReserveDialog dialog = new ReserveDialog(context, R.style.reserve_dialog);
			// Inflated with no parent, so the root's own layout params are dropped; addContentView
			// then sets it to full width and wrap-content height.
			View layout = inflater.inflate(R.layout.reverse_after_class, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			Button btnBuy = (Button) layout.findViewById(R.id.btn_to_buy);
			// A null buttonText hides the buy button and never attaches the buy listener, while an
			// empty string still shows it. The buy button does not dismiss the dialog itself; that
			// is left to its listener.
			if (info.buttonText != null) {
				btnBuy.setText(info.buttonText);
				if (buyListener != null) {
					btnBuy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							buyListener.onClick(v);
						}
					});
				}
			} else {
				btnBuy.setVisibility(View.GONE);
			}

			// The close icon always dismisses first and only then calls the optional cancel
			// listener, so the dialog closes even when no listener is set.
			ImageView btnCancel = (ImageView) layout.findViewById(R.id.iv_cancle);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
				}
			});

			ImageView ivCourse = (ImageView) layout.findViewById(R.id.iv_course);
			TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
			TextView tvCourseRange = (TextView) layout.findViewById(R.id.tv_course_range);
			TextView originPrice = (TextView) layout.findViewById(R.id.originPrice);
			TextView nowPrice = (TextView) layout.findViewById(R.id.nowPrice);

			tvTitle.setText(info.title);
			tvContent.setText(info.content);
			tvCourseRange.setText(info.range);
			// With no current price, the original price goes into the current-price view and the
			// original-price view keeps its layout text. For example, nowPrice "" and originPrice
			// "99" shows "99" as the current price only.
			if (TextUtils.isEmpty(info.nowPrice)) {
				nowPrice.setText(info.originPrice);
			} else {
				nowPrice.setText(info.nowPrice);
				originPrice.setText(info.originPrice);
			}
			// Converts 5 dp to pixels for the gap between the range text and its compound
			// drawable.
			tvCourseRange.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));

			// A null or empty imageUrl falls back to a fixed drawable URI; otherwise the shared
			// ImageLoader loads the URL into the course image with the factory's display options.
			ImageLoader.getInstance().displayImage(
					TextUtils.isEmpty(info.imageUrl) ? "drawable://2131166144" : info.imageUrl,
					ivCourse, ImageOptionsFactory.createDisplayOptions(context));

			return dialog;
		}
	}

	public static class ReserveInfo {
		public String courseId;
		public String imageUrl;
		public String title;
		public String content;
		public String range;
		public String nowPrice;
		public String originPrice;
		public String buttonText;
	}

}
