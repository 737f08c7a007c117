package skin.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import skin.support.facade.SkinConfig;
import skin.support.observe.SkinObservable;
import skin.support.resource.SkinManager;
import skin.support.widget.flycotablayout.SkinFlycoTabLayoutInflater;

/**
 * Stand-in for the skin-support library's manager (the library is not served). It sets up the
 * tree's SkinManager and keeps the app's own resources as the skin: the default skin ("") loads;
 * a named skin package fails, since loading a skin package's resources is the library's engine.
 */
public class SkinCompatManager extends SkinObservable {
    private static volatile SkinCompatManager instance;

    private final Context appContext;

    /** Told when loading a skin starts, succeeds or fails. */
    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private SkinCompatManager(Context context) {
        appContext = context.getApplicationContext();
        SkinManager.init(appContext);
    }

    public static SkinCompatManager init(Context context) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager(context);
                }
            }
        }
        return instance;
    }

    /** Null until init. */
    public static SkinCompatManager getInstance() {
        return instance;
    }

    /** Adds a layout inflater for the skinnable views of a widget library. */
    public SkinCompatManager addInflater(SkinFlycoTabLayoutInflater inflater) {
        return this;
    }

    /** Loads the named skin from the assets' skin folder; "" restores the app's own look. */
    public void loadSkin(String skinName, SkinLoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (TextUtils.isEmpty(skinName)) {
            SkinManager.getInstance().updateResources(appContext.getResources(), appContext.getPackageName());
            notifyUpdateSkin(null);
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        String path = SkinConfig.skinDirName + "/" + skinName;
        String error;
        try (InputStream ignored = appContext.getAssets().open(path)) {
            error = "skin packages can't be loaded: " + path;
        } catch (IOException e) {
            error = "no skin package " + path;
        }
        if (listener != null) {
            listener.onFailed(error);
        }
    }
}
