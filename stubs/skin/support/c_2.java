package skin.support;

import android.content.Context;

import skin.support.widget.flycotablayout.SkinFlycoTabLayoutInflater;

/**
 * Stand-in for the skin-support library's manager under its shortened name (the names that the
 * callers use): hands everything to {@link SkinCompatManager}.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** The skin loader's listener: d() start, e() success, a(message) failure. */
    public interface b {
        void d();

        void e();

        void a(String errMsg);
    }

    /** Sets the manager up for the application. */
    public static c_2 a(Context context) {
        SkinCompatManager.init(context);
        return INSTANCE;
    }

    public static c_2 a() {
        return INSTANCE;
    }

    /** Adds a layout inflater for the skinnable views of a widget library. */
    public c_2 a(SkinFlycoTabLayoutInflater inflater) {
        return this;
    }

    public void a(String skinName, final b listener) {
        SkinCompatManager.getInstance().loadSkin(skinName, listener == null ? null
                : new SkinCompatManager.SkinLoaderListener() {
                    @Override
                    public void onStart() {
                        listener.d();
                    }

                    @Override
                    public void onSuccess() {
                        listener.e();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        listener.a(errMsg);
                    }
                });
    }
}
