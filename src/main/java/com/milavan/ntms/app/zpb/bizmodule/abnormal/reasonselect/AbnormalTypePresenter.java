/*
 * Loads second- and third-level abnormal types and nests each third-level type under the
 * second-level group whose code matches its parent code. start sets the title, registers one
 * shared Umbra listener and sends two requests. Both responses go to the same handler, which keeps
 * appending to the gdata and data lists and pushes the grouped list to the view only once both
 * lists hold something. A chosen type opens the scan fragment, and onDestroy drops the view and
 * the listener registration.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect;

import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.scan.AbnormalScanFragmentV2;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataModel;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataSource;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeGropuData;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalTypeListResponse;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.LinkedList;
import java.util.List;

public class AbnormalTypePresenter implements AbnormalTypeContract.IPresenter {
    /**
     * Key returned by UmbraManager.register; the listener reports it through getUmbraKey, and
     * onDestroy unregisters with it.
     */
    String umbraListenerKey;
    AbnormalTypeContract.IView mView;
    AbnormalTypeFragment mFragment;
    AbnormalDataSource model;
    IUmbraListener mtopCallback;

    @Override
    public void start() {
        mView.setTitle( "新增异常" );

        model = AbnormalDataModel.getInstance();

        initMtopCallback();

        // Drops the fragment's own registration before sending, so results for these requests are
        // handled through mtopCallback.
        UmbraManager.unRegister(mFragment.getUmbraKey());
        model.requestTypeList( 2002, mtopCallback, "SECOND" );
        model.requestTypeList( 2002, mtopCallback, "THIRD" );
    }

    /**
     * These lists live as long as the presenter and are never cleared, so each response, and each
     * resume, adds to what earlier ones left.
     */
    List<AbnormalTypeData> dataFlatAll = new LinkedList<>();
    List<AbnormalTypeData> data = new LinkedList<>();
    List<AbnormalTypeGropuData> gdata = new LinkedList<>();
    List<AbnormalTypeData> dataToDisplay = new LinkedList<>();

    private void initMtopCallback(){
        // Created and registered once; later start calls reuse the same listener and key.
        if( mtopCallback == null){
            mtopCallback = new IUmbraListener() {
                @Override
                public String getUmbraKey() {
                    return umbraListenerKey;
                }

                @Override
                public void beforeHandlerMessage( Object request, int transationID ) {

                }

                @Override
                public void onLoading( Object request, int transationID ) {
                    mFragment.showBusy( true );
                }

                @Override
                public void onError( Object request, int transcationID, String errorInfo, AsynEventException error ) {
                    mFragment.showBusy( false );
                }

                @Override
                public void onHandlerResult( Object request, int transcationID, Object curResponse ) {
                    mFragment.showBusy( false );
                    // The cast assumes every result delivered on this key is a type-list response.
                    GetAbnormalTypeListResponse curResponse1 = (GetAbnormalTypeListResponse)curResponse;

                    List<AbnormalTypeData> datas = curResponse1.getData().getData();

                    for(int j=0;j<datas.size();j++){
                        AbnormalTypeData cdata = datas.get(j);
                        if("SECOND".equals(cdata.getLevel())){
                            AbnormalTypeGropuData g = new AbnormalTypeGropuData();
                            g.setName(cdata.getName());
                            g.setCode(cdata.getCode());
                            g.setLevel(cdata.getLevel());
                            // A fresh group object is built each time, so this duplicate check
                            // depends on AbnormalTypeGropuData.equals.
                            if(!gdata.contains(g))
                                gdata.add(g);
                        }else if("THIRD".equals(cdata.getLevel())){
                            data.add(cdata);
                        }
                    }

                    // Example: if the SECOND response arrives first, data is still empty and
                    // nothing is shown; when the THIRD response lands, both lists are filled and
                    // grouping runs.
                    if(data.isEmpty() || gdata.isEmpty() )
                        return;
                    else{
                        for(int i=0;i<gdata.size();i++){
                            AbnormalTypeGropuData sType = gdata.get(i);
                            for(int k=0;k< data.size();k++){
                                AbnormalTypeData tType = data.get(k);
                                // Nested scan: every group is compared against every third-level
                                // type, matching the type's parent code to the group code.
                                if(tType.getParentCode().equals(sType.getCode())){
                                    if(!sType.getSubTypeList().contains(tType))
                                        sType.getSubTypeList().add(tType);
                                    LogUtil.d(tType.toString());
                                }
                            }
                        }

                        // The view receives gdata itself, not a copy.
                        mView.showList( gdata );
                    }
                }
            };

            umbraListenerKey = UmbraManager.register( mtopCallback );
        }
    }

    @Override
    public void setIView( AbnormalTypeContract.IView iView ) {
        mView = iView;
    }

    @Override
    public void setFragment( AbnormalTypeFragment f ) {
        mFragment = f;
    }

    @Override
    public void callScan( AbnormalTypeData data ) {
        mFragment.showFragment( AbnormalScanFragmentV2.createInstance( data ), true, true );
    }

    @Override
    public void onDestroy() {
        mView = null;
        model = null;
        UmbraManager.unRegister( umbraListenerKey );
        mtopCallback = null;
    }
}
