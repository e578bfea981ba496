/*
 * Base for single-page steps that replace each other in a container through the activity's support
 * fragment manager and pass results from one step back to the step that opened it. onCreate reads
 * the request code from the arguments. onViewCreated calls registerView, then loadData the first
 * time a view is built and refreshData on every later build. showFragmentForResult links caller
 * and callee through mNextFragment and mSrcFragment and writes the request code into the callee's
 * arguments. The callee records its outcome with setResult, and dealResult drops the link. Every
 * confirmation dialog shares one tag, so a new one replaces any dialog already shown.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.utils.ReflectionUtil;
import com.milavan.middleware.common.utils.LogUtil;

/**
 * 分阶段操作Fragment
 *
 */
public abstract class BusinessFragment extends MFragment implements
        ConfirmDialogFragment.OnConfirmClickListener {

    // 请求码参数
    public static final String KEY_REQUEST_CODE = "key_businessfragment_requestcode";

    /**
     * Codes a step passes to setResult; mResultCode holds 0, which is neither of these, until
     * setResult is called.
     */
    public static final int RESULT_OK = 1000;
    public static final int RESULT_ERROR = 1001;

    /**
     * 请求参数
     */
    private int mRequestCode;

    /**
     * 返回结果状态
     */
    private int mResultCode;

    /**
     * 返回结算扣携带的参数
     */
    private Bundle mResultArguments;

    /**
     * 首次创建视图时加载数据，之后再创建视图时刷新数据
     */
    private boolean mIsFirstCreateView = true;


    /**
     * 后续-前置fragment节点-数据传输用
     */
    private BusinessFragment mNextFragment;
    /**
     * showFragmentForResult sets mNextFragment on the caller and mSrcFragment on the callee, which
     * makes a two-way link; dealResult, called on the callee, clears both sides.
     */
    private BusinessFragment mSrcFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the KEY_REQUEST_CODE value that showFragmentForResult put in the bundle; the call
        // dispatches virtually, so a subclass override of parseArguments runs here too.
        parseArguments(getArguments());
    }

    /**
     * 解析外部参数
     *
     * @param bundle
     */
    protected void parseArguments(Bundle bundle) {
        // Without the key, mRequestCode keeps its default of 0.
        if (bundle != null) {
            if (bundle.containsKey(KEY_REQUEST_CODE)) {
                mRequestCode = bundle.getInt(KEY_REQUEST_CODE);
            }
        }
    }

    /**
     * 是否会返回后续结果
     */
    public boolean isUnDealResult() {
        // True from the moment a caller's showFragmentForResult links this fragment until
        // dealResult runs on it.
        return mSrcFragment != null;
    }

    /**
     * 处理注后回调结果的通知
     */
    public void dealResult() {
        // Clears the caller's forward link first, so the caller stops pointing at this finished
        // step; with no caller, only the local field is reset.
        if (mSrcFragment != null) {
            mSrcFragment.mNextFragment = null;
        }

        mSrcFragment = null;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Bundle getResultArguments() {
        return mResultArguments;
    }

    public BusinessFragment getNextFragment() {
        return mNextFragment;
    }

    public BusinessFragment getSrcFragment() {
        return mSrcFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Layout for the page content; subclasses must supply it.
     */
    protected abstract int getLayoutId();

    protected void loadData() {

    }

    /**
     * 刷新数据 <br>
     */
    protected void refreshData() {

    }

    /**
     * 各层级处理同级Fragment回调逻辑
     *
     * @param requestCode
     * @param resultCode
     * @param resultArguments
     */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle resultArguments) {

    }

    /**
     * fragment与activity发生关联时调用
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("lifecycle：" + this.getClass().getSimpleName() + " onAttach");
    }

    /**
     * 视图创建完毕之后
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 注册View点击事件
        registerView(view, savedInstanceState);

        // 请求关联数据
        if (mIsFirstCreateView) {
            // The flag flips before loadData runs, so when a kept instance gets a new view (for
            // example on return from the back stack) refreshData runs instead.
            mIsFirstCreateView = false;
            loadData();
        } else {
            refreshData();
        }
        LogUtil.d("lifecycle：" + this.getClass().getSimpleName() + " onViewCreated");
    }

    /**
     * 获取焦点
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("lifecycle：" + this.getClass().getSimpleName() + " onResume");
    }

    /**
     * 失去焦点
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("lifecycle：" + this.getClass().getSimpleName() + " onPause");
    }

    /**
     * 视图销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("lifecycle：" + this.getClass().getSimpleName() + " onDestroyView");
        // Hides the keyboard as the view goes away, so it does not stay open over the next page.
        closeSoftInput();
    }

    /**
     * 强制关闭软键盘
     */
    @Override
    protected void closeSoftInput() {
        // Each null check ends the method quietly: no context once detached, no input service, or
        // no view.
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View v = getView();
                if (v != null) {
                    View focusView = v.findFocus();
                    // With nothing focused, the root view's token is used; both views belong to
                    // the same window.
                    if (focusView == null) focusView = v;
                    // A view that is not attached to a window has no token, and then nothing is
                    // hidden.
                    if (focusView != null && focusView.getWindowToken() != null) {
                        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on
                        // screen.
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    /**
     * 注册View的点击事件
     */
    protected void registerView(View view, Bundle savedInstanceState) {

    }

    /**
     * 视图清除
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("lifecycle：" + this.getClass().getSimpleName() + " onDestroy");
    }

    /**
     * 与activity取消关联
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d("lifecycle：" + this.getClass().getSimpleName() + " onDetach");
    }

    /**
     * 关闭当前页面
     */
    public void popBackStack() {
        getFragmentManager().popBackStack();
    }

    /**
     * 跳转界面
     *
     * @param fragmentClazz -待跳转的界面
     * @param isAddStack    -是否需要加入回退栈
     * @param bundle        -附加参数
     */
    public void showFragment(Class<? extends BusinessFragment> fragmentClazz, boolean isAddStack, boolean animEnable, Bundle bundle) {
        // If reflection cannot create the class, nothing is shown and the caller gets no error.
        ReflectionUtil.Result result = ReflectionUtil.createClassInstance(fragmentClazz);
        if (result.isSuccess()) {
            showFragment((BusinessFragment) result.getObjResult(), isAddStack, animEnable, bundle);
        }
    }

    /**
     * 跳转界面
     *
     * @param fragmentClazz -待跳转的界面
     * @param containerIds  -待替换容器的id
     * @param isAddStack    -是否需要加入回退栈
     * @param bundle        -附加参数
     */
    public void showFragment(Class<? extends BusinessFragment> fragmentClazz, int containerIds, boolean isAddStack, boolean animEnable, Bundle bundle) {
        ReflectionUtil.Result result = ReflectionUtil.createClassInstance(fragmentClazz);
        if (result.isSuccess()) {
            showFragment((BusinessFragment) result.getObjResult(), containerIds, isAddStack, animEnable, bundle);
        }
    }

    /**
     * 存在回调关系的界面跳转逻辑
     *
     * @param fragmentClazz
     * @param isAddStack
     * @param bundle
     */
    protected void showFragmentForResult(Class<? extends BusinessFragment> fragmentClazz, boolean isAddStack, boolean animEnable, int requestCode, Bundle bundle) {
        // getId() is the id of the container holding this fragment, so the new page replaces this
        // one in place.
        showFragmentForResult(fragmentClazz, getId(), isAddStack, animEnable, requestCode, bundle);
    }

    /**
     * 存在回调关系的界面跳转逻辑
     *
     * @param fragmentClazz
     * @param isAddStack
     * @param bundle
     */
    protected void showFragmentForResult(Class<? extends BusinessFragment> fragmentClazz, int containerIds, boolean isAddStack, boolean animEnable, int requestCode, Bundle bundle) {
        ReflectionUtil.Result result = ReflectionUtil.createClassInstance(fragmentClazz);
        if (result.isSuccess()) {
            // Like the plain showFragment, this silently does nothing when the instance cannot be
            // created.
            showFragmentForResult((BusinessFragment) result.getObjResult(), containerIds, isAddStack, animEnable, requestCode, bundle);
        }
    }

    /**
     * 存在回调关系的界面跳转逻辑
     *
     * @param fragment
     * @param isAddStack
     * @param requestCode
     * @param bundle
     */
    protected void showFragmentForResult(Fragment fragment, boolean isAddStack, boolean animEnable, int requestCode, Bundle bundle) {
        showFragmentForResult(fragment, getId(), isAddStack, animEnable, requestCode, bundle);
    }

    /**
     * 存在回调关系的界面跳转逻辑
     *
     * @param fragment
     * @param containerIds
     * @param isAddStack
     * @param requestCode
     * @param bundle
     */
    protected void showFragmentForResult(Fragment fragment, int containerIds, boolean isAddStack, boolean animEnable, int requestCode, Bundle bundle) {
        // A null bundle is replaced so the request code always has somewhere to go; a bundle
        // passed in is changed in place.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(KEY_REQUEST_CODE, requestCode);
        // Only BusinessFragment targets are linked; a plain Fragment still gets the request code
        // in its arguments but has no mSrcFragment to report back through.
        if (fragment instanceof BusinessFragment) {
            // Example: a step calls showFragmentForResult(next, id, true, true, 7, null); after
            // next's onCreate, next.getRequestCode() is 7, next.getSrcFragment() is this step and
            // next.isUnDealResult() is true.
            mNextFragment = ((BusinessFragment) fragment);
            ((BusinessFragment) fragment).mSrcFragment = this;
        }
        showFragment(fragment, containerIds, isAddStack, animEnable, bundle);
    }

    /***
     * 当前界面设置回调参数
     *
     * @param resultCode
     * @param resultArguments
     */
    protected void setResult(int resultCode, Bundle resultArguments) {
        // Only stores the values; nothing here notifies mSrcFragment, which can read them through
        // getResultCode and getResultArguments.
        this.mResultCode = resultCode;
        this.mResultArguments = resultArguments;
    }

    /**
     * 获取同事组返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param resultArguments
     */
    public void setFragmentResult(int requestCode, int resultCode, Bundle resultArguments) {
        // Entry point for whatever delivers a step's result; it only forwards to the
        // onFragmentResult hook.
        onFragmentResult(requestCode, resultCode, resultArguments);
    }

    /**
     * 显示Fragment
     *
     * @param fragment
     * @param isAddStack -是否添加至回退栈
     * @param arguments  -附加参数
     */
    public void showFragment(Fragment fragment, boolean isAddStack, boolean animEnable, Bundle arguments) {
        // The target container is the one holding this fragment.
        showFragment(fragment, getId(), isAddStack, animEnable, arguments);
    }

    /**
     * 显示Fragment
     *
     * @param fragment
     * @param layoutId   显示到那个容器内
     * @param isAddStack -是否添加至回退栈
     * @param arguments  -附加参数
     */
    public void showFragment(Fragment fragment, int layoutId, boolean isAddStack, boolean animEnable, Bundle arguments) {
        // A null fragment is ignored.
        if (fragment != null) {
            // The fragment must be attached, because getActivity() supplies the manager here.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animEnable) {
                // setCustomAnimations takes the enter, exit, pop-enter and pop-exit animations in
                // that order, so going back plays the right-side pair.
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in_zfb, R.anim.slide_left_out_zfb, R.anim.slide_right_in_zfb, R.anim.slide_right_out_zfb);
            }
            // A null bundle leaves the fragment with any arguments it already has.
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            // replace removes every fragment now in the container before it adds this one.
            fragmentTransaction.replace(layoutId, fragment);
            if (isAddStack) {
                // With isAddStack, back returns to the replaced page; without it, the replaced
                // page is gone for good.
                fragmentTransaction.addToBackStack("");
            }
            // Commits even after the activity has saved its state; the transaction can then be
            // lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示确认对话框
     *
     * @param title     提问内容
     * @param positive  确认选项
     * @param negative  返回选项
     * @param requestCode
     */
    protected ConfirmDialogFragment showConfirmDlg(String title, String positive, String negative, int requestCode) {
        // Every showConfirmDlg overload uses this same tag, so an open dialog from any overload is
        // dismissed before the new one shows.
        FragmentManager fm = getFragmentManager();
        String tag = "ConfirmDialogFragment";
        ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) fm.findFragmentByTag(tag);
        if (confirmDialogFragment != null) {
            confirmDialogFragment.dismiss();
        }
        confirmDialogFragment =
                ConfirmDialogFragment.newInstance(title, positive, negative, requestCode);
        // Clicks come back to onClickYes or onClickNo on this fragment, with the request code
        // passed here.
        confirmDialogFragment.setOnConfirmClickListener(this);
        confirmDialogFragment.show(fm, tag);

        return confirmDialogFragment;
    }

    /**
     * 显示确认对话框
     *
     * @param title     提问内容
     * @param positive  确认选项
     * @param negative  返回选项
     * @param requestCode
     */
    protected ConfirmZFBDialogFragment showConfirmDlg(String sub_title,String title, String positive, String negative, ConfirmZFBDialogFragment.OnConfirmClickListener listener, int requestCode) {
        FragmentManager fm = getFragmentManager();
        String tag = "ConfirmDialogFragment";
        ConfirmZFBDialogFragment confirmDialogFragment = (ConfirmZFBDialogFragment) fm.findFragmentByTag(tag);
        if (confirmDialogFragment != null) {
            confirmDialogFragment.dismiss();
        }
        confirmDialogFragment =
                ConfirmZFBDialogFragment.newInstance(sub_title,title, positive, negative, requestCode);
        // Unlike the other overloads, clicks go to the listener the caller passes, not to this
        // fragment.
        confirmDialogFragment.setOnConfirmClickListener(listener);
        confirmDialogFragment.show(fm, tag);

        return confirmDialogFragment;
    }

    /**
     * 显示确认对话框（确认&&取消）
     *
     * @param title     提问内容
     * @param requestCode
     */
    protected ConfirmDialogFragment showConfirmDlg(String title, int requestCode) {
        FragmentManager fm = getFragmentManager();
        String tag = "ConfirmDialogFragment";
        ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) fm.findFragmentByTag(tag);
        if (confirmDialogFragment != null) {
            confirmDialogFragment.dismiss();
        }
        confirmDialogFragment =
                ConfirmDialogFragment.newInstance(title, requestCode);
        confirmDialogFragment.setOnConfirmClickListener(this);
        confirmDialogFragment.show(fm, tag);

        return confirmDialogFragment;
    }

    /**
     * 显示确认对话框（确认&&取消）
     *
     * @param title_ResId     提问内容id
     * @param requestCode
     */
    protected ConfirmDialogFragment showConfirmDlg(int title_ResId, int requestCode) {
        // Resolves the string resource and delegates, so it behaves like the String overload.
        String title = getString(title_ResId);
        return showConfirmDlg(title, requestCode);
    }

    /**
     * Empty default; a subclass overrides it to handle the confirm button for the request code it
     * passed to showConfirmDlg.
     */
    @Override
    public void onClickYes(int requestCode) {
    }

    /**
     * Empty default for the cancel button, matched by request code in the same way.
     */
    @Override
    public void onClickNo(int requestCode) {

    }

}
