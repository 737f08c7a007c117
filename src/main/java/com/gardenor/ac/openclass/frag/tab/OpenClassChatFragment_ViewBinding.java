/*
 * Wires OpenClassChatFragment to its layout: the constructor looks up eleven views by id, stores
 * them in the fragment's fields and routes clicks on five of them to the fragment's single
 * onClick. unbind reverses this by clearing those fields and the five listeners, and may run only
 * once per binding.
 */
package com.gardenor.ac.openclass.frag.tab;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class OpenClassChatFragment_ViewBinding implements Unbinder {
    private OpenClassChatFragment target;

    /**
     * The five clickable views are kept here so unbind can remove their listeners after the
     * fragment's own fields have been cleared.
     */
    private View unreadView;
    private View chatListView;
    private View onlyTeacherView;
    private View openMicView;
    private View sendMsgView;

    @UiThread
    public OpenClassChatFragment_ViewBinding(final OpenClassChatFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, so each of these ids must
        // exist; the description string names the field in that error.
        view = Utils.findRequiredView(source, R.id.rl_chat_list, "field 'mLayoutChatRoot' and method 'onClick'");
        // castView checks that the found view is a ViewGroup, failing with the field name
        // otherwise.
        target.mLayoutChatRoot = Utils.castView(view, R.id.rl_chat_list, "field 'mLayoutChatRoot'", ViewGroup.class);
        chatListView = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the
        // main thread, so a rapid double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mPullListView = Utils.findRequiredViewAsType(source, R.id.lv_open_class, "field 'mPullListView'", ListView.class);
        target.mLayoutBtns = Utils.findRequiredView(source, R.id.rl_openclass_btns, "field 'mLayoutBtns'");
        view = Utils.findRequiredView(source, R.id.iv_only_tea, "field 'mIvOnlyTea' and method 'onClick'");
        target.mIvOnlyTea = Utils.castView(view, R.id.iv_only_tea, "field 'mIvOnlyTea'", ImageView.class);
        onlyTeacherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // mLayoutMic is bound without a click listener.
        target.mLayoutMic = Utils.findRequiredView(source, R.id.fl_open_mic, "field 'mLayoutMic'");
        target.mIvMicAvatar = Utils.findRequiredViewAsType(source, R.id.iv_mic_avatar, "field 'mIvMicAvatar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_open_mic, "field 'mIvOpenMic' and method 'onClick'");
        target.mIvOpenMic = Utils.castView(view, R.id.iv_open_mic, "field 'mIvOpenMic'", ImageView.class);
        openMicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvOpenMicInnerAnim = Utils.findRequiredView(source, R.id.iv_mic_inner_anim, "field 'mIvOpenMicInnerAnim'");
        target.mIvOpenMicOutterAnim = Utils.findRequiredView(source, R.id.iv_mic_outer_anim, "field 'mIvOpenMicOutterAnim'");
        view = Utils.findRequiredView(source, R.id.iv_open_send_msg, "field 'mIvOpenSendMsg' and method 'onClick'");
        target.mIvOpenSendMsg = Utils.castView(view, R.id.iv_open_send_msg, "field 'mIvOpenSendMsg'", ImageView.class);
        sendMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_unread, "field 'mLayoutUnread' and method 'onClick'");
        // mLayoutUnread is a plain View, so no cast is needed.
        target.mLayoutUnread = view;
        unreadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OpenClassChatFragment target = this.target;
        // Because target is cleared right after this check, a second unbind finds it null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The fragment must not use these view fields after unbind, since they are now null.
        target.mLayoutChatRoot = null;
        target.mPullListView = null;
        target.mLayoutBtns = null;
        target.mIvOnlyTea = null;
        target.mLayoutMic = null;
        target.mIvMicAvatar = null;
        target.mIvOpenMic = null;
        target.mIvOpenMicInnerAnim = null;
        target.mIvOpenMicOutterAnim = null;
        target.mIvOpenSendMsg = null;
        target.mLayoutUnread = null;

        // Removing the listeners stops a late click from reaching a fragment whose view fields are
        // now null.
        chatListView.setOnClickListener(null);
        chatListView = null;
        onlyTeacherView.setOnClickListener(null);
        onlyTeacherView = null;
        openMicView.setOnClickListener(null);
        openMicView = null;
        sendMsgView.setOnClickListener(null);
        sendMsgView = null;
        unreadView.setOnClickListener(null);
        unreadView = null;
    }
}
