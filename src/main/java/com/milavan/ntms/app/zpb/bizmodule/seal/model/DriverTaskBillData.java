/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

    public class DriverTaskBillData {
    }
