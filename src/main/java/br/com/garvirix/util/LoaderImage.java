package br.com.garvirix.util;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class LoaderImage extends Loader {
    private static final String TAG = "LoaderImage";

    /**
     * Each entry counts as 1, so the cache holds up to 100 drawables whatever their size.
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
	    // The cache key is query characters 5 to 36 (32 chars). The query must be at least 37
	    // characters long, or this throws.
	    Drawable cache = mCacheImage.get(urlImage.getQuery().substring(5, 37));
	    if (cache != null) {
		loaderResult.obj = cache;
		// A cache hit is delivered synchronously on the calling thread. Returning null leaves the
		// caller nothing to cancel.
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
		// The load is skipped if it was cancelled or its row scrolled out of view during the
		// delay.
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
			int lenghts = connection.getContentLength();
			// Progress is polled every 50 ms until the buffered byte count reaches the content
			// length.
			while (is.available() < lenghts) {
			    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PROGRESS_UPDATE,
				    lenghts, is.available(), loaderResult));
			    Thread.sleep(50);
			}
			mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PROGRESS_UPDATE,
				lenghts, lenghts, loaderResult));
		    }
		} catch (Exception ex) {
		    // On any failure the callback never receives onPostExecute.
		    return;
		}
		loaderResult.obj = Drawable.createFromStream(is, "src");
		// The runnable's id must match the ImageView's tag, or the handler discards the result.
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
