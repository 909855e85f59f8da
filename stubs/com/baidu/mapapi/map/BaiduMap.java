// Stand-in for the Baidu map SDK's BaiduMap: the app only declares fields of this type.
package com.baidu.mapapi.map;

public class BaiduMap {
}
