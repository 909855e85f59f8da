/*
 * Declares no fields, constants or methods; the class body is empty.
 */
package com.calrifen.android.multiphoto;

public class CommonDefine
{
}
