/*
 * Full-screen pager over a list of PictureItems passed in the arguments, opened at a given index,
 * with an optional delete triggered by the F1 key. Each page is a PictureFragment, and the
 * page-change listener keeps the title showing the current position. Deleting goes through a
 * confirm dialog, removes the current item from the list and its upload file, rebuilds the pager,
 * and posts the removed item on EventBus so ImageUploadFragment drops it too; the screen pops
 * itself once the list is empty.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter.PictureItem;
import com.milavan.ntms.lib.widget.dialog.ConfirmDialogFragment;
import com.milavan.ntms.lib.widget.shortcut.ShortcutFrameLayout;
import com.milavan.ntms.lib.widget.shortcut.ShortcutHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PictureGalleryFragment extends MFragment {

    private static final String KEY_DATA = "key_data";
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_REMOVE_ENABLE = "key_remove_enable";

    /**
     * Root layout used as the target for F1 key tracking; null until the view is created.
     */
    private View mActionView;
    private ViewPager mViewPager;
    private List<PictureItem> mData;
    private int mIndex;
    /**
     * Set from the arguments; gates the F1 delete shortcut.
     */
    private boolean mRemoveEnable;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            showCurrentIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
        @Override
        public boolean onInterrupt(KeyEvent event) {
            // Any other key, or F1 when deletion is off, returns false and is not consumed.
            boolean handled = false;
            // F1 键按下并抬起后弹出删除确认框
            if (mRemoveEnable && event != null && KeyEvent.KEYCODE_F1 == event.getKeyCode() && mActionView != null) {
                KeyEvent.DispatcherState state = mActionView.getKeyDispatcherState();
                if (state != null) {
                    // Down starts tracking only on a first, non-repeated press; up acts only if
                    // that same press is still tracked and not cancelled, so holding F1 brings up
                    // a single dialog.
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        state.startTracking(event, mActionView);
                        handled = true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP
                            && state.isTracking(event) && !event.isCanceled()) {
                        showDeleteDialog();
                        handled = true;
                    }
                }
            }

            return handled;
        }
    };

    public static PictureGalleryFragment newInstance(ArrayList<PictureItem> list, int index, boolean removeEnable) {
        PictureGalleryFragment fragment = new PictureGalleryFragment();
        Bundle args = new Bundle();
        // An index at or past the list size still opens, with the plain title from
        // showCurrentIndex.
        args.putParcelableArrayList(KEY_DATA, list);
        args.putInt(KEY_INDEX, index);
        args.putBoolean(KEY_REMOVE_ENABLE, removeEnable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showBackButton(true);

        final Bundle args = getArguments();

        // Without arguments nothing is set up and the pager gets no adapter.
        if (args != null) {
            mData = args.getParcelableArrayList(KEY_DATA);
            mIndex = args.getInt(KEY_INDEX);
            mRemoveEnable = args.getBoolean(KEY_REMOVE_ENABLE);
            // A missing list becomes empty so getCount and the size checks have a list to read.
            if (mData == null) {
                mData = new ArrayList<PictureItem>();
            }

            ShortcutFrameLayout sfl = (ShortcutFrameLayout) view
                    .findViewById(R.id.sfl_root);
            sfl.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
            // F1 is tracked on the gallery's root, the view that receives it
            mActionView = sfl;

            // The options menu is offered only when there is a picture to act on.
            setHasOptionsMenu(mData.size() > 0);

            showCurrentIndex(mIndex);

            mViewPager = (ViewPager) view.findViewById(R.id.vp_picture);
            mViewPager.setAdapter(new ImageAdapter(getChildFragmentManager()));
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            mViewPager.setCurrentItem(mIndex);
        }
    }

    /**
     * Title shows a 1-based position: index 0 of 3 items formats 1 and 3 into picture_index; an
     * index at or past the size gives the plain picture title.
     */
    private void showCurrentIndex(int index) {
        if (mData != null && index < mData.size()) {
            showCustomTitle(true, String.format(getString(R.string.picture_index), index + 1, mData.size()));
        } else {
            showCustomTitle(true, getString(R.string.title_picture));
        }
    }

    private class ImageAdapter extends FragmentStatePagerAdapter {

        @SuppressWarnings("unused")
        private int mChildCount = 0;

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own PictureFragment built from the current list entry.
            return PictureFragment.newInstance(mData.get(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a deleted picture's page does not linger.
            return POSITION_NONE;
        }
    }

    private void showDeleteDialog() {
        // Any confirm dialog already under this tag is dismissed so only one shows.
        ConfirmDialogFragment frg = (ConfirmDialogFragment) getFragmentManager()
                .findFragmentByTag("ConfirmDialogFragment");
        if (frg != null) {
            frg.dismiss();
        }

        frg = ConfirmDialogFragment.newInstance(getString(R.string.picture_dlg_delete));
        frg.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                deletePicture();
            }

            @Override
            public void onClickNo() {

            }
        });

        frg.show(getFragmentManager(), "ConfirmDialogFragment");
    }

    private void deletePicture() {
        // The page on screen is the one deleted; the range check skips an empty pager.
        int pos = mViewPager.getCurrentItem();
        if (pos >= 0 && pos < mData.size()) {
            PictureItem bitmap = mData.get(pos);
            mData.remove(pos);
            deleteImageFile(bitmap.getUploadFilePath());
            PagerAdapter adapter = mViewPager.getAdapter();
            adapter.notifyDataSetChanged();
            // The title is read after notifying so it follows the page the pager now shows.
            showCurrentIndex(mViewPager.getCurrentItem());
            invalidateOptionsMenu();
            showOkToast(R.string.del_suc);

            // The removed PictureItem is the event ImageUploadFragment.onEventMainThread receives.
            EventBus.getDefault().post(bitmap);

            // With nothing left to show, the gallery closes itself.
            if (mData.size() < 1) {
                getFragmentManager().popBackStack();
            }
        }
    }

    private void deleteImageFile(String filePath) {
        // Removes the item's upload file through PickPictureHelper.
        PickPictureHelper.deleteUploadImageFile(filePath);
    }
}
