package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.click;
import static com.gardenor.dasheng.account.Screens.next;
import static com.gardenor.dasheng.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The debug build's server switch: the saved address is the one the next start uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class DebugServerTest {

    @Test
    public void savedServerAddressIsUsedByTheNextStart() {
        String other = ApiStandIn.url().replace("127.0.0.1", "localhost");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(guide, R.id.btn_config);
        ConfigDebugActivity config = next(guide, ConfigDebugActivity.class);
        assertEquals(ApiStandIn.url(), ((android.widget.TextView) config.findViewById(R.id.et_server_url)).getText().toString());
        type(config, R.id.et_server_url, other);
        click(config, R.id.btn_save);
        assertTrue(config.isFinishing());

        ServerConfig.serverUrl = "";
        ServerConfig.initServerUrl(RuntimeEnvironment.getApplication()); // what the next start runs first
        assertEquals(other, ServerConfig.serverUrl);
        assertEquals(other, ServerConfig.serverAddress);
    }
}
