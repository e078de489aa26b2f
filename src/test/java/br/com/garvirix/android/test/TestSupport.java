package br.com.garvirix.android.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.garvirix.stub.StubApiServer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the stub API server and runs the app's AsyncTasks on a pool whose work it can wait for. */
public class TestSupport {

    private static final AtomicInteger sPending = new AtomicInteger();
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    public static void setUp() throws Exception {
        StubApiServer.ensureStarted();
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

    /** Waits until no AsyncTask runs and the main looper has nothing left to do. */
    public static void idle() throws InterruptedException {
        idleUntil(() -> false);
    }

    /** Waits like idle(), and stops early once the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
            } catch (Exception ignored) {
            }
            if (sPending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(30);
                if (sPending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) return;
            }
            Thread.sleep(20);
        }
    }
}
