/*
 * Shows a centered dialog with a title, an optional info line, a single-choice list of ChooseItem
 * entries and cancel/confirm buttons, then reports the outcome through OnConfirmClickListener.
 * Callers build it with newInstance, which packs every value into the arguments Bundle.
 * parseArguments copies those values back into the public fields that onCreateDialog binds to the
 * views, and initList fills the RecyclerView. Tapping a row records it as the adapter's current
 * position, and the confirm handler reads that position to pick the item it hands back, so the
 * selection lives only in the adapter.
 */
package com.milavan.android.zfb.modules.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.common.BaseDialogFragment;
import com.milavan.android.zfb.modules.common.ChooseDialogAdapter;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.middleware.utils.StringUtils;
import com.milavan.middleware.utils.ToastUtils;

import java.util.ArrayList;

public class ChooseDialogFragment extends BaseDialogFragment {
    public static final String TAG = ChooseDialogFragment.class.getSimpleName();

    /**
     * Argument keys written by createArguments and read by parseArguments; the request code is
     * stored under a literal key instead of one of these constants.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_INFO = "key_info";
    public static final String KEY_LIST = "key_list";
    public static final String KEY_CANCEL_TITLE = "key_cancel_title";
    public static final String KEY_CONFIRM_TITLE = "key_confirm_title";

    /**
     * Callbacks for the two buttons; neither runs when no listener is set, and both receive the
     * value of getRequestCode.
     */
    public interface OnConfirmClickListener {
        void onClickNo(int requestCode);

        void onClickYes(ChooseItem item, int requestCode);
    }

    /**
     * Filled from the arguments by parseArguments; a field stays null when its key is absent, and
     * onCreateDialog passes it to the views as it is.
     */
    public String mTitle;
    public String mInfo;
    public ArrayList<ChooseItem> mList;
    public String mCancelTitle;
    public String mConfirmTitle;

    private View mContentView;
    private TextView mMessageTextView;
    private View mNoButton;
    private View mYesButton;
    private TextView mTextViewYes;
    private TextView mTextViewNo;
    private OnConfirmClickListener mOnConfirmClickListener;
    private TextView mInfoView;
    private RecyclerView mRecyclerView;
    private ChooseDialogAdapter mRecyclerAdapter;

    @Override
    protected void parseArguments() {
        // Each value is copied only when its key is present, so a missing key leaves the field at
        // its prior value, which is null on a new instance. Bundles from createArguments hold all
        // five keys, even when the values are null.
        super.parseArguments();
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(KEY_TITLE)) {
                mTitle = args.getString(KEY_TITLE);
            }
            if (args.containsKey(KEY_INFO)) {
                mInfo = args.getString(KEY_INFO);
            }
            if (args.containsKey(KEY_LIST)) {
                mList = args.getParcelableArrayList(KEY_LIST);
            }
            if (args.containsKey(KEY_CANCEL_TITLE)) {
                mCancelTitle = args.getString(KEY_CANCEL_TITLE);
            }
            if (args.containsKey(KEY_CONFIRM_TITLE)) {
                mConfirmTitle = args.getString(KEY_CONFIRM_TITLE);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_zfb_chooose, null);
        Dialog dlg = new Dialog(getContext(),R.style.CustomDialog);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(mContentView);
        // A transparent window background with MATCH_PARENT width and WRAP_CONTENT height leaves
        // only the inflated layout visible, spanning the screen width.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlg.getWindow().setGravity(Gravity.CENTER);
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // Touching outside the window does not cancel the dialog.
        dlg.setCanceledOnTouchOutside(false);

        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        mTextViewYes = (TextView) mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
        mTextViewNo = (TextView) mContentView.findViewById(R.id.tv_no);
        mInfoView = (TextView) mContentView.findViewById(R.id.tv_info);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.tv_recycler);

        // Both buttons share one listener, which tells them apart by object identity.
        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);
        mMessageTextView.setText(mTitle);
        // A blank info string sets the view to GONE so it takes no space; the text is set either
        // way.
        if (StringUtils.isBlank(mInfo)) {
            mInfoView.setVisibility(View.GONE);
        } else {
            mInfoView.setVisibility(View.VISIBLE);
        }
        mInfoView.setText(mInfo);

        mTextViewYes.setText(mConfirmTitle);
        mTextViewNo.setText(mCancelTitle);

        // This must run here because the confirm branch of the click listener reads
        // mRecyclerAdapter, which exists only after this call.
        initList();

        return dlg;
    }


    /**
     * With no listener set, either button only dismisses. No dismisses and then calls onClickNo.
     * Yes needs a selection: while the adapter's current position is negative it shows a toast and
     * leaves the dialog open; otherwise it dismisses and passes the item at that position. For
     * example, after the third row is tapped (position 2), getItem(2) is returned.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mOnConfirmClickListener == null) {
                dismiss();
            } else if (v == mNoButton) {
                dismiss();
                mOnConfirmClickListener.onClickNo(getRequestCode());
            } else if (v == mYesButton) {
                if (mRecyclerAdapter.getCurrentPosition() < 0) {
                    ToastUtils.show(getContext(), "请选择交接方式！");
                } else {
                    dismiss();
                    mOnConfirmClickListener.onClickYes((ChooseItem) mRecyclerAdapter.getItem(mRecyclerAdapter.getCurrentPosition()), getRequestCode());
                }
            }

        }
    };

    private void initList() {
        // A new adapter is built each time the dialog is created, so an earlier selection is not
        // carried over.
        mRecyclerAdapter = new ChooseDialogAdapter(getContext());
        // The adapter supplies its own layout manager, and it is set on the RecyclerView before
        // the adapter is attached.
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // mList comes straight from the arguments; notifyDataSetChanged then refreshes the rows
        // after the bulk add.
        mRecyclerAdapter.addItems(mList);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setOnItemClickListener(new FrameGridRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameGridRecyclerAdapter adapter, View v, int position, long itemId) {
                // Selecting a row only records its position and redraws every row so the adapter
                // can show the new choice; the dialog stays open until a button is pressed.
                adapter.setCurrentPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Use this instead of the constructor. The values travel in the arguments Bundle, which the
     * framework keeps when it recreates the fragment. The listener does not travel with them and
     * must be set again through setOnConfirmClickListener.
     */
    public static ChooseDialogFragment newInstance(String title, String info, ArrayList<ChooseItem> list, String cancel, String confirm, int requestCode) {
        ChooseDialogFragment fragment = new ChooseDialogFragment();
        Bundle args = createArguments(title, info, list, cancel, confirm, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    private static Bundle createArguments(String title, String info, ArrayList<ChooseItem> list,
                                          String cancel, String confirm, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_INFO, info);
        bundle.putParcelableArrayList(KEY_LIST, list);
        bundle.putString(KEY_CANCEL_TITLE, cancel);
        bundle.putString(KEY_CONFIRM_TITLE, confirm);
        // This literal key is not one of the class constants; in this class the code is read back
        // only through getRequestCode.
        bundle.putInt("key_request_code", requestCode);
        return bundle;
    }

    /**
     * The listener is held only in a field, not in the arguments; without one, both buttons just
     * dismiss.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mOnConfirmClickListener = listener;
    }
}
