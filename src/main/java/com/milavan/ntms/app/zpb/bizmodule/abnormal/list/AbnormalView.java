/*
 * Implements the list screen's view on top of a pull-to-refresh list. It inflates the layout once
 * and wires list, pull and button events back to the presenter. It moves between a hidden start
 * state, an empty state and a list state by toggling visibilities. The title holder from the
 * fragment supplies the title and the right-hand entry that opens the ended list. Rows are drawn
 * by a private adapter that keeps the list it is given, and a holder stored in each row's tag.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.lib.widget.SmoothListView.SmoothListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AbnormalView implements AbnormalContract.IView{


    /**
     * Set through setPresenter; the listeners below dereference it when the user acts.
     */
    private AbnormalPresenter mAnormalPresenter;
    private View mRootView;
    private View mEmptyRoot;
    private View mBottomPanel;
    private View mRootViewParent;
    private SmoothListView mListView;
    private SearchViewHolder mSearchViewHolder;
    public static AbnormalView newInstance(LayoutInflater inflater, @Nullable ViewGroup container){

        return new AbnormalView(inflater, container);
    }

    private AbnormalView (LayoutInflater inflater,  @Nullable ViewGroup container){
        mRootViewParent = container;
        // With attachToRoot true, inflate returns the container itself, so the findViewById calls
        // below search the whole container.
        mRootView = inflater.inflate(R.layout.fragment_abnormal, container, true);
        initView();
    }
    private AbnormalAdapter mAdapter;
    private void initView() {

        mEmptyRoot = mRootView.findViewById(R.id.empty_view);
        mListView = (SmoothListView) mRootView.findViewById(R.id.ablist);
        mRootView.findViewById(R.id.btn_add_abnormal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toListMode();
            }
        });
        // Starts with an empty list so getCount works before the first showList.
        mAdapter = new AbnormalAdapter(new ArrayList<AbnormalData>(0));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw list position is passed on; the presenter shifts it before indexing its
                // data.
                mAnormalPresenter.toConversation(parent, view, position, id);
            }
        });
        mListView.setLoadMoreEnable(true);
        mListView.setRefreshEnable(true);
        // A pull-down asks for a first-page reload and a pull-up for the next page. The presenter
        // ends them by calling stopRefresh or stopLoadMore.
        mListView.setSmoothListViewListener(new SmoothListView.ISmoothListViewListener() {
            @Override
            public void onRefresh() {
                mAnormalPresenter.onRefresh();
            }

            @Override
            public void onLoadMore() {
                mAnormalPresenter.onLoadMore();

            }
        });

        Button btnAddNew = (Button) mRootView.findViewById(R.id.btn_add_abnormal);
        btnAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnormalPresenter.toAddNew();
            }
        });

        // The empty view, bottom panel and list all start hidden until the first response or error
        // picks a state.
        mEmptyRoot.setVisibility(View.GONE);
        mBottomPanel = mRootView.findViewById(R.id.bottom_pannel);
        mBottomPanel.setVisibility(View.GONE);

        mListView.setVisibility(View.GONE);

    }


    @Override
    public void setPresenter(Object presenter) {
        // Casts to the concrete presenter because isShowClosedList, read by setTitle and
        // toListMode, is not in the contract. Any other presenter type throws ClassCastException
        // here.
        this.mAnormalPresenter = (AbnormalPresenter) presenter;
    }

    @Override
    public void setTitle(String title) {
        // Skipped when no title holder was given. Otherwise the title is shown and the right entry
        // is hidden in closed mode.
        if(mSearchViewHolder != null) {
            mSearchViewHolder.mTitleView.setText(title);
            mSearchViewHolder.mTitleView.setVisibility(View.VISIBLE);
            mSearchViewHolder.mRightView.setVisibility(mAnormalPresenter.isShowClosedList() ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder searchViewHolder) {
        mSearchViewHolder = searchViewHolder;
        mSearchViewHolder.mRightView.setText(R.string.appzpb_abnormal_ended);
        mSearchViewHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnormalPresenter.toEnded();

            }
        });

        // Title, right entry and search group start hidden; setTitle and the mode switches reveal
        // what each state needs.
        mSearchViewHolder.mTitleView.setVisibility(View.GONE);
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
        mSearchViewHolder.mSearchGroup.setVisibility(View.GONE);

    }

    @Override
    public void toEmptyMode() {

        // Acts only when switching from another state, so repeated empty results leave the views
        // unchanged.
        if(mEmptyRoot.getVisibility() != View.VISIBLE)  {
            mEmptyRoot.setVisibility(View.VISIBLE);
            mSearchViewHolder.mTitleView.setVisibility(View.VISIBLE);
            mSearchViewHolder.mRightView.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

        }

    }

    @Override
    public void toListMode() {
        // These two follow closed mode on every call. The block below runs only when the list was
        // not yet visible.
        mSearchViewHolder.mRightView.setVisibility(mAnormalPresenter.isShowClosedList() ? View.GONE : View.VISIBLE);
        mBottomPanel.setVisibility(mAnormalPresenter.isShowClosedList() ? View.GONE : View.VISIBLE);
        if(mListView.getVisibility() != View.VISIBLE) {
            mEmptyRoot.setVisibility(View.GONE);
            mSearchViewHolder.mTitleView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void colseMode() {
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
    }


    @Override
    public void stopRefresh() {
        mListView.stopRefresh();
    }

    @Override
    public void stopLoadMore() {

        mListView.stopLoadMore();
    }

    @Override
    public void updateRefreshTime() {
        // Formats the current time as month-day and hours:minutes:seconds and shows it as the
        // list's last refresh time.
        SimpleDateFormat dfDate = new SimpleDateFormat("MM-dd HH:mm:ss");
        String timeStamp = dfDate.format(System.currentTimeMillis());
        mListView.setRefreshTime(timeStamp);

    }

    @Override
    public void showList(List list) {
        // The adapter keeps this list object itself, so the presenter's later changes appear after
        // the next notify.
        mAdapter.setList(list);
    }


    private static class AbnormalAdapter extends BaseAdapter {

        List<AbnormalData> mAbList;

        public AbnormalAdapter(List<AbnormalData> abList) {
            setList(abList);
        }

        /**
         * Replaces the reference, logs a separator and each row's toString, then notifies the list
         * view to redraw.
         */
        public void setList(List<AbnormalData> list) {
            mAbList = list;
            LogUtil.d("---------------------------");
            for(AbnormalData data : list) {
                LogUtil.d(data.toString());
            }
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mAbList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so a row's id changes if rows are inserted before it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets a fresh holder. A recycled row reuses the holder that init stored in
            // its tag.
            if(convertView == null) {
                convertView = AbnormalListItemViewHolder.create(parent).rootView;
            }
            AbnormalListItemViewHolder ivh = (AbnormalListItemViewHolder) convertView.getTag();
            AbnormalData si = mAbList.get(position);
            ivh.setData(si);
            return convertView;


        }
    }



    private static class AbnormalListItemViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvReason;
        TextView tvRed;
        TextView tvContactInfo;

        public View rootView;


        public static AbnormalListItemViewHolder create(ViewGroup parent){
            AbnormalListItemViewHolder rtn = new AbnormalListItemViewHolder();
            rtn.init(parent);
            return rtn;
        }

        public static AbnormalListItemViewHolder setData(View convertedView, AbnormalData data) {
            AbnormalListItemViewHolder rtn = null;
            rtn = (AbnormalListItemViewHolder)convertedView.getTag();
            rtn.setData(data);
            return rtn;

        }

        public void init(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abnormal_list_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_waybillnum);
            tvDate = (TextView) rootView.findViewById(R.id.tv_date);
            tvReason = (TextView) rootView.findViewById(R.id.tv_reason);
            tvRed = (TextView) rootView.findViewById(R.id.tv_red);
            tvContactInfo = (TextView) rootView.findViewById(R.id.tv_contact_info);

            // The tag links the row view to this holder so getView can rebind it on reuse.
            rootView.setTag(this);
        }

        /**
         * Binds one record: the waybill number into the title format, the reason and content text,
         * and the red marker only when haveNewReplay is set.
         */
        public AbnormalListItemViewHolder setData(AbnormalData data) {
            tvTitle.setText(String.format("运单号:%s", data.waybillNo));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = null;
                // gmtCreate must match yyyy-MM-dd HH:mm:ss and is shown as month-day only. A
                // ParseException hides the date instead of failing the row.
                date = sdf.parse(data.gmtCreate);
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
                tvDate.setText(sdf1.format(date));
                tvDate.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                LogUtil.printErr(e);
                tvDate.setVisibility(View.GONE);
            }

            tvReason.setText(data.exceptionTypeDesc);
            tvRed.setVisibility(data.haveNewReplay ? View.VISIBLE : View.GONE);
            tvContactInfo.setText(data.exceptionContent);


            return this;

        }

    }

}
