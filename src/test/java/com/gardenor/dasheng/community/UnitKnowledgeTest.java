package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.UnitKnowledgeActivity;
import com.gardenor.dasheng.bean.bean.UnitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The me tab's knowledge units: levels and units from the stand-in, a unit's report as a web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitKnowledgeTest.PaidUser.class)
public class UnitKnowledgeTest {

    /** The me tab shows 单元知识 only to a student with a package: this one's test pays (the tests' payer). */
    public static class PaidUser extends SchoolTabTest.NewFreeUser implements ApiStandIn.Payer {
    }

    @Test
    public void theFirstLevelsUnitsAreShownAndOpenTheirPage() throws Exception {
        ApiStandIn.buyPackage(SchoolTabTest.NewFreeUser.userId, "101");
        HomeActivity home = SchoolTabTest.startHome();
        ApiStandIn.await("the user sample", () -> "buy".equals(com.gardenor.dasheng.config.AppState.userBuyState));
        View row = com.gardenor.dasheng.afterclass.AfterClassUser.accountRow(home, R.id.rl_unit_knowledge);
        ApiStandIn.await("the units row", row::isShown);
        row.performClick();
        Intent units = shadowOf(home).getNextStartedActivity();
        UnitKnowledgeActivity screen = Robolectric.buildActivity(UnitKnowledgeActivity.class, units).setup().get();
        final ViewGroup container = (ViewGroup) screen.findViewById(R.id.ll_container);
        ApiStandIn.await("the units", () -> container.getChildCount() > 1);
        assertEquals("Level 1", ((TextView) screen.findViewById(R.id.tv_unit_name)).getText().toString());

        View report = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag() instanceof UnitItem) {
                report = container.getChildAt(i);
            }
        }
        com.gardenor.dasheng.account.Screens.tap(report);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuideACACtivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiStandIn.url() + "/files/community.html?unit=U1",
                ((GuideACACtivity.Params) page.getSerializableExtra(GuideACACtivity.KEY_PARAMS)).url);
    }
}
