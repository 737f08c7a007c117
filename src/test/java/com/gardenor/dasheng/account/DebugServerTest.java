package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.next;
import static com.gardenor.dasheng.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.account.SettingActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.view.floatpopview.FloatContainer;
import com.gardenor.dasheng.view.floatpopview.FloatLogger;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The debug build's server switch: the saved address is the one the next start uses; down the screen, a
 * classroom address row fills its field and the log switch turns the log panel on: the logged-in Home shows it,
 * and the switch turned off (logged out, the guide's 服务器设置 again) hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class DebugServerTest {

    @After
    public void logPanelOff() { // the switch's state is the process's: later tests start without the log panel
        ConfigDebugActivity.DebugConfig.logFloatOpen = false;
        FloatLogger.getInstance().setEnabled(false);
        FloatLogger.getInstance().hide();
    }

    @Test
    public void savedServerAddressIsUsedByTheNextStart() throws Exception {
        String other = ApiStandIn.url().replace("127.0.0.1", "localhost");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Screens.tap(guide.findViewById(R.id.btn_config));
        ConfigDebugActivity config = next(guide, ConfigDebugActivity.class);
        assertEquals(ApiStandIn.url(), ((TextView) config.findViewById(R.id.et_server_url)).getText().toString());
        type(config, R.id.et_server_url, other);

        // the screen dragged up to the classroom addresses, and on to the log switch at its end
        View screen = config.findViewById(R.id.config_scroll);
        Screens.drag(screen, 0, -500);
        Screens.tap(((ViewGroup) config.findViewById(R.id.svc_layout)).getChildAt(2));
        assertEquals("svc.service.example", ((TextView) config.findViewById(R.id.et_ac_url)).getText().toString());
        Screens.drag(screen, 0, -500);
        Screens.tap(config.findViewById(R.id.sb_item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switch slides on, then turns on
        assertTrue(SharedPreferenceUtil.getBooleanValueFromSP(ConfigDebugActivity.DebugConfig.SP_NAME, "isLogFloatOpen"));

        // back up to 保存
        Screens.drag(screen, 0, 500);
        Screens.drag(screen, 0, 500);
        Screens.tap(config.findViewById(R.id.btn_save));
        assertTrue(config.isFinishing());

        ServerConfig.serverUrl = "";
        ServerConfig.initServerUrl(RuntimeEnvironment.getApplication()); // what the next start runs first
        assertEquals(other, ServerConfig.serverUrl);
        assertEquals(other, ServerConfig.serverAddress);

        // logged in, Home shows the log panel over the app; off (the guide's 服务器设置 after logging out), it is gone
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        Screens.tap(guide.findViewById(R.id.btn_login_regi));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                Screens.logIn(next(guide, LoginActivity.class), phone, "secret12")).setup().get();
        assertTrue(logPanelShows());
        SettingActivity settings = SettingsTest.open(home);
        Screens.tap(settings.findViewById(R.id.setting_logout));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        GuideActivity guideAgain = next(settings, GuideActivity.class);
        Screens.tap(guideAgain.findViewById(R.id.btn_config));
        ConfigDebugActivity configAgain = next(guideAgain, ConfigDebugActivity.class);
        Screens.drag(configAgain.findViewById(R.id.config_scroll), 0, -500);
        Screens.drag(configAgain.findViewById(R.id.config_scroll), 0, -500);
        Screens.tap(configAgain.findViewById(R.id.sb_item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(logPanelShows());
    }

    /** Whether a log panel (FloatContainer) shows in a window of the app. */
    private static boolean logPanelShows() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (v instanceof FloatContainer && v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
