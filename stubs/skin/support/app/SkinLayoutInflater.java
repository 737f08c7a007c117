package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the skin-support library's inflater of a widget library's skinnable views, added to
 * the skin manager: null leaves a view to the next inflater.
 */
public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
