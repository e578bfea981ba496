/*
 * Hosts the app's main screen, where every business page is a fragment swapped into the single
 * container R.id.fl_fragment. Home clicks, EventBus navigation events and key shortcuts all end in
 * showFragment, which replaces the container and usually pushes a back stack entry; the back key
 * and the up button pop entries, and at the root two presses within two seconds close the screen.
 * The toolbar carries a custom view that either shows a plain title or lets the user pick a
 * distribution centre from a popup paged five at a time. A background thread started in initView
 * runs the offline task upload at growing intervals until onDestroy clears isRun. A fragment
 * lifecycle callback carries results between linked BusinessFragment pages.
 */
package com.milavan.android.zfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BasePopupWindow;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.fragment.BlueToothDeviceFragment;
import com.milavan.android.zfb.fragment.CarrierChooseFragment;
import com.milavan.android.zfb.fragment.DeliverOtherChooseTypeFragment;
import com.milavan.android.zfb.fragment.ErrorReasonChooseFragment;
import com.milavan.android.zfb.fragment.ErrorTypeChooseFragment;
import com.milavan.android.zfb.fragment.FlowTypeChooseFragment;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.android.zfb.fragment.RdcChooseFragment;
import com.milavan.android.zfb.fragment.ReceiverOtherChooseFragment;
import com.milavan.android.zfb.fragment.ReturnReceiverOtherChooseFragment;
import com.milavan.android.zfb.fragment.ReturnSiteChooseFragment;
import com.milavan.android.zfb.fragment.SiteChooseFragment;
import com.milavan.android.zfb.fragment.UserInfoFragment;
import com.milavan.android.zfb.fragment.cross_border.ScanInputFragment;
import com.milavan.android.zfb.fragment.warehandover.WareHandoverFragment;
import com.milavan.android.zfb.fragment.warehandover.WareInfoListFragment;
import com.milavan.android.zfb.helper.ShortcutHelper;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.modules.allothandover.AllotHomeFragment;
import com.milavan.android.zfb.mtop.response.DoReturnDmsRdcResponse;
import com.milavan.android.zfb.mtop.response.DogetsitelistResponse;
import com.milavan.android.zfb.mtop.response.DoquerycarriersResponse;
import com.milavan.android.zfb.mtop.response.LoginResponse;
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.android.zfb.reverse.base.fragment.BusinessFragment;
import com.milavan.android.zfb.reverse.base.fragment.PermissionFragment;
import com.milavan.android.zfb.task.dao.DeliverTaskDao;
import com.milavan.android.zfb.task.service.DeliverTaskService;
import com.milavan.android.zfb.task.service.TaskService;
import com.milavan.android.zfb.utils.KeyUtils;
import com.milavan.android.zfb.utils.RxBus;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.ntms.lib.widget.recycleview.WrapLinearLayoutManager;
import com.milavan.android.zfb.widget.shortcut.FragmentRootLayout;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.utils.NetworkUtil;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.utils.Dlog;
import com.milavan.middleware.utils.ToastUtils;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.middleware.update.callback.DefaultUpdateCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HomeFragment.OnHomeListener so that taps on home grid items arrive in
 * onHomeItemClick.
 */
public class MainActivity extends MActivity implements HomeFragment.OnHomeListener {

    private static final String TAG = "MainActivity";
    /**
     * Built by initPopupWindow and rebuilt each time initSelectDistCenter runs, so it always lists
     * the centres LoginManager holds at that moment.
     */
    private BasePopupWindow mCenterPopupWindow;

    @Override
    public AppBarLayout getAppBarLayout() {
        return mainAppbar;
    }

    /**
     * Assigned in findView; until then getAppBarLayout returns null.
     */
    private AppBarLayout mainAppbar;

    /**
     * Fired by DistCenterAdapter after each page move, so the popup can show or hide its page
     * buttons to match the new page.
     */
    interface OnPageChangeListener {
        void onPageChange(int currentPage, boolean pageUpEnable, boolean pageDownEnable);
    }

    /*
    * 描述：休眠时间（毫秒为单位）
    * */
    final int sleep=15*1000;
    /*
    * 描述：无数据时sleep的时间（毫秒为单位）
    * */
    final int noDataSleep=15*10*1000;

    /*
    * 描述:1秒钟 (1000毫秒)
    * */
    final long onesecond=1*1000;
    /*
        描述：任务线程每次的等待时间（秒为单位）
     */
    long[] timeSpans = {
            (10),
            (30),
            (3 * 60),
            (4 * 60),
            (7 * 60),
            (10*60),
            (20*60),
            (30*60),
            (30*60),
            (30*60),
            (30*60),
    };
    /** The task thread runs while this main screen lives; onDestroy clears it. */
    private volatile boolean isRun = true;
    /**
     * Starts one thread per call, which loops until isRun is false. Each pass may run the upload,
     * then sleeps for the current timeSpans entry and steps to the next one. The waits go 10, 30,
     * 180, 240, 420, 600 and 1200 seconds, and from the eighth pass on they stay at 1800 seconds,
     * because the last four entries are all 30*60. The delay grows whether or not the upload ran.
     */
    private void StartTaskThread(){
        // The service and the network helper are created once here and reused by every pass of the
        // loop.
        final TaskService taskService = new DeliverTaskService(new DeliverTaskDao(getApplicationContext()));
        final NetworkUtil networkUtil = NetworkUtil.getInstance(getApplicationContext());

        // The anonymous thread reads isRun and timeSpans from this activity; isRun is volatile so
        // the false written in onDestroy is seen by this thread.
        Thread thread=new Thread() {
            @Override
            public void run() {
                super.run();
                int index=0;

                // The flag is checked only between passes, so after onDestroy the thread can still
                // sleep out its current interval, up to 1800 seconds, before it ends.
                while (isRun) {
                    try {
                        // Each pass first uploads the offline queue, once logged in online with a network.
                        if (!LoginManager.getOfflineLoginState() && networkUtil.isNetworkAvailable()) {
                            taskService.Execute();
                        }
                        // Converts the current entry to milliseconds; for example index 2 gives
                        // 180 * 1000 = 180000 ms. The largest entry gives 1800000, well inside int
                        // range.
                        int runsecond= (int)(timeSpans[index]*1000);//把秒转为毫秒
                        // 到达最后一项后一直使用最后的等待时间
                        if(timeSpans.length>(index+1)){
                            // Once index reaches 10, the last position, it no longer advances, so
                            // every later pass reuses the final wait.
                            index++;
                        }
                        // Any interruption of this sleep is swallowed inside sleepCurrentThread,
                        // so the loop simply goes on to the next pass.
                        sleepCurrentThread(runsecond);
                    } catch (Exception ex) {
                        // An exception from Execute lands here before the sleep and the index
                        // step, so the next pass begins straight away with the same wait.
                        ex.printStackTrace();
                    }
                }
            }
        };
        thread.start();

    }
    /**
     * 描述：休眠当前线程多少毫秒
     * @param sleep_millis
     **/
    final void sleepCurrentThread(int sleep_millis){
        // Returns early if the thread is interrupted; the InterruptedException is only printed and
        // not passed on to the caller.
        try {
            Thread.sleep(sleep_millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
    /**
     * Runs the delayed reset of mExitClickOnce; onDestroy removes all its pending callbacks.
     */
    private BaseHandler mHandler = new BaseHandler();
    /**
     * Set from the menu in onCreateOptionsMenu; while it is still null, F2 is not intercepted at
     * all.
     */
    private View mActionView;
    private View mActionScanView;
    /**
     * Replaced on each initSelectDistCenter call, and the click listener and centre name are
     * reapplied to the new instance.
     */
    private SelectParkViewWrapper mSelectParkViewWrapper;
    private DistCenterAdapter mDistCenterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered with recursive set to true, so fragments nested inside child fragment
        // managers are also logged and get the result handover.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mOnFragmentLifecycleCallbacks, true);
        // Makes the two onEventMainThread methods receive posted Class and NaviEvent objects on
        // the main thread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private Toolbar mToolbar;
    private FragmentRootLayout mFragmentRootLayout;

    @Override
    protected void findView() {
        mainAppbar = (AppBarLayout) findViewById(R.id.main_appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mFragmentRootLayout = (FragmentRootLayout) findViewById(R.id.fl_fragment);
    }

    /**
     * Opens the user info page on a full press of F2. The first down press (repeat count 0) starts
     * tracking on the action view's dispatcher state, and the matching up press, if still tracked
     * and not canceled, opens UserInfoFragment. Both halves return true so the key goes no
     * further. Repeated downs while the key is held return false.
     */
    private ShortcutHelper.OnInterruptShortcutListener
            mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
        @Override
        public boolean onInterrupt(KeyEvent event) {
            boolean result = false;
            if(event != null && KeyEvent.KEYCODE_F2 == event.getKeyCode()) {
                if(mActionView != null) {
                    KeyEvent.DispatcherState dispatcherState = mActionView.getKeyDispatcherState();
                    if(dispatcherState != null) {
                        if(event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                            dispatcherState.startTracking(event, mActionView);
                            result = true;
                        } else if(event.getAction() == KeyEvent.ACTION_UP
                                && dispatcherState.isTracking(event)
                                && !event.isCanceled()) {
                            showUserInfoFragment();
                            result = true;
                        }
                    }
                }
            }
            return result;
        }
    };

    @Override
    protected void initView() {
        // Has to come first, because getSupportActionBar below must return the bar backed by
        // mToolbar.
        setSupportActionBar(mToolbar);
        mFragmentRootLayout.setOnInterruptShortcutListener(mOnInterruptShortcutListener);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");

        // Home is placed first, then the toolbar selector is built. After that TTS is set up, the
        // upload thread starts and an update check runs.
        initFragment();
        initSelectDistCenter();

        Dlog.d(TAG, "TtsEngine init .... ");
        TtsEngine.init(this.getApplicationContext());
        // Every initView call starts a fresh upload thread, and each thread keeps its own backoff
        // index.
        StartTaskThread();
        UpdateManager.execute(this, new UpdateRequestParams(), new DefaultUpdateCallback(false));
    }

    @Override
    public void setAppBarVisible(boolean visible){
        mainAppbar.setVisibility(visible? View.VISIBLE:View.GONE);
        // A page with its own header (the middleware pages) took the action bar over: on the way
        // back the main toolbar takes it again, with its centre selector and menu.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Hiding the bar changes nothing else. Showing it reclaims the toolbar only when there is
        // no custom view or its custom view hangs under another parent, so a visible selector is
        // not rebuilt.
        if (visible && actionBar != null && (actionBar.getCustomView() == null || actionBar.getCustomView().getParent() != mToolbar)) {
            setSupportActionBar(mToolbar);
            initSelectDistCenter();
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Puts the centre selector into the action bar's custom view. With a null or empty centre list
     * it shows the activity title instead. With one centre it shows that name without the more
     * icon. With two or more the icon appears and a tap opens the paged popup. setSupportActionBar
     * must have run first.
     */
    private void initSelectDistCenter() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.layout_custom_title);
        mSelectParkViewWrapper = new SelectParkViewWrapper(actionBar.getCustomView());
        List<LoginResponse.DistCenter> distCenters = LoginManager.getDistCenterList();
        mSelectParkViewWrapper.setVisibility(View.VISIBLE);
        // For example, an empty list takes the title branch, while a list of 3 shows the selected
        // name and the more icon, since 3 > 1.
        if(distCenters == null || distCenters.size() < 1) {
            mSelectParkViewWrapper.showTitle(true, getTitle());
        } else {
            mSelectParkViewWrapper.showTitle(false);
            mSelectParkViewWrapper.showIconMore(distCenters.size() > 1);
            mSelectParkViewWrapper.updateSelectDistCenter();
        }
        // Reads the list again at tap time, so a tap opens the popup only while more than one
        // centre is known.
        mSelectParkViewWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LoginResponse.DistCenter> distCenters = LoginManager.getDistCenterList();
                if(distCenters != null
                        && distCenters.size() > 1){
                    // Resets to the first page before showing, so the popup always opens on page 0
                    // whatever page was left open last time.
                    mDistCenterAdapter.setPage(0);
                    mCenterPopupWindow.showAsDropDown(mSelectParkViewWrapper.getRootView());
                }
            }
        });
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        // Builds the popup at the end, after mSelectParkViewWrapper exists, since the adapter's
        // row clicks update that wrapper.
        initPopupWindow();
    }

    /**
     * Inflates the popup content and binds a DistCenterAdapter to it. The page up and page down
     * buttons move the adapter, and its listener shows or hides those buttons after each move.
     */
    private void initPopupWindow(){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View contentView =
                layoutInflater.inflate(R.layout.layout_custom_center_select, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
        final View pageUpButton = contentView.findViewById(R.id.b_page_up);
        final View pageDownButton = contentView.findViewById(R.id.b_page_down);
        final View buttonContainer = contentView.findViewById(R.id.ll_button_container);
        // Fixed width from the space35 dimension; the height follows the content.
        mCenterPopupWindow = new BasePopupWindow(contentView
                , getResources().getDimensionPixelSize(R.dimen.space35)
                , ViewGroup.LayoutParams.WRAP_CONTENT
                , true);
        // Together with the background drawable set below, this lets a tap outside the popup close
        // it.
        mCenterPopupWindow.setOutsideTouchable(true);
        mCenterPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dist_center_select));

        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL
                , getResources().getColor(R.color.linecolor2), 1));
        // Takes the current centre list; a null list becomes an empty one inside the adapter.
        mDistCenterAdapter = new DistCenterAdapter(LoginManager.getDistCenterList());
        recyclerView.setAdapter(mDistCenterAdapter);

        // Starting state for page 0: with five centres or fewer both buttons and their container
        // are hidden; with six or more only page down shows.
        pageUpButton.setVisibility(mDistCenterAdapter.pageUpEnable()? View.VISIBLE : View.GONE);
        pageDownButton.setVisibility(mDistCenterAdapter.pageDownEnable()? View.VISIBLE : View.GONE);
        buttonContainer.setVisibility(mDistCenterAdapter.pageUpEnable()
                                || mDistCenterAdapter.pageDownEnable()? View.VISIBLE : View.GONE);

        // Keeps the buttons in step on each later page change; pageUp, pageDown and setPage all
        // report through it.
        mDistCenterAdapter.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageChange(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
                pageUpButton.setVisibility(pageUpEnable? View.VISIBLE : View.GONE);
                pageDownButton.setVisibility(pageDownEnable? View.VISIBLE : View.GONE);
                buttonContainer.setVisibility(pageUpEnable || pageDownEnable? View.VISIBLE : View.GONE);
            }
        });
        pageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageUp();

            }
        });
        pageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageDown();
            }
        });
    }

    /**
     * Pages the centre list so at most five rows show at a time. Row position p on page n maps to
     * list index n*5+p. Rows are numbered 1 to 5 on every page and bound to number keys 1 to 5, so
     * a row can be picked by key.
     */
    private class DistCenterAdapter extends RecyclerView.Adapter<DistCenterAdapter.ViewHolder> {

        private List<LoginResponse.DistCenter> mDatas;
        /**
         * Current page, starting at 0; changed only through pageUp, pageDown and setPage, and each
         * of those refreshes the rows.
         */
        private int mPageIndex;
        private final int MAX_ITEM_PER_PAGE = 5;
        private OnPageChangeListener mOnPageChangeListener;

        private DistCenterAdapter(List<LoginResponse.DistCenter> datas) {
            if(datas == null) {
                mDatas = new ArrayList<>();
            } else {
                mDatas = datas;
            }
            mPageIndex = 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_item_select_distcenter, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Maps the row position to the whole list; for example row 2 on page 1 reads index
            // 1*5+2 = 7, the eighth centre.
            int index = getRealIndex(i);
            LoginResponse.DistCenter distCenter = mDatas.get(index);
            // The label is the position on the page plus one, so it stays between 1 and 5 and
            // matches the row's shortcut key.
            viewHolder.index.setText(String.valueOf(i + 1));
            viewHolder.name.setText(distCenter.getName());
            // Only row views that implement IShortcutKey get a key code; any other layout is just
            // clickable.
            if(viewHolder.itemView instanceof IShortcutKey) {
                ((IShortcutKey)viewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(i));
            }
        }

        private int getShortcutKeyCode(int pos) {
            // Relies on KEYCODE_1 to KEYCODE_5 being consecutive in KeyEvent; position 0 gives
            // KEYCODE_1 and position 4 gives KEYCODE_5.
            return pos + KeyEvent.KEYCODE_1;
        }

        private int getRealIndex(int normalIndex){
            return mPageIndex * MAX_ITEM_PER_PAGE + normalIndex;
        }

        /**
         * Full pages return 5 and the last page returns the remainder. With 12 centres, pages 0
         * and 1 give 5 and page 2 gives 12 - 10 = 2. With an empty list the page count is 0,
         * neither test matches, and 0 rows show.
         */
        @Override
        public int getItemCount() {
            int pageCount = getPageCount();
            if(mPageIndex < pageCount - 1){
                return MAX_ITEM_PER_PAGE;
            }
            if (mPageIndex == pageCount - 1) {
                return mDatas.size() - mPageIndex * MAX_ITEM_PER_PAGE;
            }
            return 0;
        }

        private int getPageCount(){
            // Rounds up through float division: 12 items give 2.4, so 3 pages; 10 give exactly 2;
            // 0 give 0.
            return (int)Math.ceil(mDatas.size() * 1.0f / MAX_ITEM_PER_PAGE);
        }

        /**
         * Does nothing on page 0; the listener fires only when the page really moved.
         */
        private void pageUp(){
            if(pageUpEnable()){
                -- mPageIndex;
                refresh();
                if(mOnPageChangeListener != null){
                    mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
                }
            }
        }
        /**
         * Does nothing on the last page, so the index never passes getPageCount() - 1 through this
         * path.
         */
        private void pageDown(){
            if(pageDownEnable()){
                ++ mPageIndex;
                refresh();
                if(mOnPageChangeListener != null){
                    mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
                }
            }
        }

        /**
         * Sets the index with no range check and always tells the listener; the click handler in
         * initSelectDistCenter passes 0.
         */
        public void setPage(int page) {
            mPageIndex = page;
            refresh();
            if(mOnPageChangeListener != null){
                mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
            }
        }

        public boolean pageDownEnable() {
            // With 12 centres (3 pages), pages 0 and 1 return true and page 2 returns false; with
            // an empty list this is always false.
            return mPageIndex < (getPageCount() - 1);
        }
        public boolean pageUpEnable(){
            return mPageIndex > 0;
        }

        public int getPageIndex() {
            return mPageIndex;
        }

        private void refresh(){
            // A full rebind is needed because a page change alters every row's index mapping, not
            // just a few rows.
            notifyDataSetChanged();
        }

        public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
            mOnPageChangeListener = onPageChangeListener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView index;
            TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the clicked row's page position into a list index, saves that
                        // centre in LoginManager, shows its name in the toolbar and closes the
                        // popup.
                        LoginResponse.DistCenter selectedDistCenter = mDatas.get(getRealIndex(getLayoutPosition()));
                        LoginManager.setSelectDistCenter(selectedDistCenter);
                        mSelectParkViewWrapper.updateSelectDistCenter();
                        mCenterPopupWindow.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Adds home only on a fresh start, because after a restore the fragment manager already holds
     * its fragments. Home goes in without a back stack entry or animation, so at home the back key
     * reaches the exit logic in doBackPressed.
     */
    private void initFragment() {
        if(!isExistSaveIntance()){
            showFragment(HomeFragment.newInstance(PermissionManager.needShowGroup()), false, null, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any speech still playing is stopped each time the menu is built.
        TtsEngine.instance().stop();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // This view is both the click target that opens user info and the view whose dispatcher
        // state tracks F2.
        mActionView = menu.findItem(R.id.action_more).getActionView();
        mActionScanView = menu.findItem(R.id.action_scan).getActionView();
        mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfoFragment();
            }
        });
        return true;
    }

    private void showUserInfoFragment() {
        showFragment(new UserInfoFragment());
    }

    @Override
    protected void onDestroy() {
        // Ends the session first, then stops the upload loop, drops pending exit resets, leaves
        // EventBus, shuts down TTS and removes the lifecycle callbacks before the superclass tears
        // down.
        LoginManager.logout();
        isRun = false;
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        TtsEngine.instance().destory();
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mOnFragmentLifecycleCallbacks);
        super.onDestroy();
    }

    private boolean mExitClickOnce;
    private final int EXIT_DURATION = 2000;

    /**
     * Pops one fragment when the back stack has entries. At the root, the first press shows a
     * toast and arms mExitClickOnce for EXIT_DURATION ms, and a second press inside that window
     * finishes the activity.
     */
    @Override
    public void doBackPressed() {
        TtsEngine.instance().stop();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            closeSoftInput();
            fragmentManager.popBackStackImmediate();
        } else {
            if (mExitClickOnce) {
                finish();
                return;
            }
            ToastUtils.show(MainActivity.this, R.string.exit_toast);
            mExitClickOnce = true;
            // Disarms the exit flag after 2000 ms, so a second press after that shows the toast
            // again instead of closing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitClickOnce = false;
                }
            }, EXIT_DURATION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TtsEngine.instance().stop();
        int id = item.getItemId();
        // The up button pops one page only when the back stack has entries; otherwise the item
        // goes on to the superclass.
        if (android.R.id.home == id) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                closeSoftInput();
                fragmentManager.popBackStackImmediate();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHomeItemClick(int index, PermissionManager.PageGroup pageGroup, PermissionManager.Permission permission) {
        if(isShowTransition(pageGroup, permission)){
            Intent intent = new Intent(this, TransitionActivity.class);
            intent.putExtra("index", index);
            // The code is empty when there is no permission or the home shows groups; otherwise it
            // is the permission's own code.
            intent.putExtra("code", permission == null || PermissionManager.needShowGroup() ? "" : permission.getCode());
            startActivity(intent);
        } else {
            Fragment fragment = null;
            if (pageGroup != null && pageGroup.size() > 1 && pageGroup.matchPageGroup(PermissionManager.PageGroup.PAGE_ALLOT.getCode())) {
                fragment = AllotHomeFragment.newInstance(index);
            } else if(pageGroup != null && pageGroup.size() > 1) {
                fragment = HomeFragment.newInstance(index);
            } else {
                // With no permission given, the group's first permission is used; a null group or
                // one with no permission ends the click without showing anything.
                if(permission == null) {
                    if(pageGroup == null
                            || (permission = pageGroup.getFirstPermission())== null) {
                        return;
                    }
                }
                try {
                    //oldLogin and !currentRdc and DistCenter not only one
                    if(LoginManager.getOfflineLoginState() && !currentRdc
                            &&(LoginManager.getDistCenterList() == null || LoginManager.getDistCenterList().size() != 1 )) {
                        checkRdc(index, pageGroup, permission);
                        return;
                    } else {
                        // AbnormalFragment is created directly. Every other page class is built by
                        // reflection and needs a public no-argument constructor; any failure is
                        // printed, fragment stays null and nothing is shown.
                        if(permission.getClazz().equals(AbnormalFragment.class)){
                            fragment = new AbnormalFragment();
                        } else {
                            fragment = (Fragment)permission.getClazz().getConstructor().newInstance();
                            // Pages that extend PermissionFragment get their permission code under
                            // key_permissionfragment_permission; arguments already set are kept
                            // and extended.
                            if(fragment instanceof PermissionFragment){
                                Bundle args = fragment.getArguments();
                                if(args == null) {
                                    args = new Bundle();
                                }
                                args.putString("key_permissionfragment_permission", permission.getCode());
                                fragment.setArguments(args);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(fragment != null){
                showFragment(fragment);
            }
        }
    }

    /**
     * Returns true for the transition page group or for any of the eight listed permissions, which
     * all open in TransitionActivity rather than as a fragment here.
     */
    private boolean isShowTransition(PermissionManager.PageGroup pageGroup, PermissionManager.Permission permission){
        if((pageGroup != null && PermissionManager.PageGroup.PG_TRANSITION.getCode().equals(pageGroup.getCode()))
            || (permission != null
             && (permission == PermissionManager.Permission.PAGE_SUBTRANSITION // 转运
             || permission == PermissionManager.Permission.PAGE_SUBLOADCAR // 装车
             || permission == PermissionManager.Permission.PAGE_SUBSENDCAR // 发车
             || permission == PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR // 转运中间面
             || permission == PermissionManager.Permission.PAGE_SUBTRANSUNLOCK // 解封车
             || permission == PermissionManager.Permission.PAGE_TRUNK_SUBLOADCAR
             || permission == PermissionManager.Permission.PAGE_TRUNK_SEARCH
             || permission == PermissionManager.Permission.PAGE_SUBUNLOADCAR)
            )
        ){
            return true;
        }
        return false;
    }
    //是否已经确认分拨中心true 已确认分拨中心
    boolean currentRdc = false;
    /**
     * Replaces any dialog still open under the same tag, so two prompts never stack. Yes marks the
     * centre as confirmed and replays the same home click, which now passes the check. currentRdc
     * is set back to false only by No, so after one Yes later clicks skip the prompt while this
     * activity lives.
     */
    private void checkRdc(final int index, final PermissionManager.PageGroup pageGroup, final PermissionManager.Permission permission){
        FragmentManager fm = getSupportFragmentManager();
        AskOnceMoreDialogFragment fragment = (AskOnceMoreDialogFragment)fm.findFragmentByTag("AskOnceMoreDialogFragment");
        if(fragment != null) {
            fragment.dismiss();
        }
        fragment = AskOnceMoreDialogFragment.newInstance("已确认分拨中心?");
        fragment.setOnConfirmClickListener(new AskOnceMoreDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                currentRdc = true;
                onHomeItemClick(index, pageGroup, permission);
            }

            @Override
            public void onClickNo() {
                currentRdc = false;
            }
        });
        fragment.show(fm, "AskOnceMoreDialogFragment");
    }

    /**
     * The first permission whose page class equals clazz and is granted opens as a home click with
     * index -1; if none matches, nothing happens.
     */
    public void onEventMainThread(Class clazz) {
        // An often-used page opens as from home: with its permission code, or in TransitionActivity.
        for (PermissionManager.Permission permission : PermissionManager.Permission.values()) {
            if (clazz.equals(permission.getClazz()) && PermissionManager.checkPermission(permission)) {
                onHomeItemClick(-1, null, permission);
                return;
            }
        }
    }

    /**
     * Each navigation type maps to one action, and types not listed are ignored. Choose events
     * carry their data in event.objs, which each show method checks and casts itself.
     */
    public void onEventMainThread(NaviManager.NaviEvent event) {
        if(event != null) {
            switch (event.type) {
                case NAVI_BACK:
                    fragmentBackStack(event.num);
                    break;

                case NAVI_BACK_TO_HOME:
                    backHome();
                    break;

                case NAVI_UNUSUAL_TYPE:
                    showErrorTypeFragment();
                    break;

                case NAVI_UNUSUAL_REASON:
                    showErrorReasonFragment(event.objs);
                    break;

                case NAVI_SITE_CHOOSE:
                    showSiteChooseFragment(event.objs);
                    break;

                case RETURN_NAVI_SITE_CHOOSE:
                    showReturnSiteChooseFragment(event.objs);
                    break;
                case NAVI_RDC_CHOOSE:
                    showRdcChooseFragment(event.objs);
                    break;

                case NAVI_CARRIER_CHOOSE:
                    showCarrierChooseFragment(event.objs);
                    break;
                case NAVI_FLOW_TYPE_CHOOSE:
                    showFlowTypeChooseFragment(event.objs);
                    break;

                case NAVI_LOGIN:
                    relogin();
                    break;

                case NAVI_OTHER_DELIVER:
                    showOtherDeliverChooseFragment();
                    break;

                case NAVI_OTHER_RECEIVER:
                    showOtherReceiverChooseFragment();
                    break;

                case RETURN_NAVI_OTHER_RECEIVER:
                    showRuturnOtherReceiverChooseFragment();
                    break;

                case NAVI_BLUETOOTH:
                    showBlueToothDevicesChooseFragment();
                    break;

                case NAVI_CHECK_WEITHT:
                    // NAVI_CHECK_WEITHT expects the weight at objs[0] and the pay type at objs[1],
                    // each taken through toString.
                    String weight = event.objs[0].toString();
                    String payType = event.objs[1].toString();
                    showFragment(ScanInputFragment.newInstance(weight, payType));
                    break;
                case NAVI_WARE_HANDOVER:
                    String areaNo = event.objs[0].toString();
                    showFragment(WareHandoverFragment.makeInstance(areaNo));
                    break;
                case NAVI_WARE_INFOS:
                    // 获取区域信息
                    showFragment(new WareInfoListFragment());
                    break;
            }
        }
    }

    /**
     * Pops the newest backNum entries in one step, capped at the stack size. With 4 entries and
     * backNum 2, num is 2, the entry at index 2 is found, and the inclusive pop removes entries 2
     * and 3, leaving 2. With backNum 10 the cap picks entry 0 and the whole stack is cleared.
     * Values below 1 are ignored.
     */
    private void fragmentBackStack(int backNum) {
        if(backNum >= 1) {
            closeSoftInput();
            FragmentManager fragmentManager = getSupportFragmentManager();
            int num = Math.min(fragmentManager.getBackStackEntryCount(), backNum);
            FragmentManager.BackStackEntry backStackEntry =
                    fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - num);
            fragmentManager.popBackStackImmediate(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void backHome() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with the inclusive flag pops every entry, leaving only the home fragment,
        // which was never added to the back stack.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void showErrorTypeFragment() {
        Fragment fragment = new ErrorTypeChooseFragment();
        showFragment(fragment);
    }

    private void showOtherDeliverChooseFragment() {
        Fragment fragment = new DeliverOtherChooseTypeFragment();
        showFragment(fragment);
    }

    private void showOtherReceiverChooseFragment() {
        Fragment fragment = new ReceiverOtherChooseFragment();
        showFragment(fragment);
    }

    private void showRuturnOtherReceiverChooseFragment() {
        Fragment fragment = new ReturnReceiverOtherChooseFragment();
        showFragment(fragment);
    }

    private void showBlueToothDevicesChooseFragment() {
        Fragment fragment = new BlueToothDeviceFragment();
        showFragment(fragment);
    }

    /**
     * Opens the reason list only when objs[0] really is an ErrorType; any other payload is
     * ignored.
     */
    private void showErrorReasonFragment(Object[] objs) {
        if(objs != null && objs.length > 0
                && objs[0] instanceof RegGetreasonResponse.ErrorType){
            RegGetreasonResponse.ErrorType errorType = (RegGetreasonResponse.ErrorType)objs[0];
            showFragment(ErrorReasonChooseFragment.newInstance(errorType));
        }
    }

    private void showSiteChooseFragment(Object objs[]){

        // Needs at least four entries, in order: site list data, two strings and the permission;
        // each is cast directly.
        if(objs != null && objs.length > 3) {
            showFragment(SiteChooseFragment.newInstance((DogetsitelistResponse.Data)objs[0]
                    , (String)objs[1], (String)objs[2], (PermissionManager.Permission)objs[3]));
        }
    }

    private void showReturnSiteChooseFragment(Object objs[]){

        if(objs != null && objs.length > 3) {
            showFragment(ReturnSiteChooseFragment.newInstance((DogetsitelistResponse.Data)objs[0]
                    , (String)objs[1], (String)objs[2], (PermissionManager.Permission)objs[3]));
        }
    }

    private void showRdcChooseFragment(Object[] objs) {
        // Needs at least three entries: RDC data, a string and the permission.
        if(objs != null && objs.length > 2) {
            showFragment(RdcChooseFragment.newInstance((DoReturnDmsRdcResponse.Data)objs[0]
                    ,(String)objs[1],(PermissionManager.Permission)objs[2]));
        }
    }

    private void showCarrierChooseFragment(Object[] objs) {
        if(objs != null && objs.length > 0) {
            // A single entry means there is no second argument, so an empty string is passed in
            // its place.
            if(objs.length == 1) {
                showFragment(CarrierChooseFragment.newInstance((DoquerycarriersResponse.Data) objs[0], ""));
            } else {
                showFragment(CarrierChooseFragment.newInstance((DoquerycarriersResponse.Data) objs[0], (String) objs[1]));
            }
        }
    }

    private void showFlowTypeChooseFragment(Object[] objs) {
        if(objs != null
                && objs.length > 0
                && objs[0] instanceof QueryrdcflowtypeResponse.Data) {
            Fragment fragment = FlowTypeChooseFragment.newInstance(
                    (QueryrdcflowtypeResponse.Data)objs[0]);
            showFragment(fragment);
        }
    }

    /**
     * Clears the login, then starts LoginActivity in a new, cleared task, which removes this
     * activity from the task.
     */
    private void relogin() {
        LoginManager.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The shorter overloads fill in the defaults: no tag, a back stack entry and slide animations.
     */
    private void showFragment(Fragment fragment) {
        showFragment(fragment, null);
    }

    private void showFragment(Fragment fragment, String tag) {
        showFragment(fragment, true, tag);
    }

    private void showFragment(Fragment fragment, boolean addBackStack, String tag){
        showFragment(fragment, addBackStack, tag, true);
    }

    /**
     * Hides the keyboard, then replaces the container with the slide animations for enter, exit,
     * pop enter and pop exit. Entries are named with an empty string, and backHome pops them all
     * by passing null. commitAllowingStateLoss avoids an exception when the commit comes after
     * state was saved, but that change may be lost if the activity is later restored.
     */
    private void showFragment(Fragment fragment, boolean addBackStack, String tag, boolean animEnable) {
        if(fragment != null) {
            closeSoftInput();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
            if(animEnable){
                fTransaction.setCustomAnimations(
                        R.anim.slide_left_in,
                        R.anim.slide_left_out,
                        R.anim.slide_right_in,
                        R.anim.slide_right_out);
            }
            fTransaction.replace(R.id.fl_fragment, fragment, tag);
            if(addBackStack) {
                fTransaction.addToBackStack("");
            }
            fTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyUtils.printKeyEvent(event, "Main", "dispatchKeyEvent");
        // The fragment root's shortcut handling gets the key first; if it consumes the event, the
        // normal dispatch is skipped.
        if(mFragmentRootLayout.dispatchCustomKeyShortcutEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void showCustomTitle(boolean visible, CharSequence title) {
        // Forwards to the toolbar wrapper, so initSelectDistCenter must already have run.
        mSelectParkViewWrapper.showTitle(visible, title);
    }

    @Override
    public void showBackButton(boolean visible) {
        // Also goes through the wrapper, so it has the same need for initSelectDistCenter to have
        // run first.
        mSelectParkViewWrapper.showBackButton(visible);
    }

    public SelectParkViewWrapper getSelectParkViewWrapper() {
        return mSelectParkViewWrapper;
    }

    /**
     * Wraps the toolbar custom view, which has two modes: the centre selector, showing the
     * selected name and the more icon, or a plain title. It also holds the back button, which acts
     * as the activity's back key.
     */
    public class SelectParkViewWrapper {

        private View mRootView;
        private TextView mNameView;
        private ImageView mIconView;
        private View.OnClickListener mOnClickListener;
        private TextView mTitleView;
        private View mCenterSelectView;
        private View mBackView;

        public SelectParkViewWrapper(View view) {
            mRootView = view;
            mNameView = (TextView) view.findViewById(R.id.tv_name);
            mIconView=(ImageView) view.findViewById(R.id.iv_icon_more);
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
            mCenterSelectView = view.findViewById(R.id.rl_center_select);
            mBackView = view.findViewById(R.id.rl_back_container);
            // Taps reach the outer listener only while the centre selector is visible, so in title
            // mode the bar ignores taps.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnClickListener != null
                            && mCenterSelectView.getVisibility() == View.VISIBLE) {
                        mOnClickListener.onClick(v);
                    }
                }
            });

            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the activity's onBackPressed, so this button behaves like the hardware
                    // back key.
                    onBackPressed();
                }
            });
        }

        public void updateSelectDistCenter() {
            LoginResponse.DistCenter selectDistCenter = LoginManager.getSelectDistCenter();
            // When no centre is selected, the text already shown stays as it was.
            if(selectDistCenter != null) {
                mNameView.setText(selectDistCenter.getName());
            }
        }

        public void showIconMore(boolean show){
            // The icon is looked up by id and checked for null, so a layout without it simply
            // skips this.
            if(mIconView != null){
                mIconView.setVisibility(show?View.VISIBLE:View.GONE);
            }
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        public View getRootView() {
            return mRootView;
        }

        public void setVisibility(int visiable) {
            mRootView.setVisibility(visiable);
        }

        public void showBackButton(boolean visible) {
            mBackView.setVisibility(visible? View.VISIBLE : View.GONE);
        }

        public void showTitle(boolean visible) {
            showTitle(visible, null);
        }

        public void showTitle(boolean visible, CharSequence title) {
            // True shows the title and hides the selector, and false does the reverse; a null
            // title keeps the old text.
            mCenterSelectView.setVisibility(visible? View.GONE : View.VISIBLE);
            mTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if(title != null) {
                mTitleView.setText(title);
            }
        }
    }

    /**
     * Logs each lifecycle step of every fragment, nested ones included, and in two of these
     * callbacks hands results between linked BusinessFragment pages.
     */
    private FragmentManager.FragmentLifecycleCallbacks mOnFragmentLifecycleCallbacks
            = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentPreAttached(fm, f, context);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentPreAttached");
        }

        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentAttached(fm, f, context);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentAttached");
        }

        @Override
        public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentPreCreated(fm, f, savedInstanceState);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentPreCreated");
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentCreated");
        }

        @Override
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentActivityCreated");
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentViewCreated");
            // When this page's view is created, for instance after a pop brings it back, any
            // result its next page still holds is delivered here and dealResult is called on that
            // page.
            if(f instanceof BusinessFragment) {
                BusinessFragment fragment = (BusinessFragment) f;
                if(fragment.getNextFragment() != null) {
                    BusinessFragment nextFragment = fragment.getNextFragment();
                    if(nextFragment.isUnDealResult()) {
                        fragment.setFragmentResult(nextFragment.getRequestCode(),
                                nextFragment.getResultCode(),
                                nextFragment.getResultArguments());
                        nextFragment.dealResult();
                    }
                }
            }
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            super.onFragmentStarted(fm, f);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentStarted");
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentResumed");
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            super.onFragmentPaused(fm, f);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentPaused");
        }

        @Override
        public void onFragmentStopped(FragmentManager fm, Fragment f) {
            super.onFragmentStopped(fm, f);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentStopped");
        }

        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentSaveInstanceState");
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentViewDestroyed");
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentDestroyed");
            // When a page is destroyed with a result still pending, that result goes to the page
            // that opened it, and dealResult is called on it. The isUnDealResult checks here and
            // in onFragmentViewCreated gate both paths.
            if(f instanceof BusinessFragment) {
                BusinessFragment fragment = (BusinessFragment) f;
                if(fragment.getSrcFragment() != null) {
                    BusinessFragment srcFragment = fragment.getSrcFragment();
                    if(fragment.isUnDealResult()) {
                        srcFragment.setFragmentResult(fragment.getRequestCode(), fragment.getResultCode(), fragment.getResultArguments());
                        fragment.dealResult();
                    }
                }
            }
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            LogUtil.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentDetached");
        }
    };

    /*
    * 描述：接收到按键功能
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The four arrow keys are posted on RxBus for any listener, and the event still goes on to
        // the superclass, so it is not consumed here.
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_RIGHT://22
                RxBus.getDefault().post(event);
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT://21
                RxBus.getDefault().post(event);
                break;
            case KeyEvent.KEYCODE_DPAD_UP://19
                RxBus.getDefault().post(event);
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN://20
                RxBus.getDefault().post(event);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
