/*
 * Fetches a URL asynchronously and writes the whole response body into a named cache entry through
 * the shared CachedManager. It then reports back through RequestListener, as a stream or as a
 * file, whichever the listener asks for. Progress and failures go to the same listener. A static
 * helper turns a byte count into a short KB or MB label.
 */
package br.com.garvirix.android.library.app.downloadmanager;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import br.com.garvirix.android.library.storage.CachedManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.apache.http.Header;

public class DownloadManager {

    protected Context mContext;
    protected CachedManager mCachedManager;

    public final static String TAG = "DownloadManager";

    public DownloadManager(Context context, CachedManager manager) {
        mContext = context;
        mCachedManager = manager;
    }

    /**
     * Returns at once with a handle for the pending request. The listener is called later from the
     * client's callbacks, not from this method.
     */
    public RequestHandle save(String url, final String name, final RequestListener requestListener) throws IOException {
        AsyncHttpClient client = new AsyncHttpClient();

        Log.d(TAG, url);

        return client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The file is closed before it is read back, so the listener sees the full
                    // body. Any write or read error goes to onFailed instead of a result.
                    FileOutputStream fos = (FileOutputStream) mCachedManager.write(name);
                    try {
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }

                    // The listener picks the result form: true gives a stream from read, and false
                    // gives a File from readFromFile.
                    if (requestListener.isSuccessStream()) {
                        requestListener.onSuccess(mCachedManager.read(name));
                    } else {
                        requestListener.onSuccessFromFile(mCachedManager.readFromFile(name));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onFailed();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                requestListener.onFailed();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                requestListener.onProgress(bytesWritten, totalSize);
            }
        });
    }

    public RequestHandle save(Uri url, final String name, final RequestListener requestListener) throws IOException {
        return save(url.toString(), name, requestListener);
    }

    /**
     * Sizes up to 1024 bytes, including 0, give "1KB". Above that, integer division by 1024
     * truncates, so 2047 bytes is "1KB". From 1024 KB up, one decimal is kept: 2621440 bytes is
     * 2560 KB, which is 2.5 MB, shown as "2.5MB".
     */
    public static String getSizeFormated(int total) {
        String size = "1KB";

        if (total > 1024) {
            int kb = (total / 1024);
            if (kb < 1024) {
                size = kb + "KB";
            } else {
                DecimalFormat df = new DecimalFormat("#.0");

                size = df.format(kb / 1024.0) + "MB";
            }
        }

        return size;
    }

    public interface RequestListener {
        public void onSuccess(InputStream fileInputStream);
        public void onSuccessFromFile(File file);
        public void onFailed();
        public void onProgress(int value, int total);
        public boolean isSuccessStream();
    }

}
