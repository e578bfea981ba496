/*
 * Shows one picture, carried as a parcelable PictureItem in the arguments, in a single ImageView.
 * An item holding a bitmap is drawn directly; otherwise its image URL is loaded through Universal
 * Image Loader, and a missing item or failed load shows the platform delete icon. getPictureItem
 * rereads the same argument for callers.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter.PictureItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureFragment extends MFragment {

	private static final String KEY_BITMAP = "key_bitmap";

	public static PictureFragment newInstance(PictureItem bitmap) {
		PictureFragment fragment = new PictureFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_BITMAP, bitmap);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_picture, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_image);

		Bundle args = getArguments();
		PictureItem item = null;

		if (args != null) {
			item = args.getParcelable(KEY_BITMAP);
		}

		// Without arguments or an item there is nothing to load, so the delete icon is shown
		// instead.
		if (item == null) {
			iv.setImageResource(android.R.drawable.ic_delete);
			return;
		}
		
		if(item.getBitmap() == null){
			 // Memory and disk caching let a page recreated by the pager reload quickly, and the
			 // view is reset before loading so a previous image is not left showing.
			 DisplayImageOptions dop = new DisplayImageOptions.Builder()
				                                        .cacheInMemory(true)
				                                        .cacheOnDisc(true)
				                                        .resetViewBeforeLoading(true)
				                                        .showImageOnFail(android.R.drawable.ic_delete)
				                                        .build();
			 ImageLoader.getInstance().displayImage(item.getImgUrl(), iv, dop, null);
		}else{
			iv.setImageBitmap(item.getBitmap());
		}
	}

	/**
	 * Returns null when no arguments were set.
	 */
	public PictureItem getPictureItem() {
		Bundle args = getArguments();
		PictureItem item = null;

		if (args != null) {
			item = args.getParcelable(KEY_BITMAP);
		}

		return item;
	}
}
