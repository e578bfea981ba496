/*
 * Declares the two sides of the screen where waybill numbers are scanned to batch-add abnormal
 * records: the presenter checks numbers and moves on, and the view switches between empty and list
 * modes and receives confirmed numbers.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.scan;

/**
 * 新增异常页面逻辑
 */
public interface AbnormalScanContract {
    public interface IPresenter{
        //WaybillNo校验
        void checkWayBillNo(String billno);
        //进入下一步
        void doNext();
        //初始化
        void start();
        //更新视图
        void refreshMode();
        //界面恢复
        void onRestore();
        //保存存储
        void onStore();
        //传递View
        void setView(IView view);
        //销毁
        void onDestroy();

    }
    /**
     * The fragment implements this. The presenter calls it back once a waybill check succeeds or
     * saved numbers are restored.
     */
    public interface IView{
        //视图更新
        void showEmptyMode();
        //视图更新
        void showListMode();
        //添加单号
        void addItemList(String val);
    }

}
