/*
 * Contract a view implements: callbacks for creation and destruction, plus a setter that receives
 * its presenter.
 */
package com.milavan.middleware.common.mvpbase;

public interface MVPView<P> {
  void onCreateView();
  void onDestoryView();
  void setPresenter(P p);
}
