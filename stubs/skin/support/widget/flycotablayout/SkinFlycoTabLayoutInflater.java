package skin.support.widget.flycotablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

/**
 * Stand-in for the skin-support library's inflater of the FlycoTabLayout widgets: the stand-in
 * skin manager inflates no skinnable views of its own.
 */
public class SkinFlycoTabLayoutInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
