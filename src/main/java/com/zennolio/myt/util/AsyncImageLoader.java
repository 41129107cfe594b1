/*
 * Loads images off the main thread and reports them through ImageCallback. It checks first a
 * static map of soft references, then, when cache2File is on, a file in cachedDir named by the MD5
 * of the URL. A memory hit is returned at once on the caller's thread. Otherwise ThreadHelper runs
 * run() in the background and result() on a main-looper handler. The map is shared by all
 * instances and guarded by synchronizing on it.
 */
package com.zennolio.myt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步下载图片:后台下载,缓存在内存(软引用)和缓存目录的文件中,在主线程回调.
 */
public class AsyncImageLoader {
	/**
	 * Static, so every loader shares it. Keys are full URLs. The GC may clear an entry, and
	 * fromMemory then returns null, which forces a reload.
	 */
	private static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private ThreadHelper helper = new ThreadHelper(new Handler(Looper.getMainLooper()));
	/**
	 * Off by default, so the file cache is neither read nor written until setCache2File(true) is
	 * called.
	 */
	private boolean cache2File = false;
	private String cachedDir;

	public interface ImageCallback {
		/**
		 * @param bitmap 下载失败时为null
		 */
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		cachedDir = context.getCacheDir().getAbsolutePath();
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	/**
	 * @param useCache 为true时先从内存和文件缓存中读取
	 */
	public void downloadImage(final String url, final boolean useCache,
			final ImageCallback callback) {
		// With useCache false, both caches are skipped for reading, but a fresh download still
		// refreshes the memory map (and the file when cache2File is on).
		if (useCache) {
			Bitmap bitmap = fromMemory(url);
			if (bitmap != null) {
				callback.onImageLoaded(bitmap, url);
				return;
			}
		}
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				try {
					File file = new File(cachedDir, md5(url));
					Bitmap bitmap = null;
					// A file that exists but fails to decode leaves bitmap null, so the code falls
					// through to a network download.
					if (useCache && cache2File && file.exists()) {
						bitmap = BitmapFactory.decodeFile(file.getPath());
					}
					if (bitmap == null) {
						byte[] data = download(url);
						// decodeByteArray gives null for bytes that are not an image. Nothing is
						// then cached, and the callback gets null.
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (bitmap != null && cache2File) {
							FileOutputStream out = new FileOutputStream(file);
							out.write(data);
							out.close();
						}
					}
					if (bitmap != null) {
						synchronized (imageCache) {
							imageCache.put(url, new SoftReference<Bitmap>(bitmap));
						}
					}
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			public void result(Object data) {
				// Anything that is not a Bitmap, including null on failure, is reported as null,
				// so callbacks must handle null.
				callback.onImageLoaded(data instanceof Bitmap ? (Bitmap) data : null, url);
			}
		});
	}

	private Bitmap fromMemory(String url) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		try {
			// Any status other than 200, redirects included, throws; run() turns that into a null
			// result.
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("下载失败:" + conn.getResponseCode());
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * BigInteger drops leading zero digits. For example, a digest whose first byte is 0x0A gives a
	 * 31-character name starting with "a". Names therefore vary in length, but each URL always
	 * maps to the same name.
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return new BigInteger(1, digest).toString(16);
	}
}
