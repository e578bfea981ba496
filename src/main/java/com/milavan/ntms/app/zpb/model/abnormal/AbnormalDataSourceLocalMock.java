/*
 * Serves abnormal type lists and an abnormal-list response built in memory instead of issuing a
 * network request. Its type-list and abnormal-list methods call the listener before returning.
 * requestTypeList chooses the second- or third-level generator from the level string, and the
 * generated codes link those two levels through parentCode. genTypeData separately fills the
 * typeGroup field with grouped types.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalListResponse;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalTypeListResponse;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import java.util.LinkedList;
import java.util.List;

public class AbnormalDataSourceLocalMock implements AbnormalDataSource {
    private List<AbnormalTypeGropuData> typeGroup;
    List<AbnormalTypeGropuData> gdata;
    List<AbnormalData> data;

    /**
     * Builds three groups with codes "0", "1" and "2". Each group holds five sub types whose
     * parentCode is that group's code. Every call replaces the typeGroup field with the new list
     * and returns it.
     */
    private List<AbnormalTypeGropuData> genTypeData() {
        typeGroup = new LinkedList<AbnormalTypeGropuData>();
        for (int i = 0; i < 3; i++) {
            AbnormalTypeGropuData gdata = new AbnormalTypeGropuData();
            gdata.setCode("" + i);
            gdata.setName("gname" + i);
            gdata.setSubTypeList(new LinkedList<AbnormalTypeData>());
            for (int j = 0; j < 5; j++) {
                AbnormalTypeData data = new AbnormalTypeData();
                data.setName("asdffasdf" + i);
                data.setParentCode(gdata.getCode());
                gdata.getSubTypeList().add(data);
            }
            typeGroup.add(gdata);
        }
        return typeGroup;
    }

    /**
     * Second-level types: codes SECOND0 to SECOND2, each with parentCode "0" and a name built from
     * the same index.
     */
    private List<AbnormalTypeData> genTypeDataSecond() {
        List<AbnormalTypeData> typeGroup = new LinkedList<AbnormalTypeData>();
        for (int i = 0; i < 3; i++) {
            AbnormalTypeData data = new AbnormalTypeData();
            data.setName("DES SECOND"+i);
            data.setParentCode("0");
            data.setCode("SECOND"+i);
            typeGroup.add(data);
        }
        return typeGroup;
    }
    /**
     * Third-level types pair with the second level by index. For example, THIRD1 gets parentCode
     * SECOND1, so each generated second-level code has exactly one child here.
     */
    private List<AbnormalTypeData> genTypeDataThrid() {
        List<AbnormalTypeData> typeGroup = new LinkedList<AbnormalTypeData>();
        for (int i = 0; i < 3; i++) {
            AbnormalTypeData data = new AbnormalTypeData();
            data.setName("des THIRD"+i);
            data.setParentCode("SECOND"+i);
            data.setCode("THIRD"+i);
            typeGroup.add(data);
        }
        return typeGroup;
    }


        @Override
    public void requestTypeList(int what, IUmbraListener listener, String level) {
            // Only the exact string "SECOND" selects the second-level list; any other value,
            // including null, returns the third-level list. The listener receives null as its
            // first argument and the caller's what code unchanged.
            if("SECOND".equals( level )){
                GetAbnormalTypeListResponse curResponse = new GetAbnormalTypeListResponse();
                curResponse.getData().setData( genTypeDataSecond() );
                listener.onHandlerResult( null, what, curResponse );
            }else{
                GetAbnormalTypeListResponse curResponse = new GetAbnormalTypeListResponse();
                curResponse.getData().setData( genTypeDataThrid() );
                listener.onHandlerResult( null, what, curResponse );
            }
    }

    @Override
    public void requestAbnormalList(int what, IUmbraListener listener, String curPage, boolean close) {
        GetAbnormalListResponse listResponse = new GetAbnormalListResponse();
        // Ignores curPage and the close flag. It delivers a freshly constructed response without
        // setting any data on it.
        listener.onHandlerResult( null, what, listResponse );
    }

    @Override
    public void requestReplyList( int what, long exceptionId, IUmbraListener listener ) {

    }

    @Override
    public void requestCreateReplyContent( int what, long exceptionID, String content, IUmbraListener listener ) {

    }

    @Override
    public void queryWaybillno(int what, String billno, IUmbraListener listener) {
    }
}
