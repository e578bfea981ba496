/*
 * Runs the login screen: it takes a name and password, checks them, and passes them to
 * LoginManager, either online or, after a confirmation dialog, as an offline login checked against
 * stored credentials. findView caches the widgets that initView and every later handler use, so it
 * must run first. The text watchers keep the login button enabled only while both fields are
 * non-empty. Results come back on mOnLoginListener: a success saves the remembered credentials and
 * notifies the host activity through OnLoginPhoneListener, and a failure shows the error. With
 * logging enabled, an options menu switches the Mtop environment.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.android.zfb.CApplication;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.NoticeDialogFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.LoginManager.OnLoginListener;
import com.milavan.android.zfb.mtop.response.AnnounceResponse;
import com.milavan.android.zfb.mtop.response.LoginResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.SoftKeyboardUtils;
import com.milavan.android.zfb.utils.SoftKeyboardUtils.OnSoftKeyboardChangeListener;
import com.milavan.android.zfb.widget.shortcut.ShortcutButton;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.utils.NetworkUtil;
import com.milavan.middleware.utils.StringUtils;
import com.milavan.middleware.utils.ToastUtils;

import java.util.HashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class LoginFragment extends MFragment {
    /**
     * Used as the fragment tag in showNotice, so that a notice dialog already showing can be found
     * and replaced.
     */
    public static final String TAG = "NoticeDialogFragment";
    private EditText mNameEditText;
    private EditText mPasswordEditText;
    private TextView mErrorMsgTextView;
    private CheckBox mShowPasswordCheckBox;
    private CheckBox mRememberNameCheckBox;
    private ShortcutButton mLoginButton;
    private View mClearNameView;
    private TextView mVersionName;
    private FrameLayout mFrameLayoutPicture;
    /**
     * Hides the picture frame while the soft keyboard is visible and shows it again when the
     * keyboard hides. It is registered in initView and removed in onDestroyView.
     */
    private OnSoftKeyboardChangeListener mOnSoftKeyboardChangeListener = new OnSoftKeyboardChangeListener() {
        @Override
        public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
            mFrameLayoutPicture.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean enable = true;
            // The button is enabled only when both fields hold at least one character. For
            // example, name "a" with an empty password gives enable = false.
            if (mPasswordEditText.getText().length() > 0 && mNameEditText.getText().length() > 0) {
                enable = true;
            } else {
                enable = false;
            }

            mLoginButton.setEnabled(enable);
            // Focusability follows the enabled state, so a disabled button cannot take focus.
            mLoginButton.setFocusable(enable);

            // Any edit to either field clears the red error backgrounds that loginFail sets.
            showErrorEditText(false);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.b_login == v.getId()) {
                doLogin();
            } else if (R.id.ib_clear_name == v.getId()) {
                mNameEditText.setText("");
            }
        }
    };
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(LoginResponse response, boolean isOffLine) {
            // A result that arrives when the fragment is not resumed is dropped without touching
            // any views.
            if (isResumed()) {
                showBusy(false);
                loginSuccess(response, isOffLine);
                DebugLog.d("LoginResponse: " + response.toString());
            }
        }

        @Override
        public void onLoginFail(MtopResponse response) {
            if (isResumed()) {
                showBusy(false);
                loginFail(response);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_phone, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mFrameLayoutPicture = (FrameLayout) view.findViewById(R.id.fl_picture);

        mNameEditText = (EditText) view.findViewById(R.id.et_name);
        mPasswordEditText = (EditText) view.findViewById(R.id.et_verify_code);
        mLoginButton = (ShortcutButton) view.findViewById(R.id.b_login);
        mRememberNameCheckBox = (CheckBox) view.findViewById(R.id.cb_remember_name);
        mErrorMsgTextView = (TextView) view.findViewById(R.id.tv_error_msg);
        mShowPasswordCheckBox = (CheckBox) view.findViewById(R.id.cb_show_password);
        mClearNameView = view.findViewById(R.id.ib_clear_name);
        mVersionName = (TextView) view.findViewById(R.id.tv_version_name);

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mLoginButton.setOnClickListener(mOnClickListener);
        mClearNameView.setOnClickListener(mOnClickListener);
        mClearNameView.setFocusable(false);
        mShowPasswordCheckBox.setFocusable(false);
        mShowPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the password is shown as plain text. When unchecked, the masked
                // text-password input type is restored.
                if (isChecked) {
                    mPasswordEditText.setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                     mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // The same watcher is on both fields, so an edit to either one recomputes the button
        // state.
        mPasswordEditText.addTextChangedListener(mTextWatcher);
        mNameEditText.addTextChangedListener(mTextWatcher);
        // In logging builds only, a second watcher fills the password from np whenever the trimmed
        // name matches a key in np.
        if (Config.showLog()) {
            final HashMap<String, String> np = new HashMap<>();
            mNameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String loginName = mNameEditText.getText().toString().trim();
                    if (np.containsKey(loginName)) {
                        mPasswordEditText.setText(np.get(loginName));
                    }
                }
            });

        }

        // Prefills the remembered name, which loginSuccess stores. Calling setText also fires the
        // watchers above, so the button state updates.
        String phone = LoginManager.getLoginUserName();
        if (!StringUtils.isBlank(phone)) {
            mNameEditText.setText(phone);
        }
        SoftKeyboardUtils.observeSoftKeyboard(getActivity(), mOnSoftKeyboardChangeListener);
        if (Config.showLog()) {
            setHasOptionsMenu(true);
        }
        mNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The login button's shortcut is disabled while the name field has focus and
                // enabled otherwise.
                mLoginButton.setShortcutEnable(!hasFocus);
            }
        });

        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL (the Enter key), GO, DONE and NEXT all start a login and consume the
                // event. Any other action returns false, so default handling continues.
                if ((actionId == EditorInfo.IME_NULL) | (actionId == EditorInfo.IME_ACTION_GO) | (actionId == EditorInfo.IME_ACTION_DONE) | (actionId == EditorInfo.IME_ACTION_NEXT)) {
                    doLogin();
                    handled = true;
                }
                return handled;

            }
        });
        mVersionName.setText(getVersion());
        // In the daily environment, fixed test credentials overwrite the fields, replacing any
        // remembered name set above.
        if (AppMtopManager.isEnvDaily()) {
            mNameEditText.setText("test.user");
            mPasswordEditText.setText("YOUR_PASSWORD");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The three menu items map to the TEST, PREPARE and ONLINE env modes, each with a toast.
        // Other items fall through to super.
        if (R.id.env_daily == item.getItemId()) {
            AppMtopManager.switchEnvMode(EnvModeEnum.TEST);
            showToast("日常环境");

        } else if (R.id.env_prepare == item.getItemId()) {
            AppMtopManager.switchEnvMode(EnvModeEnum.PREPARE);
            showToast("预发环境");
        } else if (R.id.env_online == item.getItemId()) {
            AppMtopManager.switchEnvMode(EnvModeEnum.ONLINE);
            showToast("线上环境");
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the keyboard listener before the view is torn down, so the listener no
        // longer touches mFrameLayoutPicture.
        SoftKeyboardUtils.removeObserveSoftKeyboard(getActivity(), mOnSoftKeyboardChangeListener);
        super.onDestroyView();
    }

    /**
     * Checks the name first, then the password, and shows a toast for the first blank one. The
     * online path shows the busy dialog, hides the keyboard, clears the offline flag and logs in
     * with the trimmed name; the password is sent as typed.
     */
    private void doLogin() {
        String phone = mNameEditText.getText().toString();
        String verifyCode = mPasswordEditText.getText().toString();
        if (StringUtils.isBlank(phone)) {
            ToastUtils.show(getContext(), R.string.login_empty_name);
        } else if (StringUtils.isBlank(verifyCode)) {
            ToastUtils.show(getContext(), R.string.login_empty_password);
        } else {
            // When the network state reads 1, the user is offered the offline dialog instead of an
            // online request.
            if (NetworkUtil.getInstance(CApplication.getInstance()).getState() == 1) {
                offlineLogin();
            } else {
                showBusy(true, true, true);
                closeSoftInput();
                LoginManager.setOfflineLoginState(false);
                LoginManager.login(phone.trim(), verifyCode, mOnLoginListener);
            }
        }
    }

    private void offlineLogin() {
        Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("").setMessage("当前为离线状态，是否进入离线发货页面？");
        builder.setPositiveButton("确认", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the fields again at confirm time. Offline login goes ahead only if
                // LoginManager.checkPassword accepts the pair; otherwise an explanatory dialog is
                // shown.
                String phone = mNameEditText.getText().toString();
                String verifyCode = mPasswordEditText.getText().toString();
                if (!LoginManager.checkPassword(phone, verifyCode)) {
                    new Builder(getActivity()).setMessage("该用户未登录过此设备,无法进行离线发货!").show();
                } else {
                    // The offline flag is set before login is called, so LoginManager sees offline
                    // mode for this attempt.
                    LoginManager.setOfflineLoginState(true);
                    showBusy(true, true, true);
                    closeSoftInput();
                    LoginManager.login(phone, verifyCode, mOnLoginListener);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Unlike the base version, this calls getView() without null checks, so it must only run while
     * the fragment's view exists.
     */
    @Override
    protected void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = getView().findFocus();

            if (v == null) {
                v = getView();
            }
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loginFail(MtopResponse mtopResponse) {
        // Network errors show a toast only. Other failures show the server's retMsg in the error
        // text view, or a generic message when there is no response. Both fields get error
        // backgrounds until the next edit.
        if (mtopResponse != null && (mtopResponse.isNetworkError() || mtopResponse.isNoNetwork())) {
            showToast(R.string.err_network);
        } else {
            String err;
            if (mtopResponse == null) {
                err = getString(R.string.login_request_failed);
            } else {
                err = mtopResponse.getRetMsg();
            }
            mErrorMsgTextView.setText(err);
            mErrorMsgTextView.setVisibility(View.VISIBLE);
        }
        showErrorEditText(true);
    }

    private void showErrorEditText(boolean showError) {
        if (showError) {
            mNameEditText.setBackgroundResource(R.drawable.bg_login_edittext_error);
            mPasswordEditText.setBackgroundResource(R.drawable.bg_login_edittext_error);
        } else {
            mNameEditText.setBackgroundResource(R.drawable.bg_login_edittext);
            mPasswordEditText.setBackgroundResource(R.drawable.bg_login_edittext);
        }

    }

    private void loginSuccess(LoginResponse loginResponse, boolean isOffLine) {
        // With "remember" checked, this saves the name, the password keyed by name, and the
        // response keyed by name. Otherwise an empty name is saved, so the next initView prefills
        // nothing.
        if (mRememberNameCheckBox.isChecked()) {
            LoginManager.saveLoginUserName(mNameEditText.getText().toString());
            LoginManager.savePassword(mNameEditText.getText().toString(), mPasswordEditText.getText().toString());
            LoginManager.savLoginResponsee(mNameEditText.getText().toString(), loginResponse);
        } else {
            LoginManager.saveLoginUserName("");
        }
        mErrorMsgTextView.setVisibility(View.GONE);
        // Returns null when the host activity does not implement the interface, so the callback is
        // then skipped.
        OnLoginPhoneListener listener = getInteractionListener(OnLoginPhoneListener.class);
        if (listener != null) {
            listener.onLoninSuccess(isOffLine);
        }
    }

    /**
     * Returns the package's versionName, or "" if the package lookup throws.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void showNotice(AnnounceResponse.DataBean.ResultBean resultBean) {
        // The old dialog is removed and the new one shown in the same transaction, so at most one
        // notice dialog with TAG is present.
        FragmentTransaction mFragTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        NoticeDialogFragment newFragment = NoticeDialogFragment.newInstance(resultBean);
        newFragment.show(mFragTransaction, TAG);
    }


    /**
     * Implemented by the host activity to learn that login succeeded and whether it was offline.
     */
    public interface OnLoginPhoneListener {
        void onLoninSuccess(boolean isOffline);
    }
}
