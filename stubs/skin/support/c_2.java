package skin.support;

/**
 * Stand-in for the skin-support library's manager under its shortened name, kept for the one
 * caller that loads a skin: hands it to {@link SkinCompatManager}. Its listener keeps the short
 * names, as the fragment that implements it would override Fragment's onStart() with the
 * library's onStart().
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** The skin loader's listener: d() start, e() success, a(message) failure. */
    public interface b {
        void d();

        void e();

        void a(String errMsg);
    }

    public static c_2 a() {
        return INSTANCE;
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
