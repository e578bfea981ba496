/*
 * Abstract base for barcode scanning screens. It runs each code through submission, the server
 * response and feedback, and throttles repeats. onSubmit trims the code, checks isAllowSubmit and
 * calls the subclass's requestData; on success the code becomes pending in mBarCode, which blocks
 * further submits. ScanSubscriber turns the response into a success, warning or error path. It
 * sets scanColor, may bump mScanCount, and calls the subclass hooks. The success, warning and
 * error mode methods play a sound, store the pending code with a timestamp in one of three pools
 * and clear it. isInterceptRepeat checks those pools to drop the same code within 3 s, 2 s or 1 s.
 */
package com.milavan.middleware.common.base.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.MediaPlayerUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.mtop.AppMtopManager;

import java.util.regex.Pattern;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class SupercanFragment extends PermissionFragment {

    /**
     * Both PERFIX_UN_PICK and PERFIX_REPEAT begin with PERFIX_WARN. So onError first treats them
     * as warnings and then picks the sub-case.
     */
    protected static final String PERFIX_ERROR = "FAIL_BIZ_ERROR_";
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";
    protected static final String PERFIX_UN_PICK = "FAIL_BIZ_WARN_UN_ARRIVED_PICK";
    protected static final String PERFIX_REPEAT = "FAIL_BIZ_WARN_REPEAT_SCAN";

    /**
     * Raised only by updateScanNum in this class and passed to showSuccess.
     */
    protected int mScanCount = 0;
    protected long time;
    /**
     * The code currently being submitted. While it is non-null, isAllowSubmit refuses new codes;
     * the add*List methods and beforeHandlerMessage set it back to null.
     */
    protected String mBarCode;
    //去重时间
    private static final int TIME_SUCCESS_INTERVAL = 3000;

    //去重池子存储
    private ArrayMap<String, Long> successResultList = new ArrayMap<>();
    //去重时间
    private static final int TIME_WARING_INTERVAL = 2000;

    //去重池子存储
    private ArrayMap<String, Long> waringResultList = new ArrayMap<>();
    //去重时间
    private static final int TIME_FATURE_INTERVAL = 1000;

    //去重池子存储
    private ArrayMap<String, Long> fatureResultList = new ArrayMap<>();
    /**
     * The full site area code from the last playsiteAreaCode call, before it is cut to two
     * characters. setSuccessMode(int) passes it to showSuccess, so it is null until
     * playsiteAreaCode has run.
     */
    private String siteAreaCode1;

    /**
     * Holds the views of the top scan panel. init looks them up in the given view and returns the
     * holder, so creation and binding can be chained. Any id not in that layout leaves its field
     * null.
     */
    public static class ScanTopHoler {
        public TextView tvScanTips;//提示扫描文本
        public View rl_zfb;
        public TextView tvSelectLeft;//切换到揽件管理员(默认)

        public TextView tvSelectRight;//切换到抢单

        public TextView tvScanLeftTop;//驿站编码右侧
        public TextView tvScanLeftBottom;//驿站编码左侧
        public TextView tvScanCenterTop;//上次扫描结果
        public TextView tvScanCenterBottom;//上次扫描结果左侧
        public TextView tvScanRightTop;//扫描个数右侧
        public TextView tvScanRightBottom;//扫描个数
        public EditText et_scan_input;
        public TextView tvTitleLeft;
        public TextView tvTitleRight;
        public TextView tvTitleCenter;

        public ProgressBar tvProgrebass;//进度条

        public ScanTopHoler() {
        }

        public ScanTopHoler init(View view) {
            rl_zfb = view.findViewById(R.id.appzpb_scan_top);
            tvProgrebass = (ProgressBar) view.findViewById(R.id.appzpb_scan_progressbar);
            tvTitleLeft = (TextView) view.findViewById(R.id.appzpb_tv_scanleft);
            tvTitleRight = (TextView) view.findViewById(R.id.appzpb_tv_scanright);
            tvTitleCenter = (TextView) view.findViewById(R.id.appzpb_tv_scancenter);
            tvScanTips = (TextView) view.findViewById(R.id.appzpb_scan_tips2);
            tvSelectLeft = (TextView) view.findViewById(R.id.appzpb_tv_change_admin);//默认选中
            tvSelectRight = (TextView) view.findViewById(R.id.appzpb_tv_change_adminRight);
            tvScanLeftTop = (TextView) view.findViewById(R.id.appzpb_tv_sitecoderesult);
            tvScanLeftBottom = (TextView) view.findViewById(R.id.appzpb_tv_sitecode);
            tvScanCenterTop = (TextView) view.findViewById(R.id.appzpb_tv_scancount2);
            tvScanCenterBottom = (TextView) view.findViewById(R.id.appzpb_tv_scanreuslt2);
            tvScanRightTop = (TextView) view.findViewById(R.id.appzpb_tv_scancount);
            tvScanRightBottom = (TextView) view.findViewById(R.id.appzpb_tv_scanreuslt);
            et_scan_input = (EditText) view.findViewById(R.id.appzpb_et_inputnum);
            return this;
        }
    }


    protected ScanTopHoler mTopHolder;

    /**
     * Marks the host activity's result as RESULT_OK with the boolean extra "key_dispatching_num"
     * set to true. It needs the fragment to be attached, since getActivity() is used directly.
     */
    protected final void setBackResult() {
        Intent intent = new Intent();
        intent.putExtra("key_dispatching_num", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    ///扫描类型标识 到站管理员
    public static final int SCAN_TYPE_ARRIVER = 1;
    ///扫描类型标识 揽件管理员
    public static final int SCAN_TYPE_PICKADMIN = SCAN_TYPE_ARRIVER + 1;

    ///扫描类型标识 退货件扫描
    public static final int SCAN_TYPE_RETURN = SCAN_TYPE_PICKADMIN + 1;

    ///扫描类型标识 中转揽件
    public static final int SCAN_TYPE_TRANSFERFRAGMENT = SCAN_TYPE_RETURN + 1;


    /**
     * Color of the latest outcome: green for success, orange for warnings and unarrived pickups,
     * red for errors. It starts green in onCreate.
     */
    @ColorInt
    protected int scanColor;
    @ColorInt
    protected int mGreen;
    @ColorInt
    protected int mOrangle;
    @ColorInt
    protected int mRed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the screen's start time. The colors are resolved once here so the response
        // handlers can just assign them.
        time = System.currentTimeMillis();
        Resources res = getResources();
        mGreen = res.getColor(R.color.green_0);
        mOrangle = res.getColor(R.color.orange_1);
        mRed = res.getColor(R.color.red_0);
        scanColor = mGreen;
    }


    @Override
    public void beforeHandlerMessage(Object target, int what) {
        super.beforeHandlerMessage(target, what);
        // Clearing the pending code here reopens isAllowSubmit for the next scan.
        setBarCode(null);
    }

    /**
     * 处理手动输入
     *
     * @param msg
     * @param isIntercept 是否需要拦截
     */
    public void onSubmit(String msg, boolean isIntercept) {
        // With isIntercept false, the code is always submitted. Short-circuiting means the repeat
        // pools are checked only when isIntercept is true.
        if (!isIntercept || !isInterceptRepeat(msg)) {
            onSubmit(msg);
        }
    }

    /**
     * 是否需要拦截
     *
     * @param barcode
     * @return
     */
    private boolean isInterceptRepeat(String barcode) {
        // A code is dropped if any pool holds it with a timestamp inside that pool's window. For
        // example, a code put in the success pool at t = 10,000 is dropped at 12,500 (10,000 +
        // 3,000 > 12,500) but accepted at 13,000. Each pool is locked only while it is read. A
        // null or empty code is never dropped.
        if (!StringUtils.isEmpty(barcode)) {
            long now;
            synchronized (successResultList) {
                Long last = successResultList.get(barcode);
                if (last != null) {
                    now = System.currentTimeMillis();
                    if (last + TIME_SUCCESS_INTERVAL > now) {
                        return true;
                    }
                }
            }
            synchronized (waringResultList) {
                Long last = waringResultList.get(barcode);
                if (last != null) {
                    now = System.currentTimeMillis();
                    if (last + TIME_WARING_INTERVAL > now) {
                        return true;
                    }
                }
            }
            synchronized (fatureResultList) {
                Long last = fatureResultList.get(barcode);
                if (last != null) {
                    now = System.currentTimeMillis();
                    if (last + TIME_FATURE_INTERVAL > now) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 每次扫描完成或手动输入时提交面单或运单
     *
     * @param content
     */
    public void onSubmit(String content) {
        // Null is ignored. Whitespace-only input sounds the error path, but an empty string
        // returns silently. isAllowSubmit runs first and records its time even if requestData then
        // returns false. requestData gets the trimmed text, while the pending code, and so the
        // pool key, is the untrimmed content.
        if (content != null) {
            String str = content.trim();
            if (str.length() < 1) {
                if (content.length() > 0) {
                    setErrorMode(R.string.scan_content_error);
                }
                return;
            }
            if (isAllowSubmit(str, getBarCode()) && requestData(str)) {
                setBarCode(content);
            }
        }
    }

    /**
     * 一般不需要处理是否允许提交数据，不需要覆盖
     *
     * @param msg
     * @param lastCode
     * @return
     */
    protected boolean isAllowSubmit(String msg, String lastCode) {
        // Refuses while a code is pending or within SCAN_REPEAT_MIN_DURATION of the last accepted
        // submit. For example, with the last accept at 1,000, a try at 1,200 is refused (200 <
        // 350), and one at 1,400 is accepted and becomes the new last time.
        if (StringUtils.isEmpty(msg) || lastCode != null) {
            return false;
        }
        long timeInMillis = System.currentTimeMillis();
        if (timeInMillis - mLastRequestSubmitTime < SCAN_REPEAT_MIN_DURATION) {
            return false;
        }
        mLastRequestSubmitTime = timeInMillis;
        return true;
    }

    /**
     * Set when the object is created, so a submit within the first 350 ms is also refused.
     */
    protected long mLastRequestSubmitTime = System.currentTimeMillis();

    /**
     * 两次提交之间的最小间隔时间(毫秒)
     */
    protected final long SCAN_REPEAT_MIN_DURATION = 350;

    protected abstract void clearData();

    protected abstract void clearInputStatus();

    /**
     * The msg argument is not used. This only plays the error sound and moves the pending code
     * into the failure pool.
     */
    public void setErrorMode(int msg) {
        playError();
        addErrorList();
    }

    /**
     * The msg argument is not used. The success view gets the current count and the last full site
     * area code.
     */
    public void setSuccessMode(int msg) {
        playSuccess();
        showSuccess(mScanCount, siteAreaCode1);
        addSuccessList();
    }

    public void setSuccessMode(String result) {
        // The result text goes to the subclass through setError, even though this is the success
        // path.
        setError(result);
        playSuccess();
        addSuccessList();
    }

    public void setBarCode(String mBarCode) {
        this.mBarCode = mBarCode;
    }

    protected String getBarCode() {
        return mBarCode;
    }


    /**
     * 扫描失败，返回失败提示
     */
    public void setErrorMode(String msg) {
        // Errors put the pending code in the failure pool, so the same code is blocked only for 1
        // s.
        setError(msg);
        playError();
        addErrorList();
    }

    /**
     * Empty override, so changeStatusColor has no effect for scan screens.
     */
    @Override
    protected void changeStatusColor(@ColorInt int color) {
        //don't change status bar color
    }

    /**
     * Called from setSuccessMode(int) and playsiteAreaCode with mScanCount and siteAreaCode1.
     */
    protected abstract void showSuccess(int scanCount, String siteAreaCode);

    /**
     * Each add*List method stamps the pending code with the current time in its pool and then
     * clears it, which allows the next submit. With nothing pending it does nothing.
     */
    private void addSuccessList() {
        if (getBarCode() != null) {
            successResultList.put(mBarCode, System.currentTimeMillis());
            setBarCode(null);
        }
    }

    private void addWarnList() {
        // Same pattern as addSuccessList, for the 2 s warning pool.
        if (getBarCode() != null) {
            waringResultList.put(mBarCode, System.currentTimeMillis());
            setBarCode(null);
        }
    }

    private void addErrorList() {
        // Same pattern as addSuccessList, for the 1 s failure pool.
        if (getBarCode() != null) {
            fatureResultList.put(mBarCode, System.currentTimeMillis());
            setBarCode(null);
        }
    }

    protected void playsiteAreaCode(String siteAreaCode, int raw) {
        // siteAreaCode must be non-null, because length() is called on it. Only the first two
        // characters are spoken; for example, "A3B7" is spoken as "A3". If those two characters
        // are ASCII letters or digits, MediaPlayerUtils plays them; otherwise TtsEngine speaks
        // them.
        siteAreaCode1 = siteAreaCode;
        if (siteAreaCode.length() > 2) {
            siteAreaCode = siteAreaCode.substring(0, 2);
        }
        if (isContainNumAndLetter(siteAreaCode)) {
            MediaPlayerUtils.instance(XCommonManager.getContext()).playText(siteAreaCode);
        } else {
            TtsEngine.instance().playText(siteAreaCode);
        }
        showSuccess(mScanCount, siteAreaCode1);
        addSuccessList();
    }


    public static boolean isContainNumAndLetter(String str) {
        // matches() tests the whole string, so this is true only when every character is an ASCII
        // letter or digit. For example, "A3" passes and "A-" does not. The pattern is compiled on
        // each call.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 请求数据
     *
     * @param barCode
     * @return 请求发送成功 将面单号置为已提交过
     */
    protected abstract boolean requestData(String barCode);

    /**
     * Return true to take over a failed Mtop response. The default false lets ScanSubscriber's
     * standard warning and error handling run.
     */
    protected boolean onRequestError(MtopResponse result) {
        return false;
    }

    protected abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        @Override
        public void onError(Throwable e, Object _obj) {
            // Errors are dropped while the fragment is not resumed. The subclass hook goes first,
            // then updateScanNum, then the code's prefix chooses the path. For example,
            // "FAIL_BIZ_WARN_REPEAT_SCAN" is a warning without the unarrived prefix, so onWarn
            // runs with isRepeatWarn true. A blank code or one without the warn prefix goes to
            // showError. Exceptions that are not MtopException only show their message in a toast.
            if (isResumed() && e != null) {
                if (e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException ex1 = (MtopMgr.MtopException) e;
                    if (!onRequestError(ex1.getMtopResponse())) {
                        String responseCode = ex1.getRetCode();
                        // 是否可以添加运单数
                        updateScanNum(responseCode);
                        T response = AppMtopManager.ConvertResponseToOutputResult(ex1.getMtopResponse(), mClazz);
                        if (!StringUtils.isBlank(responseCode) && responseCode.startsWith(PERFIX_WARN)) {
                            if (responseCode.startsWith(PERFIX_UN_PICK)) {
                                scanColor = mOrangle;
                                onUnArriedPickup(response, mObject);
                                // An unarrived pickup is also passed to onResult, as on the
                                // success path, after its own hook.
                                onResult(response, mObject);
                            } else {
                                onWarn(response, ex1.getErrorMsg(), mObject, responseCode.startsWith(PERFIX_REPEAT));
                            }
                        } else {
                            showError(response, ex1.getErrorMsg());
                        }
                    }
                } else {
                    showInfoToast(e.getMessage());
                }
            }
        }

        /**
         * 未揽件面单被扫描
         *
         * @param result
         * @param obj
         */
        protected void onUnArriedPickup(T result, Object obj) {
        }

        /**
         * Called by onWarn and showError with the converted response, before the feedback mode is
         * set.
         */
        protected abstract void updateContent(T responseResult, Object obj);

        @Override
        public final void onNext(MtopResponse _obj) {
            // Success sets green and hands the converted response to onResult. Nothing is put in a
            // pool here: the pending code stays set until a mode method or playsiteAreaCode runs,
            // or beforeHandlerMessage clears it.
            if (isResumed()) {
                scanColor = mGreen;
                T responseResult = AppMtopManager.ConvertResponseToOutputResult(_obj, mClazz);
                onResult(responseResult, mObject);
            }
        }

        protected void onWarn(T responseResult, String error, Object obj, boolean isRepeatWarn) {
            // updateContent gets mObject, while setWarningMode gets the obj argument.
            scanColor = mOrangle;
            updateContent(responseResult, mObject);
            setWarningMode(error, obj, isRepeatWarn);
        }

        protected void showError(T responseResult, String error) {
            // After the red color and content update, setErrorMode shows the message, plays the
            // error sound and puts the code in the failure pool.
            scanColor = mRed;
            updateContent(responseResult, mObject);
            setErrorMode(error);
        }

        /**
         * 是否可以添加运单数
         */
        protected void updateScanNum(String responseCode) {
            // Adds one when the response code exactly equals an entry from
            // getScanNumAddResponseCode. The break keeps it to one even if the array repeats a
            // code. It runs before the warning and error paths split, so both can be counted.
            if (StringUtils.isBlank(responseCode)) {
                return;
            }
            String[] codes = getScanNumAddResponseCode();
            if (codes == null || codes.length <= 0) {
                return;
            }
            for (String code : codes) {
                if (responseCode.equals(code)) {
                    mScanCount += 1;
                    break;
                }
            }
        }
    }

    /**
     * Return null or an empty array to turn off counting from failed responses.
     */
    public abstract String[] getScanNumAddResponseCode();

    public void setWarningMode(String barcode, Object _obj, boolean isRepeatWarn) {
        // onWarn passes the error message as barcode, and it is shown through setError. The repeat
        // flag chooses the duplicate sound, and the pending code goes to the 2 s warning pool.
        setError(barcode);
        if (isRepeatWarn) {
            playDuplcate();
        } else {
            playWarn();
        }
        addWarnList();
    }

    /**
     * Shows a text outcome. It is called by setSuccessMode(String), setErrorMode(String) and
     * setWarningMode.
     */
    public abstract void setError(String result2);

}
