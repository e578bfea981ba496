// Stands in for the update check's extra request parameters (sent in the check's JSON body).
package com.alibaba.android.update4mtl;

import java.util.HashMap;

public class UpdateRequestParams extends HashMap<String, String> {
}
