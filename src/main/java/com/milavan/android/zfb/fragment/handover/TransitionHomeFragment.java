/*
 * Home menu for one permission group. It greets the logged-in user and shows, as a three-column
 * grid, the titles of the permissions in the group chosen by the index in its arguments. A tap
 * passes the grid position and the matching Permission to the host's OnTransitionHomeListener. If
 * there are no permission groups at all, it asks for a new login and builds no menu.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.response.LoginResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.widget.TransitionMenuAdapter;
import com.milavan.android.zfb.widget.WrapGridLayoutManager;
import com.milavan.middleware.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TransitionHomeFragment extends MFragment {

    /**
     * Argument key for the group index. newInstance writes it, and initView reads it with -1 as
     * the default.
     */
    public static final String KEY_GROUP_INDEX = "key_group_index";

    private TextView mNameTextView;
    private RecyclerView mMoudleRecyclerView;

    private int mGroupIndex;
    private List<PermissionManager.Permission> mPermissionList;

    public static TransitionHomeFragment newInstance(int groupIndex) {
        TransitionHomeFragment fragment = new TransitionHomeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_GROUP_INDEX, groupIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transition, container, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        LoginResponse.UserInfo userInfo = LoginManager.getUserInfo();
        String name;
        // Name fallback: a blank name gives way to the login id, and missing user info shows
        // placeholder text.
        if (userInfo != null) {
            name = userInfo.getName();
            if (StringUtils.isBlank(name)) {
                name = userInfo.getLoginId();
            }
        } else {
            name = "用户为空";
        }

        getActivity().setTitle("");
        showCustomTitle(false, null);

        mNameTextView.setText(name + "您好！");

        List<PermissionManager.PageGroup> permissions = PermissionManager.getPermissionGroup();
        // Returning here leaves the grid without a layout manager or adapter, since the user is
        // sent to log in again.
        if (permissions == null || permissions.size() < 1) {
            // 无权限需要重登
            NaviManager.relogin();
            return;
        }

        // A missing index gives -1. That fails the range check below, leaving datas empty,
        // mPermissionList unset and the grid blank.
        mGroupIndex = getArguments().getInt(KEY_GROUP_INDEX, -1);
        // init permission
        ArrayList<String> datas = new ArrayList<String>();
        List<PermissionManager.PageGroup> pgList = PermissionManager.getPermissionGroup();
        // For example, with 3 groups, indices 0 to 2 fill the menu, while 3 or -1 show nothing.
        if (mGroupIndex < pgList.size() && mGroupIndex >= 0) {
            PermissionManager.PageGroup pg = pgList.get(mGroupIndex);
            if (pg != null) {
                List<PermissionManager.Permission> pList = PermissionManager.getPermissionInGroup(pg);
                for (PermissionManager.Permission p : pList) {
                    datas.add(p.getTitle());
                    DebugLog.d("title: " + p.getTitle());
                }
                // datas and mPermissionList are filled in the same order, so a grid position
                // indexes the matching Permission.
                mPermissionList = pList;
            }
        }

        mMoudleRecyclerView.setLayoutManager(new WrapGridLayoutManager(getContext(), 3));
        TransitionMenuAdapter adapter = new TransitionMenuAdapter(datas);
        adapter.setOnItemClickListener(mOnItemClickListener);
        mMoudleRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        mNameTextView = (TextView) rootView.findViewById(R.id.tf_username);
        mMoudleRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_module);
    }

    /**
     * Created as a field initializer, so it already exists when initView attaches it to the
     * adapter.
     */
    private TransitionMenuAdapter.OnItemClickListener mOnItemClickListener = new TransitionMenuAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position) {
            OnTransitionHomeListener listener = getInteractionListener(OnTransitionHomeListener.class);
            // When no group was loaded, the listener still gets the position but with a null
            // Permission.
            PermissionManager.Permission permission = (mPermissionList == null) ? null : mPermissionList.get(position);
            // If the host provides no OnTransitionHomeListener, the tap is dropped.
            if (listener != null) {
                listener.onTransitionHomeItemClick(position, permission);
            }
        }
    };

    public interface OnTransitionHomeListener {

        void onTransitionHomeItemClick(int position, PermissionManager.Permission permission);
    }
    
}
