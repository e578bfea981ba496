/*
 * Mutable pair with public fields, printed as Duo{first, second}.
 */
package com.milavan.umbra.common.util;

/** A pair of values. */
public class Duo<A, B> {
    public A m1;
    public B m2;

    public Duo(A m1, B m2) {
        this.m1 = m1;
        this.m2 = m2;
    }

    @Override
    public String toString() {
        return "Duo{" + m1 + ", " + m2 + "}";
    }
}
