package com.calrifen.android.model;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
}
