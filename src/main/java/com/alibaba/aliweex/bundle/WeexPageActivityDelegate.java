/*
 * Hosts a Weex page inside a FragmentActivity for a concrete subclass, which supplies the
 * activity, the page, the URL check and the nested-instance interceptor. onCreate sets the layout
 * and creates the page fragment in the root layout. It also wires a render listener and an error
 * view whose retry starts rendering again. onAttachFragment then runs the page's pre-render step
 * and starts the first render. While the activity is resumed, an inner navigator setter is
 * registered with the SDK so page scripts can open pages and change the action bar's right item,
 * title and overflow items, which are kept in the protected menu fields. Render exceptions are
 * routed by error code to degrade, to the error view or to nothing, and each one ends in
 * onRenderException.
 */
package com.alibaba.aliweex.bundle;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.R;
import com.alibaba.aliweex.utils.WXUIModel;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.utils.WXLogUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses may override the empty protected hooks (render success, render exception, invalid-URL
 * tips, origin URL processing) and shouldSetNavigator to adjust behaviour without touching the
 * render flow.
 */
public abstract class WeexPageActivityDelegate{

  private static final String TAG="WXActivity";
  protected abstract FragmentActivity getFragmentActivity();
  protected abstract IWeexPage getWeexPage();
  /**
   * When this returns false for the render URL, both the origin and the render URL are replaced by
   * a fixed error-page template before rendering.
   */
  protected abstract boolean validRequestUrl(String url);
  protected abstract WXSDKInstance.NestedInstanceInterceptor getNestedInterceptListener();

  /**
   * Written by the navigator setter and followed by supportInvalidateOptionsMenu; a null right or
   * title item means none has been set, and the list is created lazily.
   */
  protected WXActionBarMenuItem menuItemRight = null;
  protected WXActionBarMenuItem menuItemTitle = null;
  protected List<WXActionBarMenuItem> menuItemList = null;

  private WeexPageFragment mWeexPageFragment;

  private WXErrorController mWXErrorController;
  private ActivityNavBarSetter mActivityNavBarSetter;

  /**
   * Must run before onAttachFragment, because startRender does nothing while the fragment field is
   * still null.
   */
  public void onCreate(Bundle savedInstanceState) {
    getFragmentActivity().setContentView(getWeexPage().getContentViewLayout());
    mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstance(getFragmentActivity(), null, R.id.root_layout);
    mWeexPageFragment.setRenderListener(new WXRenderListenerImp());
    mWeexPageFragment.setNestedInterceptListener(getNestedInterceptListener());
    mWXErrorController = new WXErrorController(getFragmentActivity());
    // The error view starts hidden and is shown only for a network error reported to the render
    // listener.
    mWXErrorController.hide();
    mWXErrorController.setRetryListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry renders again from the page's current URLs, then hides the error view.
        startRender();
        mWXErrorController.hide();
      }
    });
    mActivityNavBarSetter = new ActivityNavBarSetter();
    // Records the page's origin URL with the engine as the current crash URL.
    AliWXSDKEngine.setCurCrashUrl( getWeexPage().getOriginUrl(getFragmentActivity()));
  }

  /**
   * The attached fragment argument is not used; each attach runs the page's pre-render step and
   * starts a fresh render.
   */
  public void onAttachFragment(Fragment fragment){
    getWeexPage().beforeRender(getFragmentActivity());
    startRender();
  }


  /**
   * Unlike startRender, the origin URL here is not passed through processOriginUrlBeforeRender,
   * and the fragment's reRender is called instead of startRenderWXByUrl.
   */
  public void reRender() {
    String url = getWeexPage().getRenderUrl(getFragmentActivity());
    String originUrl = getWeexPage().getOriginUrl(getFragmentActivity());

    if(!validRequestUrl(url)){
      originUrl = "http://taobao.com?_wx_tpl=http://h5.m.taobao.com/weex/render/error.js";
      url = "http://h5.m.taobao.com/weex/render/error.js";
    }

    if(!TextUtils.isEmpty(url) && null != mWeexPageFragment) {
      mWeexPageFragment.reRender(originUrl, url);
    }
  }

  /**
   * Needs onCreate to have run first, since it calls the fragment without a null check.
   */
  public void fireEvent(String event, Map<String, Object> paramMap) {
    mWeexPageFragment.fireEvent(event, paramMap);
  }

  public WXUIModel getWXUIModel(){
    return mWeexPageFragment != null ? mWeexPageFragment.getWXUIModel() : null;
  }

  public void onResume() {
    // Registered only while resumed, so the SDK's navigator calls reach the page in the
    // foreground; onPause clears the global setter again.
    WXSDKEngine.setActivityNavBarSetter(mActivityNavBarSetter);
  }

  public void onPause() {
    WXSDKEngine.setActivityNavBarSetter(null);
  }

  /**
   * Releases only the error view; the Weex instance is released separately through destoryWeex.
   */
  public void onDestroy() {
    if (mWXErrorController != null) {
      mWXErrorController.destory();
    }
  }

  public void destoryWeex(){
    mWeexPageFragment.destoryWeex();
  }

  /**
   * The result is rebroadcast locally as a copy of the incoming intent, or as a new empty intent
   * when none was returned, with action
   * "actionActivityResult" and both codes added as extras.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Intent newIntent = data != null ? new Intent(data) : new Intent();
    newIntent.setAction("actionActivityResult");
    newIntent.putExtra("requestCode", requestCode);
    newIntent.putExtra("resultCode", resultCode);
    LocalBroadcastManager.getInstance(getFragmentActivity()).sendBroadcast(newIntent);
  }

  protected void onRenderSuccess(){

  }

  protected void onRenderException(){

  }

  protected void checkInvalidUrlTips(){

  }

  /**
   * Defaults to true; when false, the right-item and title setters return false, clearing the
   * right item does nothing, and onCreateOptionsMenu returns false.
   */
  protected boolean shouldSetNavigator(){
    return true;
  }

  protected String processOriginUrlBeforeRender(String originUrl){
    return originUrl;
  }

  protected void degrade(){
    getWeexPage().degrade(getFragmentActivity(), (ViewStub) getFragmentActivity().findViewById(R.id.degrade_layout));
  }

  protected boolean onCreateOptionsMenu(Menu menu){
    return shouldSetNavigator();
  }

  private void startRender() {
    String renderUrl = getWeexPage().getRenderUrl(getFragmentActivity());
    String originUrl = getWeexPage().getOriginUrl(getFragmentActivity());
    // The origin URL goes through the subclass hook before validation, so an invalid render URL
    // still replaces it with the error template.
    originUrl = processOriginUrlBeforeRender(originUrl);

    if(!validRequestUrl(renderUrl)){
      originUrl = "http://taobao.com?_wx_tpl=http://h5.m.taobao.com/weex/render/error.js";
      renderUrl = "http://h5.m.taobao.com/weex/render/error.js";
    }

    // An empty render URL, for example "" from the page, skips rendering without any error view.
    if(!TextUtils.isEmpty(renderUrl) && null != mWeexPageFragment){
      mWeexPageFragment.startRenderWXByUrl(originUrl, renderUrl);
    }
  }

  class ActivityNavBarSetter implements IActivityNavBarSetter {
    @Override
    public boolean push(String s) {
      if(!TextUtils.isEmpty(s)){
        try {
          JSONObject param = new JSONObject(s);
          // Only the "url" key is read; an empty string, missing JSON or a parse failure still
          // returns true without navigating.
          String pageUrl = param.optString("url", "");
          if(!TextUtils.isEmpty(pageUrl)) {
            String schemeName = "http";
            Uri uri = Uri.parse(pageUrl);
            final String scheme = uri.getScheme();
            Uri.Builder result = uri.buildUpon();
            if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
            } else {
              result.scheme(schemeName);
            }
            getWeexPage().navigatorTo(getFragmentActivity(), pageUrl);
          }
        } catch (Exception e) {
          WXLogUtils.e(TAG, WXLogUtils.getStackTrace(e));
        }
      }
      return true;
    }

    @Override
    public boolean pop(String s) {
      // Popping is always reported as not handled here.
      return false;
    }

    @Override
    public boolean setNavBarRightItem(String s) {
      boolean isSuccess = false;

      // A call such as {"title":"Share"} sets the text and returns true; without a title the icon
      // fields are used instead.
      if(shouldSetNavigator() && !TextUtils.isEmpty(s)){
        try{
          JSONObject param = new JSONObject(s);
          String icon = param.optString("icon");
          boolean isICONFont = param.optBoolean("iconFont", false);
          String title = param.optString("title", "");
          boolean fromNative = param.optBoolean("fromNative", false);
          if(null == menuItemRight){
            menuItemRight = new WXActionBarMenuItem();
          }
          if(!TextUtils.isEmpty(title)){
            menuItemRight.setTitle(title);
            getFragmentActivity().supportInvalidateOptionsMenu();
            isSuccess = true;
          }else{
            // The icon source is chosen by flags: fromNative with iconFont sets an icon-font id,
            // fromNative alone a resource id, and otherwise a bitmap sized to the action bar
            // height.
            boolean isSetIconSucceed = false;
            if(fromNative && isICONFont){
              int code = menuItemRight.setIconFontId(icon);
              // A negative code counts as failure, so the menu is not invalidated, yet the method
              // still returns true below.
              if(code >= 0){
                isSetIconSucceed = true;
              }
            }else if(fromNative){
              int code = menuItemRight.setIconResId(icon);
              if(code >= 0) {
                isSetIconSucceed = true;
              }
            }else{
              isSetIconSucceed = menuItemRight.setIconBitmap(icon, getActionBarHeight());
            }
            if(isSetIconSucceed){
              getFragmentActivity().supportInvalidateOptionsMenu();
            }
            isSuccess = true;
          }
        } catch (Exception e) {
          WXLogUtils.e("WebAppInterface", "setNavBarRightItem: param parse to JSON error, param=" + e.getMessage());
        }
      }
      return isSuccess;
    }

    @Override
    public boolean clearNavBarRightItem(String s) {
      boolean isSuccess = false;
      if(!shouldSetNavigator()){

      }else{
        // Dropping the item and invalidating the menu removes the right item on the next menu
        // rebuild.
        menuItemRight = null;
        getFragmentActivity().supportInvalidateOptionsMenu();
        isSuccess = true;
      }
      return isSuccess;
    }

    @Override
    public boolean setNavBarLeftItem(String s) {
      // Left items are not supported; both left-item calls always return false.
      return false;
    }

    @Override
    public boolean clearNavBarLeftItem(String s) {
      return false;
    }

    //{"items":[...]}
    @Override
    public boolean setNavBarMoreItem(String s) {
      boolean isSuccess = false;
      if(!TextUtils.isEmpty(s)){
        try{
          JSONObject param = new JSONObject(s);
          // getJSONArray throws when "items" is missing, which is caught below and returns false.
          JSONArray rightPadding = param.getJSONArray("items");
          if(rightPadding != null && rightPadding.length() > 0){
            // Clearing first makes each call replace the list rather than append; an empty array
            // skips this and leaves the old items in place.
            clearNavBarMoreItem("");
            for(int i = 0;i < rightPadding.length(); ++ i){
              JSONObject itemObj = rightPadding.getJSONObject(i);
              WXActionBarMenuItem menuItem = new WXActionBarMenuItem();
              // getString throws for an item without "text", failing the whole call after the list
              // has already been cleared.
              String title = itemObj.getString("text");
              // Items with empty text are skipped, but indexes still follow the JSON array: for
              // [A, "", C] the list holds A with index 0 and C with index 2.
              if(!TextUtils.isEmpty(title)){
                menuItem.title = title;

                //单独处理图标
                boolean fromNative = itemObj.optBoolean("fromNative", false);
                boolean isICONFont = itemObj.optBoolean("iconFont", false);
                String icon = itemObj.optString("icon");

                if(fromNative && isICONFont){
                  menuItem.setIconFontId(icon);
                }else if(fromNative){
                  menuItem.setIconResId(icon);
                }else{
                  menuItem.setIconBitmap(icon,getActionBarHeight());
                }

                // The stored index is the item's position in the incoming JSON array, not in
                // menuItemList.
                Intent data = new Intent();
                data.putExtra("index",i);
                menuItem.data = data;
                if(null == menuItemList){
                  menuItemList = new ArrayList<WXActionBarMenuItem>();
                }
                menuItemList.add(menuItem);
              }
            }
          }
          getFragmentActivity().supportInvalidateOptionsMenu();
          isSuccess = true;
        } catch (Exception e){
          WXLogUtils.d(TAG, "setNavBarMoreItem: param decode error param=" + s);
        }

      }

      return isSuccess;
    }

    @Override
    public boolean clearNavBarMoreItem(String s) {
      // Always leaves an empty non-null list and always returns false.
      if (null == menuItemList) {
        menuItemList = new ArrayList<WXActionBarMenuItem>();
      } else {
        menuItemList.clear();
      }
      getFragmentActivity().supportInvalidateOptionsMenu();
      return false;
    }

    @Override
    public boolean setNavBarTitle(String s) {
      boolean isSuccess = false;
      if (shouldSetNavigator() && !TextUtils.isEmpty(s)) {
        try {
          // Unlike the right item, the title parameter is URL-decoded as UTF-8 before JSON
          // parsing.
          s = URLDecoder.decode(s,"utf-8");
          JSONObject param = new JSONObject(s);
          String icon = param.optString("icon");
          boolean isICONFont = param.optBoolean("iconFont", false);
          String title = param.optString("title", "");
          boolean fromNative = param.optBoolean("fromNative", false);
          if (null == menuItemTitle) {
            menuItemTitle = new WXActionBarMenuItem();
          }
          if (!TextUtils.isEmpty(title)) {
            menuItemTitle.setTitle(title);
            getFragmentActivity().supportInvalidateOptionsMenu();
            isSuccess = true;
          } else {
            boolean isSetIconSucceed = false;
            if (fromNative && isICONFont) {
              int code = menuItemTitle.setIconFontId(icon);
              if (code >= 0) {
                isSetIconSucceed = true;
              }
            } else if (fromNative) {

              int code = menuItemTitle.setIconResId(icon);
              if (code >= 0){
                isSetIconSucceed = true;
              }
            } else {
              isSetIconSucceed = menuItemTitle.setIconBitmap(icon, getActionBarHeight());
            }
            if (isSetIconSucceed) {
              // Once an icon is set, the text title is cleared, so the title item never holds
              // both.
              menuItemTitle.title = "";
              getFragmentActivity().supportInvalidateOptionsMenu();
            }
            isSuccess = true;
          }

        } catch (Exception e) {
          e.printStackTrace();

        }
      }
      return isSuccess;
    }
  }

  //action bar height in pixels
  private int getActionBarHeight() {
    int actionBarHeight = 0;
    // Reads the theme's actionBarSize attribute; if the theme does not define it, the height is 0.
    final TypedArray styledAttributes = getFragmentActivity().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
    actionBarHeight = (int) styledAttributes.getDimension(0, 0);
    return actionBarHeight;
  }

  class WXRenderListenerImp extends WeexPageFragment.WXRenderListenerAdapter{

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
      super.onViewCreated(wxsdkInstance, view);
      // The invalid-URL tip hook runs once the Weex view has been created.
      checkInvalidUrlTips();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
      WXLogUtils.d(TAG, "into--[onException] errCode:" + errCode +" msg:" + msg);
      // For codes with a "|", the part before the first "|" is the type, so "1|x" degrades and any
      // other type does nothing.
      if (!TextUtils.isEmpty(errCode) && errCode.contains("|")) {
        String type = errCode.substring(0, errCode.indexOf("|"));
        if (TextUtils.equals("1", type)) {
          degrade();
        }
      }else if(TextUtils.equals(errCode, "wx_network_error")) {
        // The network error shows the supplied message, or a built-in default when the message is
        // empty.
        mWXErrorController.show(TextUtils.isEmpty(msg) ? "网络错误,请稍后再试!" : msg);
      }else if(TextUtils.equals(errCode, "wx_user_intercept_error")){
        // An interceptor error degrades only when its message is exactly "degradeToH5".
        if(TextUtils.equals(msg, "degradeToH5")) {
          degrade();
        }
      }

      // Runs for every exception, whichever branch above was taken.
      onRenderException();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i2) {
      super.onRenderSuccess(wxsdkInstance, i, i2);
      // The qualified call reaches the outer class's hook, since a plain call would resolve to
      // this inner method of the same name.
      WeexPageActivityDelegate.this.onRenderSuccess();
    }
  }


}
