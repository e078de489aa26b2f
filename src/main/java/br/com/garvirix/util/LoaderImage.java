/*
 * Loads an image from a URL into an ImageView through Loader: a cache hit is delivered at once,
 * otherwise onPreExecute runs and a task is scheduled on the shared pool after the delay in
 * milliseconds. The task downloads and decodes the image, posts optional progress and the drawable
 * to the shared handler, then caches it. The returned task, or null on a cache hit, lets the
 * caller set its position, id and cancel flag before it runs.
 */
package br.com.garvirix.util;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class LoaderImage extends Loader {
    private static final String TAG = "LoaderImage";

    /**
     * sizeOf counts each entry as 1, so at most 100 drawables are kept and the least recently used
     * one is evicted at the 101st.
     */
    private static final LruCache<String, Drawable> mCacheImage = new LruCache<String, Drawable>(100) {
	@Override
	protected int sizeOf(String key, Drawable value) {
	    return 1;
	}
    };

    @SuppressWarnings("unchecked")
    public static LoaderRunnable execute(final URL urlImage, final ImageView image, Callback<ImageView, Drawable> callback,
	    final ListView listView, final boolean useCache, final boolean useProgressUpdate, int delay) {
	final LoaderResult<ImageView, Drawable> loaderResult = new LoaderResult<ImageView, Drawable>();
	loaderResult.callback = callback;
	loaderResult.view = image;

	if (useCache) {
	    // The key is query characters 5 through 36 (32 characters), the same slice used when
	    // storing after a download.
	    Drawable cache = mCacheImage.get(urlImage.getQuery().substring(5, 37));
	    if (cache != null) {
		loaderResult.obj = cache;
		// A hit calls handleMessage directly on the calling thread with the image's own tag as
		// arg1, so Loader's tag check passes, and onPreExecute is not called.
		mHandler.handleMessage(mHandler.obtainMessage(MESSAGE_POST_EXECUTE,
			(Integer) image.getTag(), 0, loaderResult));
		return null;
	    }
	}

	if (callback != null) {
	    callback.onPreExecute(image);
	}

	LoaderRunnable loaderRunnable = new LoaderRunnable() {
	    @Override
	    public void run() {
		// A cancelled task, or one whose row is outside the rows the list shows, ends without any
		// callback, so rows scrolled away before the delay do not download.
		if (cancel || positionItem < listView.getFirstVisiblePosition()
			|| positionItem > listView.getLastVisiblePosition())
		    return;
		InputStream is;
		try {
		    URLConnection connection = urlImage.openConnection();
		    connection.setUseCaches(true);
		    connection.connect();
		    is = connection.getInputStream();

		    if (useProgressUpdate) {
			int length = connection.getContentLength();
			// The body is read here to its end, and the progress is the byte count read so far.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = is.read(buffer)) != -1; ) {
			    body.write(buffer, 0, read);
			    // Each chunk posts arg1 = total length and arg2 = bytes so far; a 20000-byte image
			    // gives 8192, 16384, 20000.
			    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PROGRESS_UPDATE,
				    length, body.size(), loaderResult));
			}
			// The network stream is fully consumed, so it is closed and replaced with an in-memory
			// copy for decoding below.
			is.close();
			is = new ByteArrayInputStream(body.toByteArray());
			mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PROGRESS_UPDATE,
				length, length, loaderResult));
		    }
		} catch (Exception ex) {
		    // Any failure while connecting or reading ends the task silently, with no result and
		    // no cache entry.
		    return;
		}
		loaderResult.obj = Drawable.createFromStream(is, "src");
		try {
		    is.close();
		} catch (IOException ignored) {
		}
		// arg1 is the task's id, which Loader compares with the view's tag.
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_POST_EXECUTE, id, 0,
			loaderResult));

		if (useCache) {
		    mCacheImage.put(urlImage.getQuery().substring(5, 37), loaderResult.obj);
		}
	    }
	};

	schedule(loaderRunnable, delay, TimeUnit.MILLISECONDS);

	return loaderRunnable;
    }
}
