package com.gardenor.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourseRewindActivity;
import com.gardenor.dasheng.lessons.Lessons;
import com.gardenor.dasheng.purchase.NewUser;
import com.gardenor.kid.download.ui.DownloadActivity;
import com.gardenor.kid.download.ui.DownloadTaskDetailActivity;
import com.gardenor.kid.giftbag.GiftBagActivity;
import com.gardenor.kid.giftbag.GiftBagDetailActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The kids' gift bags: from the me tab to a resource downloaded from the stand-in and opened offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewUser.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class GiftBagTest {

    @Test
    public void aGiftBagResourceDownloadsIntoMyDownloadsAndOpensWithNoServer() {
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        Screens.tap(home.findViewById(R.id.tv_account));
        View rows = home.findViewById(R.id.tab_loginLayout);
        ApiStandIn.await("the me tab's rows", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame laid out
            return rows.isShown() && rows.getHeight() > 0;
        });
        Screens.drag(rows, 0, -500); // scrolled up to 礼包
        Screens.tap(home.findViewById(R.id.rl_gift));
        GiftBagActivity bags = Robolectric.buildActivity(GiftBagActivity.class, next(home, GiftBagActivity.class))
                .setup().get();
        final ListView list = (ListView) bags.findViewById(R.id.giftbag_listview);
        ApiStandIn.await("the gift bags", () -> list.getAdapter().getCount() == 2);
        Screens.tapRow(list.getChildAt(0));

        final GiftBagDetailActivity detail = Robolectric.buildActivity(GiftBagDetailActivity.class,
                next(bags, GiftBagDetailActivity.class)).setup().get();
        ApiStandIn.await("the bag's resources", () -> detail.mList.size() == 2);
        idle();
        // its title bar: the bag's name and 返回 on the back control
        TextView name = Lessons.findExact(detail.getWindow().getDecorView(), "英文儿歌礼包");
        TextView back = Lessons.findExact((View) name.getParent(), "返回");
        assertTrue(name.isShown() && back.isShown() && back.getBackground() != null);
        detail.onClickRight(); // "my downloads", open while the resource downloads
        final DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                next(detail, DownloadActivity.class)).setup().get();
        final RecyclerView downloading = lists(downloads)[0];
        final RecyclerView downloaded = lists(downloads)[1];
        assertEquals(0, downloaded.getAdapter().getItemCount());

        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.gift_detail);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // one event at a time, to see the download listed while it runs
        long deadline = System.currentTimeMillis() + 10000;
        while (downloading.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, downloading.getAdapter().getItemCount());
        ApiStandIn.await("the download", () -> downloaded.getAdapter().getItemCount() == 1);
        assertEquals(0, downloading.getAdapter().getItemCount());
        assertEquals(1, detail.mList.get(0).state); // the grid shows it downloaded
        Screens.tap(back);
        assertTrue(detail.isFinishing());

        // with no network, the downloaded resource opens from its file
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        downloaded.measure(0, 0);
        downloaded.layout(0, 0, 1000, 1000);
        downloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_state).performClick();
        Intent open = next(downloads, DownloadTaskDetailActivity.class);
        File file = new File(open.getStringExtra("path"));
        assertTrue(file.getPath(), file.isFile()
                && file.length() == new File("stubs/api/files/gift-song-abc.mp4").length());
        DownloadTaskDetailActivity player = Robolectric.buildActivity(DownloadTaskDetailActivity.class, open)
                .setup().get();
        assertEquals("ABC Song", ((TextView) player.findViewById(R.id.name)).getText().toString());
        player.findViewById(R.id.btn_play).performClick();
        Intent play = next(player, CourseRewindActivity.class);
        assertEquals(file.getPath(), play.getStringArrayListExtra("urls").get(0));
    }

    private static RecyclerView[] lists(DownloadActivity downloads) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) downloads.findViewById(R.id.vp_download);
        pager.setCurrentItem(1);
        idle();
        RecyclerView[] lists = new RecyclerView[2];
        for (android.support.v4.app.Fragment f : downloads.getSupportFragmentManager().getFragments()) {
            int position = f.getArguments().getInt("position");
            lists[position] = (RecyclerView) f.getView().findViewById(R.id.download_list);
        }
        return lists;
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
