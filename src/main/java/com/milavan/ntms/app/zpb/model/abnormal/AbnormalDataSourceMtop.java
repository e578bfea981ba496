/*
 * Builds one request object per AbnormalDataSource call and hands it, with the caller's what code
 * and listener, to MtopImpl.requestMtop. Results reach the caller only through that listener.
 * User-specific fields are read from UserManager at call time, so they reflect whoever is signed
 * in when the request is built.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import android.text.TextUtils;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CreateReply;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalTypeListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetReplyList;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.QueryWaybillno;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

/**
 * 异常 模块数据处理实现类
 * <p/>
 * 通过 Mtop 实现 异常 Model 相关网络请求操作实现 。
 *
 * @see AbnormalDataSource
 */
public class AbnormalDataSourceMtop implements AbnormalDataSource{

    @Override
    public void requestTypeList( int what, IUmbraListener listener, String level ) {
        GetAbnormalTypeListRequest req = new GetAbnormalTypeListRequest();
        req.setLevel( level );
        MtopImpl.requestMtop( what, req, listener );
    }

    @Override
    public void requestAbnormalList( int what, IUmbraListener listener, String curPage, boolean close ) {
        GetAbnormalListRequest req = new GetAbnormalListRequest();
        // Without user info, cpCode and userId stay unset and the list request is still sent.
        if (UserManager.getUserInfo() != null) {
            req.setCpCode(UserManager.getUserInfo().getCpCode());
            req.setUserId(UserManager.getUserInfo().getUserId());
        }
        // The page size goes out as the string "20" taken from LIST_PAGE_SIZE, and curPage is
        // passed through unchanged.
        req.setPageSize( String.valueOf( LIST_PAGE_SIZE ) );
        req.setCurrentPage( curPage );
        // true becomes "CLOSE" (closed records) and false becomes "OPEN" (records awaiting
        // closure).
        req.setIsClose(close? "CLOSE" : "OPEN");
        MtopImpl.requestMtop( what, req, listener );
    }

    @Override
    public void requestReplyList( int what, long exceptionId ,IUmbraListener listener) {
        GetReplyList.GetReplyListRequest req = new GetReplyList.GetReplyListRequest();
        req.exceptionId = exceptionId;
        MtopImpl.requestMtop( what, req, listener );
    }

    @Override
    public void requestCreateReplyContent( int what, long exceptionID ,String content,IUmbraListener listener) {
        CreateReply.CreateReplyRequest req = new CreateReply.CreateReplyRequest();
        req.exceptionId = exceptionID;
        req.exceptionReplyContent = content;
        // The reply author is the current user id read from UserManager when the reply is built;
        // the caller does not supply it.
        req.replyCreater = UserManager.getUserId();

        MtopImpl.requestMtop( what, req ,listener);
    }

    @Override
    public void queryWaybillno( int what, String billno, IUmbraListener listener ) {
        // A null or empty bill number sends nothing, so the listener is never called; callers
        // should not wait for a result in that case.
        if (!TextUtils.isEmpty(billno)) {
            QueryWaybillno.Request req = new QueryWaybillno.Request();
            req.waybillNo = billno;
            MtopImpl.requestMtop( what, req, listener );
        }
    }
}
