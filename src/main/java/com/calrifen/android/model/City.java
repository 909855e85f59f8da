package com.calrifen.android.model;

import java.io.Serializable;

/**
 * 城市（省份、国家的城市列表项）
 */
public class City implements Serializable {
}
