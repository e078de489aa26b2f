package br.com.garvirix.android.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import br.com.garvirix.android.ui.HomeActivity;
import br.com.garvirix.android.ui.ViewPagerFragment;
import br.com.garvirix.stub.StubApiServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.function.ThrowingRunnable;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the stub API server and runs the app's AsyncTasks on a thread whose work it can wait for. */
public class TestSupport {

    private static final AtomicInteger sPending = new AtomicInteger();
    /** One thread, as AsyncTask.execute() runs the app's tasks one after another. */
    private static final ExecutorService sPool = Executors.newSingleThreadExecutor();

    public static void setUp() throws Exception {
        StubApiServer.ensureStarted();
        // Activities of earlier tests stay alive in this process: they must not follow the UF,
        // and each test starts with no UF chosen.
        HomeActivity.observable.deleteObservers();
        ViewPagerFragment.UF = -1;
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            sPending.incrementAndGet();
            sPool.execute(() -> {
                try {
                    command.run();
                } finally {
                    sPending.decrementAndGet();
                }
            });
        });
    }

    /** Turns the network on or off, as the given context's ConnectivityManager reports it. */
    public static void setNetwork(Context context, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Waits like idle() while drawing the activity, so that its animations run to their end. */
    public static void settle(Activity activity) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            idle();
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Runs the check while the stub API server answers from the given data folder, then starts the usual one again. */
    public static void withData(File data, ThrowingRunnable check) throws Throwable {
        StubApiServer.stopRunning();
        StubApiServer server = new StubApiServer(data);
        server.start(80);
        try {
            check.run();
        } finally {
            server.stop();
            StubApiServer.ensureStarted();
        }
    }

    /** Waits until no AsyncTask runs and the main looper has nothing left to do. */
    public static void idle() throws InterruptedException {
        idleUntil(null);
    }

    /** Runs the main looper until the condition holds (with none, until idle()'s state), 20 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition != null) {
                try {
                    if (condition.call()) return;
                } catch (Exception ignored) {
                }
            } else if (sPending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(30);
                if (sPending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) return;
            }
            Thread.sleep(20);
        }
    }
}
