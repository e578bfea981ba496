/*
 * Hosts the abnormality submission screen. A factory packs the abnormality type and waybill
 * numbers into arguments, and onCreate unpacks them into an AbnormalSubmitPresent. onCreateView
 * then builds an AbnormalSubmitView and hands it to that presenter. The presenter keeps this
 * fragment and calls back into it for uploaded image paths, toasts and navigation. onResume
 * triggers start, so the view must already be attached in onCreateView before the presenter fills
 * in the bill count and reason.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写异常描述
 */

public class AbnormalSubmitFragment extends ImageUploadFragment implements PictureAdapter.OnItemClickListener{


    AbnormalSubmitContract.IPresenter mPresenter;

    /**
     * The waybill list is copied into an ArrayList because Bundle.putStringArrayList takes that
     * type. The type data is stored under its class simple name, which is the key onCreate reads
     * back. forceShowTakePicMenu is set on the new instance before the arguments are attached.
     */
    public static MFragment createInstance(AbnormalTypeData data,List<String> wbillList){
        Bundle bundle = new Bundle();
        bundle.putParcelable(AbnormalTypeData.class.getSimpleName(), data);
        ArrayList<String> wbillArr = new ArrayList<>();
        wbillArr.addAll(wbillList);
        bundle.putStringArrayList("wbillList", wbillArr);
        AbnormalSubmitFragment frag = new AbnormalSubmitFragment();
        frag.forceShowTakePicMenu = true;
        frag.setArguments(bundle);
        return frag;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            AbnormalTypeData data = bundle.getParcelable(AbnormalTypeData.class.getSimpleName());
            List<String> wbillList = bundle.getStringArrayList("wbillList");
            // The presenter is created only when the type data unpacked. The log line prints " no
            // list " when the waybill list is absent from the arguments.
            if(data != null){
                LogUtil.d("AbnormalSubmitFragment create with:\n" + data.toString() + "\nbill:" +
                        (wbillList == null ? " no list  ":wbillList.size()));
                mPresenter = new AbnormalSubmitPresent(this,data,wbillList);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentRoot = initDefaultHeader(inflater,container);
        // The content layout is inflated into mRootLayout after the default header is set up.
        // picMaxSize is set to 6 before initPictureRecyclerView runs.
        AbnormalSubmitView contentView = new AbnormalSubmitView(inflater,mRootLayout,mPresenter);
        picMaxSize = 6;
        initPictureRecyclerView((RecyclerView) contentView.getRootView().findViewById(R.id.rv_picture_list));
        contentView.setSearchViewHolder(mTitleHolder);
        mPresenter.setIView(contentView);
        return fragmentRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        mPresenter.start();
    }

    @Override
    protected String getTaskId() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Collects the upload paths of the adapter's pictures and skips blank paths. It returns null
     * rather than an empty list when the adapter has no items or none has a path. For example,
     * items with paths a, blank and b give [a, b].
     */
    public List<String> getImageUrl(){
        ArrayList<PictureAdapter.PictureItem> list = mPictureAdapter.getPictureList();
        if(list != null && list.size() >= 1){
            List<String> imgList = new ArrayList<>();
            for(PictureAdapter.PictureItem item:list){
                if(!StringUtils.isBlank(item.getUploadFilePath())){
                    imgList.add(item.getUploadFilePath());
                }
            }
            if(imgList.size() < 1){
                imgList = null;
            }
            return imgList;
        }
        return null;
    }
}
