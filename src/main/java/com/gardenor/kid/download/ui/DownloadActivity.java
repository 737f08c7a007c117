/*
 * Hosts the download screen: a two-tab pager with the in-progress list and the finished list, and
 * the dialogs those lists ask for through DownLoadUIListener. The pages call showMobileDialog,
 * showDeleteDialog or showTipDialog. The activity shows the dialog and, on confirm, forwards the
 * task (or null for all) to every page held in PAGES through startDownLoad or removeDownLoad. A
 * NetworkHelper receiver, registered in init and unregistered in onDestroy, reports connectivity;
 * losing it pauses all downloads and may show the no-network dialog. Each show method dismisses
 * the other two dialogs first, so only one is up at a time.
 */
package com.gardenor.kid.download.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.downloader.DownloadManager;
import com.gardenor.downloader.DownloadManagerImpl;
import com.gardenor.downloader.real.db.TaskInfo;
import com.gardenor.kid.dialog.TalkJuniorDialog;
import com.gardenor.kid.download.DownLoadUIListener;
import com.gardenor.kid.download.net.NetworkHelper;

/**
 * 下载页面
 */
public class DownloadActivity extends AbsBaseActivity implements DownLoadUIListener, NetworkHelper.NetWorkChangeListener {
    /**
     * Tab titles. Their count sets the page count, so index 0 and 1 must line up with the
     * fragments in PAGES.
     */
    private final String[] TITLES = {"下载中", "已下载"};
    /**
     * Index 0 is the in-progress page and index 1 the finished page: showMobileDialog reads
     * PAGES[0] for the total size, and init jumps to index 1 when offline. Entries are replaced by
     * the instance the pager actually holds.
     */
    private final DownloadFragment[] PAGES = {new DownloadingFragment(), new DownloadedFragment()};
    /**
     * Shared downloader, used here only to pause every task when the network goes away.
     */
    private DownloadManager mDownloader = DownloadManagerImpl.getInstance();
    @BindView(R.id.download_tab) SlidingTabLayout mTabLayout;
    @BindView(R.id.vp_download) ViewPager mVpDownload;
    private final NetworkHelper mNetHelper = new NetworkHelper();
    private TalkJuniorDialog mMobileDialog;
    private TalkJuniorDialog mDeleteDialog;
    private TalkJuniorDialog mNoNetDialog;
    /**
     * True until the first network callback arrives, so the state reported right after
     * registration does not pop a dialog.
     */
    private boolean mNeedShowNoNetDialog = true;

    @Override
    public void setLayout() {
        super.setLayout();
        setNeedNetwork(false);
        setContentView(initLayout(R.layout.activity_download));
    }

    @Override
    public void init() {
        // bind
        ButterKnife.bind(this);
        // 注册网络变化监听
        mNetHelper.registerNetReceiver(getApplicationContext(), this);

        initTitle("我的下载");
        showTitleBottomLine();
        // FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs
        // only when no fragment exists yet for a position.
        mVpDownload.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Each page gets its index in its arguments under "position".
                DownloadFragment downloadFragment = PAGES[position];
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                downloadFragment.setArguments(bundle);
                return downloadFragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the manager may return an existing fragment without calling
                // getItem. Writing it back into PAGES keeps the dialog callbacks aimed at the
                // fragments that are on screen.
                Object item = super.instantiateItem(container, position);
                PAGES[position] = (DownloadFragment) item;
                return item;
            }
        });
        // The tab layout takes its labels from TITLES and follows the pager's page changes.
        mTabLayout.setViewPager(mVpDownload, TITLES);

        // 如果当前的网络环境是无网络，那么默认显示已下载的那个
        if (!NetUtil.checkNet(getApplicationContext())) {
            mVpDownload.setCurrentItem(1);
        }
    }

    @Override
    public void onNetworkChange(int netType) {
        // 网络类型1、2之外视为无网络
        if (netType != NetworkHelper.MOBILE_NETWORK && netType != NetworkHelper.WIFI) {
            // 全部终止
            mDownloader.pauseAll();
            // 如果是第一次收到网络变化，那么不显示弹窗
            if (mNeedShowNoNetDialog) {
                // The flag is cleared by the first callback of either kind. So only a no-network
                // state reported at registration just pauses the tasks, and every later loss also
                // shows the dialog.
                mNeedShowNoNetDialog = false;
            } else {
                showNoNetDialog("无网络链接，请检查网络设置后再次尝试下载！");
            }
        } else {
            mNeedShowNoNetDialog = false;
        }
    }

    /**
     * 显示无网络链接的提示
     */
    protected void showNoNetDialog(String tip) {
        // Closes the other two dialogs so only this one stays up.
        if (mMobileDialog != null)
            mMobileDialog.dismiss();
        if (mDeleteDialog != null)
            mDeleteDialog.dismiss();
        // The no-network dialog is built once and reused. A later call only swaps its message, and
        // shows it again if it was dismissed.
        if (mNoNetDialog != null) {
            if (mNoNetDialog.isShowing()) {
                mNoNetDialog.withMessage(tip);
            } else {
                mNoNetDialog.withMessage(tip).show();
            }
            return;
        }
        // The confirm button only closes the dialog; nothing is retried.
        final TalkJuniorDialog dialog = new TalkJuniorDialog(this, R.style.NormalDialog);
        dialog.withMessage(tip).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
        mNoNetDialog = dialog;
    }

    /**
     * 显示在非wifi情况下下载文件，是否继续下载的dialog
     */
    @Override
    public void showMobileDialog(final TaskInfo task) {
        if (mNoNetDialog != null)
            mNoNetDialog.dismiss();
        if (mDeleteDialog != null)
            mDeleteDialog.dismiss();
        // A null task means start all, so the size is the sum of totals on the in-progress page;
        // for example, rows of 10 MB and 5 MB show 15 MB.
        long totalSize = task == null ? PAGES[0].getTotalFileSize() : task.total;
        String size = Formatter.formatFileSize(MainApplication.inst(), totalSize);
        // A new dialog is created on each call, unlike the no-network one, and its reference
        // replaces the previous one.
        final TalkJuniorDialog dialog = new TalkJuniorDialog(this, R.style.NormalDialog);
        dialog.withTitle("温馨提示")
              .withMessage("您当前未使用wifi网络环境，下载绘本可能会产生网络流量，要继续下载吗？（资源大小：" + size + ")")
              .setPositiveButton("继续", new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                      // Continue forwards the same task, or null for all, to each page to start
                      // the download.
                      notifyPagesStartItem(task);
                      dialog.dismiss();
                  }
              })
              .setNegativeButton("取消", new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                      dialog.dismiss();
                  }
              })
              .show();
        mMobileDialog = dialog;
    }

    /**
     * 显示删除Dialog
     */
    @Override
    public void showDeleteDialog(final TaskInfo task) {
        if (mNoNetDialog != null)
            mNoNetDialog.dismiss();
        if (mMobileDialog != null)
            mMobileDialog.dismiss();
        final TalkJuniorDialog dialog = new TalkJuniorDialog(this, R.style.NormalDialog);
        dialog.withTitle("温馨提示").withMessage("您确定删除该内容吗？").setPositiveButton("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm forwards the task to each page; a null task means delete all.
                notifyPagesDeleteItem(task);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
        mDeleteDialog = dialog;
    }

    /**
     * 通知删除
     */
    private void notifyPagesDeleteItem(final TaskInfo task) {
        // Every non-null page gets the call, so with both pages alive the downloader is asked once
        // per page.
        for (DownloadFragment page : PAGES) {
            if (null != page) {
                page.removeDownLoad(task);
            }
        }
    }

    /**
     * 通知开始下载
     */
    private void notifyPagesStartItem(final TaskInfo task) {
        // Same fan-out as delete: each non-null page receives the start request.
        for (DownloadFragment page : PAGES) {
            if (null != page) {
                page.startDownLoad(task);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same context and listener given in init, so the receiver does not
        // outlive the screen.
        mNetHelper.unRegisterNetReceiver(getApplicationContext(), this);
    }

    @Override
    public void showTipDialog(String tip) {
        // Tips from the pages reuse the no-network dialog, so they replace its message and close
        // the other dialogs.
        showNoNetDialog(tip);
    }
}
