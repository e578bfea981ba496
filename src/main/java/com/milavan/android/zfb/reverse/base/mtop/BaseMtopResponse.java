package com.milavan.android.zfb.reverse.base.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Base of the responses of the annotated requests; Gson fills the subclass's data field.
 */
public abstract class BaseMtopResponse extends BaseOutDo {
}
