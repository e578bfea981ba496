/*
 * Android view layer for a conversation screen about an abnormal record: it inflates the screen
 * into the given container, passes typed replies and camera taps to a presenter, and shows the
 * conversation as a list. The list has one header row, then text and image rows placed right or
 * left depending on whether each reply's login name equals the current user's name. The presenter
 * is injected through setPresenter and kept in a static field, so the static showPictureFragment
 * and the header's picture clicks can reach it; onDestroy clears it. showList rebuilds every row
 * from presenter data, while addItem appends one right-side text row locally.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalConversationData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.ntms.app.zyb.fragment.PictureGalleryFragment;
import com.milavan.ntms.lib.widget.SmoothListView.SmoothListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AbnormalConversationView  implements  AbnormalConversationContract.IView{

    private EditText mInput;
    /**
     * Static, so one presenter is shared by every instance and by static callers. It must be set
     * through setPresenter before any input, camera tap, showList or picture tap, because each of
     * those dereferences it; after onDestroy nulls it, those paths throw NullPointerException.
     */
    private static AbnormalConversationPresenter mConversationPresenter;
    private AbnormalConversationListAdapter mAdapter;
    private  SmoothListView mListView;
    private View mRootViewParent;
    private View mRootView;
    private RelativeLayout mRvInputContainer;
    private TextView mTvClosed;
    private SearchViewHolder mRearchViewHolder;
    /**
     * Holds the last non-empty text that was submitted. restoryInput writes it back into the box,
     * and getTmpInput exposes it to the presenter.
     */
    private String tmpInput;


    public static AbnormalConversationView newInstance(LayoutInflater inflater, @Nullable ViewGroup container) {
        return new AbnormalConversationView(inflater, container);
    }

    private AbnormalConversationView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mRootViewParent = container;
        // With attachToRoot true and a non-null container, inflate returns the container itself,
        // so later findViewById calls search the whole container. If the container is null, the
        // inflated layout is returned instead.
        mRootView = inflater.inflate(R.layout.fragment_abnormal_conversation, container, true);
        initView();
    }

    private void initView() {
        mRvInputContainer = (RelativeLayout) mRootView.findViewById(R.id.header_search_group);
        mTvClosed = (TextView) mRootView.findViewById(R.id.tv_closed);
        mListView = (SmoothListView) mRootView.findViewById(R.id.ablist);
        mAdapter = new AbnormalConversationListAdapter();
        mListView.setAdapter(mAdapter);
        mInput = (EditText) mRootView.findViewById(R.id.et_input);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Non-short-circuit | on booleans evaluates every comparison, but the result is
                // the same as ||. IME_NULL is the action id reported for a plain Enter key, so a
                // hardware Enter also submits.
                if (actionId == EditorInfo.IME_NULL | actionId == EditorInfo.IME_ACTION_GO | actionId == EditorInfo.IME_ACTION_DONE  | actionId == EditorInfo.IME_ACTION_NEXT ) {
                    String content = mInput.getText().toString();
                    if(!TextUtils.isEmpty(content)){
                        // The text is copied before the box is cleared on the next line, so
                        // restoryInput can put it back later.
                        tmpInput = new String(content);
                        mInput.setText("");
                        // 提交输入内容
                        mConversationPresenter.submitReplyText(content);
                    }
                    // The action is reported as handled even when the box was empty, so an empty
                    // Enter is consumed without submitting anything.
                    handled = true;
                }
                return handled;
            }
        });

        mRootView.findViewById(R.id.iv_cam).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mConversationPresenter.startCam();
            }
        });

    }


    @Override
    public void setPresenter(Object o) {
        mConversationPresenter = (AbnormalConversationPresenter) o;
    }

    @Override
    public void setTitle(String title) {
        if(mRearchViewHolder!=null){
            mRearchViewHolder.mTitleView.setText(title);
        }
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder vh) {
        mRearchViewHolder = vh;
        // Hides the header's right-hand view for this screen; a null holder here would throw,
        // unlike the guarded setTitle.
        mRearchViewHolder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        mConversationPresenter = null;
    }

    /**
     * 是否是关闭对话*/
    @Override
    public void setCloseMode(boolean isClose) {
            // Guards against calls where these views were not found in the inflated layout.
            if(mRvInputContainer!=null && mTvClosed!=null) {
                mRvInputContainer.setVisibility(isClose ? View.GONE : View.VISIBLE);
                mTvClosed.setVisibility(isClose ? View.VISIBLE : View.GONE);
            }
    }

    /**
     * 恢复输入框内容*/
    @Override
    public void restoryInput() {
        if(!TextUtils.isEmpty(tmpInput) && mInput!=null ){
            mInput.setText(tmpInput);
        }
    }

    @Override
    public String getTmpInput() {
        return tmpInput;
    }

    @Override
    public void showList(List list) {
        // The raw List is handed to setList, which reads it as AbnormalConversationData; the
        // presenter's getmData supplies the header row's record.
        mAdapter.setList(list, mConversationPresenter.getmData());
        // The count is at least 1 because setList always adds the header row, so the scroll target
        // is never negative.
        mListView.smoothScrollToPosition(mAdapter.getCount() - 1);
    }

    @Override
    public void addItem(String content) {
        DataItem di = new DataItem();
        di.type = ViewType.TYPE_CONTENT_RIGHT;
        // A locally added row has no server id, so the current time in milliseconds is used as its
        // id.
        di.dataId = System.currentTimeMillis();
        di.content = content;
        mAdapter.addItemData(di);

        mListView.smoothScrollToPosition(mAdapter.getCount() - 1);
    }

    public static void showPictureFragment(PictureGalleryFragment pictureFragment) {
        mConversationPresenter.showPictureFragment(pictureFragment);
    }

    /**
     * Static nested adapter that backs the ListView. It has no reference to the outer view; image
     * clicks reach the presenter through the static field.
     */
    private static class AbnormalConversationListAdapter extends BaseAdapter {

        List<DataItem> mAbList = new ArrayList<DataItem>();

        public AbnormalConversationListAdapter(){
        }

        /**
         * Row 0 is always the header built from firstData, so firstData must be non-null. Each
         * reply then becomes rows: if it has images, one image row per image and its text is not
         * shown; otherwise one text row. Example: one reply by the current user with 3 images and
         * one text reply by someone else gives 1 + 3 + 1 = 5 rows.
         */
        public void setList(List<AbnormalConversationData> list ,AbnormalData firstData ){
            LogUtil.d("---------------------------");
            List<DataItem> cdatas = new LinkedList<DataItem>();
            DataItem itemOne = new DataItem();
            itemOne.type = ViewType.TYPE_CONTENT_FIRST;
            itemOne.firstData = firstData;
            itemOne.imgUrls = firstData.exceptionDetailImageList;
            cdatas.add(itemOne);
            for(int i = 0; i < list.size(); i++){
                AbnormalConversationData aData = list.get(i);
                // The current user's name is read again on every pass; the comparison below calls
                // equals on replyLoginName, so a null reply login name throws.
                String loginName = UserManager.getUserData().getUserInfo().getName();
                ViewType type;
                DataItem di;
                if(aData.replyLoginName.equals(loginName)){
                    if(aData.replyImages != null && !aData.replyImages.isEmpty()){
                        type = ViewType.TYPE_CONTENT_RIGHT_IMG;
                        for(int j = 0; j < aData.replyImages.size(); j++){
                            di = new DataItem();
                            di.type = type;
                            di.dataId = aData.id;
                            di.imgUrl = aData.replyImages.get(j);
                            cdatas.add(di);
                        }
                    }else{
                        type = ViewType.TYPE_CONTENT_RIGHT;
                        di = new DataItem();
                        di.type = type;
                        di.dataId = aData.id;
                        di.content  = aData.content;
                        cdatas.add(di);
                    }

                }else{
                    if(aData.replyImages != null && !aData.replyImages.isEmpty()){
                        type = ViewType.TYPE_CONTENT_LEFT_IMG;
                        for(int j = 0; j < aData.replyImages.size(); j++){
                            di = new DataItem();
                            di.type = type;
                            di.dataId = aData.id;
                            di.imgUrl = aData.replyImages.get(j);
                            cdatas.add(di);
                        }
                    }else{
                        type = ViewType.TYPE_CONTENT_LEFT;
                        di = new DataItem();
                        di.type = type;
                        di.dataId = aData.id;
                        di.content  = aData.content;
                        cdatas.add(di);
                    }
                }
            }
            // Rows are built in a separate list first, then swapped in with a single refresh.
            mAbList.clear();
            mAbList.addAll(cdatas);
            notifyDataSetChanged();
        }

        public void addItemData(DataItem di){
            mAbList.add(di);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            DataItem di = mAbList.get(position);
            // The enum ordinal is the view type, which stays in the range 0 to getViewTypeCount()
            // - 1 that BaseAdapter requires.
            return di.type.ordinal() ;
        }

        @Override
        public int getViewTypeCount() {
            return ViewType.values().length;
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
            // Ids are just positions, so they are not stable across setList calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataItem di = mAbList.get(position);

            // ListView recycles views only within the same view type, so a recycled convertView
            // already has the layout for di.type and only needs rebinding.
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(di.type.typeLayout, parent, false);
            }
            // Each row is rebound on every getView call, so a recycled view shows this item's
            // data.
            di.attachToView(convertView);

            return convertView;
        }
    }

    /**
     * One list row. Which fields are read depends on type: content for text rows, imgUrl for image
     * rows, and firstData plus imgUrls for the header.
     */
    private static class DataItem{

        String content;
        Long dataId;
        String imgUrl;
        List<String> imgUrls;
        ViewType type;
        /**
         * Picture adapter cached on the header item so later rebinds reuse it instead of building
         * a new one.
         */
        PictureAdapter adapter;
        AbnormalData firstData = null;

        public DataItem(){
        }

        /**
         * Images are cached in memory and on disk. The view is reset before loading so a recycled
         * image row does not briefly show its previous picture, and a fixed drawable is shown if
         * loading fails.
         */
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageOnFail(R.drawable.icon_delete_item)
                .build();

        @Override
        public String toString() {
            return "DataItem{" +
                    "type=" + type +
                    ", content='" + content + '\'' +
                    ", id=" + dataId +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }

        public void attachToView(View view){
            // A null type would throw here; every row built by setList and addItem has one set.
            switch (type){
                case TYPE_CONTENT_FIRST:
                    ((TextView)view.findViewById(R.id.tv_waybillnum)).setText("运单号:"+firstData.waybillNo);
                    ((TextView)view.findViewById(R.id.tv_reason)).setText(firstData.exceptionTypeDesc);
                    ((TextView)view.findViewById(R.id.tv_contact_info)).setText(firstData.exceptionContent);
                    // The header also shows the record's attached pictures in a grid, hidden when
                    // there are none.
                    setFirstDataRecycleView(view);
                    break;
                case TYPE_CONTENT_LEFT:
                case TYPE_CONTENT_RIGHT:
                    ((TextView) view.findViewById(R.id.tv_content)).setText(content);
                    break;
                case TYPE_CONTENT_LEFT_IMG:
                case TYPE_CONTENT_RIGHT_IMG:
                    final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar);
                    // The progress bar becomes visible when loading starts and is hidden by each
                    // of the other three outcomes: failure, success or cancel.
                    ImageLoader.getInstance().displayImage(imgUrl, (ImageView) view.findViewById(R.id.iv_content), displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            pb.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            pb.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // On success the image view is tagged with the loaded URI.
                            view.setTag(imageUri);
                            pb.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            pb.setVisibility(View.GONE);
                        }
                    });


                    break;
            }
        }

        /**
         * The grid is configured only while it has no adapter. A recycled header view keeps its
         * adapter, so the layout manager and item decoration are not added again on each rebind;
         * adding them again would stack extra spacing. A refresh is still requested on every bind.
         */
        private void  setFirstDataRecycleView(View view){
            RecyclerView mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_picture_list);
            boolean showImgListView =  imgUrls!=null && !imgUrls.isEmpty();
            mRecyclerView.setVisibility(showImgListView? View.VISIBLE : View.GONE);
            if(showImgListView){
                if (mRecyclerView.getAdapter() == null) {
                    ArrayList<PictureAdapter.PictureItem> list = new ArrayList<>(imgUrls.size());
                    for (String url : imgUrls) {
                        PictureAdapter.PictureItem picture = new PictureAdapter.PictureItem();
                        picture.setImgUrl(url);
                        list.add(picture);
                    }
                    // Three-column grid, matching the three-way width split in
                    // createPictureAdapter.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
                    mRecyclerView.addItemDecoration(new ImageUploadFragment.TwoSideGridItemDecoration(0, ScreenUtils.dpToPxInt(view.getContext(),14.0F),true));

                    if (adapter == null) {
                        adapter = createPictureAdapter(mRecyclerView, list);
                    }

                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new PictureAdapter.OnItemClickListener() {
                        @Override
                        public void selectPicture() {

                        }

                        @Override
                        public void showPicture(int position, Bitmap bitmap) {
                            // Opens the gallery at the tapped position with a copy of the
                            // adapter's picture list, through the static presenter.
                            showPictureFragment(PictureGalleryFragment.newInstance(new ArrayList<>(adapter.getPictureList()), position, true));
                        }
                    });
                }
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }


        }



        /**
         * Tile size is the screen width minus a fixed 80 dp, split into three. For example, if
         * getW returns 1080 and the dp conversion returns 240, then perSize = (1080 - 240) / 3 =
         * 280.
         */
        protected static PictureAdapter createPictureAdapter(RecyclerView rv, ArrayList<PictureAdapter.PictureItem> list) {
            int widths = ScreenUtils.getW(rv.getContext());
            int perSize = (widths - ScreenUtils.dpToPxInt(rv.getContext(), 80.0F))/ 3;
            PictureAdapter adapter = new PictureAdapter(perSize, list, 6, false);
            return adapter;
        }
    }


    /**
     * Each constant carries the layout for its row. Its ordinal doubles as the adapter view type,
     * and values().length gives the type count, so adding a constant updates both.
     */
    public enum ViewType{
        TYPE_CONTENT_FIRST(R.layout.item_conversation_top),
        TYPE_CONTENT_LEFT(R.layout.item_conversation_left),
        TYPE_CONTENT_LEFT_IMG(R.layout.item_conversation_left_img),
        TYPE_CONTENT_RIGHT(R.layout.item_conversation_right),
        TYPE_CONTENT_RIGHT_IMG(R.layout.item_conversation_right_img);


        ViewType(int i) {
            typeLayout = i;
        }

        /**
         * Set once by the constructor to the layout that getView inflates for rows of this type.
         */
        public int typeLayout;
    };

}
