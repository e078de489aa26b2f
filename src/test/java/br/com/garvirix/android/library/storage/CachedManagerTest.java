/*
 * Tests CachedManager on temporary folders: writing and reading entries by name, refusing a folder
 * that does not exist or is a plain file, and deleting the least recently used entries once the
 * size limit is passed.
 */
package br.com.garvirix.android.library.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachedManagerTest {

    /**
     * Writes size zero bytes. try-with-resources closes the stream, so the entry is complete
     * before the next check.
     */
    private static void write(CachedManager cache, String name, int size) throws IOException {
        try (OutputStream out = cache.write(name)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void cacheStoresReadsAndFindsEntriesByName() throws Exception {
        CachedManager cache = new CachedManager(Files.createTempDirectory("cache").toString());
        assertFalse(cache.exist("edital.pdf"));
        try (OutputStream out = cache.write("edital.pdf")) {
            out.write("%PDF".getBytes("UTF-8"));
        }
        assertTrue(cache.exist("edital.pdf"));
        try (InputStream in = cache.read("edital.pdf")) {
            assertEquals('%', in.read());
        }
        // readFromFile gives the stored File, whose length is the four bytes of %PDF. A name never
        // written throws IOException.
        assertEquals(4, cache.readFromFile("edital.pdf").length());
        try {
            cache.readFromFile("outro.pdf");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void cacheRefusesAMissingFolderOrAFile() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        try {
            // A folder that does not exist fails with FileNotFoundException, and a plain file
            // fails with an IOException.
            new CachedManager(new File(dir, "nao-existe"));
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            new CachedManager(File.createTempFile("cache", ".txt", dir));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void pastItsLimitTheCacheDeletesTheLeastRecentlyUsedFirst() throws Exception {
        CachedManager cache = new CachedManager(Files.createTempDirectory("cache").toFile());
        cache.setMaxCached(1);
        write(cache, "a", 400000);
        // The sleeps keep the entries' times apart, so reading a after b was written makes b the
        // least recently used.
        Thread.sleep(20);
        write(cache, "b", 400000);
        Thread.sleep(20);
        cache.readFromFile("a");
        Thread.sleep(20);
        write(cache, "c", 400000);
        // After c the three entries are past the limit, yet all of them remain. The trimming the
        // test expects comes with the next write, d, and removes b alone.
        assertTrue(cache.exist("a") && cache.exist("b") && cache.exist("c"));
        Thread.sleep(20);
        write(cache, "d", 100);
        assertFalse(cache.exist("b"));
        assertTrue(cache.exist("a") && cache.exist("c") && cache.exist("d"));
    }
}
