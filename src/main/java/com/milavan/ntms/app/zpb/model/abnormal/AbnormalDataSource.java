package com.milavan.ntms.app.zpb.model.abnormal;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;

/**
 * 异常处理 模块 数据获取接口，
 * 提供异常处理操作 View 相关 Model 接口定义 。
 */
public interface AbnormalDataSource {
    /**
     * Page size sent with every list request, as the string "20".
     */
    public static int LIST_PAGE_SIZE = 20;//分页大小
    /**
     * Request codes are passed as what and handed back to the listener, so one listener can tell
     * the responses apart. They must stay distinct. Refresh and load-more use separate codes for
     * the same list call.
     */
    public static int WHAT_REQUEST_ABNORMAL_LIST_REFRESH = 2000;
    public static int WHAT_REQUEST_ABNORMAL_LIST_LOADMORE = 2001;
    public static int WHAT_REQUEST_ABNORMAL_TYPE_LIST = 2002;
    public static int WHAT_REQUEST_REPLY_LIST = 2003;
    public static int WHAT_REQUEST_REPLY_CREATE = 2004;
    public static int WHAT_REQUEST_WAYBILLNO = 2005;

    /**
     * 查询异常类型列表
     *
     * @param level 查询异常类型等级 SECOND 二级，THIRD三级
     */
    public void requestTypeList(int what, IUmbraListener listener, String level);

    /**
     * 查询自己异常列表
     * <p/>
     *
     * @param isClose 告诉服务端 是查已关闭还是待关闭 true为已关闭 false为待关闭
     */
    public void requestAbnormalList(int what, IUmbraListener listener, String curPage, boolean isClose);

    /**
     * 根据异常id查询回复列表
     */
    public void requestReplyList( int what, long exceptionId ,IUmbraListener listener);

    /**
     *创建异常回复
     * @param exceptionID 异常单id
     * @param content 内容
     * @param listener 结果回调
     */
    public void requestCreateReplyContent( int what, long exceptionID ,String content ,IUmbraListener listener);


    /**
     * 查询运单号
     */
    public void queryWaybillno( int what, String billno, IUmbraListener listener );
}
