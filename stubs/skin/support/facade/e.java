package skin.support.facade;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the skin-support library's resource lookup under its shortened name: a(colour) and
 * b(drawable) of the current skin, through the tree's SkinCompat.
 */
public class e {
    public static int a(int colorRes) {
        return skin.support.facade.SkinCompat.getColor(colorRes);
    }

    public static Drawable b(int drawableRes) {
        return skin.support.facade.SkinCompat.getDrawable(drawableRes);
    }
}
