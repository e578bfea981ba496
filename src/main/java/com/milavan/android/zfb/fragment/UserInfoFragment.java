/*
 * Shows the logged-in user's name and selected distribution center above a one-column list of
 * actions and setting switches. initView reads LoginManager for the header, builds the entry list
 * once through getModuleList, and hands that same list to FunctionAdapter. The adapter picks one
 * of two row layouts from each entry's viewType. Tapping a plain row calls the entry's function
 * with null. Tapping a switch row flips its switch, and the switch's state-change listener passes
 * the new Boolean to function, which stores it through SettingUtil. The quit entry asks for
 * confirmation in a dialog before leaving the app.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.CApplication;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.mtop.response.LoginResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.widget.IOSSwitchView;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends MFragment {

    FunctionAdapter mAdapter;
    private TextView mNameTextView;
    private TextView mDistCenterTextView;
    /**
     * Built lazily by getModuleList and shared by reference with mAdapter, so both see the same
     * entries in the same order.
     */
    private List<FunctionModule> mModuleList;
    private RecyclerView mRecyclerView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_function);
        mNameTextView = (TextView) view.findViewById(R.id.tv_user_name);
        mDistCenterTextView = (TextView) view.findViewById(R.id.tv_user_distcenter);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        LoginResponse.UserInfo userInfo = LoginManager.getUserInfo();
        // Without a logged-in user the whole header block is hidden, and the name and
        // distribution-center views are left untouched.
        if (userInfo == null) {
            view.findViewById(R.id.rl_user_info_container).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.rl_user_info_container).setVisibility(View.VISIBLE);
            String name = userInfo.getName();
            // A blank display name falls back to the login id, so the header never shows an empty
            // name for a known user.
            if (StringUtils.isBlank(name)) {
                name = userInfo.getLoginId();
            }
            mNameTextView.setText(name);
            LoginResponse.DistCenter distCenter = LoginManager.getSelectDistCenter();
            // When no distribution center is selected the view is cleared to an empty string
            // rather than keeping old text.
            mDistCenterTextView.setText(distCenter == null ? "" : distCenter.getName());
        }
        // A span count of 1 makes the grid behave as a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new FunctionAdapter(getModuleList());
        mRecyclerView.setAdapter(mAdapter);
        // Needed so onCreateOptionsMenu is called, which then clears the menu for this page.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.my_title);
        showCustomTitle(true, getString(R.string.my_title));
        showBackButton(true);
        getView().requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, so this page shows no options-menu entries.
        menu.clear();
    }

    /**
     * Returns the cached list after the first call. The insertion order fixes each entry's
     * displayed number and shortcut key: quit is position 0, shown as "1" and bound to KEYCODE_1,
     * and the shortcut switch is position 8, shown as "9". The nine entries use up the digit keys
     * 1 to 9.
     */
    private List<FunctionModule> getModuleList() {
        if (mModuleList != null) return mModuleList;
        mModuleList = new ArrayList<>();
        FunctionModule exitFunction = new FunctionModule(getString(R.string.userinfo_quit)) {
            @Override
            public void function(Object obj) {
                exit();
            }
        };
        mModuleList.add(exitFunction);
        FunctionModule backHomeFunction = new FunctionModule(getString(R.string.userinfo_back_home)) {
            @Override
            public void function(Object obj) {
                NaviManager.backToHome();
            }
        };
        mModuleList.add(backHomeFunction);
        FunctionModule backLastFunction = new FunctionModule(getString(R.string.userinfo_back_last_page)) {
            @Override
            public void function(Object obj) {
                NaviManager.back(2);
            }
        };
        mModuleList.add(backLastFunction);
        FunctionModule backFunction = new FunctionModule(getString(R.string.userinfo_back)) {
            @Override
            public void function(Object obj) {
                NaviManager.back(1);
            }
        };
        mModuleList.add(backFunction);

        // On a switch entry, function receives the Boolean from the switch listener. The null
        // check skips the plain-click path, where null is passed. getSwitchValeu supplies the
        // state shown when the row is bound.
        FunctionModule voiceFunction = new FunctionModule(getString(R.string.userinfo_audio_control), FunctionModule.SWITCH_LAYOUT) {
            @Override
            public void function(@Nullable Object obj) {
                if (obj != null) {
                    SettingUtil.setOpenVoice(getContext(), (Boolean) obj);
                }
            }

            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isOpenVoice();
            }
        };
        mModuleList.add(voiceFunction);
        FunctionModule noEnterFunction = new FunctionModule(getString(R.string.userinfo_no_enter), FunctionModule.SWITCH_LAYOUT) {
            @Override
            public void function(@Nullable Object obj) {
                if (obj != null) {
                    SettingUtil.setOpenNoEnter(getContext(), (Boolean) obj);
                }
            }

            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isOpenNoEnter(getContext());
            }
        };
        mModuleList.add(noEnterFunction);
        FunctionModule pdaFunction = new FunctionModule("PDA模式", FunctionModule.SWITCH_LAYOUT) {
            @Override
            public void function(@Nullable Object obj) {
                if (obj != null) {
                    SettingUtil.setPDAModel(getContext(), (Boolean) obj);
                }
            }

            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isPdaModel();
            }
        };

        mModuleList.add(pdaFunction);
        FunctionModule newHandoverFunction = new FunctionModule("新交接模式", FunctionModule.SWITCH_LAYOUT) {
            @Override
            public void function(@Nullable Object obj) {
                if (obj != null) {
                    SettingUtil.setNewHandover(getContext(), (Boolean) obj);
                }
            }

            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isNewHandover();
            }
        };
        mModuleList.add(newHandoverFunction);
        FunctionModule shortcutFunction = new FunctionModule(getString(R.string.userinfo_shortcut), FunctionModule.SWITCH_LAYOUT) {
            @Override
            public void function(@Nullable Object obj) {
                if (obj != null) {
                    SettingUtil.setShortcutEnable(getContext(), (Boolean) obj);
                }
            }

            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isShortcutEnable(getContext());
            }
        };
        mModuleList.add(shortcutFunction);

        return mModuleList;
    }

    /**
     * A list entry holds a title, a row kind, and the action run when the row is used. The
     * one-argument constructor keeps viewType at NORMAL_LAYOUT. The default getSwitchValeu of
     * false is read only when binding SWITCH_LAYOUT rows.
     */
    private abstract class FunctionModule {
        String title;

        public FunctionModule(String title) {
            this.title = title;
        }

        /**
         * These values are also the adapter's view types, so onCreateViewHolder and
         * onBindViewHolder branch on them directly.
         */
        public static final int NORMAL_LAYOUT = 0;
        public static final int SWITCH_LAYOUT = 1;
        int viewType = NORMAL_LAYOUT;

        public FunctionModule(String title, int viewType) {
            this.title = title;
            this.viewType = viewType;
        }

        public abstract void function(@Nullable Object obj);

        public boolean getSwitchValeu() {
            return false;
        }
    }

    /**
     * Renders FunctionModule entries and routes row interaction back to them. A null list becomes
     * an empty one, so getItemCount returns 0 instead of throwing.
     */
    private class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FunctionModule> mDatas;

        public FunctionAdapter(List<FunctionModule> datas) {
            if (datas == null) {
                mDatas = new ArrayList<>();
            } else {
                mDatas = datas;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view = null;
            switch (viewType) {
                case FunctionModule.NORMAL_LAYOUT:
                    // Both layouts are inflated from the application context with no parent. Each
                    // one is paired with the holder class that onBindViewHolder later casts to.
                    view = LayoutInflater.from(CApplication.getInstance()).inflate(R.layout.layout_userinfo_function, null);
                    holder = new NormalViewHolder(view);
                    break;
                case FunctionModule.SWITCH_LAYOUT:
                    view = LayoutInflater.from(CApplication.getInstance()).inflate(R.layout.layout_userinfo_function_switch, null);
                    holder = new SwitchViewHolder(view);
                    break;
            }
            return holder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            FunctionModule module = mDatas.get(pos);
            // Switches on the same view type that chose the holder, so each cast matches the
            // holder created for this position.
            switch (getItemViewType(pos)) {
                case FunctionModule.NORMAL_LAYOUT:
                    NormalViewHolder holderNormal = ((NormalViewHolder) viewHolder);
                    // The shown number is 1-based: pos 0 displays "1", matching the shortcut key
                    // from getShortcutKeyCode.
                    holderNormal.index.setText(String.valueOf(pos + 1));
                    holderNormal.content.setText(module.title);
                    if (holderNormal.itemView instanceof IShortcutKey) {
                        ((IShortcutKey) holderNormal.itemView).setShortcutKeyCode(getShortcutKeyCode(pos));
                    }
                    break;
                case FunctionModule.SWITCH_LAYOUT:
                    SwitchViewHolder holderSwitch = ((SwitchViewHolder) viewHolder);
                    holderSwitch.index.setText(String.valueOf(pos + 1));
                    holderSwitch.content.setText(module.title);
                    if (holderSwitch.itemView instanceof IShortcutKey) {
                        ((IShortcutKey) holderSwitch.itemView).setShortcutKeyCode(getShortcutKeyCode(pos));
                    }
                    // Re-reads the stored setting on every bind, so a recycled switch row shows
                    // the value for its current entry.
                    holderSwitch.switchView.setOn(module.getSwitchValeu());
                    break;

            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mDatas.get(position).viewType;
        }

        class NormalViewHolder extends RecyclerView.ViewHolder {
            private TextView index;
            private TextView content;

            public NormalViewHolder(View itemView) {
                super(itemView);
                index = ((TextView) itemView.findViewById(R.id.tv_index));
                content = ((TextView) itemView.findViewById(R.id.tv_content));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is resolved at click time, so the entry now at this row
                        // runs its action. Plain rows always pass null.
                        mDatas.get(getLayoutPosition()).function(null);
                    }
                });

            }
        }

        class SwitchViewHolder extends RecyclerView.ViewHolder {
            private TextView index;
            private TextView content;
            private IOSSwitchView switchView;

            public SwitchViewHolder(View itemView) {
                super(itemView);
                index = ((TextView) itemView.findViewById(R.id.tv_index));
                content = ((TextView) itemView.findViewById(R.id.tv_content));
                switchView = ((IOSSwitchView) itemView.findViewById(R.id.switch_audio));
                switchView.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
                    @Override
                    public void onStateSwitched(boolean isOn) {
                        // The boxed isOn reaches the entry's function, where it is cast back to
                        // Boolean and saved.
                        FunctionModule module = mDatas.get(getLayoutPosition());
                        module.function(isOn);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row click only flips the switch. Any setting write happens through the
                        // state-change listener above, not here.
                        switchView.setOn(!switchView.isOn());
                    }
                });

            }
        }

        /**
         * Maps a list position to a digit key code, since KEYCODE_1 through KEYCODE_9 are
         * consecutive: pos 2 gives KEYCODE_1 + 2, which is KEYCODE_3 and matches the displayed
         * "3".
         */
        private int getShortcutKeyCode(int pos) {
            return pos + KeyEvent.KEYCODE_1;
        }
    }


    /**
     * Any existing dialog with the same tag is dismissed first, so only one confirmation is
     * showing. Yes quits the app through NaviManager and No does nothing. The request code 0 is
     * handed back to both callbacks and ignored.
     */
    private void exit() {
        final FragmentManager manager = getFragmentManager();
        ConfirmDialogFragment dialogFragment = (ConfirmDialogFragment) manager.findFragmentByTag("ConfirmDialogFragment");
        String message = getString(R.string.my_exit_confirm);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        dialogFragment = ConfirmDialogFragment.newInstance(message, 0);
        dialogFragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes(int requestCode) {
                NaviManager.quitApp();
            }

            @Override
            public void onClickNo(int requestCode) {

            }
        });
        dialogFragment.show(manager, "ConfirmDialogFragment");
    }
}
