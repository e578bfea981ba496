/*
 * Base fragment that lets a screen collect up to picMaxSize pictures in a three-column grid, from
 * the camera or the gallery, and turn them into the upload paths returned by genImagePathList.
 * Subclasses hand their grid to initPictureRecyclerView and supply getTaskId. selectPicture, a
 * listener callback, opens the source dialog or the camera; onActivityResult resolves a file path;
 * PickPictureHelper then builds the bitmap asynchronously and reports back through
 * mOnCreateBitmapListener, which appends the item. Tapping a picture opens PictureGalleryFragment,
 * whose deletions come back as PictureItem events on EventBus, so registration spans onCreate to
 * onDestroy. The item list and the pending camera path are saved in the instance state so both
 * survive recreation.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter.PictureItem;
import com.milavan.ntms.lib.widget.dialog.TakePictureDialogFragment;
import com.milavan.ntms.lib.widget.recycleview.divider.GridItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageUploadFragment extends HeaderFragment implements
		PictureAdapter.OnItemClickListener,
		TakePictureDialogFragment.OnTakePictureClickListener {

    /**
     * Bundle keys for the pending camera output path and the picture list across recreation.
     */
    protected static final String KEY_TAKE_PICTURE_PATH = "key_take_picture_path";
    protected static final String KEY_PICTURE_LIST = "key_receive_picture_list";
    protected RecyclerView mRecyclerView;
    protected PictureAdapter mPictureAdapter;
    /**
     * List handed to the adapter built from it; restored from state in onCreate, otherwise created
     * in initPictureRecyclerView.
     */
    protected ArrayList<PictureItem> mPictureItemList;
    //最多上传拍照图片的个数
    protected int picMaxSize = 3;
    /**
     * When true, selectPicture always shows the source dialog with an empty message, ignoring the
     * show_pic_select resource flag.
     */
    protected boolean forceShowTakePicMenu = false;

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Paired with the unregister in onDestroy, so deletions posted by the gallery reach
    	// onEventMainThread.
    	EventBus.getDefault().register(this);
		if (savedInstanceState != null) {
			mTakePicturePath = savedInstanceState
					.getString(KEY_TAKE_PICTURE_PATH);
            // Rebuilding the adapter here means initPictureRecyclerView reuses it rather than
            // starting with an empty grid.
            mPictureItemList = savedInstanceState.getParcelableArrayList(KEY_PICTURE_LIST);
            mPictureAdapter = createPictureAdapter(mPictureItemList);
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initPictureRecyclerView(RecyclerView recyclerView) {
    	mRecyclerView = recyclerView;
    	// Three spans, matching the divide-by-three cell size in createPictureAdapter.
    	mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    	// Colour 0 and a 14dp gap to the right of each cell; this constructor leaves the top gap
    	// off.
    	mRecyclerView.addItemDecoration(new TwoSideGridItemDecoration(0, ScreenUtils.dpToPxInt(getActivity(), 14)));
    	mRecyclerView.setNestedScrollingEnabled(true);
    	
        // Only create what onCreate did not restore, so saved pictures stay visible after
        // recreation.
        if (mPictureItemList == null) {
            mPictureItemList = new ArrayList<>();
        }

        if (mPictureAdapter == null) {
            mPictureAdapter = createPictureAdapter(mPictureItemList);
        }

        mRecyclerView.setAdapter(mPictureAdapter);
        mRecyclerView.requestFocus();
    }

    protected PictureAdapter createPictureAdapter(ArrayList<PictureItem> pictureList) {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Cell edge is the screen width minus 60dp, split three ways; e.g. a 1080 px screen where
        // 60dp is 180 px gives (1080 - 180) / 3 = 300 px.
        int size = (point.x - ScreenUtils.dpToPxInt(getActivity(), 60)) / 3;

        PictureAdapter adapter = new PictureAdapter(size, pictureList, picMaxSize);
        // This fragment receives the adapter's item callbacks, including selectPicture and
        // showPicture.
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mRecyclerView != null) {
            // Detaching the adapter releases the old view while the adapter and list are kept for
            // the next view.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera result can arrive after the fragment is recreated; without this path a camera
		// result with no Intent data could not be located.
		outState.putString(KEY_TAKE_PICTURE_PATH, mTakePicturePath);
		outState.putParcelableArrayList(KEY_PICTURE_LIST, mPictureItemList);
	}

    protected List<String> genImagePathList() {
        final List<String> list = new ArrayList<String>();

        // Reads the adapter's list, so mPictureAdapter must already exist (built in
        // initPictureRecyclerView or restored in onCreate); items with a blank upload path are
        // skipped, and an empty list comes back when there are none.
        final ArrayList<PictureItem> pictureList = mPictureAdapter.getPictureList();
        if (pictureList == null || pictureList.size() < 1) {
            return list;
        }

        for (PictureItem pi : pictureList) {
            if (StringUtils.isBlank(pi.getUploadFilePath())) {
                continue;
            }

            list.add(pi.getUploadFilePath());
        }

        return list;
    }

    @Override
    public void selectPicture() {
        // The resource flag chooses between the source dialog and going straight to the camera;
        // the dialog message is filled with the adapter's maximum picture count.
        final boolean isShowMenu = getResources().getBoolean(
                R.bool.show_pic_select);
        if(forceShowTakePicMenu){
            selectPicture(true,"");
        }else{
            selectPicture(isShowMenu,
                    String.format(getString(R.string.picture_msg),mPictureAdapter.getMaxPictureCount()));
        }
    }

	public void selectPicture(boolean showDlg,String msg) {
		if (showDlg) {
			// Any dialog already under this tag is dismissed first so only one is shown.
			TakePictureDialogFragment frg = (TakePictureDialogFragment) getFragmentManager()
					.findFragmentByTag("TakePictureDialogFragment");
			if (frg != null) {
				frg.dismiss();
			}

			frg = TakePictureDialogFragment.newInstance(msg);
			frg.setOnTakePictureClickListener(this);
			frg.show(getFragmentManager(), "TakePictureDialogFragment");
		} else {
			onClickCamera();
		}
	}

    @Override
	public void showPicture(int index, Bitmap bitmap) {
		// A missing or recycled bitmap cannot be displayed, so the gallery is not opened.
		if (bitmap == null || bitmap.isRecycled()) {
			showInfoToast(R.string.unnormal_report_no_bitmap);
			return;
		}
        showFragment(PictureGalleryFragment.newInstance(
                new ArrayList<PictureItem>(mPictureAdapter.getPictureList()),
                index, true), true, true);
	}

    @Override
    public void onClickCamera() {
        // A blank path means the output file for the camera could not be created.
        mTakePicturePath = PickPictureHelper.takePicture(this, TAKE_IMAGE_REQUEST);

        if (StringUtils.isBlank(mTakePicturePath)) {
            showInfoToast(R.string.picture_create_file_error);
        }
    }

    @Override
    public void onClickGallery() {
        PickPictureHelper.pickPicture(this, PICK_IMAGE_REQUEST);
    }

    @Override
    public void onClickCancel() {
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery pick: resolve the URI to a file path, then reject blank, invalid and
		// already-added paths before decoding.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
			Uri selectedImage = data.getData();
			String picturePath = PickPictureHelper.getRealFilePath(
					getActivity(), selectedImage);

			if (StringUtils.isBlank(picturePath)) {
				showInfoToast(R.string.picture_load_picture_error);
			} else {
				if (PickPictureHelper.isPictureValid(picturePath)) {
					if (isPictureRepeat(picturePath)) {
						showInfoToast(R.string.picture_path_repead);
					} else {
						PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(),
								picturePath, mOnCreateBitmapListener);
					}
				} else {
					showInfoToast(R.string.picture_path_invalid);
				}
			}
		} else if (requestCode == TAKE_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {

			// With no Intent back, the saved mTakePicturePath is the only way to find the photo.
			if (data == null) {
				if (StringUtils.isBlank(mTakePicturePath)) {
					showInfoToast(R.string.picture_load_picture_error);
				} else {
					PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(),
							mTakePicturePath, mOnCreateBitmapListener);
				}

				return;
			}

			// Otherwise try a URI first, then a bitmap in the "data" extra, falling back to
			// mTakePicturePath when either is absent.
			Uri selectedImage = data.getData();
			if (selectedImage == null) {
				Bundle extras = data.getExtras();
				if (extras == null) {
					PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(),
							mTakePicturePath, mOnCreateBitmapListener);
				} else {
					Bitmap bitmap = (Bitmap) extras.get("data");
					if (bitmap == null) {
						PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(),
								mTakePicturePath, mOnCreateBitmapListener);
					} else {
						// A bare bitmap has no file, so it is compressed into a new one named from
						// the current time in milliseconds with a .png suffix.
						PickPictureHelper.compressBitmapAsyn(bitmap, getTaskId(), System.currentTimeMillis() + ".png",
								mOnCreateBitmapListener);
					}
				}
			} else {
				// A URI result is resolved to a file path the same way as a gallery pick.
				String filePath = PickPictureHelper.getRealFilePath(
						getActivity(), selectedImage);
				PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), filePath, mOnCreateBitmapListener);
			}
		}
	}

    /**
     * Passed with every bitmap job to PickPictureHelper.
     */
    protected abstract String getTaskId();

	/**
	 * True when any current item's origin path equals the given path; false when there is no
	 * adapter yet.
	 */
	private boolean isPictureRepeat(String takePicturePath) {
		boolean isPictureRepeat = false;
        if (mPictureAdapter != null) {
            List<PictureItem> pictureList = mPictureAdapter.getPictureList();
            for (PictureItem pictureItem : pictureList) {
                String uploadPath = pictureItem.getOriginFilePath();
                if (takePicturePath.equals(uploadPath)) {
                    isPictureRepeat = true;
                    break;
                }
            }
        }

		return isPictureRepeat;
	}

    /**
     * Shared by every decode path: shows the busy indicator before decoding, appends the new item
     * on success, and clears the indicator afterwards or on failure.
     */
    protected PickPictureHelper.OnCreateBitmapListener mOnCreateBitmapListener = new PickPictureHelper.OnCreateBitmapListener() {
        @Override
        public void onBeforeCreate() {
            showBusyDelay(true);
        }

        @Override
        public void onSuccess(Bitmap bitmap, String uploadPath, String originPath) {
            // Pairs the bitmap with its upload path and its origin path; the origin path is what
            // isPictureRepeat compares.
            PictureItem pictureItem = new PictureItem(bitmap, uploadPath, originPath);
            if (mPictureAdapter != null) {
                mPictureAdapter.addPicture(pictureItem);
            }
            if (mPictureItemList != null) {
                mPictureItemList.add(pictureItem);
            }
        }

        @Override
        public void onFail(Throwable error) {
            showBusyDelay(false);
            showInfoToast(R.string.picture_load_picture_error);
        }

        @Override
        public void onAfterCreate() {
            showBusyDelay(false);
        }
    };

    /**
     * Receives on the main thread the PictureItem the gallery posts after deleting it, and removes
     * it from both the adapter and the saved list.
     */
    public void onEventMainThread(PictureAdapter.PictureItem event) {
    	if (event != null) {
    		if (mPictureAdapter != null) {
    			mPictureAdapter.deletePictureItem(event);
    		}

    		if (mPictureItemList != null) {
    			mPictureItemList.remove(event);
    		}
    	}
    }

    private static final int PICK_IMAGE_REQUEST = 1;
	private static final int TAKE_IMAGE_REQUEST = 2;
	/**
	 * Output file of the last camera request, read back in onActivityResult and saved with the
	 * instance state.
	 */
	private String mTakePicturePath;

    /**
     * Grid decoration that gives each cell only a right gap, and optionally a top gap, of the
     * border width; left and bottom stay zero.
     */
    public static class TwoSideGridItemDecoration extends GridItemDecoration {
        /**
         * False unless the three-argument constructor sets it.
         */
        boolean isSetTopBorder;

        public TwoSideGridItemDecoration(int borderColor, int borderWidth, boolean setTopBorder) {
            super(borderColor, borderWidth);
            isSetTopBorder = setTopBorder;
        }

        public TwoSideGridItemDecoration(int borderColor, int borderWidth) {
            super(borderColor, borderWidth);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int totalCount = parent.getChildCount();
            int columnCnt = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
            int rowCnt = (int)Math.ceil(totalCount*1.0 / columnCnt);

            int pos = parent.getChildLayoutPosition(view);
            int mLeft = 0, mTop = 0, mRight = 0, mBottom = 0;
            mRight = mBorderWidth;
            mTop = isSetTopBorder?mBorderWidth:0;

            outRect.set(mLeft, mTop, mRight, mBottom);
        }
    }
}
