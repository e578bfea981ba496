/*
 * Base fragment that runs a fixed view setup order, a loading-dialog toggle, toast and sound
 * helpers, and a way to pass results between fragments. On each view creation, onViewCreated
 * delivers any pending result, then calls findView, initView and registerView. It then calls
 * loadData the first time and refreshData on later view creations of the same instance. showBusy
 * keeps mShowBusy in step with one lazily built progress dialog, and showBusyDelay holds a request
 * made while not resumed until onResume. showFragmentForResult stores the caller and request code
 * in the new fragment, and that fragment's setResult fills the caller's response bundle, which the
 * caller reads on its next onViewCreated.
 */
package com.milavan.middleware.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.holder.FragmentBundle;
import com.milavan.middleware.common.cache.ShareStore;
import com.milavan.middleware.common.cache.ShareStoreFactory;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.lib.widget.ToastHelper;
import com.milavan.ntms.lib.widget.dialog.BaseDialogFragment;
import com.milavan.ntms.lib.widget.dialog.MessageDialogFragment;
import com.milavan.ntms.lib.widget.dialog.ProgressDialogFragment;
import com.milavan.umbra.activity.fragment.UmbraFragment;
import com.githang.statusbar.StatusBarCompat;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MFragment extends UmbraFragment<Object, Object>{


    public static final String KEY_PARA = "key_para";
    public static final int KEY_RESULT_SUCCESS = 9001;
    public static final int KEY_RESULT_FAILURE = 9002;

    protected DialogFragment mProgressDialogFragment;

    protected UTPages mUTAnnotation;
    private ShareStore mShareStore;

    /**
     * Whether the loading dialog is meant to be showing; showBusy compares requests against it,
     * and the dialog's dismiss listener resets it.
     */
    private boolean mShowBusy;
    /**
     * Busy request saved by showBusyDelay while the fragment was not resumed; onResume passes it
     * to showBusy, and showBusy clears it.
     */
    private boolean mShowBusyDelay;
    private boolean mActivateView = false;
    /**
     * Stays true until the first onViewCreated, so loadData runs once per instance and refreshData
     * runs after each later view recreation.
     */
    private boolean mIsFirstActivateView = true;
    private Toast mToast;
    private String TAG = "Fragment";
    private boolean mExistSaveIntance = false;
    /**
     * Root view from onViewCreated, used by doBack to post the delayed pop.
     */
    private View mBackView;

    private IBackHandledInterface mBackHandled;

    public MFragment(){
        TAG = getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only when the fragment is being recreated from saved state.
        mExistSaveIntance = savedInstanceState != null;
        Dlog.e(TAG,"onCreate");
        // Null when the concrete class carries no UTPages annotation.
        mUTAnnotation = getClass().getAnnotation(UTPages.class);
    }

    protected boolean isExistSaveIntance() {
        return mExistSaveIntance;
    }

    @Override
    public void onPause() {
        super.onPause();
        Dlog.e(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dlog.e(TAG,"onDestory");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Dlog.e(TAG,"onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Dlog.e(TAG,"onDetach");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Dlog.e(TAG,"onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Dlog.e(TAG,"onViewStateRestored");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dlog.e(TAG,"onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Filled by another fragment's setResult; read and cleared in the next onViewCreated, so each
     * result is delivered once.
     */
    private FragmentBundle mFragmentResponseBundle;

    /**
     * Filled by the caller in showFragmentForResult before this fragment is shown; setResult
     * writes back to the source fragment recorded here.
     */
    private FragmentBundle mFragmentRequsetBundle = new FragmentBundle();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBackView = view;
        // The result is handed over before findView runs, so onFragmentResult fires before this
        // pass looks up its views.
        if (mFragmentResponseBundle != null){
            onFragmentResult(mFragmentResponseBundle.getRequestCode(), mFragmentResponseBundle.getResultCode(), mFragmentResponseBundle.getResult());
            mFragmentResponseBundle = null;
        }
        findView(view, savedInstanceState);
        initView(view, savedInstanceState);
        registerView(view, savedInstanceState);
        mActivateView = true;
        if (mIsFirstActivateView) {
            mIsFirstActivateView = false;
            loadData(view, savedInstanceState);
        } else {
            refreshData(view, savedInstanceState);
        }
        Dlog.e(TAG,"onViewCreated");

    }

    /**
     * Pops one back-stack entry if any exist, otherwise finishes the host activity.
     */
    protected void doBack(){
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        int backCount = fm.getBackStackEntryCount();
        if (backCount > 0){

            // The keyboard is hidden first; when a root view exists, the pop is posted 100 ms
            // later on that view instead of running at once.
            closeSoftInput();
            if(mBackView!=null) {
                mBackView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                fm.popBackStackImmediate();
                            }
                        },
                        100);
            }
            else fm.popBackStackImmediate();
        } else {
            LogUtil.d("doBack call activity finish");
            getActivity().finish();
        }

    }

    /**
     * 构造请求回调结果
     */
    protected abstract class MSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {
        /**
         * Acts only while resumed. An MtopException with a blank message shows the generic network
         * error, any other error shows its own message, and the busy dialog is hidden either way.
         */
        @Override
        public void onError(Throwable e, Object data) {
            if (isResumed()) {
                if (e != null) {
                    if (e instanceof MtopMgr.MtopException) {
                        MtopMgr.MtopException me = (MtopMgr.MtopException) e;
                        String msg = me.getErrorMsg();
                        if (StringUtils.isBlank(msg)) {
                            showInfoToast(R.string.err_network);
                        } else {
                            showInfoToast(msg);
                        }
                    } else {
                        showInfoToast(e.getMessage());
                    }
                }
                showBusy(false);
            }
        }

        /**
         * Final, so subclasses handle data in onResult. Without a target class the call is routed
         * to onError; otherwise the response is converted to that class and passed with mObject.
         * Responses that arrive while not resumed are dropped.
         */
        @Override
        public final void onNext(MtopResponse mtopResponse) {
            if (isResumed()) {
                if (mClazz == null) {
                    onError(new MtopMgr.MtopException(null));
                } else {
                    T result = AppMtopManager.ConvertResponseToOutputResult(mtopResponse, mClazz);
                    onResult(result, mObject);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // mToast is dropped so that toastCancel does not act on a toast made for the destroyed
        // view.
        mActivateView = false;
        mToast = null;
        Dlog.e(TAG,"onDestroyView");
        super.onDestroyView();
    }

    /**
     * Unchecked cast to whatever type the caller expects; a wrong type fails with
     * ClassCastException where the result is used.
     */
    public <V extends View> V findElementById(View container, @IdRes int id) {
        return (V) container.findViewById(id);
    }

    protected void findView(View container, Bundle savedInstanceState) {
    }

    protected void initView(View container, Bundle savedInstanceState) {
    }

    protected void registerView(View container, Bundle savedInstanceState) {
    }

    protected void loadData(View container, Bundle savedInstanceState) {
    }
    protected void refreshData(View container, Bundle savedInstanceState) {
    }
    public boolean isActivateView() {
        return mActivateView;
    }

    /**
     * Always reports the press as handled after running doBack.
     */
    public boolean onBackPressed() {
        doBack();
        return true;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Implemented by a host activity that tracks which MFragment is current.
     */
    public interface IBackHandledInterface {
        MFragment getSelectedFragment();

        void setSelectedFragment(MFragment selectedFragment);
    }

    @Override
    public void onStart() {
        Dlog.e(TAG,"onStart");
        Activity act = getActivity();
        // Registers this fragment only when the activity has none selected, so the first fragment
        // started keeps the slot.
        if (act != null && act instanceof IBackHandledInterface) {
            mBackHandled = (IBackHandledInterface) act;
            if (mBackHandled.getSelectedFragment() == null) {
                mBackHandled.setSelectedFragment(this);
            }
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        Dlog.e(TAG,"onStop");
        // Clears the activity's selection whichever fragment it holds.
        if (mBackHandled != null) {
            mBackHandled.setSelectedFragment(null);
            mBackHandled = null;
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        Dlog.e(TAG,"onResume");
        super.onResume();
        // Applies a deferred busy request. When none is pending the flag is false, so a dialog
        // left showing is hidden on resume.
        showBusy(mShowBusyDelay);
    }

    public ShareStore getShareStore() {
        if (mShareStore == null) {
            // Store name is "fragment_" plus the simple class name, so all instances of one class
            // share the same store.
            mShareStore = ShareStoreFactory.createShareStore(getContext(), "fragment_" + getClass().getSimpleName());
        }
        return mShareStore;
    }

    /**
     * 加载等待对话框
     */

    protected DialogFragment getLoadingDialogFragment() {
        // Builds the progress dialog once and reuses it until closeLoadingDialogFragment drops the
        // reference.
        synchronized (this) {
            if (mProgressDialogFragment == null) {
                ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
                // A dismissal, including the user cancelling the dialog, resets mShowBusy and then
                // calls onLoadingDlgDismiss.
                dialogFragment.setOnDismissListener(mOnDismissListener);
                mProgressDialogFragment = dialogFragment;
            }
            return mProgressDialogFragment;
        }

    }

    /**
     * Pops the top backNum entries in one step. With 5 entries and backNum 2, num is 2 and index
     * is 3, and popping entry 3 inclusive removes entries 3 and 4. With backNum 9 the index is 0
     * and every entry is popped. With 0 entries the index check fails and nothing happens.
     */
    public void fragmentBackStack(final int backNum) {
        if (backNum >= 1) {
            FragmentManager fm = getFragmentManager();
            final int count = fm.getBackStackEntryCount();
            final int num = Math.min(count, backNum);
            final int index = count - num;
            if(index>=0&&index<count) {
                FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(index);
                fm.popBackStackImmediate(backEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }


    protected void invalidateOptionsMenu() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    protected void onLoadingDlgDismiss(DialogInterface dialog) {

    }

    private BaseDialogFragment.OnDismissListener mOnDismissListener = new BaseDialogFragment.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            setShowBusy(false);
            onLoadingDlgDismiss(dialog);
        }
    };


    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animEnable) {
        showFragmentForResult(fragment, addToBackStack, animEnable,null);
    }

    /**
     * The request bundle is set only when a requestCode is given and the target is an MFragment;
     * otherwise this is a plain navigation.
     */
    protected void showFragmentForResult(Fragment fragment, boolean addToBackStack, boolean animEnable, Integer requestCode) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (fragment != null && activity != null) {
            if (requestCode != null && fragment instanceof MFragment){
                FragmentBundle preBundle = ((MFragment) fragment).mFragmentRequsetBundle;
                preBundle.setSrcFragment(this);
                preBundle.setRequestCode(requestCode);
            }
            closeSoftInput();

            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (animEnable) {
                ft.setCustomAnimations(
                        R.anim.slide_left_in,
                        R.anim.slide_left_out,
                        R.anim.slide_right_in,
                        R.anim.slide_right_out
                );
            }
            // getId() is the container id this fragment was placed in, so the new fragment takes
            // this one's place.
            ft.replace(getId(), fragment);
            if (addToBackStack) {
                ft.addToBackStack("");
            }
            // State loss is allowed, so the commit does not throw when made after the activity has
            // saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    protected void onFragmentResult(int requestCode, int resultCode, Object result){

    }

    /**
     * Does nothing unless this fragment was opened with a request code. Repeated calls overwrite
     * the earlier result, and the caller sees only the last one when its view is next created.
     */
    protected void setResult(int resultCode, Object result){
        MFragment dest = mFragmentRequsetBundle.getSrcFragment();
        if (dest != null){
            if (dest.mFragmentResponseBundle == null){
                dest.mFragmentResponseBundle = new FragmentBundle();
            }
            dest.mFragmentResponseBundle.setRequestCode(mFragmentRequsetBundle.getRequestCode());
            dest.mFragmentResponseBundle.setResultCode(resultCode);
            dest.mFragmentResponseBundle.setResult(result);
        }
    }

    /**
     * When resumed, the request is applied now; otherwise it is stored for onResume, and a later
     * call replaces it.
     */
    protected void showBusyDelay(boolean showBusy) {
        if (isResumed()) {
            showBusy(showBusy);
            mShowBusyDelay = false;
        } else {
            mShowBusyDelay = showBusy;
        }
    }

    protected void changeStatusColor(int color) {
        StatusBarCompat.setStatusBarColor(getActivity(), color);
    }

    protected void showCustomTitle(boolean show, CharSequence cs) {
    }

    protected void showBackButton(boolean show) {

    }

    public boolean showBusy(boolean showBusy) {
        return showBusy(showBusy, true);
    }

    /**
     * Returns true when the requested state already holds, when the dialog was shown, or when it
     * was closed. Returns false when there is no activity, or when showing is refused because the
     * dialog is already added or the fragment is not resumed. Any deferred request is cleared
     * first.
     */
    public boolean showBusy(boolean showBusy, boolean cancelable) {
        boolean eventBusy = false;
        mShowBusyDelay = false;
        if (isShowBusy() != showBusy) {
            if (getActivity() == null) {
                eventBusy = false;
            } else {
                // The flag is set before any dialog work and set back to false wherever showing
                // does not happen.
                setShowBusy(showBusy);
                DialogFragment dialogFragment = getLoadingDialogFragment();
                if (dialogFragment == null) {
                    setShowBusy(false);
                    eventBusy = !showBusy;
                } else {
                    if (showBusy) {
                        if (!dialogFragment.isAdded() && isResumed()) {
                            dialogFragment.setCancelable(cancelable);
                            // Shown through the child fragment manager, so the dialog belongs to
                            // this fragment.
                            dialogFragment.show(getChildFragmentManager(), "");
                            eventBusy = true;
                        } else {
                            setShowBusy(false);
                            eventBusy = false;
                        }
                    } else {
                        eventBusy = true;
                        // Closing also drops the instance, so the next show builds a new dialog.
                        closeLoadingDialogFragment();
                    }
                }
            }
        } else {
            eventBusy = true;
        }
        return eventBusy;
    }

    public void setShowBusy(boolean showBusy) {
        this.mShowBusy = showBusy;
    }

    protected boolean isShowBusy() {
        return mShowBusy;
    }

    @Override
    public void beforeHandlerMessage(Object target, int msg) {
        super.beforeHandlerMessage(target, msg);
        // Any loading dialog is hidden whenever beforeHandlerMessage is invoked.
        showBusy(false);
    }

    /**
     * Dismisses only when the dialog is attached to a manager and logs any exception from dismiss.
     * The reference is cleared in every case, and the method always returns true.
     */
    protected boolean closeLoadingDialogFragment() {
        synchronized (this) {
            if (mProgressDialogFragment != null){
                try {
                    if( mProgressDialogFragment.getFragmentManager()!=null) {
                        mProgressDialogFragment.dismiss();
                    }
                }catch (Exception e)
                {
                    Log.w("dialog","dismiss:"+e.getMessage());
                }
                mProgressDialogFragment = null;
            }
        }

        return true;
    }

    public void showInfoToast(CharSequence text) {
        // Each toast helper cancels the previous toast, so at most one toast from this fragment
        // stays on screen.
        toastCancel();
        mToast = ToastHelper.showCostome(getContext(), R.drawable.icon_send_infomation, text);
    }

    public void showInfoToastForceMain(final CharSequence text) {
        Runnable runInMain = new Runnable() {

            @Override
            public void run() {
                toastCancel();
                if(getActivity()!=null)
                mToast = ToastHelper.showCostome(
                        getContext(),
                        R.drawable.icon_send_infomation,
                        text
                );
            }
        };
        // Posted to the main looper so it can be called from any thread; nothing is shown if the
        // fragment has been detached by then.
        new Handler(Looper.getMainLooper()).post(runInMain);
    }

    public void showToastDebug(final CharSequence text) {
        // Shown only when Config.showLog() is true.
        if(Config.showLog()) {
            Runnable runInMain = new Runnable() {

                @Override
                public void run() {
                    toastCancel();
                    if(getActivity()!=null)
                        mToast = ToastHelper.showLong(
                                getActivity(),
                                text
                        );
                }
            };
            new Handler(Looper.getMainLooper()).post(runInMain);
        }
    }

    public void toastCancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    protected void showInfoToast(int str) {
        showInfoToast(getContext().getText(str));
    }

    protected void showOkToast(CharSequence text) {
        toastCancel();
        mToast = ToastHelper.showCostome(getContext(), R.drawable.icon_ok, text);
    }

    protected void showOkToast(int str) {
        showOkToast(getContext().getText(str));
    }

    protected void showTwoLineToast(String e1, String e2) {
        toastCancel();
        mToast = ToastHelper.showTowLineToast(getContext(), e1, e2);
    }

    public MessageDialogFragment showMessageDlg(final String title, final String message) {
        FragmentManager fm = getFragmentManager();
        // Any message dialog already open under the same tag is dismissed, so only one is open at
        // a time.
        MessageDialogFragment f = (MessageDialogFragment) fm.findFragmentByTag("MessageDialogFragment");
        if (f != null) {
            f.dismiss();
        }
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(title, message);
        dialog.show(fm, "MessageDialogFragment");
        return dialog;
    }

    public MessageDialogFragment showMessageDlg(int title, int message) {
        return showMessageDlg(getString(title), getString(message));
    }

    public MessageDialogFragment showMessageDlg(final int message) {
        return showMessageDlg(getString(message));
    }

    public MessageDialogFragment showMessageDlg(final String message) {
        // Shown with a null title.
        return showMessageDlg(null, message);
    }



    protected void closeSoftInput() {
        if (getContext() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                View activeView = getView();
                if (activeView != null) {
                    View focus = activeView.findFocus();
                    // Falls back to the root view when nothing inside it has focus, since any
                    // attached view's window token is enough to hide the keyboard.
                    if(focus==null) focus = activeView;
                    if (focus != null && focus.getWindowToken()!=null) {
                        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    /**
     * The string is an audio file name passed to the TtsEngine singleton.
     */
    protected void playSound(String resId) {
        TtsEngine.instance().playAudioFileImmediately(resId);
    }

    protected void playSound(String resId,boolean isImmediately) {
        TtsEngine.instance().playAudioFileImmediately(resId,isImmediately);
    }

    public void playSuccess() {
        playSound("right.mp3");
    }

    protected void playWarn() {
        playSound("warn.wav");
    }

    public void playError() {
        playSound("error.wav");
    }

    public void playDuplcate() {
        playSound("duplicate.mp3");
    }

    public void playDi() {
        playSound("speech_action.mp3");
    }


    /**
     * Shared by subclass requests: shows the busy dialog on the first event and hides it on error
     * or completion.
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

    public void popBackStack(){
        // Queues an asynchronous pop of one entry, unlike doBack, which hides the keyboard and may
        // finish the activity.
        getFragmentManager().popBackStack();
    }

    public void fragmentDoBack(){
        doBack();
    }
}
