/*
 * Modal dialog that asks the user to allow or disallow, and records the choice on the server. Back
 * and outside touches cannot cancel it, so one of its two buttons must close it. Each button posts
 * its status through uploadStatus, then dismisses, then calls the matching optional listener from
 * setClickListeners. The upload is asynchronous and its outcome is only logged, so callers never
 * learn whether it succeeded.
 */
package com.gardenor.dasheng.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class RecordAuthDialog extends Dialog {
    /**
     * These values are sent to the server as the status parameter.
     */
    public static final int STATUS_DISALLOW = 0;
    public static final int STATUS_ALLOW = 1;

    private Activity activity;
    private View.OnClickListener disallowListener;
    private View.OnClickListener allowListener;

    public RecordAuthDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // When getWindow returns null, the layout adjustments are skipped but the content is still
        // set.
        if(window!=null){
            SystemBarHelper.setDialogAdapt(window);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;//居中
            // The fixed 300dp width is converted to pixels, e.g. 900 px at density 3, centred with
            // the height wrapping the content.
            layoutParams.width = DensityUtil.dip2px(300f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        setContentView(R.layout.dialog_record_auth);
        findViewById(R.id.btn_disallow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload starts before dismiss and the listener, so it is sent even if the
                // listener throws.
                uploadStatus(STATUS_DISALLOW);
                dismiss();
                if (disallowListener != null)
                    disallowListener.onClick(v);
            }
        });
        findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadStatus(STATUS_ALLOW);
                dismiss();
                if (allowListener != null)
                    allowListener.onClick(v);
            }
        });
    }

    /**
     * Static, so the status can be posted without showing the dialog.
     */
    public static void uploadStatus(int state) {
        Map<String, String> params = new HashMap<>(1);
        // The "userId" field carries AppState.userId.
        params.put("userId", AppState.userId);
        // The status is sent as text: "0" for disallow and "1" for allow.
        params.put("status", "" + state);
        // This is a fire-and-forget POST to the video settings path on ServerConfig.serverUrl;
        // both outcomes are only logged.
        OkGo.post(ServerConfig.serverUrl + "/Video/setVideoSet").params(params)
                .execute(new StringBizCallback() {
                    @Override
                    public void onSuccessBiz(String o) {
                        logSuccess(o);
                    }

                    @Override
                    public void onErrorBiz(int code, String msg) {
                        LevelLogger.error("RecordAuthDialog", "success : " + msg);
                    }
                });
    }


    /**
     * Listeners are read at click time, so this may be called any time before a button is pressed.
     */
    public void setClickListeners(View.OnClickListener disallowListener, View.OnClickListener allowListener) {
        this.disallowListener = disallowListener;
        this.allowListener = allowListener;
    }

    private static void logSuccess(String msg) {
        LevelLogger.debug("RecordAuthDialog", "success : " + msg);
    }

}
