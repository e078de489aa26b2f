/*
 * Tests DownloadManager.save, which fetches a URL from the stub server into a CachedManager and
 * reports through a RequestListener, along with its size formatting. Each test gets a cache in a
 * new temporary folder.
 */
package br.com.garvirix.android.library.app.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.garvirix.android.library.storage.CachedManager;
import br.com.garvirix.android.test.TestSupport;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private CachedManager mCache;
    private DownloadManager mDownloads;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        mCache = new CachedManager(Files.createTempDirectory("downloads").toFile());
        mDownloads = new DownloadManager(RuntimeEnvironment.getApplication(), mCache);
    }

    /**
     * Records each callback as a string, so one assertEquals checks both which callbacks came and
     * in what order. stream tells the manager, through isSuccessStream, which success callback to
     * use.
     */
    static class Listener implements DownloadManager.RequestListener {
        final List<String> calls = new ArrayList<>();
        final boolean stream;
        int total;

        Listener(boolean stream) {
            this.stream = stream;
        }

        public void onSuccess(InputStream in) {
            calls.add("stream");
        }

        public void onSuccessFromFile(File file) {
            calls.add("file " + file.getName() + " " + file.length());
        }

        public void onFailed() {
            calls.add("failed");
        }

        /**
         * Only the last total reported is kept; the test compares it with the file size.
         */
        public void onProgress(int value, int total) {
            this.total = total;
        }

        public boolean isSuccessStream() {
            return stream;
        }
    }

    @Test
    public void saveStoresTheUrlInTheCacheAndCallsTheListener() throws Exception {
        Listener file = new Listener(false);
        mDownloads.save("http://api.example/anexos/edital-2.pdf", "edital-2.pdf", file);
        // save works in the background, so the main looper runs until the first callback arrives,
        // for 20 s at most.
        TestSupport.idleUntil(() -> !file.calls.isEmpty());
        // The stub serves the attachment from this folder, so its length is the size the cache
        // file must have.
        long size = new File("stubs/data/anexos/edital-2.pdf").length();
        assertEquals("[file edital-2.pdf " + size + "]", file.calls.toString());
        assertEquals(size, file.total);
        assertTrue(mCache.exist("edital-2.pdf"));

        Listener stream = new Listener(true);
        mDownloads.save("http://api.example/anexos/edital-1.pdf", "edital-1.pdf", stream);
        TestSupport.idleUntil(() -> !stream.calls.isEmpty());
        // Asking for a stream gives onSuccess and no file callback.
        assertEquals("[stream]", stream.calls.toString());
    }

    @Test
    public void anHttpErrorCallsOnFailed() throws Exception {
        Listener listener = new Listener(false);
        // The stub has no such file. The HTTP error ends in a single onFailed and no success
        // callback.
        mDownloads.save("http://api.example/anexos/nao-existe.pdf", "nao-existe.pdf", listener);
        TestSupport.idleUntil(() -> !listener.calls.isEmpty());
        assertEquals("[failed]", listener.calls.toString());
    }

    @Test
    public void sizesAreFormattedInWholeKbOrMbWithOneDecimal() {
        // Sizes below one KB still show 1KB. Values in KB drop their fraction, so 1024*1023 stays
        // 1023KB. From one MB up one decimal is kept: 1572864 / 1048576 = 1.5.
        assertEquals("1KB", DownloadManager.getSizeFormated(0));
        assertEquals("1KB", DownloadManager.getSizeFormated(1536));
        assertEquals("1023KB", DownloadManager.getSizeFormated(1024 * 1023));
        assertEquals("1.5MB", DownloadManager.getSizeFormated(1572864));
    }
}
