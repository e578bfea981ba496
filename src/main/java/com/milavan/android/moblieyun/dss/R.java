package com.milavan.android.moblieyun.dss;

public final class R {
}
