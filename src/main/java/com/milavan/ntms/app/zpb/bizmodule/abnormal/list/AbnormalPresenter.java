/*
 * Keeps the abnormal list's state and drives paging. It asks the shared data model for a page,
 * tagged 2000 for a first-page load or 2001 for the next page, and the fragment routes each reply
 * into onGetResponse. Rows accumulate in listData, which the view's adapter displays directly. The
 * closed-mode flag changes the title and hides the ended-list entry, and it is passed to both the
 * list request and the conversation screen.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list;

import android.view.View;
import android.widget.AdapterView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation.AbnormalConversationFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.closed.AbnormalClosedFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect.AbnormalTypeFragment;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataModel;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataSource;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalListResponse;

import java.util.LinkedList;
import java.util.List;

public class AbnormalPresenter implements AbnormalContract.IPresenter {


    /**
     * False by default, so open items are listed unless setClosedMode(true) is called before
     * start.
     */
    private   boolean showClosedList;
    private AbnormalContract.IView mAbnormalView;
    private AbnormalDataSource model;
    private List<AbnormalData> listData;
    private MFragment mFragment;
    /**
     * Last page that returned rows; load more asks for curPage + 1.
     */
    private int curPage = 1;

    public AbnormalPresenter() {
        this.listData = new LinkedList<>();
        this.model = AbnormalDataModel.getInstance();

    }

    @Override
    public void setIView(AbnormalContract.IView iView) {
        this.mAbnormalView = iView;
        mAbnormalView.setPresenter(this);
    }

    @Override
    public void setmPermissionDef(PermissionManager.PermissionDef perd) {
        mPermissionDef = perd;
    }


    private PermissionManager.PermissionDef mPermissionDef;

    @Override
    public void toConversation(AdapterView<?> parent, View view, int position, long id) {
        // The list-view position is shifted down by one before indexing listData, so position 1
        // opens element 0.
        AbnormalData data = listData.get(position - 1);
        AbnormalConversationFragment frag = AbnormalConversationFragment.newInstance(data,isShowClosedList());
        mFragment.showFragment(frag, true, true);


    }

    @Override
    public void start() {
        if(isShowClosedList()) {
            mAbnormalView.colseMode();

        }
        mAbnormalView.setTitle(isShowClosedList() ? "已完结" : "异常上报");
        curPage = 1;
        mFragment.setShowBusy(false);
        // Code 2000 marks a first-page load, which onGetResponse replaces rather than appends.
        model.requestAbnormalList(2000, mFragment, String.valueOf(curPage),isShowClosedList());
    }

    @Override
    public void setFragment(AbnormalFragment abnormalFragment) {
        this.mFragment = abnormalFragment;
    }

    @Override
    public void toHome() {

    }

    @Override
    public void toEnded() {
        mFragment.showFragment(new AbnormalClosedFragment(), true, true);

    }

    @Override
    public void toAddNew() {
        AbnormalTypeFragment dest = new AbnormalTypeFragment();
        mFragment.showFragment(dest, true, true);
    }

    @Override
    public void onGetResponse(Object val, int whatCode) {
        GetAbnormalListResponse response = (GetAbnormalListResponse) val;
        // Cast without a check, so every result routed here must be a GetAbnormalListResponse.
        List<AbnormalData> newList = response.getData().getData();

        if(2000 == whatCode) {
            mFragment.showBusy(false);
            mAbnormalView.stopRefresh();
            // An empty first page keeps the rows already held. The empty view appears only when
            // nothing is held and closed mode is off.
            if (newList.size() > 0) {
                listData.clear();
                listData.addAll(newList);
            } else  {
                if(listData.isEmpty() && !isShowClosedList()) {
                    mAbnormalView.toEmptyMode();
                }

            }

        }else if(2001 == whatCode){
            mAbnormalView.stopLoadMore();
            if(!newList.isEmpty()) {
                // curPage advances only when a page had rows. From 1, load more asks for 2; an
                // empty reply leaves curPage at 1, so the next attempt asks for 2 again.
                curPage ++;
                listData.addAll(newList);
            }
        }
        mAbnormalView.updateRefreshTime();

        // Runs after either code, so list mode and an adapter refresh follow whenever any rows are
        // held.
        if(!listData.isEmpty()) {
            mAbnormalView.toListMode();
            mAbnormalView.showList(listData);
        }

    }

    @Override
    public void onRefresh() {

        mFragment.setShowBusy(true);
        // A refresh replaces the list, so it starts again from the first page.
        curPage = 1;
        model.requestAbnormalList(2000, mFragment, String.valueOf(curPage),isShowClosedList());
    }

    @Override
    public void onLoadMore() {
        mFragment.setShowBusy(true);
        model.requestAbnormalList(2001, mFragment, String.valueOf(curPage + 1),isShowClosedList());
    }

    @Override
    public void onMtpError() {
        mAbnormalView.stopRefresh();
        mAbnormalView.stopLoadMore();
        if(listData.size() == 0) {
            mAbnormalView.toEmptyMode();
        }

    }

    @Override
    public void setClosedMode(boolean equals) {
        setShowClosedList(equals);
    }

    public boolean isShowClosedList() {
        return showClosedList;
    }

    public void setShowClosedList(boolean showClosedList) {
        this.showClosedList = showClosedList;
    }
}
