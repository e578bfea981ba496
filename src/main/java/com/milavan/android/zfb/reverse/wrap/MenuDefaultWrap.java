/*
 * Adds a default menu layout on top of the base toolbar wrapper. The onInitVariables hook, called
 * from the base constructor, finds the back icon, center title, right text and search field inside
 * the toolbar content. It also wires the back icon to pop the fragment's back stack.
 * setSearchState swaps the search field and the title, and isSearchState reads that back from the
 * search field's visibility. setViewState lets the base class paint the backgrounds, then picks
 * icon and text colors to go with them.
 */
package com.milavan.android.zfb.reverse.wrap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.fragment.BusinessFragment;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;

public class MenuDefaultWrap extends BaseMenuWrap {

    /**
     * Assigned in onInitVariables during the base constructor. These fields have no initializers,
     * so their values survive the rest of construction.
     */
    private ImageView mBackView;
    private TextView mTitleView;
    private TextView mRightView;
    private ScanEditText mSearchView;


    public MenuDefaultWrap(BusinessFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    protected void onInitVariables() {
        super.onInitVariables();

        // Assumes the root view held a toolbar with a toolbar_content child. All four ids are
        // looked up in that content view.
        mTitleView = (TextView) getToolbarContent().findViewById(R.id.menu_main_center_title);
        mBackView = (ImageView) getToolbarContent().findViewById(R.id.menu_main_left_image);
        mRightView = (TextView) getToolbarContent().findViewById(R.id.menu_main_right_title);
        mSearchView = (ScanEditText) getToolbarContent().findViewById(R.id.menu_main_search);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.popBackStack();
                }
            }
        });
    }

    public ImageView getBackView() {
        return mBackView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public ScanEditText getSearchView() {
        return mSearchView;
    }

    /**
     * Only VISIBLE counts as search state. After setSearchState(false) the field is GONE, so this
     * returns false.
     */
    public boolean isSearchState(){
        return mSearchView.getVisibility() == View.VISIBLE;
    }

    public void setSearchState(boolean enableSearch) {
        if (enableSearch) {
            mSearchView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
        } else {
            mSearchView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setViewState(EnumViewState enumViewState) {
        super.setViewState(enumViewState);
        mViewState = enumViewState;

        // Success and Error get the white back icon and white text, while Warn gets the black icon
        // and app_colortext2 text. The right text reads its color through the title view's
        // resources.
        switch (enumViewState){
            case Success:
                getBackView().setImageResource(R.drawable.app_icon_menu_back_white);
                getTitleView().setTextColor(getTitleView().getResources().getColor(R.color.white));
                getRightView().setTextColor(getTitleView().getResources().getColor(R.color.white));
                break;
            case Warn:
                getBackView().setImageResource(R.drawable.app_icon_menu_back_black);
                getTitleView().setTextColor(getTitleView().getResources().getColor(R.color.app_colortext2));
                getRightView().setTextColor(getTitleView().getResources().getColor(R.color.app_colortext2));
                break;
            case Error:
                getBackView().setImageResource(R.drawable.app_icon_menu_back_white);
                getTitleView().setTextColor(getTitleView().getResources().getColor(R.color.white));
                getRightView().setTextColor(getTitleView().getResources().getColor(R.color.white));
                break;
        }
    }

}
