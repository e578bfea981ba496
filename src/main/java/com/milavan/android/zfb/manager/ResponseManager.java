/*
 * Keeps reason lists in static fields so that, once set, any code in the process can read them
 * again. Each field has a plain getter and setter pair with no copying, null check or
 * synchronization. A getter returns null until its setter runs, and after that it returns the very
 * list instance the setter was given.
 */
package com.milavan.android.zfb.manager;

import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;

import java.util.List;

public class ResponseManager {

    /**
     * Read through getErrorTypeList and written through setmErrorTypeList.
     */
    private static List<RegGetreasonResponse.ErrorType> mErrorTypeList;

    private static List<GetDeliverOtherRasonResponse.DeliverOtherType> listDeliverOtherReasonResponse;

    private static List<GetDeliverOtherRasonResponse.DeliverOtherType> listReceiveOtherReasonResponse;

    private static List<GetDeliverOtherRasonResponse.DeliverOtherType> listReturnReceiveOtherReasonResponse;

    public static List<RegGetreasonResponse.ErrorType> getErrorTypeList() {
        return mErrorTypeList;
    }

    public static void setmErrorTypeList(List<RegGetreasonResponse.ErrorType> list) {
        // Overwrites any earlier list, and passing null clears the value.
        mErrorTypeList = list;
    }

    public static List<GetDeliverOtherRasonResponse.DeliverOtherType> getListDeliverOtherReasonResponse() {
        return listDeliverOtherReasonResponse;
    }

    /**
     * Each reason list has its own field, so setting the deliver list leaves the receive and
     * return-receive lists untouched.
     */
    public static void setListDeliverOtherReasonResponse(List<GetDeliverOtherRasonResponse.DeliverOtherType> list) {
        listDeliverOtherReasonResponse = list;
    }

    public static List<GetDeliverOtherRasonResponse.DeliverOtherType> getListReceiveOtherReasonResponse() {
        return listReceiveOtherReasonResponse;
    }

    public static void setListReceiveOtherReasonResponse(List<GetDeliverOtherRasonResponse.DeliverOtherType> list) {
        listReceiveOtherReasonResponse = list;
    }

    public static List<GetDeliverOtherRasonResponse.DeliverOtherType> getListReturnReceiveOtherReasonResponse() {
        return listReturnReceiveOtherReasonResponse;
    }

    public static void setListReturnReceiveOtherReasonResponse(List<GetDeliverOtherRasonResponse.DeliverOtherType> list) {
        listReturnReceiveOtherReasonResponse = list;
    }
}
