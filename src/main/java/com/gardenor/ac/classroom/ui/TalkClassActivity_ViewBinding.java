/*
 * Binds the TalkClassActivity views by id to the activity's fields, and sends clicks on the avatar
 * and snack views to the activity's onClick. The two-argument constructor looks up each id under
 * the given source view. Each lookup throws if a view is missing or has the wrong class. The
 * clickable views are kept so that unbind can detach their listeners. unbind clears every field,
 * and it may run only once: a second call throws IllegalStateException.
 */
package com.gardenor.ac.classroom.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenor.ac.classroom.view.ClassVideoView;
import com.gardenor.ac.classroom.view.SnackView;
import com.gardenor.ac.openclass.frag.view.OpenClassAvatarView;
import com.gardenor.dasheng.R;

public final class TalkClassActivity_ViewBinding implements Unbinder {
    private TalkClassActivity target;

    /**
     * These two views are kept only so that unbind can remove their click listeners after the
     * activity fields have been cleared.
     */
    private View avatarClickView;
    private View snackClickView;

    @UiThread
    public TalkClassActivity_ViewBinding(TalkClassActivity target) {
        // The window's decor view is used as the root, so an id anywhere in the activity's window
        // content can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TalkClassActivity_ViewBinding(final TalkClassActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the click method, so an error for a missing
        // view reports both uses of the id.
        view = Utils.findRequiredView(source, R.id.layout_avatar, "field 'mLayoutAvatarView' and method 'onClick'");
        target.mLayoutAvatarView = Utils.castView(view, R.id.layout_avatar, "field 'mLayoutAvatarView'", OpenClassAvatarView.class);
        avatarClickView = view;
        // The listener is debounced, so rapid repeated taps do not all reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_class_room_snack, "field 'mSnackView' and method 'onClick'");
        target.mSnackView = Utils.castView(view, R.id.fragment_class_room_snack, "field 'mSnackView'", SnackView.class);
        snackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These three views only get assigned; they have no listeners, so unbind only nulls them.
        target.mLayoutVideo = Utils.findRequiredViewAsType(source, R.id.yy_tea_video, "field 'mLayoutVideo'", ViewGroup.class);
        target.mTeaVideoView = Utils.findRequiredViewAsType(source, R.id.tea_1v1_video, "field 'mTeaVideoView'", ClassVideoView.class);
        target.mStuVideoView = Utils.findRequiredViewAsType(source, R.id.stu_1v1_video, "field 'mStuVideoView'", ClassVideoView.class);
    }

    @Override
    public void unbind() {
        TalkClassActivity target = this.target;
        // The target is nulled at once, so a second unbind throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutAvatarView = null;
        target.mSnackView = null;
        target.mLayoutVideo = null;
        target.mTeaVideoView = null;
        target.mStuVideoView = null;

        // Removing the listeners matters because each anonymous listener holds the final target,
        // and the listener would otherwise keep the activity reachable from its views.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        snackClickView.setOnClickListener(null);
        snackClickView = null;
    }
}
