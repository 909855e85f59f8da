/*
 * Loads image thumbnails off the calling thread and keeps them in a per-instance map of soft
 * references keyed by path. loadImage picks a key and serves a cached bitmap at once. On a miss it
 * clears the view, decodes on a new thread through decodeThumbnail, stores the result with
 * putCache and posts the callback through handler. Because the Handler is built when the object is
 * constructed, callbacks run on the constructing thread's looper.
 */
package com.calrifen.android.multiphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.calrifen.android.album.SelectPhotoActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity
{
    public Handler handler = new Handler();
    public final String logTag = getClass().getSimpleName();

    /**
     * SoftReferences let the garbage collector drop bitmaps under memory pressure; a cleared entry
     * stays in the map and simply counts as a miss. Access is synchronized because worker threads
     * write while the caller reads.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache =
        new HashMap<String, SoftReference<Bitmap>>();

    static public interface ImageCallback
    {
        /**
         * params carries imagePath both for a cached bitmap and for a freshly decoded one.
         */
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /**
     * 描画缩略图
     */
    public Bitmap decodeThumbnail(String path) throws IOException
    {
        // 读取图片大小，过大时按2的幂缩小
    	 BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));

    	// //图片的得到是由inJustDecodeBounds属性决定的。当属性为true的时候,Bitmap的内容为空,所以比较适合用来读取参数:
    	 BitmapFactory.Options opts = new BitmapFactory.Options();
    	 //图片禁止加载
    	 opts.inJustDecodeBounds = true;
    	        // 用于读取原始图象数据
    	        BitmapFactory.decodeStream(in, null, opts);
    	        
    	 in.close();

    	        int scale = 0;

    	        // 如果原始图片比256*256大,我们需要缩放它
    	        int limit = 256;
    	        // The limit is 256 per side: 4000x3000 needs scale 4 (4000>>3 is 500), so
    	        // inSampleSize 16 gives 250x187. Unlike Bimp's decoders, this method applies no
    	        // EXIF rotation.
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

    	        Bitmap result = BitmapFactory.decodeStream(in, null, opts);

        in.close();

        return result;
    }

    /**
     * 获取缩略图
     */
    public void loadImage(final ImageView imageView, final String smallIconPath,
        final String imagePath, final ImageCallback callback)
    {
        if (TextUtils.isEmpty(smallIconPath) && TextUtils.isEmpty(imagePath))
        {
            Log.e(logTag, "no paths pass in");
            return;
        }
        else
        {
            final String path;
            final boolean isLocal;

            // When smallIconPath is set it becomes the cache key even if the thumbnail later comes
            // from imagePath, so both files share one entry.
            if (!TextUtils.isEmpty(smallIconPath))
            {
                path = smallIconPath;
                isLocal = true;
            }
            else if (!TextUtils.isEmpty(imagePath))
            {
                path = imagePath;
                isLocal = false;
            }
            else
            {
                return;
            }

            SoftReference<Bitmap> softReference;
            synchronized (bitmapCache)
            {
                softReference = bitmapCache.get(path);
            }
            if (softReference != null)
            {
                Bitmap bitmap = softReference.get();
                if (bitmap != null)
                {
                    if (callback != null)
                    {
                        callback.onImageLoaded(imageView, bitmap, imagePath);
                    }
                    // On a hit the callback runs before the view is set, on the caller's thread.
                    imageView.setImageBitmap(bitmap);
                    return;
                }
            }
            // On a miss this code never sets the view itself; only the callback receives the
            // decoded bitmap, so a null callback leaves the view empty.
            imageView.setImageBitmap(null);

            // Each miss starts its own thread, so two quick requests for the same path both decode
            // before either result is cached.
            new Thread()
            {
                // Held as a field of the thread object so the posted Runnable can read it.
                Bitmap thumb;

                @Override
                public void run()
                {
                    try
                    {
                        // The local branch decodes smallIconPath first and falls back to
                        // imagePath; the other branch decodes imagePath.
                        if (isLocal)
                        { // in case can load from file
                            try
                            {
                                thumb = decodeThumbnail(smallIconPath);
                            }
                            catch (Exception e)
                            {
                            }
                            if (thumb == null)
                            {
                                thumb = decodeThumbnail(imagePath);
                            }
                        }
                        else
                        {// no local
                            thumb = decodeThumbnail(imagePath);
                        }
                    }
                    catch (Exception e)
                    {
                    }

                    // Any decode failure falls back to SelectPhotoActivity.defaultBitmap, and that
                    // bitmap is then cached under path.
                    if (thumb == null)
                    {
                        thumb = SelectPhotoActivity.defaultBitmap;
                    }
                    // If defaultBitmap is also null, putCache stores nothing and the callback
                    // receives null.
                    putCache(path, thumb);
                    if (callback != null)
                    {
                        handler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                callback.onImageLoaded(imageView, thumb, imagePath);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * 将图片缓存起来
     */
    public void putCache(String path, Bitmap bitmap)
    {

        // Empty paths and null bitmaps are ignored; a second put for the same path replaces the
        // earlier entry.
        if (!TextUtils.isEmpty(path) && bitmap != null)
        {
            synchronized (bitmapCache)
            {
                bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
            }
        }
    }
}
