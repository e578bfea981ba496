/*
 * Hosts the unseal task screen. It reads its permission from the "permission" argument, sets the
 * title and inflates a pager layout. It then fills the pager with two tab fragments, waiting and
 * done, managed by this fragment's child fragment manager, and links the pager to the tab strip.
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
import com.milavan.android.zfb.fragment.UnlockDoneFragment;
import com.milavan.android.zfb.manager.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class UnlockSealFragment extends PermissionFragment {
    private static final String TAG = "UnlockSealFragment";

    /**
     * Set in onCreate from the arguments; if the fragment has no arguments, getArguments() returns
     * null and onCreate fails.
     */
    private PermissionManager.Permission mPermission;

    @Override
    public PermissionManager.Permission getPermission() {
        return mPermission;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermission = (PermissionManager.Permission) getArguments().getSerializable("permission");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_vehicle, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initActionBar();
        setupViewPager();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
    }

    private void initActionBar() {
        String title = "解封任务";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);
    }

    private void setupViewPager() {
        // The pager and tabs are looked up through the activity rather than the inflated view, so
        // these ids must be present in the activity's view hierarchy when initView runs.
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of the addFrag calls sets the tab positions: 0 is waiting and 1 is done.
        adapter.addFrag(new WaitingUnlockFragment(), "待解封");
        adapter.addFrag(new UnlockDoneFragment(), "已解封");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by position; addFrag is the only
     * method that adds to them, and it keeps them the same length.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position beyond the added fragments would throw, and getCount keeps the pager
            // inside that range.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the same index as the fragment, so the titles line up with
            // their pages.
            return mFragmentTitleList.get(position);
        }
    }
}
