/*
 * Same contract as the Mtop source, but the abnormal-list request is filled differently. It uses a
 * fixed cpCode of "wx" and passes the open or closed choice through setExceptionStatus. The type,
 * reply-list and reply-create requests are built just as in the Mtop source and sent through
 * MtopImpl.requestMtop with the caller's what code and listener.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CreateReply;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalTypeListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetReplyList;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

/**
 * 异常 模块数据处理实现类
 * <p/>
 * 通过 Mtop 实现 异常 Model 相关网络请求操作实现 。
 *
 * @see AbnormalDataSource
 */
public class AbnormalDataSourceMtopMock implements AbnormalDataSource {

    @Override
    public void requestTypeList(int what, IUmbraListener listener, String level) {
        GetAbnormalTypeListRequest req = new GetAbnormalTypeListRequest();
        req.setLevel(level);
        MtopImpl.requestMtop(what, req, listener);
    }

    @Override
    public void requestAbnormalList(int what, IUmbraListener listener, String curPage, boolean closed) {
        GetAbnormalListRequest req = new GetAbnormalListRequest();
        // The cp code is fixed here instead of being read from the signed-in user.
        req.setCpCode("wx");
        req.setPageSize(String.valueOf(LIST_PAGE_SIZE));
        req.setCurrentPage(curPage);
        // closed true sends "CLOSE" and false sends "OPEN", set as the exception status rather
        // than through setIsClose.
        req.setExceptionStatus(closed ? "CLOSE" : "OPEN");
        // getUserInfo() is dereferenced without a null check, so user info must already be
        // available when this is called.
        req.setUserId(UserManager.getUserInfo().getUserId());
        MtopImpl.requestMtop(what, req, listener);
    }

    @Override
    public void requestReplyList(int what, long id, IUmbraListener listener) {
        GetReplyList.GetReplyListRequest req = new GetReplyList.GetReplyListRequest();
        req.exceptionId = id;
        MtopImpl.requestMtop(what, req, listener);
    }

    @Override
    public void requestCreateReplyContent(int what, long exceptionID, String content, IUmbraListener listener) {
        CreateReply.CreateReplyRequest req = new CreateReply.CreateReplyRequest();
        req.exceptionId = exceptionID;
        req.exceptionReplyContent = content;
        // The author id is read from the current user when the request is built.
        req.replyCreater = UserManager.getUserId();

        MtopImpl.requestMtop(what, req, listener);
    }

    @Override
    public void queryWaybillno(int what, String billno, IUmbraListener listener) {

    }

}
