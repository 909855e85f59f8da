/*
 * Declares an empty UpdateManager class with no fields or methods.
 */
package com.calrifen.android.activity;

public class UpdateManager {
}
