package skin.support.app;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the skin-support library's layout inflater factory of an activity: it leaves every
 * view to the normal inflater, and applySkin has no skin package to apply.
 */
public class SkinCompatDelegate implements LayoutInflaterFactory {
    private SkinCompatDelegate() {
    }

    public static SkinCompatDelegate create(Context context) {
        return new SkinCompatDelegate();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }

    public void applySkin() {
    }
}
