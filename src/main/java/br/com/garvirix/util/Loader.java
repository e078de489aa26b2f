/*
 * Gives loaders a shared pool that runs their tasks after a delay, and a shared handler that turns
 * messages into callback calls. A task posts a message whose obj is a LoaderResult with the
 * callback, view and loaded object; what picks post-execute or progress, and arg1/arg2 carry the
 * tag value or the length and progress.
 */
package br.com.garvirix.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Loader {
    private static final String TAG = "Loader";

    /**
     * The pool has as many threads as processors, but at least 2; four processors give 4 threads.
     */
    private static final ScheduledThreadPoolExecutor mScheduleThread = new ScheduledThreadPoolExecutor(
	    Runtime.getRuntime().availableProcessors() == 1 ? 2 : Runtime.getRuntime()
		    .availableProcessors());
    protected static final int MESSAGE_POST_EXECUTE = 0x2;
    protected static final int MESSAGE_PROGRESS_UPDATE = 0x1;
    protected static final InternalHandler mHandler = new InternalHandler();

    protected static void schedule(Runnable command, long delay, TimeUnit unit) {
	mScheduleThread.schedule(command, delay, unit);
    }

    /**
     * positionItem, id and cancel start at 0, 0 and false and are public, so code holding the task
     * can change them while it waits in the pool.
     */
    public abstract static class LoaderRunnable implements Runnable {
	public int positionItem;
	public int id;
	public boolean cancel = false;

	@Override
	public abstract void run();
    }

    public static class Callback<VIEW, OBJ> {
	public void onPreExecute(VIEW view) {
	}

	public void onPostExecute(VIEW view, OBJ result) {
	}

	public void onProgressUpdate(VIEW view, int length, int progress) {
	}
    }

    protected static class LoaderResult<VIEW, OBJ> {
	public Callback<VIEW, OBJ> callback;
	public VIEW view;
	public OBJ obj;
    }

    protected static class InternalHandler extends Handler {
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
	    LoaderResult result = (LoaderResult) msg.obj;
	    if (result.callback != null) {
		switch (msg.what) {
		case MESSAGE_POST_EXECUTE:
		    // A result reaches onPostExecute only when the view's Integer tag still equals arg1,
		    // so a view given a new tag meanwhile ignores the older result.
		    if (((Integer) ((View) result.view).getTag()) == msg.arg1)
			result.callback.onPostExecute(result.view, result.obj);
		    break;
		case MESSAGE_PROGRESS_UPDATE:
		    // Progress needs a positive total length and count; a content length of -1 suppresses
		    // every progress call.
		    if (msg.arg1 > 0 && msg.arg2 > 0)
			result.callback.onProgressUpdate(result.view, msg.arg1, msg.arg2);
		    break;
		}
	    }
	}
    }
}
