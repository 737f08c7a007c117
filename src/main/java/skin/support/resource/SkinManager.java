/*
 * Looks up colors, drawables and color state lists in the active Resources by the app resource's
 * entry name and type, skipping the lookup when the active package is the app's own. init builds
 * the single instance on the app's resources; updateResources later swaps in another Resources
 * object and its package name, which every getter then reads.
 */
package skin.support.resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Resolves resources from the current skin package, falling back to the
 * app's own resources when the skin has no matching entry.
 */
public class SkinManager {
    private final Context appContext;

    private Resources resources;
    private String resourcePackageName;
    /**
     * True when the resource package equals the app's own package; each getter then returns the
     * app's value directly.
     */
    private boolean isDefaultSkin;

    private SkinManager(Context context) {
        appContext = context.getApplicationContext();
        updateResources(appContext.getResources(), appContext.getPackageName());
    }

    private static volatile SkinManager instance = null;

    /**
     * Double-checked locking on the volatile field creates the instance once; later calls ignore
     * their context.
     */
    public static void init(Context context) {
        if (null == instance) {
            synchronized (SkinManager.class) {
                if (null == instance) {
                    instance = new SkinManager(context);
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static SkinManager getInstance() {
        return instance;
    }

    public void updateResources(Resources res, String pkgName) {
        resources = res;
        resourcePackageName = pkgName;
        isDefaultSkin = appContext.getPackageName().equals(pkgName);
    }

    public Resources getResources() {
        return resources;
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public boolean isDefaultSkin() {
        return isDefaultSkin;
    }

    public int getColor(int resId) {
        // The app's own value is read first even for another skin, so a resId unknown to the app
        // throws here before any skin lookup.
        int originColor = ContextCompat.getColor(appContext, resId);
        if (isDefaultSkin) {
            return originColor;
        }
        int trueResId = getSkinResourceId(appContext, resId);
        // A zero id means the skin package has no entry of that name and type, so the app's color
        // is used.
        return trueResId != 0 ? resources.getColor(trueResId) : originColor;
    }

    public Drawable getDrawable(int resId) {
        Drawable originDrawable = ContextCompat.getDrawable(appContext, resId);
        if (isDefaultSkin) {
            return originDrawable;
        }

        int trueResId = getSkinResourceId(appContext, resId);
        return trueResId != 0 ? resources.getDrawable(trueResId) : originDrawable;
    }

    public Drawable getSkinDrawable(int resId) {
        Drawable originDrawable = ContextCompat.getDrawable(appContext, resId);
        if (isDefaultSkin) {
            return originDrawable;
        }

        int trueResId = getSkinResourceId(appContext, resId);
        return trueResId != 0 ? resources.getDrawable(trueResId) : originDrawable;
    }

    public ColorStateList getColorStateList(int resId) {
        ColorStateList originColorStateList = ContextCompat.getColorStateList(appContext, resId);
        if (isDefaultSkin) {
            return originColorStateList;
        }
        int trueResId = getSkinResourceId(appContext, resId);
        return trueResId != 0 ? resources.getColorStateList(trueResId) : originColorStateList;
    }

    private int getSkinResourceId(Context context, int resId) {
        try {
            // Any exception, or an empty name or type, yields 0, which the getters treat as the
            // signal to fall back.
            String resName = context.getResources().getResourceEntryName(resId);
            String resType = context.getResources().getResourceTypeName(resId);
            if (!TextUtils.isEmpty(resName) && !TextUtils.isEmpty(resType)) {
                return resources.getIdentifier(resName, resType, resourcePackageName);
            }
        } catch (Throwable ignored) {
        }

        return 0;
    }
}
