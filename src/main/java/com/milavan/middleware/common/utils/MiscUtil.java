/*
 * Derives a string tag from an object's runtime simple class name. generateTag returns
 * getClassNameUT, which swaps a FORBIDEN_SUFFIX ending for the REPLACE_SUFFIX entry at the same
 * index and leaves other names unchanged.
 */
package com.milavan.middleware.common.utils;

/**
 * 字符串工具类
 */
public class MiscUtil {

    private static final String TAG = "miscUtil";

    private static final String [] FORBIDEN_SUFFIX = {"view","activity","page","null","layout"};

    /**
     * Paired with FORBIDEN_SUFFIX by index, so both arrays must keep the same length and order.
     */
    private static final String [] REPLACE_SUFFIX = {"Weiv","Ytivitca","Egap","Llun","Tuoyal"};

    public static String getClassName(Object object){
        return object.getClass().getSimpleName();
    }

    public static String getClassNameUT(Object object){

        String classSimpleName = object.getClass().getSimpleName();

        int finalPos = -1;

        for(int i =0;i<FORBIDEN_SUFFIX.length;i++){
            String suffixKey = FORBIDEN_SUFFIX[i];
            // The match ignores case and the first match in array order wins: "HomePage" matches
            // "page" at index 2 and becomes "HomeEgap".
            if(classSimpleName.toLowerCase().endsWith(suffixKey)){
                finalPos = i;
                break;
            }
        }

        StringBuilder sb = new StringBuilder();

        if(-1!=finalPos){
            sb.append(classSimpleName.substring(0,classSimpleName.length()-FORBIDEN_SUFFIX[finalPos].length()));
            sb.append(REPLACE_SUFFIX[finalPos]);
        }else{
            sb.append(classSimpleName);
        }

        return sb.toString();
    }

    public static String generateTag(Object target){
        String tagA = getClassNameUT(target);
        return tagA;
    }
}
