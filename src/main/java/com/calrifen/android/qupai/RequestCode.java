/*
 * Exposes a mutable static request code, set to 10001 when the class loads.
 */
package com.calrifen.android.qupai;

public class RequestCode {
    public static int requestCode;

    static {
        requestCode = 10001;
    }

}
