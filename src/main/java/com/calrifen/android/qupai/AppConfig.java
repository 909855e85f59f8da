/*
 * Declares a class with no fields or methods of its own.
 */
package com.calrifen.android.qupai;

public class AppConfig {

}
