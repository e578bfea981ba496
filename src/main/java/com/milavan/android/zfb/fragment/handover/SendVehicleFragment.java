/*
 * Dispatch task screen: a TabLayout over a ViewPager holding two child pages, one for tasks
 * waiting to dispatch and one for tasks already dispatched. The permission it reports comes from
 * its creation arguments. initView sets the title and builds the pager, and relies on findView
 * having set mTabLayout and mViewPager first.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.fragment.SentVehicleDoneFragment;
import com.milavan.android.zfb.fragment.WaitingSendVehicleFragment;
import com.milavan.android.zfb.manager.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class SendVehicleFragment extends PermissionFragment {

    private static final String TAG = "SendVehicleFragment";

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private PermissionManager.Permission mPermission;

    @Override
    public PermissionManager.Permission getPermission() {
        return mPermission;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a Serializable Permission under "permission". getPermission
        // returns whatever is stored here, which is null if the key is absent.
        mPermission = (PermissionManager.Permission) getArguments().getSerializable("permission");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_vehicle, container, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initActionBar();
        setupViewPager();
    }

    @Override
    protected void findView(View cachedView, Bundle savedInstanceState) {
        super.findView(cachedView, savedInstanceState);
        mTabLayout = (TabLayout) cachedView.findViewById(R.id.tabs);
        mTabLayout.setFocusable(false);
        mViewPager = (ViewPager) cachedView.findViewById(R.id.viewpager);
        mViewPager.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initActionBar() {
        String title = "发车任务";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);
    }


    private void setupViewPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Page order here sets both the swipe order and the tab order.
        mAdapter.addFragment(new WaitingSendVehicleFragment(), "待发车");
        mAdapter.addFragment(new SentVehicleDoneFragment(), "已发车");
        mViewPager.setAdapter(mAdapter);
        // Tab labels come from the adapter's getPageTitle, in the order the pages were added.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Keeps pages and titles in two parallel lists. addFragment is the only way to add entries and
     * it appends to both lists, so they stay the same length and one index picks a matching page
     * and title.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in setupViewPager rather than building new ones, so
            // each position always maps to the same page object.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
