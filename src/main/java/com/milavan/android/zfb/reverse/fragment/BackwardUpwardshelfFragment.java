/*
 * Runs a scan-to-shelve screen. At start it loads the list of storage areas, lets the user pick
 * one through ChooseFragment, then sends each scanned barcode as an in-storage request against the
 * chosen area. The click listener, the fragment-result callback and the request builder all share
 * the loaded list and the chosen item, which are held in fields. Storage-list replies go to a
 * separate listener, while scan replies come back to this fragment's own onMtopSuccess and
 * onMtopError. When a reply asks for confirmation, a yes/no dialog opens, and choosing yes resends
 * the same barcode with the confirm type the server returned.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.mtop.request.DoBigbagRequest;
import com.milavan.android.zfb.reverse.mtop.request.DoStorageRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoBigbagResponse;
import com.milavan.android.zfb.reverse.mtop.response.DoPackageResponse;
import com.milavan.android.zfb.reverse.mtop.response.DoStorageResponse;
import com.milavan.android.zfb.reverse.mtop.response.StorageItem;
import com.milavan.android.zfb.reverse.view.ScanChooseLayout;
import com.milavan.android.zfb.reverse.view.ScanMessageLayout;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.lib.widget.ToastHelper;

import mtopsdk.mtop.domain.MtopResponse;

public class BackwardUpwardshelfFragment extends ZFBBaseScanFragment {
    /**
     * Return code that opens the confirm dialog instead of plain error mode, but only when the
     * error body also says confirmation is needed.
     */
    private static final String FAIL_BIZ_ERROR_NEED_CONFIRM = "FAIL_BIZ_ERROR_NEED_CONFIRM";

    private ScanChooseLayout mTopChooseLayout;
    private ScanMessageLayout mContentMessageLayout;
    /**
     * Storage-area list from the last successful list request. It is null until that reply
     * arrives, and while it is null a tap on the picker asks for the list again.
     */
    private DoStorageResponse.Data mChooseData;
    /**
     * Area picked in ChooseFragment. Its code goes into every scan request as the bag number, and
     * whether it is set decides what updateChooseState shows.
     */
    private StorageItem mCurrentStorageItem;
    /**
     * Keeps requestChooseList from starting a second request while one is pending. Both callbacks
     * of the list listener reset it.
     */
    private boolean mIsLoadingChoose = false;

    /**
     * Request code that onFragmentResult matches to recognise the reply from ChooseFragment.
     */
    private static final int REQUEST_CHOOSE = 1001;

    /**
     * With a loaded list, opens the picker with that list and, if one is set, the current area so
     * the picker can highlight it. Without a list, it shows a toast and requests the list again.
     */
    private View.OnClickListener mOnClickChooseListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mChooseData==null){
                ToastHelper.showShort(getContext(),R.string.app_zfb_scan_choose_stoage_fail);
                requestChooseList();
            }else{
                Bundle bundle=new Bundle();
                bundle.putParcelable(ChooseFragment.KEY_STORAGE_DATA,mChooseData);
                if(mCurrentStorageItem!=null)
                {
                    bundle.putParcelable(ChooseFragment.KEY_CURRENT_STORAGE,mCurrentStorageItem);
                }
                showFragmentForResult(ChooseFragment.class,true,true,REQUEST_CHOOSE,bundle);
            }
        }
    };


    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_content_shelf;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);

        mTopChooseLayout=(ScanChooseLayout) rootView.findViewById(R.id.app_zfb_scan_content_choose);
        mContentMessageLayout=(ScanMessageLayout) rootView.findViewById(R.id.app_zfb_scan_content_message);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // Both scan panels start hidden; updateChooseState shows them again once an area is
        // chosen.
        mBottomParentView.setVisibility(View.GONE);
        mTopParentView.setVisibility(View.GONE);

        mTopChooseLayout.setViewDetailState(true);

        mContentMessageLayout.setSingleState(true);
        mContentMessageLayout.setViewState(EnumViewState.Success);
        mContentMessageLayout.setTitleVisibility(View.GONE);

        setTitleMessage("扫运单号上架");
        updateChooseState();

    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        mTopChooseLayout.setOnClickListener(mOnClickChooseListener);

    }

    @Override
    protected void loadData() {
        super.loadData();
        requestChooseList();
    }

    /**
     * Starts the storage-area request unless one is already in flight. The request object is also
     * passed as the callback tag.
     */
    private void requestChooseList(){
        if(!mIsLoadingChoose){
            mIsLoadingChoose=true;
            BaseMtopRequest request=getChooseRequest();
            AppMtopHelper.asyncRequest(request,mOnChooseMtopListener,request);
        }
    }

    private DoStorageRequest getChooseRequest(){
        DoStorageRequest request=new DoStorageRequest(getPermission().getCode());
        return request;
    }

    @Override
    protected void onClearSubmit() {
    }

    /**
     * Sends the scanned text with a null confirm type. The reply returns to this fragment's own
     * onMtopSuccess or onMtopError, not to the list listener.
     */
    @Override
    protected void onRequestSubmit(String requestText) {
        Class<DoBigbagResponse> responseClass = DoBigbagResponse.class;
        BaseMtopRequest request = getDoTakeRequest(requestText, null);
        AppMtopHelper.asyncRequest(request, responseClass, this, request);
    }

    /**
     * Switches between two screens. With an area chosen, it shows the area name and makes the scan
     * panels and message area visible. With none, it hides all of them and puts the picker back
     * into its detail state.
     */
    protected void updateChooseState(){
        if (mCurrentStorageItem != null) {
            mTopChooseLayout.setViewDetailState(false);
            mTopChooseLayout.setMessage(mCurrentStorageItem.getStoreAreaName());

            mTopParentView.setVisibility(View.VISIBLE);
            mBottomParentView.setVisibility(View.VISIBLE);

            mContentMessageLayout.setVisibility(View.VISIBLE);
        }
        else{
            mTopChooseLayout.setViewDetailState(true);

            mTopParentView.setVisibility(View.GONE);
            mBottomParentView.setVisibility(View.GONE);

            mContentMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        if(REQUEST_CHOOSE==requestCode){
            // 1000 is the result code ChooseFragment sets when an item is tapped. Any other code
            // keeps the previous area.
            if(resultCode==1000){
                mCurrentStorageItem=data.getParcelable(ChooseFragment.KEY_CURRENT_STORAGE);
                updateChooseState();
                // Puts focus back on the scan input so the next barcode can be scanned straight
                // away.
                mInputView.requestFocus();
            }
        }
    }

    /**
     * Reads mCurrentStorageItem without a null check, so an area must already be chosen. The area
     * code is sent as the bag number. Confirm is null on a first attempt and holds the server-sent
     * type on a confirmed retry.
     */
    private DoBigbagRequest getDoTakeRequest(String barcode, String confirm) {
        DoBigbagRequest request = new DoBigbagRequest(getPermission().getCode());
        request.setAction("INLAND_OPT_IN_STORAGE");//动作标记
        request.setBarcode(barcode);
        request.setBigBagNo(mCurrentStorageItem.getStoreAreaCode());
        request.setConfirmType(confirm);
        return request;
    }

    /**
     * Handles only the storage-list request. Both outcomes clear the in-flight flag and the busy
     * indicator. Only a DoStorageResponse replaces mChooseData, so after an error the list stays
     * null and the next tap on the picker retries.
     */
    private AppMtopHelper.OnMtopResultListener mOnChooseMtopListener=new AppMtopHelper.OnMtopResultListener() {
        @Override
        public void onLoading(BaseMtopRequest baseRequest, Object object) {
            showBusy(true,true,true);
        }

        @Override
        public void onMtopSuccess(BaseMtopResponse baseResponse, BaseMtopRequest baseRequest, Object object) {
            mIsLoadingChoose=false;
            showBusy(false);
            if(baseResponse instanceof DoStorageResponse){
                DoStorageResponse resp=(DoStorageResponse) baseResponse;
                mChooseData=resp.getData();
            }
        }

        @Override
        public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest baseRequest, Throwable error, Object object) {
            mIsLoadingChoose=false;
            showBusy(false);
        }
    };

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object requestObject) {
        super.onMtopSuccess(response, request, requestObject);
        // A scan counts only if the view is still valid and the reply carries data of the
        // bag-response type. The count then goes up and the success message and sound follow.
        if (isValidView() && response != null && response.getData() != null) {
            if (response instanceof DoBigbagResponse) {
                addScanCount();
                updateMessage(null);
            }
        }
    }

    @Override
    public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest baseRequest, Throwable error, Object requestObject) {
        // Clears the loading state first. The error is then ignored if the fragment is not resumed
        // or the error is not an MtopException carrying a return code.
        onLoaded(baseRequest, requestObject);
        if (!isResumed() || error == null || !(error instanceof AppMtopHelper.MtopException)) {
            return;
        }
        AppMtopHelper.MtopException excep = (AppMtopHelper.MtopException) error;
        String retCode = excep.getRetCode();
        String errorMsg = excep.getErrorMsg();
        //需要提示接口的时候
        if (FAIL_BIZ_ERROR_NEED_CONFIRM.equalsIgnoreCase(retCode)) {
            // Parses the error body as a bag response to learn whether the server wants a
            // confirmation. If parsing fails, or the body says no confirmation is needed, plain
            // error mode is used.
            DoBigbagResponse data = AppMtopManager.ConvertResponseToOutputResult(mtopResponse, DoBigbagResponse.class);
            if (data==null) { //如果没有区分到正常的提示信息
                setErrorMode(retCode, errorMsg);
            } else {
                if (data.getData().isNeedConfirm()) {
                    // Stored for onClickYes, which resends the same barcode with this type.
                    mConfirmType = data.getData().getConfirmType();
                    playError();
                    showConfirmDlg(errorMsg, "是", "否", 0);
                } else {
                    setErrorMode(retCode, errorMsg);
                }
            }
        } else if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
            // Return codes starting with FAIL_BIZ_WARN_ get the warn state; blank and all other
            // codes fall through to error mode.
            setWarnMode(retCode, errorMsg);
        } else {
            setErrorMode(retCode, errorMsg);
        }
    }

    /**
     * Shows the success title and the running scan count, then plays the success sound.
     */
    protected void updateMessage(DoPackageResponse.Data data) {
        setTitleMessage(R.string.app_zfb_scan_upself_title_success);
        mContentMessageLayout.setCenterMessage(getScanCountText());
        playSuccess();
    }

    @Override
    protected void setErrorMode(String retCode, String errorMsg) {
        super.setErrorMode(retCode, errorMsg);
    }

    /**
     * In each of the three view-state overrides, the base class sets its own state first and then
     * the same state is applied to the area picker and the message area.
     */
    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        mTopChooseLayout.setViewState(EnumViewState.Success);
        mContentMessageLayout.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String retCode, String errorMsg) {
        super.setWarnViewState(retCode, errorMsg);
        mTopChooseLayout.setViewState(EnumViewState.Warn);
        mContentMessageLayout.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String retCode, String errorMsg) {
        super.setErrorViewState(retCode, errorMsg);
        mTopChooseLayout.setViewState(EnumViewState.Error);
        mContentMessageLayout.setViewState(EnumViewState.Error);
    }

    /**
     * Confirm type from the last reply that asked for confirmation; it starts empty.
     */
    private String mConfirmType = "";

    /**
     * After the user accepts the dialog, retries the barcode returned by getBarCode with the
     * stored confirm type.
     */
    @Override
    public void onClickYes(int requestCode) {
        Class<DoBigbagResponse> responseClass = DoBigbagResponse.class;
        BaseMtopRequest request = getDoTakeRequest(getBarCode(), mConfirmType);
        AppMtopHelper.asyncRequest(request, responseClass, this, request);
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
    }
}
