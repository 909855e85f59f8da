/*
 * Process-wide static state for picked photos, plus helpers that decode image files at reduced
 * size and undo EXIF rotation. Screens share the static lists directly, and several names point at
 * one list, so an add through any alias is seen through all of them. loadBitmap, compressAgain and
 * compressBitmap each read the file's bounds first, choose an inSampleSize from a size limit,
 * decode, and then pass the result through getRotationDegree and rotateBitmap. loadBitmap also
 * leaves its result in lastBitmap.
 */
package com.calrifen.android.multiphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp
{
    public static int selectedIndex = 0;
    public static boolean isEnabled = true;
    public static List<Bitmap> selectedBitmaps = new ArrayList<Bitmap>();
    public static List<String> selectedPaths = new ArrayList<String>();
    /**
     * The aliasing holds only because these initialisers assign the same object; reassigning
     * selectedPaths or any alias to a new list afterwards splits them.
     */
    public static List<String> imagePaths = selectedPaths;
    /**
     * A separate list, not an alias of selectedBitmaps, so bitmaps added here are not seen through
     * bitmaps or thumbnails.
     */
    public static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    /**
     * The editors name the picked paths and their bitmaps differently; each name is the same list.
     */
    public static List<String> paths = selectedPaths;
    public static List<Bitmap> bitmaps = selectedBitmaps;
    public static List<Bitmap> thumbnails = selectedBitmaps;
    /** Index of the next path in paths to load. */
    public static int loadedCount = 0;
    /** Set before opening the old publish screen, which then opens the picker once. */
    public static boolean selectOnStart = false;
    /**
     * Overwritten by every loadBitmap call; holds the last rotated result.
     */
    public static Bitmap lastBitmap = null;

    /**
     * Decodes path with each side at most 2000 pixels before rotation, opening the file twice:
     * once for bounds and once for pixels. Example: a 4032x3024 photo gives scale 2 (4032>>1 is
     * 2016, still over 2000), so inSampleSize is 4 and the result is about 1008x756.
     */
    public static Bitmap loadBitmap(String path) throws IOException
    {
        // 读取图片大小，过大时按2的幂缩小
    	 BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));

    	// //图片的得到是由inJustDecodeBounds属性决定的。当属性为true的时候,Bitmap的内容为空,所以比较适合用来读取参数:
    	 BitmapFactory.Options opts = new BitmapFactory.Options();
    	 //图片禁止加载
    	 opts.inJustDecodeBounds = true;
    	 opts.inPreferredConfig = Bitmap.Config.RGB_565;
    	 opts.inPurgeable = true;
    	 opts.inInputShareable = true;
    	        // 用于读取原始图象数据
    	        BitmapFactory.decodeStream(in, null, opts);

    	        int scale = 0;

    	        // 如果原始图片比2000*2000大,我们需要缩放它
    	        int limit = 2000;
    	        // Shifting by scale divides by 2^scale, so the loop finds the smallest power of
    	        // two that brings both sides to 2000 or below.
    	        while (opts.outWidth >> scale > limit || opts.outHeight >> scale > limit)
    	        {
    	            scale++;
    	        }

    	        in.close();

    	        // 解码图像位图与inSampleSize集
    	        in = new BufferedInputStream(new FileInputStream(new File(path)));
    	        opts = new BitmapFactory.Options();
    	        opts.inSampleSize = (int) Math.pow(2.0d, scale);
    	        //设置成false,可以解析图片
    	        opts.inJustDecodeBounds = false;
    	        opts.inPreferredConfig = Bitmap.Config.RGB_565;
    	        opts.inPurgeable = true;
    	        opts.inInputShareable = true;

        int angle = getRotationDegree(path);

        lastBitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();

        System.out.println("首次压缩后：" + lastBitmap.getWidth() + "," + lastBitmap.getHeight());
        
        // Rotation runs after sampling, so it transforms the smaller bitmap; for 90 or 270 degrees
        // width and height swap, e.g. 1008x756 becomes 756x1008.
        lastBitmap = (angle != 0) ? rotateBitmap(angle, lastBitmap) : lastBitmap;

        in.close();
        
        return lastBitmap;
    }

    /**
     * @param filePath 图片的路径
     */
    public static Bitmap compressBitmap(String filePath)
    {
        //声明位图的处理参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true
        options.inJustDecodeBounds = true;
        //读取图片
        BitmapFactory.decodeFile(filePath, options);
        // The real decode reuses this Options object, so the next decodeFile overwrites outWidth
        // and outHeight with the sampled bitmap's size, while w and h keep the original size.
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        Log.e("修改压缩", "---" + w + "*****");
        Log.e("修改压缩", "---" + h + "*****");
        // The sample size halves the decode while the shorter side stays at 1080 or more, so
        // createScaledBitmap below still reaches the same target from a smaller bitmap.
        int sample = 1;
        // Square images skip sampling, and because neither size branch below applies when w == h,
        // be stays 1 and they are returned at full size.
        if (w != h)
        {
            while (Math.min(w, h) / (sample * 2) >= 1080)
            {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);//加载到内存

        Log.e("图片宽", "--" + bm.getWidth());
        Log.e("图片高", "--" + bm.getHeight());
        //设置压缩比例
        float be = 1f;
        if (w > h && w > 1080)
        {
            // options.outHeight here is the sampled height, so be scales the decoded shorter side
            // to 1080. Example: 4000x3000 samples by 2 to 2000x1500, and 1500/1080 ≈ 1.39 turns
            // that into 1440x1080.
            be = options.outHeight / 1080f;
            Log.e("图片宽度大be", "--" + options.outHeight / 1080f);
        }
        else if (w < h && h > 1080)
        {
            be = options.outWidth / 1080f;
            Log.e("图片高度大be", "--" + options.outWidth / 1080f);
        }

        //开始压缩图片，注意此时已经把options.inJustDecodeBounds 设回false了
        if (be <= 0)
        {
            be = 1f;
        }
        Log.e("压缩前图片宽", "--" + bm.getWidth());
        Log.e("压缩前图片高", "--" + bm.getHeight());
        // A shorter side under 1080 gives be below 1, which enlarges: 1600x900 is not sampled, be
        // = 900/1080 ≈ 0.83, and the result is about 1920x1080.
        bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() / be), (int) (bm.getHeight() / be), true);
        
        Log.e("压缩后图片宽", "--" + bm.getWidth());
        Log.e("压缩后图片高", "--" + bm.getHeight());
        int angle = getRotationDegree(filePath);

        bm = (angle != 0) ? rotateBitmap(angle, bm) : bm;
        
        return bm;

    }
    
    /**
     * Same two-pass decode as loadBitmap but with a 1080 limit, and it returns a new bitmap
     * without touching lastBitmap. Example: 4000x3000 gives scale 2 (2000 is still over 1080), so
     * the result is about 1000x750.
     */
    public static Bitmap compressAgain(String path) throws IOException {
    	
    	BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));

   	 //图片的得到是由inJustDecodeBounds属性决定的。当属性为true的时候,Bitmap的内容为空,所以比较适合用来读取参数:
   	 BitmapFactory.Options opts = new BitmapFactory.Options();
   	 //图片禁止加载
   	 opts.inJustDecodeBounds = true;
   	        // 用于读取原始图象数据
   	        BitmapFactory.decodeStream(in, null, opts);
   	        
   	 in.close();

   	        int scale = 0;

   	        // 如果原始图片比1080*1080大,我们需要缩放它
   	        int limit = 1080;
   	        while (opts.outWidth >> scale > limit || opts.outHeight >> scale > limit)
   	        {
   	            scale++;
   	        }

   	        // 解码图像位图与inSampleSize集
   	        in = new BufferedInputStream(new FileInputStream(new File(path)));
   	        opts = new BitmapFactory.Options();
   	        opts.inSampleSize = (int) Math.pow(2.0d, scale);
   	        //设置成false,可以解析图片
   	        opts.inJustDecodeBounds = false;
   	        opts.inPreferredConfig = Bitmap.Config.RGB_565;
   	        opts.inPurgeable = true;
   	        opts.inInputShareable = true;

		int angle = getRotationDegree(path);
		
		Bitmap result = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		
		System.out.println("二次压缩后：" + result.getWidth() + "," + result.getHeight());
		
		result = (angle != 0) ? rotateBitmap(angle, result) : result;
		
		in.close();
		
		return result;
		
	}

	private static Bitmap rotateBitmap(int angle, Bitmap bitMap)
    {
        Bitmap resizedBitmap = null;
        // 构造加载图片的Matrix对象
        Matrix matrix = new Matrix();
        // 设置旋转角度
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新图片并返回
        resizedBitmap =
            Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
        return resizedBitmap;
    }

	/**
	 * Maps EXIF orientation to degrees. Only the three plain rotations give non-zero values; a
	 * missing tag, normal, flipped or transposed orientation, or any IOException gives 0.
	 */
	private static int getRotationDegree(String path) {
		
		int angle = 0;
		try {
			
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			
			switch (orientation) {
			
			// 当旋转角度是90的时候
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;
			// 当旋转角度是180的时候
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			// 旋转角度是270的时候
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			}
		} catch (IOException e) {
			
			e.printStackTrace();
			
		}
		
		return angle;
		
	}


}
