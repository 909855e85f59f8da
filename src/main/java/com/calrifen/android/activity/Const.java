package com.calrifen.android.activity;

/**
 * Empty class with no fields or methods.
 */
public class Const {
}
