/*
 * Shows a read-only summary of one handover batch: its status, batch number, an optional diff
 * bill, counts, weight, volume and its waybill numbers in a list. onCreate takes the batch from
 * the Serializable "DetailsResult" argument only when the "type" argument equals 1. findView binds
 * the views, and initView then sets up the toolbar and fills them through fillViewData. The
 * numeric status is turned into text through one of two nested enums, chosen by whether the batch
 * has a diff bill number.
 */
package com.milavan.android.zfb.fragment.handover;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.response.HandoverDetailsResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.android.zfb.widget.DividerItemDecoration;
import com.milavan.middleware.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class HandoverDetailFragment extends PermissionFragment {

    @Nullable
    private XRecyclerView mRecyclerView;

    private CommonAdapter<String> mAdapter;

    /**
     * Set only in onCreate, and read throughout fillViewData without a null check.
     */
    private HandoverDetailsResponse.Data searchData;

    private TextView changeCodeTextViewName;
    private TextView changeCodeTextViewValue;
    private TextView handoverStatusTextView;
    private TextView batchCodeTextView;
    private TextView packageCountTextView;
    private TextView weightTextView;
    private TextView volumeTextView;

    public HandoverDetailFragment() {
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // The opening list passes its own permission; the handover scan page opens it without.
        return openerPermission(PermissionManager.Permission.PAGE_TRANSITION);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt gives 0 for a missing key, so a bundle without "type" leaves
            // searchData unset, as does any value other than 1.
            if (args.getInt("type") == 1) {
                // Read as Serializable under "DetailsResult", so the opener must store the data
                // with putSerializable under that exact key.
                searchData = (HandoverDetailsResponse.Data)args.getSerializable("DetailsResult");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_handover_detail_batchcode, container, false);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        initActionBar();
        fillViewData();
    }

    @Override
    protected void findView(View root,Bundle savedInstanceState) {

        // Binds every view that fillViewData writes to; initView depends on this having run first.
        mRecyclerView = (XRecyclerView) root.findViewById(R.id.search_result_list);
        handoverStatusTextView = (TextView) root.findViewById(R.id.search_detail_handover_status_textview);
        batchCodeTextView = (TextView) root.findViewById(R.id.search_detail_batch_code_textview);
        changeCodeTextViewName = (TextView) root.findViewById(R.id.search_detail_changed_code_name_textview);
        changeCodeTextViewValue = (TextView) root.findViewById(R.id.search_detail_changed_code_value_textview);
        packageCountTextView = (TextView) root.findViewById(R.id.search_result_header_info_nohandovercount);
        weightTextView = (TextView) root.findViewById(R.id.search_result_header_info_heavy);
        volumeTextView = (TextView) root.findViewById(R.id.search_result_header_info_volume);
    }

    private void initActionBar() {
        String title = "批次号详情";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);

        // Casts the host to TransitionActivity to reach its toolbar, so the fragment must be
        // hosted by that activity.
        Toolbar toolbar = ((TransitionActivity) getActivity()).getToolbar();
        toolbar.setBackgroundColor(getColor(R.color.colorPrimary));

    }

    private void fillViewData() {
        // This text is replaced at the end of the status lookup below, which writes either the
        // enum message or an empty string.
        handoverStatusTextView.setText(searchData.getHandoverStatusStr());
        batchCodeTextView.setText(CodeFormatUtils.formatString(searchData.getBpNo()));

        String status = null;
        // The same numeric status means different things in the two enums: 10 is
        // WAITING_DIFF_HANDOVER when a diff bill number is present, but HANDOVER_FINISHED when it
        // is not.
        int statusNum = searchData.getStatus();
        // batches with a diff bill use the handover status table
        boolean isDiffHandover = !StringUtils.isEmpty(searchData.getDiffBillNo());
        if (isDiffHandover) {
            // Linear scan over the enum values; the first constant whose code matches wins, and no
            // match leaves status null.
            for (HandoverBatchStatusEnum statusEnum: HandoverBatchStatusEnum.values()) {
                if (statusEnum.getStatus() == statusNum) {
                    status = statusEnum.getMsg();
                    break;
                }
            }
        }
        else {
            for (BatchStatusEnum statusEnum : BatchStatusEnum.values()) {
                if (statusEnum.getStatus() == statusNum) {
                    status = statusEnum.getMsg();
                    break;
                }
            }
        }

        // An unmatched code, such as 60 in either table, shows as an empty string rather than as a
        // number.
        handoverStatusTextView.setText(status != null ? status : "");

        // The diff bill label and its value are shown together or hidden together, keyed to the
        // same non-empty check that chose the status table.
        if (isDiffHandover) {
            changeCodeTextViewName.setVisibility(View.VISIBLE);
            changeCodeTextViewValue.setVisibility(View.VISIBLE);
            changeCodeTextViewValue.setText(CodeFormatUtils.formatString(searchData.getDiffBillNo()));
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
            changeCodeTextViewValue.setVisibility(View.GONE);
            changeCodeTextViewName.setVisibility(View.GONE);
        }


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(), 1));

        // Concatenating an empty string turns each value into its string form before setText
        // receives it.
        packageCountTextView.setText(searchData.getNoHandoverCount() + "");
        weightTextView.setText(searchData.getWeight() + "");
        volumeTextView.setText(searchData.getVolume() + "");

        // The list shows getWaybillNoList as given, one row per entry, formatted in
        // SearchResultAdapter.
        mAdapter = new SearchResultAdapter(getActivity(),
                R.layout.layout_search_result_list_item,
                searchData.getWaybillNoList());
        mRecyclerView.setAdapter(mAdapter);
    }

    private class SearchResultAdapter extends CommonAdapter<String> {

        public SearchResultAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RCViewHolder holder, String item,  int position) {
            // Each row shows a fixed label followed by the waybill number as formatted by
            // CodeFormatUtils.
            holder.setText(R.id.search_result_list_item_textview,
                    "运单号  " + CodeFormatUtils.formatString(item));
        }
    }

    /**
     * Status codes 0, 10 and 20, used only for batches that carry a diff bill number.
     */
    public enum HandoverBatchStatusEnum {

        HANDOVER_FINISHED(0, "交接完成"),
        WAITING_DIFF_HANDOVER(10   , "等待差异交接"),
        DIFF_HANDOVER_FINISHED(20, "差异交接完成")
        ;

        int status;
        String msg;

        public int getStatus() {
            return status;
        }

        /**
         * The setters change the shared enum constant itself, so a code or message set here alters
         * every later lookup in fillViewData.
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

        HandoverBatchStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    /**
     * Status codes used when the batch has no diff bill; the codes skip 60 and 70, so those values
     * map to no text.
     */
    public enum BatchStatusEnum {
        WAITING_HANDOVER(0, "未交接"),
        HANDOVER_FINISHED(10   , "交接完成"),
        WAITING_DIFF_HANDOVER(20  , "差异待交接"),
        DIFF_HANDOVER_FINISHED(30 , "差异交接完成"),
        ASSERT_PART_HANDOVER(40, "推断部分交接"),
        ASSERT_HANDOVER(50, "推断交接"),
        PART_HANDOVER(80, "部分交接"),
        ;

        int status;
        String msg;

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

        BatchStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }
}
