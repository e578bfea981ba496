/*
 * Three states, used by IViewState views to choose a success, warning or error look.
 */
package com.milavan.android.zfb.reverse.base.view;

/**
 * Colour state of the scan pages and their parts.
 */
public enum EnumViewState {
    Success, Warn, Error
}
