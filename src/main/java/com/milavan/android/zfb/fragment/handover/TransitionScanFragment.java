/*
 * Abstract base fragment for handover scanning screens, which takes barcodes from a text input
 * view or an optional camera scanner and hands each accepted code to the subclass's requestData.
 * Typed or scanned text goes through onSubmit, which trims it, drops empty input and quick repeats
 * of the same code, and records the code before requesting. Results are shown through
 * setContentMode, which recolors the background and toolbar, switches the content view and plays a
 * sound; the update methods then fill in text only while the matching mode is current. Server
 * errors arrive through the inner ScanSubscriber, which maps them to the warning or error mode.
 * Batch weight, volume and count totals are static, so they are shared by every instance until a
 * view is destroyed.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ScanBatchContentInfo;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.android.zfb.widget.TransScanContentView;
import com.milavan.android.zfb.widget.TransScanHeaderView;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.utils.ScreenUtils;
import com.milavan.middleware.utils.StringUtils;
import com.milavan.wireless.zbar.Result;
import com.milavan.wireless.zbar.ZBarScannerView;
import com.taobao.ju.track.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class TransitionScanFragment extends PermissionFragment
    implements ScanInputView.OnSubmitContentListener,
        ZBarScannerView.ResultHandler {

  public static final String TAG = TransitionScanFragment.class.getSimpleName();

  /**
   * Server return codes starting with this prefix are shown as warnings rather than errors by
   * ScanSubscriber.onError.
   */
  protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";
  /**
   * These hold color resource ids; they are resolved with getColor before use, as in
   * setContentMode.
   */
  protected final int BG_COLOR_SUCCESS = R.color.color5;
  protected final int BG_COLOR_ERROR = R.color.color6;
  protected final int BG_COLOR_WARNING = R.color.color7;
  protected final int BG_COLOR_NORMAL = R.color.colorPrimary;
  protected final int TOOLBAR_COLOR_SUCCESS = R.color.color14;
  protected final int TOOLBAR_COLOR_ERROR = R.color.color15;
  protected final int TOOLBAR_COLOR_WARNING = R.color.color16;
  protected final int TOOLBAR_COLOR_NORMAL = R.color.colorPrimary;
  /**
   * Static, so the add methods and cleanBatchData act on one total shared by all instances of
   * every subclass.
   */
  public static float handoverBatchWeight = 0.0f;
  public static float handoverBatchVolume = 0.0f;
  public static int handoverBatchCount = 0;
  private TransScanInputView mInputView;
  private View mContainerView;
  protected TransScanContentView mContentView;
  protected TransScanHeaderView mHeaderView;
  /**
   * Set when the fragment is created, so a code submitted within the first 350 ms is only refused
   * if it also equals the previous barcode, which is null at that point.
   */
  private long mLastRequestSubmitTime = System.currentTimeMillis();//历史最近一次扫描请求的时间
  /**
   * Milliseconds; isAllowSubmit compares the gap since the last submit against this value.
   */
  public final long SCAN_REPEAT_MIN_DURATION = 350;//在这个时间内不允许重复扫描同一条码
  protected View mInfoParentView;
  //摄像头
  protected View mZbarLayoutView;
  protected ZBarScannerView zbarScannerView;
  protected RelativeLayout mZbarParentView;
  private View zpb_sdt;
  /**
   * Allows exactly one attempt to build the camera layout; after it, createZbarLayout can only
   * return the view already built or false.
   */
  private boolean mIsFirstZbarLayout = true;
  private boolean isShowFinish = false;
  private String mBarCode;
  /**
   * Last mode passed to setContentMode; it stays null until the first call and becomes null again
   * if null is passed.
   */
  private ScanContentMode mCurrentMode;

  public void addBatchWeight(float batchWeight){
    this.handoverBatchWeight += batchWeight;
  }

  public void addBatchVolume(float batchVolume){
    this.handoverBatchVolume += batchVolume;
  }

  public void addBatchCount(){
    this.handoverBatchCount += 1;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_trans_scan, container, false);
    LogUtil.d(TAG, "onCreateView:" + this.getClass().getSimpleName());

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Resetting here means batch totals build up only while this screen's view exists.
    cleanBatchData();
  }

  private void cleanBatchData(){
    this.handoverBatchVolume = 0.0f;
    this.handoverBatchWeight = 0.0f;
    this.handoverBatchCount = 0;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Restores the default toolbar color, which setContentMode may have changed to a result color.
    setToolbarBackground(getColor(R.color.colorPrimary));
  }

  @Override
  protected void findView(View view, Bundle savedInstanceState) {
    super.findView(view, savedInstanceState);
    mHeaderView = (TransScanHeaderView) view.findViewById(R.id.trans_scan_header);
    mContentView = (TransScanContentView) view.findViewById(R.id.trans_scan_content);
    mInputView = (TransScanInputView) view.findViewById(R.id.trans_scan_inputview);
    mContainerView = view.findViewById(R.id.trans_scan_back_view);
    mZbarParentView = (RelativeLayout) view.findViewById(R.id.appzpb_zbar_view_parent);

    // The content view is the area that setOpenCameraView shrinks to 250 dp or stretches back to
    // full height.
    mInfoParentView = mContentView;
  }

  @Override
  protected void initView(View view, Bundle savedInstanceState) {
    // Sets the activity title, custom title and back button only when the subclass returns a
    // non-empty title.
    initActionBar();

    mInputView.requestFocus();
    mInputView.setOnSubmitContentListener(this);

    mHeaderView.setChangeVehicleButtonClickListener(
        new TransScanHeaderView.ChangeVehicleButtonClickListener() {
          @Override
          public void onChangeVehicleClick() {
            changeVehicleClick();
          }
        });
  }

  private boolean isCreateZbarLayout() {
    return mZbarLayoutView != null;
  }

  /**
   * 返回true，表示创建扫描界面成功
   */
  private boolean createZbarLayout() {
    if (isCreateZbarLayout()) {
      return true;
    }

    if (!mIsFirstZbarLayout) {
      return false;
    }

    mIsFirstZbarLayout = false;

    // try准备创建zbarLayoutView
    try {
      mZbarLayoutView = LayoutInflater.from(getContext())
          .inflate(R.layout.layout_zbar, null);
    } catch (Exception e) {
      Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT)
          .show();
      mZbarLayoutView = null;
      return false;
    }

    // Inflate does not normally return null; this guards the views used below.
    if (!isCreateZbarLayout()) {
      return false;
    }

    // try准备findView zbarLayoutView
    try {
      zbarScannerView = (ZBarScannerView) mZbarLayoutView.findViewById(R.id.appzpb_zbar_view1);
      zpb_sdt = mZbarLayoutView.findViewById(R.id.zpb_sdt1);
      // -1 and -1 are MATCH_PARENT for width and height, so the scanner fills its parent.
      mZbarParentView.addView(mZbarLayoutView, new ViewGroup.LayoutParams(-1, -1));

      zpb_sdt.setOnClickListener(mOnClickListener);
    } catch (Exception e) {
      Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT)
          .show();
      mZbarLayoutView = null;
      return false;
    }

    return true;
  }

  @Override
  protected void registerView(View view, Bundle savedInstanceState) {
    super.registerView(view, savedInstanceState);
    // Needed so onCreateOptionsMenu is called and the scan toggle appears.
    setHasOptionsMenu(true);

    // Starts with the camera area hidden and the info area at full height; closeCamera does
    // nothing here because no camera has been opened yet. This relies on findView having already
    // set mInfoParentView and mZbarParentView.
    setOpenCameraView(false);
  }

  /**
   * Hook for the header's change-vehicle button; subclasses override it.
   */
  public void changeVehicleClick() {
  }

  public abstract String getTitle();


  /*-------------------------EVENT---------------------------*/

  @Override
  public void onSubmit(String content) {
    // Null input is ignored; text that is empty after trimming is ignored as well.
    if (content != null) {
      content = content.trim();
      if (content.length() < 1) {
      } else {
        if (isAllowSubmit(content, getBarCode())) {
          // The code is stored before requestData so the next isAllowSubmit compares against it.
          setBarCode(content);
          requestData(content);
        }
      }
    }

  }

  /*-------------------------UI-----------------------*/

  private void initActionBar() {
    String title = getTitle();
    if (!StringUtils.isEmpty(title)) {
      getActivity().setTitle(title);
      showCustomTitle(true, title);
      showBackButton(true);
    }
  }

  public void showFragment(Fragment fragment) {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Enter and exit animations for this change, followed by the pair played when the back stack
    // is popped.
    ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
    // Swaps out the activity's trans_fragment container; the "" back stack entry lets Back return
    // to the previous fragment.
    ft.replace(R.id.trans_fragment, fragment, null);
    ft.addToBackStack("");
    ft.commit();
  }

  public void showVehicleLicence(boolean show, String aps) {
    if (mHeaderView != null) {
      // The vehicle view is shown only when show is true and a non-empty value is given; any other
      // case hides it.
      if (!StringUtils.isEmpty(aps) && show) {
        mHeaderView.hideVehicalView(false);
        mHeaderView.setVehicalCodeText(aps);
      } else {
        mHeaderView.hideVehicalView(true);
      }
    }
  }

  public void showInputView(boolean show) {
    mInputView.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void showHeaderInfoView(List<ScanHeaderViewContent> data) {
    if (mHeaderView != null) {
      // The list must not be null; an empty list hides the header info instead of showing nothing.
      if (data.size() == 0) {
        mHeaderView.hideHeadInfoView();
      } else {
        mHeaderView.showHeadInfoView(data);
      }
    }
  }

  public void hideHeaderInfoView() {
    if (mHeaderView != null) {
      mHeaderView.hideHeadInfoView();
    }
  }

  public void showHeaderBatchView(ScanBatchContentInfo data){
    if(mHeaderView != null){
      mHeaderView.showBatchHeaderInfoView(data);
    }
  }

  public void hideHeaderBatchView(){
    if (mHeaderView != null) {
      mHeaderView.hideBatchHeaderInfoView();
    }
  }

  /**
   * Despite the parameter name this takes a resolved color value, as every caller in this file
   * passes getColor(...); the activity must be a TransitionActivity or the cast throws.
   */
  protected void setToolbarBackground(int resId) {
    Toolbar toolbar = ((TransitionActivity) getActivity()).getToolbar();
    toolbar.setBackgroundColor(resId);
  }

  public void setContentMode(ScanContentMode mode) {
    setContentMode(mode, true);
  }

  /**
   * The three result modes recolor the screen, select the input text and optionally play a sound;
   * any other value, null included, restores the normal colors without a sound or a selection
   * change. Example: ERROR with needSound false gives color6 and color15 silently, then
   * mCurrentMode is ERROR so updateErrorViewMsg takes effect.
   */
  public void setContentMode(ScanContentMode mode, boolean needSound) {
    if (mode == ScanContentMode.ERROR) {//失败
      setBackgroundColor(getColor(BG_COLOR_ERROR));
      setToolbarBackground(getColor(TOOLBAR_COLOR_ERROR));
      mContentView.setErrorMode();
      mInputView.selectAll();

      if (needSound) {
        playError();
      }
    } else if (mode == ScanContentMode.SUCCESS) {//成功
      setBackgroundColor(getColor(BG_COLOR_SUCCESS));
      setToolbarBackground(getColor(TOOLBAR_COLOR_SUCCESS));
      mContentView.setSuccessMode();
      mInputView.selectAll();

      if (needSound) {
        playSuccess();
      }
    } else if (mode == ScanContentMode.WARNING) {//警告
      setBackgroundColor(getColor(BG_COLOR_WARNING));
      setToolbarBackground(getColor(TOOLBAR_COLOR_WARNING));
      mContentView.setWarningMode();
      mInputView.selectAll();

      if (needSound) {
        playWarn();
      }
    } else {
      setBackgroundColor(getColor(BG_COLOR_NORMAL));
      setToolbarBackground(getColor(TOOLBAR_COLOR_NORMAL));
      mContentView.setNormalMode();
    }

    // Stored last, so the update methods below act only after the view has been switched to the
    // same mode.
    mCurrentMode = mode;
  }


  public void updateErrorViewMsg(String msg) {
    // Silently ignored unless the error mode is current; the other update methods follow the same
    // rule for their own mode.
    if (mCurrentMode == ScanContentMode.ERROR) {
      mContentView.setErrorContentText(msg);
    }
  }

  public void updateNormalViewContent(String title, String content) {
    if (mCurrentMode == ScanContentMode.NORMAL) {
      mContentView.setNormalContentText(title, content);
    }
  }

  public void updateSuccessViewMsg(String msg, String subMsg) {
    if (mCurrentMode == ScanContentMode.SUCCESS) {
      mContentView.setSuccessContentText(msg, subMsg, "");
    }
  }

  public void updateSuccessViewMsg(String msg, String subMsg, String iconText) {
    if (mCurrentMode == ScanContentMode.SUCCESS) {
      mContentView.setSuccessContentText(msg, subMsg, iconText);
    }
  }


  public void updateSuccessViewTextSize(int firstTextSize, int secondTextSize) {
    if (mCurrentMode == ScanContentMode.SUCCESS) {
      mContentView.setSuccessContentTextSize(firstTextSize, secondTextSize);
    }
  }

  public void updateSuccessViewIconShow(boolean show) {
    if (mCurrentMode == ScanContentMode.SUCCESS) {
      mContentView.setSuccessIconShow(show);
    }
  }

  public void updateWarningViewMsg(String msg) {
    if (mCurrentMode == ScanContentMode.WARNING) {
      mContentView.setWarningContentText(msg);
    }
  }


  /*-------------------------MENU-----------------------*/

  /**
   * 控制右上角“完成交接按钮的显示”， 默认不显示
   */
  public void showFinishButton(boolean isShowFinish) {
    this.isShowFinish = isShowFinish;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (isShowFinish) {
      inflater.inflate(R.menu.menu_scan_finish, menu);
    } else {
      inflater.inflate(R.menu.menu_scan, menu);
    }

    // Both menu resources must contain menu_action_scan with an action view, as its click listener
    // is set without a null check.
    final MenuItem scanItem = menu.findItem(R.id.menu_action_scan);

    View actionScanButton = scanItem.getActionView();
    actionScanButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap flips the camera view, which also opens or closes the camera.
        if (isOpenCameraView()) {
          setOpenCameraView(false);
        } else {
          setOpenCameraView(true);
        }
      }
    });


  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    // The finish item goes to the finishButtonClick hook; every other item is passed to the
    // superclass.
    if (R.id.action_finish == item.getItemId()) {
      finishButtonClick();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  public void finishButtonClick() {
  }


  /*--------------------------声音--------------------*/

  @Override
  protected void playSuccess() {
    // The sound file name is passed to TtsEngine, which plays it at once.
    playSound("right.wav");
  }

  @Override
  protected void playWarn() {
    playSound("warn.wav");
  }

  @Override
  protected void playError() {
    playSound("error.wav");
  }

  @Override
  protected void doVibrator() {
    TtsEngine.instance().doVibrator();
  }

  @Override
  protected void playSound(String path) {
    TtsEngine.instance().playAudioFileImmediately(path);
  }

  /*--------------------------util---------------------*/

  protected void setBackgroundColor(int color) {
    mContainerView.setBackgroundColor(color);
  }

  /**
   * Refuses only when the same code arrives within SCAN_REPEAT_MIN_DURATION of the last submit.
   * The time is updated even on refusal, so repeats keep being blocked while they stay under 350
   * ms apart. Example: code A at 1000 ms is allowed, A at 1200 ms is refused (200 < 350), A at
   * 1600 ms is allowed (400 ms gap), and B at 1700 ms is allowed because the code differs.
   */
  protected boolean isAllowSubmit(String newBarCode, String oldBarCode) {
    boolean isAllow = true;

    long current = System.currentTimeMillis();
    // newBarCode is the trimmed content from onSubmit and is never null; oldBarCode may be null on
    // the first scan, and equals then returns false.
    if ((current - mLastRequestSubmitTime) < SCAN_REPEAT_MIN_DURATION && newBarCode
        .equals(oldBarCode)) {
      isAllow = false;
    }

    mLastRequestSubmitTime = current;

    return isAllow;
  }

  protected void setBarCode(String barCode) {
    this.mBarCode = barCode;
  }

  protected String getBarCode() {
    return mBarCode;
  }

  /**
   * Subclasses override this to send the request for an accepted code; the base version does
   * nothing.
   */
  protected void requestData(String content) {
  }


  /**
   * Returning true tells ScanSubscriber.onError that the error was handled, so it skips the
   * default warning or error display.
   */
  protected boolean onRequestError(MtopResponse response) {
    return false;
  }

  public enum ScanContentMode {
    NORMAL, SUCCESS, ERROR, WARNING;
  }


  /* ------------------------- 摄像头 ------------------------------- */

  @Override
  public void onResume() {
    super.onResume();
    // Only opens the camera if the user had turned the camera view on; otherwise openCamera does
    // nothing.
    openCamera();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Releases the camera when the fragment leaves the foreground; onResume reopens it if the
    // camera view is still on.
    closeCamera();
  }

  private boolean isOpenCameraView = false;

  private boolean isOpenCameraView() {
    return isOpenCameraView;
  }

  /**
   * When turned on, the info area shrinks to 250 dp to make room for the visible scanner; when
   * turned off, it returns to full height and the scanner is made invisible but keeps its space in
   * the layout.
   */
  private void setOpenCameraView(boolean isOpenCameraView) {
    this.isOpenCameraView = isOpenCameraView;
    if (isOpenCameraView()) {
      ViewGroup.LayoutParams layoutParams = mInfoParentView.getLayoutParams();
      int heightPx = ScreenUtils.dpToPxInt(getContext(), 250);
      layoutParams.height = heightPx;
      mInfoParentView.requestLayout();

      mZbarParentView.setVisibility(View.VISIBLE);
      openCamera();
    } else {
      //全部高度
      mInfoParentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      mInfoParentView.requestLayout();

      mZbarParentView.setVisibility(View.INVISIBLE);
      closeCamera();
    }
  }

  /**
   * True means no camera start is pending or active; openCamera clears it and closeCamera sets it
   * again, so repeated calls of either one do nothing.
   */
  protected boolean isFirstRun = true;

  private final Runnable mInitCameraRunnable = new Runnable() {
    @Override
    public void run() {
      initCamera();
    }
  };

  private boolean isOpenCamera() {
    return !isFirstRun;
  }

  /**
   * Runs only when the camera view is on and the camera is not already started. The flag is
   * cleared before the layout is built, so a failed build still leaves the state as opened, and a
   * later closeCamera resets it.
   */
  private void openCamera() {
    if (isOpenCameraView() && isFirstRun) {
      isFirstRun = false;
      if (!isCreateZbarLayout()) {
        boolean run = createZbarLayout();
        if (!run) {
          return;
        }
      }

      // initCamera runs 500 ms later on the UI thread through the parent view's queue; closeCamera
      // removes it if it has not run yet.
      mZbarParentView.postDelayed(mInitCameraRunnable, 500);
    }
  }

  /**
   * Acts only after openCamera has run. It first cancels a pending initCamera, then releases the
   * camera 10 ms later on the UI thread.
   */
  private void closeCamera() {
    if (!isFirstRun) {
      isFirstRun = true;
      if (!isCreateZbarLayout()) {
        boolean run = createZbarLayout();
        if (!run) {
          return;
        }
      }

      mZbarParentView.removeCallbacks(mInitCameraRunnable);
      mZbarParentView.postDelayed(new Runnable() {
        @Override
        public void run() {
          releaseCamera();
        }
      }, 10);
    }
  }

  /**
   * Must run after createZbarLayout has set zbarScannerView. A null or empty list from
   * getSupportFormat leaves the scanner's own formats unchanged.
   */
  protected void initCamera() {
    List<BarcodeFormat> formats = getSupportFormat();
    if (formats != null && !formats.isEmpty()) {
      zbarScannerView.setFormats(formats);
    }

    zbarScannerView.setVisibility(View.VISIBLE);
    zbarScannerView.setResultHandler(this);
    zbarScannerView.startCamera(); // 启动摄像头
    zbarScannerView.setFlash(false); // 闪光灯
    zbarScannerView.setAutoFocus(true); // 聚焦
    // Scanning starts only if it is not already running, so a repeated init does not start it
    // twice.
    if (!zbarScannerView.getScanState()) {
      zbarScannerView.startScan(); // 开始识别
    }
  }

  /**
   * Defaults to CODE128 only; subclasses can override this to accept other formats.
   */
  protected List<BarcodeFormat> getSupportFormat() {
    List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
    formats.add(BarcodeFormat.CODE128);
    return formats;
  }

  private void releaseCamera() {
    zbarScannerView.stopScan(); // 停止识别
    zbarScannerView.stopCamera(); // 停止预览
    zbarScannerView.removeResultHandler();
  }

  @Override
  public boolean handleResult(Result rawResult) {
    // Null, missing or whitespace-only contents are dropped before reaching onSubmit, which
    // applies the same trim and the same repeat filter as typed input.
    if (rawResult != null && rawResult.getContents() != null && !"".equals(rawResult.getContents().trim())) {
      String barcode = rawResult.getContents().trim();
      if (!StringUtils.isBlank(barcode)) {
        onSubmit(barcode);
      }
    }

    return false;
  }

  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Only the flash button is registered with this listener; each tap toggles the flash.
      if (v == zpb_sdt) {
        zbarScannerView.toggleFlash();
      }
    }
  };

  /**
   * Inner class, so it can read the fragment's state and call its display methods. Both callbacks
   * ignore results once the fragment is no longer resumed, so late replies do not change a screen
   * that is not in the foreground.
   */
  public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

    public ScanSubscriber(Class<T> tClass) {
      super(tClass);
    }

    @Override
    public void onError(Throwable e) {
      // Only MtopMgr.MtopException errors are shown; other throwables and errors that arrive while
      // the fragment is not resumed are dropped.
      if (isResumed() && e != null && e instanceof MtopMgr.MtopException) {
        MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
        if (onRequestError(mtopException.getMtopResponse())) {
          return;
        }

        String errCode = mtopException.getRetCode();
        // Example: a return code of "FAIL_BIZ_WARN_X" gives the warning mode, while a blank or any
        // other code gives the error mode; both show the exception's message.
        if (!StringUtils.isBlank(errCode) && errCode.startsWith(PERFIX_WARN)) {
          showWarn(mtopException.getErrorMsg());
        } else {
          showError(mtopException.getErrorMsg());
        }
      }
    }

    @Override
    public final void onNext(BaseOutDo mtopResponse) {
      if (isResumed()) {
        super.onNext(mtopResponse);
      }
    }

    private void showError(String errMsg) {
      // The mode is set before the text because setContentMode switches the content view; writing
      // the text afterwards puts it on the error view.
      setContentMode(ScanContentMode.ERROR);
      mContentView.setErrorContentText(errMsg);
    }

    private void showWarn(String errMsg) {
      setContentMode(ScanContentMode.WARNING);
      mContentView.setWarningContentText(errMsg);
    }

  }
}
