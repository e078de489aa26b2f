/*
 * A started service hands over a PDF named by the intent's data URI. The file comes from a cache
 * in the app-private "pdf" directory or is downloaded into it. Every result goes out as a
 * broadcast of one Intent with action INTENT_NAME, whose extras mark progress, completion, failure
 * or cancel. A client cancels a download by broadcasting INTENT_NAME_REVERSE with the
 * INTENT_CANCEL extra. The Intent is created again on each start, but within one start extras are
 * never removed, so a later broadcast still carries the extras put on earlier ones.
 */
package br.com.garvirix.android.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import br.com.garvirix.android.library.app.downloadmanager.DownloadManager;
import br.com.garvirix.android.library.storage.CachedManager;

import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PDFDownloadService extends Service implements DownloadManager.RequestListener {

    public static final String TAG = "PDFDownloadService";
    public static final String INTENT_NAME = "pdfdownloadservice";
    public static final String INTENT_NAME_REVERSE = "pdfdownloadservice_reverse";
    public static final String INTENT_PDF = "pdf";
    public static final String INTENT_CANCEL = "cancel";
    public static final String INTENT_FAIL = "fail";
    public static final String INTENT_COMPLETE = "complete";
    public static final String INTENT_PROGRESS = "progress";
    public static final String INTENT_PROGRESS_TOTAL = "progresstotal";

    /**
     * One object is reused for every broadcast of the current start, and its extras pile up across
     * calls.
     */
    protected Intent mIntentBroad;
    protected CachedManager mCachedManager;
    protected DownloadManager mDownloadManager;
    /**
     * The running download, or null when there is none, so a cancel request only broadcasts while
     * a download is in progress.
     */
    protected RequestHandle mRequestDownload;

    @Override
    public void onCreate() {
        super.onCreate();

        // The receiver stays registered for the service's whole life and is removed in onDestroy.
        registerReceiver(
                mBroadcastReceiver,
                new IntentFilter(INTENT_NAME_REVERSE)
        );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mIntentBroad = new Intent(INTENT_NAME);
        try {
            mCachedManager = new CachedManager(getDir("pdf", Context.MODE_PRIVATE).getAbsolutePath());
            mDownloadManager = new DownloadManager(getApplicationContext(), mCachedManager);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            stopService(intent);
            // If the cache directory cannot be set up, clients get a failure and nothing is
            // downloaded.
            mIntentBroad.putExtra(INTENT_FAIL, true);
            sendBroadcast(mIntentBroad);
            return START_NOT_STICKY;
        }

        Uri uri = intent.getData();
        File file = new File(uri.getPath());

        // The cache is keyed by the whole address and the last path segment, so ".../a/edital.pdf"
        // and ".../b/edital.pdf" keep their own entries.
        String name = Integer.toHexString(uri.toString().hashCode()) + "-" + file.getName();
        // A cache hit puts INTENT_PDF on the broadcast without INTENT_COMPLETE, so a receiver
        // should look for INTENT_PDF to know a file is ready.
        if (mCachedManager.exist(name)) {

            try {
                mIntentBroad.putExtra(INTENT_PDF, mCachedManager.readFromFile(name));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                mIntentBroad.putExtra(INTENT_FAIL, true);
            }

            sendBroadcast(mIntentBroad);
        } else {
            try {
                // The download runs asynchronously, and its outcome arrives through onProgress,
                // onFailed and onSuccessFromFile.
                mRequestDownload = mDownloadManager.save(intent.getData(), name, this);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                mIntentBroad.putExtra(INTENT_FAIL, true);
                sendBroadcast(mIntentBroad);
            }
        }
        // Not sticky: a restart would come with no intent, and the viewer starts the service
        // again when it is shown.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy(): Finalizar");

        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mBroadcastReceiver");

            if (intent.hasExtra(INTENT_CANCEL)) {
                Log.d(TAG, "mBroadcastReceiver: Cancelar Download");
                if (mRequestDownload != null) {
                    // Stops the request, and the broadcast then carries INTENT_CANCEL along with
                    // whatever progress extras were already on it.
                    mRequestDownload.cancel(true);
                    mIntentBroad.putExtra(INTENT_CANCEL, true);
                    sendBroadcast(mIntentBroad);
                }
            }

        }
    };

    @Override
    public boolean isSuccessStream() {
        return false;
    }

    @Override
    public void onFailed() {
        mIntentBroad.putExtra(INTENT_FAIL, true);
        sendBroadcast(mIntentBroad);
        // Clearing the handle means a cancel that arrives late sends no broadcast.
        mRequestDownload = null;
    }

    @Override
    public void onProgress(int write, int total) {
        // Clients work out the fraction themselves, so a write of 512 with a total of 2048 means a
        // quarter is done.
        mIntentBroad.putExtra(INTENT_PROGRESS, write);
        mIntentBroad.putExtra(INTENT_PROGRESS_TOTAL, total);
        sendBroadcast(mIntentBroad);
    }

    @Override
    public void onSuccess(InputStream stream) {
        // Nothing is broadcast here, because clients receive the file through onSuccessFromFile.
        mRequestDownload = null;
    }

    @Override
    public void onSuccessFromFile(File file) {
        mIntentBroad.putExtra(INTENT_COMPLETE, true);
        // The downloaded File itself is the INTENT_PDF extra here.
        mIntentBroad.putExtra(INTENT_PDF, file);
        sendBroadcast(mIntentBroad);
        mRequestDownload = null;
    }
}
