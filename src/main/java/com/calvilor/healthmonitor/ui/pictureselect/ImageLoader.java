/*
 * A process-wide image loader. loadBitmap returns a cached bitmap at once, or returns null and
 * queues a LoadTask on a single worker thread. That task decodes the file downsampled toward the
 * requested size, posts the bitmap back through a LoadHandler to the listener, and then stores it
 * in the cache.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private static ImageLoader instance = new ImageLoader();
	private ExecutorService executor;
	private LruCache<String, Bitmap> cache;

	private ImageLoader() {
		// With one thread, decodes run one at a time in the order they were requested.
		executor = Executors.newFixedThreadPool(1);
		// A quarter of the maximum heap in kilobytes, e.g. a 256 MB heap gives 262144 KB and a
		// 65536 KB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
		cache = new BitmapCache(this, maxMemory);
	}

	private int calculateSampleSize(Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		// A zero width or height, as before any cell has been measured, keeps a sample size of 1
		// and decodes at full size.
		if (reqWidth != 0 && reqHeight != 0) { 
			int ori_width = options.outWidth;
			int ori_height = options.outHeight;
			if (ori_width > reqWidth || ori_height > reqHeight) {
				// For example, a 4000 by 3000 image requested at 200 by 200 gives ratios of 20 and
				// 15, so 15 is chosen.
				sampleSize = Math.round((float) ori_width / (float) reqWidth);
				int heightRatio = Math.round((float) ori_height / (float) reqHeight);
				// the smaller of the two ratios is used
				if (sampleSize >= heightRatio)
					sampleSize = heightRatio;
			}
		}
		return sampleSize;

	}

	private Bitmap getCachedBitmap(String path) {
		Bitmap bitmap = cache.get(path);
		return bitmap;
	}

	Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

		final Options options = new Options();
		// The first pass only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be computed before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	final void cacheBitmap(String path, Bitmap bitmap) {
		// The first bitmap stored for a path is kept, and a null result from a failed decode is
		// never stored.
		if (getCachedBitmap(path) == null) {
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
	}

	public Bitmap loadBitmap(String path, Point size, BitmapLoadListener listener) {
		Bitmap bitmap = getCachedBitmap(path);
		// The handler binds to the calling thread's looper, which is where the listener will run.
		Handler handler = new LoadHandler(this, listener, path);
		if (bitmap == null) {
			// On a miss the caller shows a placeholder, and the listener is called later with the
			// result.
			executor.execute(new LoadTask(this, path, size, handler));
		}
		return bitmap;
	}
	
}
