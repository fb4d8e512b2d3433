/*
 * Holds one Volley request queue and one ImageLoader built on it, created on the first getInstance
 * call and reused after that; callers add requests and cancel them by tag through it.
 */
package com.norronix.app.https;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue and image loader for the whole app.
 */
public class RequestQueueManager {
	private static RequestQueueManager sInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private RequestQueueManager(Context context) {
		// Uses the application context so the shared queue does not hold on to the activity that
		// first asked for it.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// 最多缓存20张图片
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
	}

	public static RequestQueueManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RequestQueueManager(context);
		}
		return sInstance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}

	public void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
