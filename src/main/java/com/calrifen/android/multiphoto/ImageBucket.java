/*
 * Public data holder for one album folder; count is not derived from imageList.
 */
package com.calrifen.android.multiphoto;

import java.util.List;

/**
 * 媒体库相册
 */
public class ImageBucket
{
    public int count = 0; // 照片数量；
    public String bucketName; // 照片所在文件夹名字；
    public List<ImageItem> imageList; // 相册中的照片
}
