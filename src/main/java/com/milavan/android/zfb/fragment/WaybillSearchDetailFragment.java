/*
 * Shows one waybill's detail: its formatted package number, a status label, and a list of its
 * batch number followed by its difference bill number when one exists. onCreate reads the search
 * result from the arguments, and the details result as well when "type" is 1; fillViewData uses
 * the search data whenever present and the details data otherwise. initView sets the title and
 * then fills the views found by findView. The status integer is looked up in PackageStatusEnum; a
 * code with no matching constant leaves the status text as it was.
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
import com.milavan.android.zfb.mtop.response.HandoverDetailsResponse;
import com.milavan.android.zfb.mtop.response.HandoverSearchResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.android.zfb.widget.DividerItemDecoration;
import com.milavan.middleware.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WaybillSearchDetailFragment extends MFragment {

    @Nullable
    private XRecyclerView mRecyclerView;
    private CommonAdapter<String> mAdapter;

    /**
     * Of these two, searchData takes precedence in fillViewData whenever it is non-null.
     */
    private HandoverSearchResponse.Data searchData;
    private HandoverDetailsResponse.Data detailsData;

    private TextView handoverStatusTextView;
    private TextView billwayCodeTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_waybill, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The search page passes "SearchResult"; the handover pages pass type 1 with
            // "DetailsResult".
            searchData = (HandoverSearchResponse.Data) bundle.getSerializable("SearchResult");
            if (bundle.getInt("type") == 1) {
                detailsData = (HandoverDetailsResponse.Data) bundle.getSerializable("DetailsResult");
            }
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        initActionBar();
        fillViewData();
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        mRecyclerView = (XRecyclerView) contentView.findViewById(R.id.search_result_list);
        handoverStatusTextView = (TextView) contentView.findViewById(R.id.search_detail_package_status_textview);
        billwayCodeTextView = (TextView) contentView.findViewById(R.id.search_detail_package_code_textview);
    }

    private void initActionBar() {
        String title = "运单号详情";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);
    }

    private void fillViewData() {
        //fill package data
        boolean search = searchData != null;
        // Every field below is read from the same source chosen by search, so the page never mixes
        // search and details data.
        billwayCodeTextView.setText(CodeFormatUtils.formatString(search ? searchData.getPkgNo() : detailsData.getPkgNo()));
        int status = search ? searchData.getStatus() : detailsData.getStatus();
        // Linear scan over the constants; status 10 shows "已交接", while an unknown code such as 5
        // matches nothing and leaves the text unchanged.
        for (PackageStatusEnum packageStatusEnum : PackageStatusEnum.values()) {
            if (packageStatusEnum.getStatus() == status) {
                handoverStatusTextView.setText(packageStatusEnum.getMsg());
                break;
            }
        }

        //fill package list
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh and load-more are turned off because the list is fixed at one or two
        // rows.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), 1));

        // Order matters: SearchResultAdapter labels row 0 as the batch number and any later row as
        // the difference bill number.
        List<String> packageList = new ArrayList<>();
        packageList.add(search ? searchData.getBpNo() : detailsData.getBpNo());
        String diffBillNo = search ? searchData.getDiffBillNo() : detailsData.getDiffBillNo();
        // A null or empty difference bill number adds no row, leaving a single batch row.
        if (!StringUtils.isEmpty(diffBillNo)) {
            packageList.add(diffBillNo);
        }

        mAdapter = new SearchResultAdapter(getActivity(), R.layout.layout_search_result_list_item, packageList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Maps the numeric package status from the responses to the label shown on this page.
     */
    public enum PackageStatusEnum {
        WAITING_HANDOVER(0, "未交接"),
        HANDOVER_FINISHED(10, "已交接"),
        ASSERT_HANDOVER(20, "推断交接");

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

        PackageStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    /**
     * Search Result Adapter.
     */
    private class SearchResultAdapter extends CommonAdapter<String> {


        public SearchResultAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RCViewHolder holder, String packageCode, int position) {
            // first row is the batch number, a second row is the difference bill number
            if (position == 0) {
                // Row 0 gets the batch label; every other row gets the difference bill label,
                // matching the order packageList was built in.
                holder.setText(R.id.search_result_list_item_textview, "批次号" + "  " + CodeFormatUtils.formatString(packageCode));
            } else {
                holder.setText(R.id.search_result_list_item_textview, "差异单号" + "  " + CodeFormatUtils.formatString(packageCode));
            }
        }
    }
}
