/*
 * Picks between the page's real layout and a no-permission layout, using a permission code passed
 * in the arguments under KEY_PERMISSION. parseArguments turns the code into a
 * PermissionManager.Permission. checkPermission is false when no code was given, so such a page
 * shows getUnPermissionLayoutId. When the check fails, onViewCreated skips the base class setup,
 * so registerView, loadData and refreshData do not run.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.manager.PermissionManager;

public abstract class PermissionFragment extends BusinessFragment {
    // 权限参数
    public static final String KEY_PERMISSION = "key_permissionfragment_permission";

    private PermissionManager.Permission mPermission;

    /**
     * 根视图
     */
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(getArguments());
    }

    /**
     * 解析外部参数
     *
     * @param bundle
     */
    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null) {
            if (bundle.containsKey(KEY_PERMISSION)) {
                String code = bundle.getString(KEY_PERMISSION);
                mPermission = PermissionManager.Permission.getPermissionByCode(code);
            }
        }
    }

    /**
     * 获取根视图
     *
     * @return
     */
    public View getRootView() {
        return mRootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        if (checkPermission()) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            rootView = inflater.inflate(getUnPermissionLayoutId(), container, false);
        }
        // Kept so subclasses can reach whichever of the two layouts was inflated, through
        // getRootView.
        mRootView = rootView;

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When permission is missing, the base setup is skipped and the first-view flag stays set,
        // so loadData still runs on the first view built after permission is granted.
        if (checkPermission()) {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    protected abstract int getUnPermissionLayoutId();

    public PermissionManager.Permission getPermission() {
        return mPermission;
    }

    public boolean checkPermission() {
        // A missing permission code counts as denied.
        return getPermission() == null ? false : PermissionManager.checkPermission(getPermission());
    }
}
