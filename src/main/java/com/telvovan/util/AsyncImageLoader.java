/*
 * Loads images by URL without blocking the caller. loadDrawable returns a cached Drawable or
 * starts a download thread, and setImage shows a placeholder in the meantime. Cache writes and
 * callbacks run on the main thread through the handler. Soft references let the system reclaim
 * images under memory pressure, after which they are downloaded again.
 */
package com.telvovan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载网络图片：已缓存的直接返回，否则在后台下载，完成后在主线程回调。
 */
public class AsyncImageLoader {

	private final Context context;
	/**
	 * Keys are URLs; an entry whose image was reclaimed counts as a miss.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 返回缓存中的图片；没有缓存时返回 null，下载完成后调用 imageCallback。
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}
		// Each miss starts its own thread, so two requests for the same uncached URL download it
		// twice.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = Util.download(imageUrl, null);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
							imageCallback.imageLoaded(drawable, imageUrl);
						}
					});
				} catch (Exception e) {
					// On any failure the callback never runs, so the view keeps its placeholder.
					e.printStackTrace();
				}
			}
		}).start();
		return null;
	}

	/**
	 * 在 imageView 上显示 imageUrl 的图片，下载完成前显示 placeholder；视图已改显示别的地址时不再替换。
	 */
	public void setImage(final ImageView imageView, String imageUrl, int placeholder) {
		// The tag is set before loading. Example: a row shows A, then is reused for B; when A
		// arrives the tag is B, so A is ignored.
		imageView.setTag(imageUrl);
		Drawable cachedImage = loadDrawable(imageUrl, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String url) {
				if (url.equals(imageView.getTag())) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cachedImage == null) {
			imageView.setImageResource(placeholder);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
