package com.calrifen.android.model;

import java.io.Serializable;

/**
 * 子分类
 */
public class SubClassify implements Serializable {
}
