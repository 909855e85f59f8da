/*
 * Holds mutable static defaults set once at class load; imageFilePath appends ".jpg" straight onto
 * the storage path, and maxFileSize is 2,000,000.
 */
package com.calrifen.android.qupai;

public class Contant {
    public static float defaultTextSize = 24;
    public static float defaultLineWidth = 2.0f;
    public static int maxFileSize = 2 * 1000 * 1000;

    public static String storageDir = FileUtils.getStoragePath();
    public static String imageFilePath = storageDir + ".jpg";
    public static String watermarkUrl = "assets://Qupai/watermark/qupai-logo.png";

}
