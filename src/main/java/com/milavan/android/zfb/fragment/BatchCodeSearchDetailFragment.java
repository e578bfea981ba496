/*
 * Shows the details of one batch-number search result: onCreate takes the result object from the
 * fragment arguments, findView binds the text views and list, and initView sets the title and then
 * fills every view from that stored result. The batch status label comes from one of two
 * status-code tables, picked by whether the result carries a difference bill number. The result's
 * waybill numbers become a plain, non-refreshing list of rows.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.response.HandoverSearchResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.android.zfb.widget.DividerItemDecoration;
import com.milavan.middleware.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * ****************************************
 * Class description：
 * 批次号查询详情页展示
 * *****************************************
 */
public class BatchCodeSearchDetailFragment extends PermissionFragment {

    private TextView handoverStatusTextView;
    private TextView batchCodeTextView;
    private TextView changeCodeTextViewName;
    private TextView changeCodeTextViewValue;

    private TextView packageCountTextView;
    private TextView weightTextView;
    private TextView volumeTextView;

    @Nullable
    private XRecyclerView mRecyclerView;
    private CommonAdapter<String> mAdapter;

    /**
     * Set only in onCreate; fillViewData reads it without a null check, so the arguments must have
     * carried a result of type 0.
     */
    private HandoverSearchResponse.Data searchData;

    @Override
    public PermissionManager.Permission getPermission() {
        // The search page passes the permission it was opened with.
        return openerPermission(PermissionManager.Permission.PAGE_SUBTRANSITION);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle dataArg = getArguments();
        if (dataArg != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing "type" is treated the
            // same as an explicit 0.
            int argType = dataArg.getInt("type");
            if (argType == 0) {
                searchData = (HandoverSearchResponse.Data) dataArg.getSerializable("SearchResult");
            }
        }

    }

    /**
     * 批次号当前状态
     */
    public enum BatchStatusEnum {

        /**
         * 批次号状态
         */
        WAITING_HANDOVER(0, "未交接"),
        /**
         * Status codes are matched by value in fillViewData, so the number, not the constant's
         * position, decides which label is shown.
         */
        ENTER_HANDOVER(5, "入交接区"),
        HANDOVER_FINISHED(10, "交接完成"),
        WAITING_DIFF_HANDOVER(20, "差异待交接"),
        DIFF_HANDOVER_FINISHED(30, "差异交接完成"),
        ASSERT_PART_HANDOVER(40, "推断部分交接"),
        ASSERT_HANDOVER(50, "推断交接"),
        PART_HANDOVER(80, "部分交接");

        String msg;
        int status;

        public int getStatus() {
            return status;
        }

        /**
         * Enum constants are single shared instances, so calling a setter changes the code or
         * label for every later lookup in the process.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        BatchStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }


    /**
     * 有差异批次号当前状态
     */
    public enum HandoverBatchStatusEnum {
        /**
         * 有差异批次号状态
         */
        HANDOVER_FINISHED(0, "交接完成"),
        /**
         * These codes overlap with BatchStatusEnum but mean different things, e.g. 10 here is a
         * different label than 10 there; fillViewData picks the table by whether a difference bill
         * number exists.
         */
        WAITING_DIFF_HANDOVER(10, "等待差异交接"),
        DIFF_HANDOVER_FINISHED(20, "差异交接完成");

        String msg;
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        HandoverBatchStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_batchcode, container, false);
    }

    @Override
    protected void initView(final View view, final Bundle savedInstanceState) {
        // Titles are set before the data is filled; fillViewData uses the views assigned in
        // findView, so those must already be bound.
        initActionBar();
        fillViewData();
    }

    @Override
    protected void findView(final View view, final Bundle savedInstanceState) {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.search_result_list);
        handoverStatusTextView = (TextView) view.findViewById(R.id.search_detail_handover_status_textview);
        batchCodeTextView = (TextView) view.findViewById(R.id.search_detail_batch_code_textview);
        changeCodeTextViewName = (TextView) view.findViewById(R.id.search_detail_changed_code_name_textview);
        changeCodeTextViewValue = (TextView) view.findViewById(R.id.search_detail_changed_code_value_textview);

        packageCountTextView = (TextView) view.findViewById(R.id.search_result_header_info_pkgcount);
        weightTextView = (TextView) view.findViewById(R.id.search_result_header_info_heavy);
        volumeTextView = (TextView) view.findViewById(R.id.search_result_header_info_volume);
    }

    private void initActionBar() {
        // The same text goes both to the activity title and to the custom title bar.
        String title = "批次号详情";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);
    }


    private void fillViewData() {
        // This text is overwritten further down by the label from the enum lookup, which is blank
        // when no entry matches.
        handoverStatusTextView.setText(searchData.getHandoverStatusStr());
        batchCodeTextView.setText(CodeFormatUtils.formatString(searchData.getBpNo()));


        int status = searchData.getStatus();
        // A non-empty difference bill number switches both the status table and the visibility of
        // the changed-code row.
        boolean changed_code_exist = !StringUtils.isEmpty(searchData.getDiffBillNo());
        String msg = null;

        // Linear scan over the constants; the first entry whose code equals status wins. Example:
        // diff number present and status 20 gives DIFF_HANDOVER_FINISHED of
        // HandoverBatchStatusEnum, while without it 20 gives WAITING_DIFF_HANDOVER of
        // BatchStatusEnum.
        if (changed_code_exist) {
            for (HandoverBatchStatusEnum mHandoverBatchStatusEnum : HandoverBatchStatusEnum.values()) {
                if (mHandoverBatchStatusEnum.getStatus() == status) {
                    msg = mHandoverBatchStatusEnum.getMsg();
                    break;
                }
            }
        } else {
            for (BatchStatusEnum mBatchStatusEnum : BatchStatusEnum.values()) {
                if (mBatchStatusEnum.getStatus() == status) {
                    msg = mBatchStatusEnum.getMsg();
                    break;
                }
            }
        }

        // An unknown status code leaves msg null and results in an empty label rather than the
        // text "null".
        handoverStatusTextView.setText((msg != null) ? msg : "");

        // The label and the value view are shown or hidden together so a caption never appears
        // without its value.
        if (changed_code_exist) {
            changeCodeTextViewName.setVisibility(View.VISIBLE);
            changeCodeTextViewValue.setVisibility(View.VISIBLE);
            changeCodeTextViewValue.setText(CodeFormatUtils.formatString(searchData.getDiffBillNo()));
        } else {
            changeCodeTextViewValue.setVisibility(View.GONE);
            changeCodeTextViewName.setVisibility(View.GONE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is a fixed snapshot of the search result, so pull-to-refresh and load-more are
        // turned off.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // Concatenating with an empty string turns the numbers into text, since setText with an
        // int would be read as a resource id.
        packageCountTextView.setText(searchData.getPkgCount() + "");
        weightTextView.setText(searchData.getWeight() + "");
        volumeTextView.setText(searchData.getVolume() + "");

        // Each row is one waybill number taken from the result's list.
        mAdapter = new SearchResultAdapter(getActivity(), R.layout.layout_search_result_list_item, searchData.getWaybillNoList());
        mRecyclerView.setAdapter(mAdapter);
    }

    private class SearchResultAdapter extends CommonAdapter<String> {

        public SearchResultAdapter(final Context context, final int layoutId, final List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(final RCViewHolder holder, final String waybillCode, final int position) {
            // Each row prefixes the formatted waybill number with a fixed caption.
            holder.setText(R.id.search_result_list_item_textview, "运单号  " + CodeFormatUtils.formatString(waybillCode));
        }
    }
}
