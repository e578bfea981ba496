/*
 * Defines the view and presenter pair for a two-step seal scan. The view tracks which scan mode it
 * is in. The presenter receives scanned task and seal codes, seals or unseals the held seal, and
 * opens the unseal list.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.scan;

import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;

public interface SealScanContract {

    interface IView extends MVPView<IPresenter> {
        public static final int MODE_SACN_DRIVER_TASK = 100;
        public static final int MODE_SCAN_SEAL_NO = 101;
        public static final int MODE_SCANED_SEAL_NO = 102;

        void setToDriverCodeEmptyMode();

        void setToSealCodeEmptyMode(String billNo);


        void setSealCodeToView(String billNo, String sealNo);

        int getCurMode();

        void setCurMode(int mode);
    }

    interface IPresenter extends MVPPresenter<IView> {

        void toUnSealList();

        void onGetDriverTask(String billNo);

        void onGetSealNo(String sealNo);

        void doSeal();

        void doUnSeal();

        /**
         * Decides whether a scanned or typed code may be submitted, given the code and the
         * previous scan.
         */
        boolean isAllowSubmit(String newBarCode, String oldBarCode);
    }
}
