/*
 * Loads screenshot bitmaps for an app id and position through three tiers: a soft-reference memory
 * map, a file cache on disk, and a download job. loadCapture returns a bitmap at once from memory
 * or disk. On a miss it starts a download and returns null. When the job finishes, the listener
 * decodes the file, caches it and posts the bitmap to each registered handler whose appId matches.
 * Decoding scales by screen density and image orientation, and the gallery type picks the size
 * table; removing the last handler recycles the cached bitmaps.
 */
package com.evvanor.plugin.app.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Gallery;

import com.evvanor.plugin.app.sdk.download.DownloadJob;
import com.evvanor.plugin.app.sdk.download.DownloadJobListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PrePareCapture {
	/**
	 * TYPE_FULL and TYPE_FIX are compared against GralleryType; TYPE_vertical and TYPE_Horizontal
	 * are values for captureOrientation.
	 */
	public final static int TYPE_FULL = 3;
	public final static int TYPE_FIX = 2;
	public final static int TYPE_vertical = 1;
	public final static int TYPE_Horizontal = 0;
	private Context context;
	private DisplayMetrics displayMetrics;
	private FileCache fileCache;
	// 读取显示横竖屏标记
	private int captureOrientation;
	// 手机显示像素密度
	private static float density;
	/**
	 * Serves both as the density threshold in getlocalBitmap and as the inSampleSize in
	 * getScaleBitmap, where 2 halves each side.
	 */
	private static final int zoomscale = 2;
	// 屏幕宽高
	int screenHeight;
	int screenWidth;
	/**
	 * Only TYPE_FULL changes the decode path; any other value goes through getScaleBitmap.
	 */
	private int GralleryType = -1;
	// 图片缩放比率
	private final static float computscale_vertical_big_Full = 2.4f;
	private final static float computscale_vertical_big = 1.55f;
	private final static float computscale_vertical_small = 0.80f;
	private final static float computscale_Horizontal_big_Full = 2.4f;
	private final static float computscale_Horizontal_big = 2.0f;
	private final static float computscale_Horizontal_small = 1.2f;
	/**
	 * Every access is inside synchronized(mHandlers): in the listener, addHandler and
	 * removeHandler.
	 */
	private List<CaptureBaseHandler> mHandlers = new ArrayList<PrePareCapture.CaptureBaseHandler>();
	/**
	 * Keyed "appId_position", so app 12 at position 3 uses "12_3". The URL is not part of the key,
	 * so two URLs for the same pair share one entry.
	 */
	private HashMap<String, SoftReference<Bitmap>> Cache1 = new HashMap<String, SoftReference<Bitmap>>();
	private DownloadJobListener mDownloadJobListener = new DownloadJobListener() {


		@Override
		public void onDownloadStateChanged(DownloadJob job, int state) {
			// 4: 下载完成
			if (state == 4) {
				PrepareCaptureTag tag = (PrepareCaptureTag) job.getTag();
				if (tag == null) {
					return;
				}
				// Decodes the downloaded file from the disk cache, using this instance's gallery
				// type and the tag set in getRemoteBitmap.
				Bitmap b = getlocalBitmap(job.getUrl(), tag);
				if (b == null) {
					return;
				}
				synchronized(mHandlers){
					Iterator<CaptureBaseHandler> iterator =mHandlers.iterator();
					while (iterator.hasNext()) {
						CaptureBaseHandler handler  = iterator.next();
						
						// Each matching handler gets its own Message carrying app id, position and
						// bitmap. The bitmap is cached only when at least one handler matches.
						if(handler.appId == tag.appId){
							String key = tag.appId+"_"+tag.position;
							Cache1.put(key, new SoftReference<Bitmap>(b));
							Message msg = Message.obtain();
							msg.arg1 = tag.appId;
							msg.arg2 = tag.position;
							msg.obj = b;
							handler.sendMessage(msg);
							
						}
					}
				}
			}
		}

		@Override
		public void onDownloading(DownloadJob job, long downSpeed) {
			
		}
	};

	/**
	 * Travels with a DownloadJob so the listener knows which app and slot a finished file belongs
	 * to; getlocalBitmap reads only appId from it.
	 */
	class PrepareCaptureTag {
		int appId;
		int type;
		int position;
		public PrepareCaptureTag() {
			super();
		}
		public PrepareCaptureTag(int appId, int type, int position) {
			super();
			this.appId = appId;
			this.type = type;
			this.position = position;
		}

	}

	public static PrePareCapture getInstance(Context context) {
		return new PrePareCapture(context, TYPE_vertical, TYPE_FIX);
	}

	/**
	 * @param captureOrientation
	 *            显示类型，横屏还是竖屏
	 * @param GralleryType
	 *            是否原大小
	 */
	public static PrePareCapture getInstance(Context context,
			int captureOrientation, int GralleryType) {
		return new PrePareCapture(context, captureOrientation, GralleryType);
	}

	public static PrePareCapture getInstance(Context context,
			int captureOrientation) {
		return new PrePareCapture(context, captureOrientation, TYPE_FIX);
	}

	public PrePareCapture(Context context, int captureOrientation,
			int GralleryType) {
		super();
		this.context = context;
		this.captureOrientation = captureOrientation;
		// 指定缓存路径
		fileCache = new FileCache(this.context);

		displayMetrics = new DisplayMetrics();
		// The fresh DisplayMetrics is replaced at once by the resources' metrics, so sizes reflect
		// the context's current display.
		displayMetrics = context.getResources().getDisplayMetrics();
		density = displayMetrics.density;
		this.GralleryType = GralleryType;
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;

		Logger.d("density---------------=" + density);
		Logger.d("h---------------=" + screenHeight);
		Logger.d("w---------------=" + screenWidth);
	}

	public Bitmap loadCapture(String url, int appId, int position,int flag) {
		return execute(url, appId, position,flag);
	}

	/**
	 * Checks memory, then disk, whose hit is cached, then starts a download. It returns null for a
	 * null url and on the download path, so the caller receives that image later through a handler
	 * registered with addHandler.
	 */
	private Bitmap execute(String url, int appId, int position,int type) {
		if (url == null)
			return null;
		// 内存检查
		String key = appId+"_"+position; 
		Bitmap b = null;
		if (Cache1.containsKey(key)) {
			// The collector may have cleared the reference, which gives null and falls through to
			// disk.
			b = Cache1.get(key).get();
		}
		if (b != null) {
			return b;
		}

		// 磁盘取内存
		b = getlocalBitmap(url, new PrepareCaptureTag(appId, type, position));
		if (b != null) {
			Cache1.put(key, new SoftReference<Bitmap>(b));
			return b;
		}
		// 下载新图
		getRemoteBitmap(url, appId,position,type);

		return b;
	}

	/**
	 * Downloads to the same fileCache file that getlocalBitmap looks up, so the next load finds it
	 * on disk.
	 */
	private void getRemoteBitmap(String url, int appId,int position,int type) {
		DownloadJob job = new DownloadJob(context, url, fileCache.getFile(url,
				appId), 0);
		job.setDownloadJobListener(mDownloadJobListener);

		PrepareCaptureTag tag = new PrepareCaptureTag();
		tag.type = type;
		tag.position = position;
		tag.appId = appId;
		job.setTag(tag);
		job.start();
	}

	public void addHandler(CaptureBaseHandler handler) {
		synchronized(mHandlers){
			mHandlers.add(handler);
		}
	}

	/**
	 * A subclass sets appId before it is added; the listener delivers only to handlers whose appId
	 * equals the tag's.
	 */
	public static class CaptureBaseHandler extends Handler{
		public int appId;
	}
	
	private Bitmap getlocalBitmap(String url, PrepareCaptureTag tag) {
		File file = fileCache.getFile(url, tag.appId);
		// A missing file or a directory gives null. With TYPE_FULL, density below 2 decodes at
		// full size and density 2 or more uses the full-size table; other types use
		// getScaleBitmap.
		if (file.exists() && !file.isDirectory()) {
			Bitmap b;
			if (GralleryType == TYPE_FULL) {
				if(density < zoomscale){
					b = getBitmap(file.getAbsolutePath());
					
				}else{
					b = getScaleFullBitmap(file.getAbsolutePath());
					
				}
			} else{
				b = getScaleBitmap(file.getAbsolutePath());
			 
			}
			return b;
		}
		return null;
	}

	/**
	 * Density above 1.5 gets 864x528, otherwise 480x320. Horizontal keeps that order and any other
	 * orientation swaps it, so vertical at density 2 gives 528 wide by 864 high.
	 */
	public Gallery.LayoutParams getSFullLayoutParams() {
		int x;
		int y;
		if (density > 1.5) {
			x = 864;
			y = 528;
		} else {
			x = 480;
			y = 320;
		}
		Gallery.LayoutParams lp;
		if (captureOrientation == TYPE_Horizontal) {// 横屏

			lp = new Gallery.LayoutParams(x, y);
		} else {

			lp = new Gallery.LayoutParams(y, x);
		}
		return lp;
	}

	/**
	 * Horizontal at density 1.5 gives 432x288. Densities strictly between 1 and 1.5 match no
	 * branch and produce 0x0.
	 */
	public Gallery.LayoutParams getSmallLayoutParams() {
		Gallery.LayoutParams lp = null;
		int x = 0;
		int y = 0;
		if (captureOrientation == TYPE_Horizontal) {// 横屏
			if (density > 1.5) {
				x = 680;
				y = 440;
			} else if (density < 1) {
				x = 240;
				y = 160;
			} else if (density == 1) {
				x = 240;
				y = 160;
			} else if (density == 1.5) {
				x = 432;
				y = 288;
			}
		} else {
			if (density > 1.5) {
				x = 341;
				y = 527;
			} else if (density < 1) {
				x = 160;
				y = 240;
			} else if (density == 1) {
				x = 160;
				y = 240;
			} else if (density == 1.5) {
				x = 192;
				y = 288;
			}
		}
		lp = new Gallery.LayoutParams(x, y);
		return lp;
	}

	/**
	 * Decodes at full size in RGB_565, two bytes per pixel. A missing file, an IOException or an
	 * OutOfMemoryError each return null.
	 */
	public Bitmap getBitmap(String path) {
		if (path == null)
			return null;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false; // Disable Dithering mode
		bfOptions.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared
		bfOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 565比较省内存
		bfOptions.inTempStorage = new byte[12 * 1024]; // Allocate temporaty
														// memory for bitmaps
														// Objects, quite better
														// performance
		try {
			FileInputStream fs = new FileInputStream(new File(path));
			try {
				// Decodes through the stream's file descriptor; the finally closes the stream
				// after success and after an IOException alike.
				return BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
				Logger.d("IOException  getBitmap");
				if (GralleryType == PrePareCapture.TYPE_FIX) {
					return null;
				} else
					return null;
			} finally {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			Logger.d("FileNotFoundException  getBitmap");
			if (GralleryType == PrePareCapture.TYPE_FIX) {
				return null;
			} else
				return null;
		} catch (java.lang.OutOfMemoryError e) {
			Logger.d("OutOfMemoryError  getBitmap");
			if (GralleryType == PrePareCapture.TYPE_FIX) {
				return null;
			} else
				return null;
		}
	}

	/**
	 * from path
	 */
	public Bitmap getScaleBitmap(String path, int width, int height) {

		// Returns null when decoding fails. The scaling ignores aspect ratio, so the result is
		// exactly width by height.
		Bitmap bit = getBitmap(path);
		if (bit == null)
			return bit;
		try {
			bit = Bitmap.createScaledBitmap(bit, width, height, false);
			return bit;
		} catch (java.lang.OutOfMemoryError e) {
			Logger.d("OutOfMemoryError  getScaleBitmap");
			if (GralleryType == PrePareCapture.TYPE_FIX) {
				return null;
			} else
				return null;
		}
	}

	public Bitmap getScaleBitmap(InputStream is, int width, int height) {
		Bitmap bitmap;
		try {
			// The stream is read at native size and then stretched to width by height; the caller
			// keeps ownership of the stream.
			bitmap = BitmapFactory.decodeStream(is);
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height,false);
			return bitmap;
		}catch (java.lang.OutOfMemoryError e) {
			Logger.d("OutOfMemoryError  createScaledBitmap");
			if (GralleryType == PrePareCapture.TYPE_FIX) {
				return null;
			} else
				return null;
		}

	}

	/**
	 * from path
	 */
	public Bitmap getScaleBitmap(String path) {

		int imagewidth;
		int imageheight;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the header is read, so bit stays null and
		// outWidth/outHeight carry the size; for example, a 1280x720 file counts as landscape.
		Bitmap bit = BitmapFactory.decodeFile(path, opts);
		imagewidth = opts.outWidth;// 图片的宽
		imageheight = opts.outHeight; // 图片的高

		// A square image is not wider than tall, so it takes the portrait branch.
		if (imagewidth > imageheight) {

			// Density is compared with the exact value 1 and the range up to 1.5. Densities strictly
			// between 1 and 1.5 use the 1.5 sizes.
			if (density > 1.5) {
				bit = getScaleBitmap(path, 680, 440);
			} else if (density < 1) {
				// Sample size 2 halves each side, so 1280x720 decodes to about 640x360.
				bit = PrePareCapture.getBitmap(path, 2);
			} else if (density == 1) {
				bit = PrePareCapture.getBitmap(path, 2);
			} else if (density <= 1.5) {
				bit = getScaleBitmap(path, 432, 288);
			}
		} else {
			// 竖屏
			if (density > 1.5) {
				// Portrait at density above 1.5 is stretched to 372x558.
				bit = getScaleBitmap(path, 372, 558);
			} else if (density < 1) {
				bit = PrePareCapture.getBitmap(path, zoomscale);
			} else if (density == 1) {
				bit = PrePareCapture.getBitmap(path, zoomscale);
			} else if (density <= 1.5) {
				bit = getScaleBitmap(path, 192, 288);
			}

		}
		return bit;

	}

	/**
	 * from path
	 */
	public Bitmap getScaleFullBitmap(String path) {

		int imagewidth;
		int imageheight;
		Bitmap bit = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		imagewidth = opts.outWidth;// 图片的宽
		imageheight = opts.outHeight; // 图片的高

		// Only exactly 1.5 reaches the middle tier here, so densities strictly between 1 and 1.5
		// return null. From getlocalBitmap, density is at least 2, so only the first branch of
		// each side runs.
		if (imagewidth > imageheight) {

			if (density > 1.5) {
				bit = getScaleBitmap(path, 816, 528);
			} else if (density < 1) {
				bit = PrePareCapture.getBitmap(path, 2);
			} else if (density == 1) {
				bit = PrePareCapture.getBitmap(path, 2);
			} else if (density == 1.5) {
				bit = getScaleBitmap(path, 432, 288);
			}
		} else {
			// 竖屏
			if (density > 1.5) {
				bit = getScaleBitmap(path, 576, 864);
			} else if (density < 1) {
				bit = PrePareCapture.getBitmap(path, 2);
			} else if (density == 1) {
				bit = PrePareCapture.getBitmap(path, 2);
			} else if (density == 1.5) {
				bit = getScaleBitmap(path, 240, 360);
			}

		}
		return bit;
	}

	/**
	 * The decoder rounds inSampleSize down to a power of two, so 2 halves each side and 3 acts as
	 * 2.
	 */
	public static Bitmap getBitmap(String path, int scale) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBitmap(InputStream is, int scale) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(is, null, opts);
	}

	/**
	 * 移除HANDLER
	 */
	public void removeHandler(Handler handler, int type) {
		// The cache is cleared only once no handler remains.
		synchronized(mHandlers){
			if (mHandlers.contains(handler)) {
				mHandlers.remove(handler);
			}
			if (mHandlers.isEmpty()) {
				clearCache(type);
			}
		}
		
	}

	/**
	 * 清除内存
	 */
	private void clearCache(int type) {
		// Every bitmap still held by a reference is recycled. Views that show one must have let it
		// go before the last handler is removed.
		Iterator<SoftReference<Bitmap>> iterator = Cache1.values().iterator();
		while (iterator.hasNext()) {
			SoftReference<Bitmap> cachebitmap = iterator.next();
			Bitmap b = cachebitmap.get();
			if (b != null) {
				// The log fires only for bitmaps not yet recycled; recycle runs either way.
				if (!b.isRecycled()) {
					Logger.d("SoftReference---cachebitmap recycle");
				}
				b.recycle();
			}

		}
		Cache1.clear();
		System.gc();
	}
}
