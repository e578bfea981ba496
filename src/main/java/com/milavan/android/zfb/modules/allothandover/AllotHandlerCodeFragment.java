/*
 * Fetches a handover certificate when the page loads and draws the returned code as a barcode
 * image. The top and bottom panels of the scan base page are hidden, and the top one is shown
 * again only in warn or error mode. A successful response stores the code in mCode. Drawing
 * happens only while the fragment is resumed, so a code that arrives while paused is drawn by
 * onResume.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetHandoverCertificateRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetHandoverCertificateResponse;
import com.milavan.android.zfb.modules.utils.QRCodeUtil;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.middleware.utils.StringUtils;

public class AllotHandlerCodeFragment extends ZFBBaseScanFragment {

	private ImageView mCodeImageView; /* 码图 */

	/**
	 * Barcode from the last successful certificate response; it stays null until then, and
	 * updateView draws nothing while it is blank.
	 */
	private String mCode = null; /** 接口返回码 */
    /**
     * True from onResume to onPause; the success callback draws only when this is set.
     */
    private boolean mIsResume = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_allot_handover_code;
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void findView(View containerView, Bundle savedInstanceState) {
        super.findView(containerView, savedInstanceState);
        mCodeImageView = (ImageView) containerView.findViewById(R.id.app_zfb_allot_handover_code_image);
    }

    @Override
    protected void onRequestSubmit(String code) {
    }

    @Override
    protected void onClearSubmit() {
    }

    @Override
    protected void initView(View containerView, Bundle savedInstanceState) {
        super.initView(containerView, savedInstanceState);
        // Both panels start hidden; warn and error modes bring back the top panel, and a later
        // success hides it again.
        getTopParentView().setVisibility(View.GONE);
        getBottomParentView().setVisibility(View.GONE);
        setTitleMessage("交接码");
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestCode();
    }

	/**
	 * 获取交接码
	 */
	private void requestCode() {
        requestMtop(getHandoverCertificateRequest());
	}

    private GetHandoverCertificateRequest getHandoverCertificateRequest() {
        // The request carries only the code of this page's permission.
        GetHandoverCertificateRequest request = new GetHandoverCertificateRequest(getPermission().getCode());
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object dataTag) {
        // When the view is no longer valid the whole response is ignored, including the base class
        // handling.
        if (isValidView()) {
            if (response instanceof GetHandoverCertificateResponse) {
                GetHandoverCertificateResponse tmpResponse = (GetHandoverCertificateResponse) response;
                // A response of any other type leaves the stored code unchanged.
                mCode = tmpResponse.getData().getBarcode();
            }

            if (mIsResume) {
                updateView();
            }
            getTopParentView().setVisibility(View.GONE);
            super.onMtopSuccess(response, request, dataTag);
        }
    }

    @Override
    protected void setWarnMode(String errorCode, String errorMsg) {
        super.setWarnMode(errorCode, errorMsg);
        getTopParentView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void setErrorMode(String errorCode, String errorMsg) {
        super.setErrorMode(errorCode, errorMsg);
        getTopParentView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        // Redraws on resume because a response that arrived while paused only stored the code.
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }

    private void updateView() {
        if (!StringUtils.isBlank(mCode)) {
            // The bitmap is sized from the image view's current height and width; a null result
            // keeps whatever image is already shown.
            Bitmap bitmap = QRCodeUtil.creatBarcode(mCode, mCodeImageView.getHeight(), mCodeImageView.getWidth(), false, true);
            if (bitmap != null) {
                mCodeImageView.setImageBitmap(bitmap);
            }
        }
    }
}
