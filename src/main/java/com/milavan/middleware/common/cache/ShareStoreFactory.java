/*
 * Creates a ShareStore for a context and preferences file name; each call returns a new instance.
 */
package com.milavan.middleware.common.cache;

import android.content.Context;

public class ShareStoreFactory {
	public static ShareStore createShareStore(Context context, String storeName) {
		ShareStore store = new ShareStore(context, storeName);
		return store;
	}
}
