/*
 * Shows a three-column menu grid built from PermissionManager and a four-column strip of "often
 * used" titles. The grid lists the page groups, every permission, or the permissions of one group,
 * depending on the fragment's arguments. The strip's titles live in a static list shared by every
 * instance and are changed only by drag and drop: a plain title dropped on the strip is added, and
 * a payload of "@" plus a position dropped on the grid removes that entry. Each change posts
 * DataSetChangedEvent, whose handler joins the titles with "#" and sends them through
 * CommonUsedManager. The saved list comes back once, as a GetUserCollectResponse event, until
 * clearUserState resets the first-load flags.
 */
package com.milavan.android.zfb.fragment;

import android.content.ClipData;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.NoticeDialogFragment;
import com.milavan.android.zfb.manager.AnnounceManager;
import com.milavan.android.zfb.manager.CommonUsedManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoOfflineConsignmentRequest;
import com.milavan.android.zfb.mtop.request.UpdateUserCollectRequest;
import com.milavan.android.zfb.mtop.response.AnnounceResponse;
import com.milavan.android.zfb.mtop.response.DopackageResponse;
import com.milavan.android.zfb.mtop.response.GetUserCollectResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.widget.GridItemDecoration;
import com.milavan.android.zfb.widget.MenuAdapter;
import com.milavan.android.zfb.widget.OftenUsedAdapter;
import com.milavan.android.zfb.widget.TipsView;
import com.milavan.android.zfb.widget.WrapGridLayoutManager;
import com.milavan.middleware.utils.ToastUtils;
import com.milavan.ntms.app.zpb.ZfpAdapterUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

import rx.Subscription;

public class HomeFragment extends MFragment {

    private Subscription mSubscription;

    public static final String KEY_SHOW_GROUP = "key_show_group";

    public static final String KEY_GROUP_INDEX = "key_group_index";

    /**
     * Joins and splits the often-used titles in the string exchanged with the server: each title
     * is followed by one separator, so A and B become "A#B#".
     */
    public static final String SPLIT_CHAR = "#";

    /**
     * Static, so it outlives each fragment and is shared by every HomeFragment and the
     * OftenUsedAdapter built on it; both drop handling and the server response stop adding at four
     * entries, and clearUserState empties it.
     */
    static List<String> sOftenUsedTitleList = new ArrayList<>();

    /**
     * 点击某个分组后进入的页面可以拖动
     */
    public static boolean sCanDrag = false;

    private final int NO_INDEX = -1;

    /**
     * 监听选中
     */
    public interface OnHomeListener {
        /**
         * At most one of pageGroup and p is non-null, depending on which list the grid was built
         * from.
         */
        void onHomeItemClick(int index, PermissionManager.PageGroup
                pageGroup, PermissionManager.Permission p);
    }

    /**
     * 常用菜单变化事件
     */
    public static class DataSetChangedEvent {

    }

    /**
     * With this argument initView builds a home page: true lists the page groups, false lists
     * every permission directly and closes the tips.
     */
    public static HomeFragment newInstance(boolean needShowGroup) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_GROUP, needShowGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With this argument initView lists the permissions of the group at that index, sets sCanDrag
     * and shows the back arrow; an index outside the group list leaves the grid empty.
     */
    public static HomeFragment newInstance(int groupIndex) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GROUP_INDEX, groupIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the onEventMainThread handlers run
        // only while this instance has a view.
        EventBus.getDefault().register(this);

        // Static flag: only the first instance to create a view after start-up or clearUserState
        // requests the announcement; the result arrives later as a ResultBean event.
        if (sIsFirstLoadNotice) {
            sIsFirstLoadNotice = false;
            mAnnounceSubscription = AnnounceManager.requestAnnounceResponse(mAnnounceSubscription);
        }

        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    /**
     * 上传离线交接的数据
     */
    private void uploadData(DoOfflineConsignmentRequest request) {
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new ScanSubscriber<DopackageResponse>(DopackageResponse.class) {

            @Override
            protected void onResult(DopackageResponse response) {
                if (response != null && response.getData() == null)
                    return;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same once-only pattern for the often-used list; the busy indicator shown here is hidden
        // by the GetUserCollectResponse handler.
        if (sIsFirstLoadCommon) {
            sIsFirstLoadCommon = false;
            showBusy(true);
            mGetCommon = CommonUsedManager.requestUserCollectRequest(mGetCommon);
        }

    }

    /**
     * 只在页面处于前台时处理结果
     */
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        public ScanSubscriber(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(Throwable e) {
            // Errors that arrive after the fragment has left the resumed state are dropped.
            if (!isResumed())
                return;

            if (null != e && e instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
            }
        }

        @Override
        public final void onNext(BaseOutDo t) {
            // Declared final so subclasses keep this check; results arriving while not resumed
            // never reach super.onNext.
            if (!isResumed())
                return;
            super.onNext(t);
        }

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        AnnounceManager.unsubscribeSafely(mAnnounceSubscription);
        super.onDestroyView();
    }

    private TextView mGoToAddHint;

    private RecyclerView mOftenUsedRecycleView;

    OftenUsedAdapter mOftenUsedAdapter;

    private RecyclerView mMoudleRecyclerView;

    private TipsView mTipsView;

    protected List<PermissionManager.PageGroup> mPageGroupList;
    protected List<PermissionManager.Permission> mPermissionList;

    private Subscription mAnnounceSubscription;

    /**
     * Drives the busy indicator for every request passed through it: shown by doOnFirst, hidden
     * again by doOnError or doOnCompleted.
     */
    protected MtopMgr.MtopTransformer mMtopTransformer = new MtopMgr.MtopTransformer() {

        @Override
        protected void doOnError() {
            showBusy(false);
        }

        @Override
        protected void doOnFirst() {
            showBusy(true);
        }

        @Override
        protected void doOnCompleted() {
            showBusy(false);
        }
    };

    private boolean mNeedShowGroup;
    private int mGroupIndex;

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mGoToAddHint = (TextView) view.findViewById(R.id.tv_drag_hint);

        mMoudleRecyclerView = (RecyclerView) view.findViewById(R.id.rv_module);

        mTipsView = (TipsView) view.findViewById(R.id.tips_view);

        mOftenUsedRecycleView = (RecyclerView) view.findViewById(R.id.layout_container);

        // Built on the static list, which is why each change to sOftenUsedTitleList below is
        // followed by notifyDataSetChanged.
        mOftenUsedAdapter = new OftenUsedAdapter(sOftenUsedTitleList);

        mOftenUsedRecycleView.setAdapter(mOftenUsedAdapter);

        mOftenUsedRecycleView.setHasFixedSize(true);

        // Four columns match the limit of four often-used entries.
        mOftenUsedRecycleView.setLayoutManager(new WrapGridLayoutManager(getContext(), 4));

        mOftenUsedRecycleView.setItemAnimator(new DefaultItemAnimator());

        // Drop target for adding titles: the strip turns light gray while a drag is over it and
        // goes back to transparent on exit or when the drag ends.
        mOftenUsedRecycleView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        DebugLog.d("ACTION_DRAG_STARTED");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        mOftenUsedRecycleView.setBackgroundColor(Color.LTGRAY);
                        DebugLog.d("ACTION_DRAG_ENTERED");
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        mOftenUsedRecycleView.setBackgroundColor(Color.TRANSPARENT);
                        DebugLog.d("ACTION_DRAG_EXITED");

                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        mOftenUsedRecycleView.setBackgroundColor(Color.TRANSPARENT);
                        DebugLog.d("ACTION_DRAG_ENDED");
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        DebugLog.d("ACTION_DRAG_LOCATION");//方法在拖动时一直调用
                        break;
                    case DragEvent.ACTION_DROP:
                        DebugLog.d("ACTION_DROP");
                        // The first clip item carries either a menu title or "@" plus a strip
                        // position; "@" payloads are ignored here, so dragging an entry within the
                        // strip adds nothing.
                        ClipData.Item item = event.getClipData().getItemAt(0);
                        String addTitle = item.getText().toString();
                        v.invalidate();
                        if (addTitle.startsWith("@")) { //如果已经放上就不处理了
                            break;
                        }
                        // Example: with three titles, a new distinct title is appended, the hint
                        // hidden and the server update triggered through the event; once four are
                        // held, any drop only shows the over_4 toast, and a title already present
                        // shows repeated_add.
                        if (sOftenUsedTitleList.size() < 4) {
                            if (!sOftenUsedTitleList.contains(addTitle)) {
                                mGoToAddHint.setVisibility(View.GONE);
                                sOftenUsedTitleList.add(item.getText().toString());
                                mOftenUsedAdapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new DataSetChangedEvent());
                            } else {
                                ToastUtils.show(getContext(), R.string.repeated_add);
                            }
                        } else {
                            ToastUtils.show(getContext(), R.string.over_4);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for every action, ACTION_DRAG_STARTED included, keeps this view
                // receiving the later drag events, including the drop.
                return true;
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The list may already be filled by an earlier instance or a server response, so the hint
        // is shown only while it is empty.
        if (sOftenUsedTitleList != null && sOftenUsedTitleList.size() != 0) {
            mGoToAddHint.setVisibility(View.GONE);
        } else {
            mGoToAddHint.setVisibility(View.VISIBLE);
        }

        List<PermissionManager.PageGroup> permissions = PermissionManager
                .getPermissionGroup();
        // A missing or empty group list sends the user to log in again (else branch below).
        if (null != permissions && permissions.size() >= 1) {

            getActivity().setTitle("");
            showCustomTitle(false, null);
            ZfpAdapterUtils.setZfbAcitivtyAppBarVisible(getActivity(), true);

            ArrayList<String> datas = new ArrayList<>();

            boolean showBackArrow = false;
            Bundle arg = getArguments();
            if (arg != null) {
                // The show-group key is checked first, so if both keys were present the group
                // index would be ignored.
                boolean containShowGroup = arg.containsKey(KEY_SHOW_GROUP);
                boolean containGroupIndex = arg.containsKey(KEY_GROUP_INDEX);
                if (containShowGroup) {//首页或者只有一个分组的首页
                    sCanDrag = false;
                    mNeedShowGroup = arg.getBoolean(KEY_SHOW_GROUP);
                    mGroupIndex = -1;
                    showBackArrow = false;
                    if (mNeedShowGroup) {
                        List<PermissionManager.PageGroup> pageGroupList = PermissionManager
                                .getPermissionGroup();
                        // datas holds titles in the same order as the stored list, so a position
                        // clicked in MenuAdapter indexes mPageGroupList or mPermissionList
                        // directly in onItemClick.
                        for (PermissionManager.PageGroup pageGroup : pageGroupList) {
                            datas.add(pageGroup.getTitle());
                        }
                        mPageGroupList = pageGroupList;
                        mPermissionList = null;
                    } else {
                        List<PermissionManager.Permission> permissionList = PermissionManager
                                .getPermissionList();
                        for (PermissionManager.Permission permission : permissionList) {
                            datas.add(permission.getTitle());
                        }
                        mPageGroupList = null;
                        mPermissionList = permissionList;
                        mTipsView.closeTips();
                    }
                } else if (containGroupIndex) {//代表点击某个分组之后
                    sCanDrag = true;
                    mNeedShowGroup = false;
                    mGroupIndex = arg.getInt(KEY_GROUP_INDEX, -1);
                    showBackArrow = true;
                    List<PermissionManager.PageGroup> pageGroupList = PermissionManager
                            .getPermissionGroup();
                    // Bounds check: with two groups, index 2 skips filling, leaving the grid empty
                    // and both stored lists as they were.
                    if (mGroupIndex < pageGroupList.size() && mGroupIndex >= 0) {
                        PermissionManager.PageGroup pageGroup = pageGroupList.get(mGroupIndex);
                        if (null != pageGroup) {
                            List<PermissionManager.Permission> permissionList = PermissionManager
                                    .getPermissionInGroup(pageGroup);
                            for (PermissionManager.Permission permission : permissionList) {
                                datas.add(permission.getTitle());
                            }

                            mPageGroupList = null;
                            mPermissionList = permissionList;
                        }
                        mTipsView.closeTips();
                    }
                }
            }

            mMoudleRecyclerView.setLayoutManager(new WrapGridLayoutManager(getContext(), 3));

            mMoudleRecyclerView.addItemDecoration(new GridItemDecoration(getResources()
                    .getColor(R.color.linecolor1), 1));

            MenuAdapter adapter = new MenuAdapter(datas);
            adapter.setOnItemClickListener(mOnItemClickListener);
            mMoudleRecyclerView.setAdapter(adapter);

            showBackButton(showBackArrow);
            mMoudleRecyclerView.requestFocus();
            // Drop target for removing: a payload "@n" removes position n from the strip, e.g.
            // "@2" removes the third title; plain titles dropped here are ignored.
            mMoudleRecyclerView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            DebugLog.d("ACTION_DRAG_STARTED");
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            DebugLog.d("ACTION_DRAG_ENTERED");
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            DebugLog.d("ACTION_DRAG_EXITED");

                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            DebugLog.d("ACTION_DRAG_ENDED");
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            DebugLog.d("ACTION_DRAG_LOCATION");//方法在拖动时一直调用
                            break;
                        case DragEvent.ACTION_DROP:
                            DebugLog.d("ACTION_DROP");
                            ClipData.Item item = event.getClipData().getItemAt(0);
                            String addTitle = item.getText().toString();
                            if(addTitle.startsWith("@")){//删除
                                String num = addTitle.substring(1, addTitle.length());
                                // Integer.valueOf throws NumberFormatException if the text after
                                // "@" is not a number.
                                int remove_index_position = Integer.valueOf(num);
                                v.invalidate();
                                // Positions outside the current list are ignored, so a drop naming
                                // an entry that no longer exists removes nothing.
                                if(remove_index_position<0||remove_index_position >= sOftenUsedTitleList.size())
                                    break;
                                sOftenUsedTitleList.remove(remove_index_position);
                                mOftenUsedAdapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new DataSetChangedEvent());
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        } else {//没有权限时重新登录
            NaviManager.relogin();
        }
    }

    private MenuAdapter.OnItemClickListener mOnItemClickListener = new MenuAdapter.OnItemClickListener() {

        @Override
        public void onClick(int index) {
            onItemClick(index);
        }

    };

    protected void onItemClick(final int index) {
        // The click index is applied to both lists; only the list initView stored is non-null, so
        // the other argument stays null.
        OnHomeListener listener = getInteractionListener(OnHomeListener.class);

        PermissionManager.PageGroup pageGroup = (mPageGroupList == null ? null : mPageGroupList
                .get(index));
        PermissionManager.Permission permission = (mPermissionList == null ? null : mPermissionList
                .get(index));
        if (null != listener) {
            listener.onHomeItemClick(index, pageGroup, permission);
        }
    }


    public void onEventMainThread(DataSetChangedEvent event) {
        // The whole list is sent on each change, not just the difference; an empty list gives a
        // null query string.
        String queryString = combineRequestString();
        UpdateUserCollectRequest request = CommonUsedManager.getUpdateUserCollectRequest(queryString);
        // The previous subscription is handed to the manager and replaced by the one it returns.
        mPostCommon = CommonUsedManager.updateUserCollectRequest(mPostCommon, request);
        if (sOftenUsedTitleList.size() < 1) {
            mGoToAddHint.setVisibility(View.VISIBLE);
        } else {
            mGoToAddHint.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(AnnounceResponse.DataBean.ResultBean bean) {
        // Every registered instance receives the event, but only the one visible to the user opens
        // the notice.
        if (getUserVisibleHint()) {
            showNotice(bean);
        }
    }

    /**
     * 获取常用的菜单的响应数据
     */
    public void onEventMainThread(GetUserCollectResponse bean) {
        // Hidden before the visibility check so the indicator shown in onStart is cleared even
        // when this instance ignores the result.
        showBusy(false);
        if (!getUserVisibleHint())
            return;
        if (bean != null && bean.getData() != null) {
            String result = bean.getData().getResult();
            if (!TextUtils.isEmpty(result)) {
                // Example: "A#B##C#" splits into A, B, "", C; the empty piece is skipped, entries
                // are appended to whatever the list already holds, and any beyond the fourth are
                // dropped.
                String[] result_list = result.split(SPLIT_CHAR);
                for (String s : result_list) {
                    if (!TextUtils.isEmpty(s)) {
                        if (sOftenUsedTitleList.size() >= 4) {

                        } else {
                            sOftenUsedTitleList.add(s);
                        }
                    }
                }
            }

            // Titles that PermissionManager no longer accepts are removed through the iterator,
            // which avoids ConcurrentModificationException; the strip can end with fewer than
            // four.
            for (Iterator<String> it = sOftenUsedTitleList.iterator(); it.hasNext(); ) {
                if (!PermissionManager.isTitleCorrect(it.next())) {
                    it.remove();
                }
            }

            // If nothing is left, the adapter is not notified and the hint keeps its current
            // visibility.
            if (sOftenUsedTitleList.size() > 0) {
                mOftenUsedAdapter.notifyDataSetChanged();
                mGoToAddHint.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 合并字符串
     */
    private String combineRequestString() {
        StringBuilder sb;
        String queryString = null;
        // Example: ["A","B"] gives "A#B#" with a trailing separator; an empty list gives null.
        if (sOftenUsedTitleList != null && sOftenUsedTitleList.size() >= 1) {
            sb = new StringBuilder();
            for (String str : sOftenUsedTitleList) {
                sb.append(str).append(SPLIT_CHAR);
            }
            queryString = sb.toString();
        }
        return queryString;
    }

    /**
     * 显示公告弹窗
     */

    private void showNotice(AnnounceResponse.DataBean.ResultBean bean) {
        // Any open notice dialog is removed in the same transaction that shows the new one, so a
        // newer announcement replaces it.
        FragmentTransaction mFragTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        Fragment fragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag("NoticeDialogFragment");
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        NoticeDialogFragment newFragment = NoticeDialogFragment.newInstance(bean);
        newFragment.show(mFragTransaction, "NoticeDialogFragment");
    }

    private static boolean sIsFirstLoadNotice = true;

    /** A new login loads its own announcement and often-used list. */
    public static void clearUserState() {
        sIsFirstLoadNotice = true;
        sIsFirstLoadCommon = true;
        sOftenUsedTitleList.clear();
    }

    private static boolean sIsFirstLoadCommon = true;

    /**
     * mGetCommon and mPostCommon hold the subscriptions returned by CommonUsedManager and are
     * passed back to it on the next request of the same kind.
     */
    private Subscription mGetCommon;

    private Subscription mPostCommon;
}
