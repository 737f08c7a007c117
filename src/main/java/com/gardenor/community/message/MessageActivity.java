/*
 * Notification-centre screen that shows the reply fragment from its layout and a title bar with
 * back and menu icons. The right icon logs an analytics event and opens a full-screen popup with
 * two buttons: mark all as read, and cancel. Mark all stores an unread count of 0, stores the
 * changed flag "true", and notifies the registered unread callbacks before it closes the popup.
 * Both buttons send their clicks to this activity's onClick, which always passes on to the
 * parent's handler afterwards.
 */
package com.gardenor.community.message;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gardenor.community.data.MessageBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.fragment.course.ReplayFragment;
import com.umeng.analytics.MobclickAgent;

public class MessageActivity extends AbsBaseMessageActivity {

    private ReplayFragment mFragment;
    private PopupWindow mPopupWindow = null;

    @Override
    public void setLayout() {
        super.setLayout();
        // The notification screen opens without requiring a network connection.
        setNeedNetwork(false);
        setContentView(initLayout(R.layout.message_activity));
    }

    @Override
    public void init() {
        super.init();

        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "通知中心",
                getResources().getDrawable(R.drawable.title_message));
        // The fragment is declared in the layout, so it is looked up by id instead of being added
        // in a transaction.
        mFragment = (ReplayFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_msg);
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        MobclickAgent.onEvent(getApplicationContext(), "Schoolnotice", "返回");
    }

    @Override
    protected void onTopRightClicked() {
        super.onTopRightClicked();
        MobclickAgent.onEvent(getApplicationContext(), "Schoolnotice", "标记所有通知为已读");
        showSignMenu();
    }

    private void showSignMenu() {
        // The popup is built once and reused, so later taps only show the existing window again.
        if (mPopupWindow == null) {
            View ppwView = View.inflate(this, R.layout.class_popup_menu, null);
            Button signBtn = (Button) ppwView.findViewById(R.id.btn_clear_cache);
            signBtn.setText("全部标记为已读");
            Button testBtn = (Button) ppwView.findViewById(R.id.bt_cancle);
            // Both buttons route clicks to onClick below, which tells them apart by view id.
            signBtn.setOnClickListener(this);
            testBtn.setOnClickListener(this);

            Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_yiyue);
            ppwView.startAnimation(fadeInAnim);
            Animation bottomInAnim = AnimationUtils.loadAnimation(this,
                    R.anim.push_bottom_in_yiyue);
            testBtn.startAnimation(bottomInAnim);
            // Tapping the dimmed area around the buttons closes the menu.
            ppwView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            mPopupWindow = new PopupWindow(this);
            mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            // Setting a background drawable is what lets PopupWindow close on outside touches and
            // the back key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setContentView(ppwView);

        }
        // The popup fills the screen, anchored to the title view with bottom gravity, so the
        // button panel sits at the bottom.
        mPopupWindow.showAtLocation(mDefTitle, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_clear_cache:
            // The stored count is set to 0 and the changed flag to "true", while the callbacks
            // receive the value 1.
            MessageBean.saveUneadNum(0);
            MessageBean.saveIfUneadChanged("true");
            notifyCallback(1);
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            break;
        case R.id.bt_cancle:
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            break;
        default:
            break;
        }
        // Runs after the switch for every click, so the parent still handles ids that are not
        // listed here.
        super.onClick(v);
    }
}
