/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.calrifen.android.activity;

public class JRFileUtil {
}
