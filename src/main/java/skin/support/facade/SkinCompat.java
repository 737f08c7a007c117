/*
 * Static shortcuts that resolve a color or drawable through the SkinManager singleton, so
 * SkinManager.init must have run before either is called.
 */
package skin.support.facade;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import skin.support.resource.SkinManager;

public class SkinCompat {
    public static int getColor(@ColorRes int resId) {
        return SkinManager.getInstance().getColor(resId);
    }
    public static Drawable getDrawable(@DrawableRes int resId) {
        return SkinManager.getInstance().getDrawable(resId);
    }
}
