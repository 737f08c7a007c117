/*
 * Reacts to assignment records: statuses 1 and 2 open a dialog that cannot be cancelled and whose
 * confirm button finishes the activity, while status 0 is passed to the subclass's showNotice. The
 * mode field chooses which of the two static flags gates handling. The class also shows and
 * dismisses a centred popup for entering the class, and reset drops the activity, dialog and
 * message references.
 */
package com.gardenor.ac.classroom.assignment;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.socket.assignment.AssignmentRecord;
import com.gardenor.dasheng.util.LevelLogger;

public abstract class AssignmentController {

    public static final int TYPE_EXPLAIN = 1;
    public static final int TYPE_REMINDER = 2;

    /**
     * The flags are static, so they apply to every controller in the process.
     */
    public static boolean enabledInMode1 = true;
    public static boolean enabledInMode2 = true;

    // 1, 2
    public int mode;

    private FragmentActivity activity;

    private AssignmentDialog dialog;

    private PopupWindow toast;

    private AssignmentRecord message;

    public AssignmentController(FragmentActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(AssignmentRecord msg) {
        // Any mode other than 1 is gated by enabledInMode2.
        final boolean enabled = mode == 1 ? enabledInMode1 : enabledInMode2;
        if (msg == null || !enabled) {
            return;
        }
        message = msg;
        // The record is stored before dispatch; statuses other than 0, 1 and 2 are stored but not
        // shown.
        if (msg.status == TYPE_EXPLAIN) {
            showExplainDialog(msg.title);
        } else if (msg.status == TYPE_REMINDER) {
            showExplainDialog(msg.title);
        } else if (msg.status == 0) {
            showNotice(msg.title);
        }
    }

    private void showExplainDialog(String content) {
        // Looking the dialog up by tag reuses one that the fragment manager already holds, rather
        // than adding a second one.
        dialog = (AssignmentDialog) activity.getSupportFragmentManager().findFragmentByTag("explain_dialog");
        if (dialog == null) {
            dialog = new AssignmentDialog();
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 关闭教室
                    activity.finish();
                }
            });
        }
        // The isAdded check stops a repeated message from showing the dialog twice.
        if (!dialog.isAdded()) {
            // An empty title leaves the layout's own title text, because the dialog sets only
            // non-empty values.
            dialog.setContent("", content);
            dialog.show(activity.getSupportFragmentManager(), "explain_dialog");
        }
    }

    public abstract void showNotice(String content);

    public void reset() {
        activity = null;
        dialog = null;
        message = null;
    }

    /**
     * 显示进入教室提示
     *
     * @param parent  显示位置的父view
     * @param content 提示内容
     */
    public void showEnterClassToast(ViewGroup parent, String content) {
        LevelLogger.debug("toastlog", "showEnterClassToast start");
        if (parent == null) {
            return;
        }

        // The popup and its text are created only once, so later calls show the first content
        // again.
        if (toast == null) {
            LevelLogger.debug("toastlog", "showEnterClassToast new popupWindow ");
            TextView contentView = (TextView) LayoutInflater.from(activity)
                    .inflate(R.layout.v_enterclass_toast, null);
            contentView.setText(content);
            toast = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            toast.setTouchable(true);
            toast.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return true;
                }
            });
        }
        // showAtLocation is skipped while the popup is already showing, so repeated calls do not
        // stack popups.
        if (!toast.isShowing()) {
            LevelLogger.debug("toastlog", "showEnterClassToast showAtLocation ");
            toast.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * dismiss toast
     */
    public void dismissToast() {
        // Safe to call before any popup exists.
        if (toast != null) {
            toast.dismiss();
        }
    }
}
