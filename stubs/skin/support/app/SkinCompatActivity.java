package skin.support.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the skin-support library's skinnable activity: an AppCompatActivity.
 */
public class SkinCompatActivity extends AppCompatActivity {
}
