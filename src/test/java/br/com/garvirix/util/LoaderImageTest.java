/*
 * Exercises LoaderImage.execute, which fetches an image from the stub server on a background
 * runnable and hands the Drawable to a Callback for an ImageView in a ListView row. The helper
 * load sets the runnable's row position and id after execute returns, and the tests idle until the
 * callback fires. They check the first load, a cache hit delivered at once, a result dropped when
 * the view's tag no longer matches, and progress reports for an 8 MB download.
 */
package br.com.garvirix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.garvirix.android.test.TestSupport;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoaderImageTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private ListView mList;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A two-row list inside a real activity gives the loader a laid-out ListView whose rows it
        // can check.
        mList = new ListView(activity);
        mList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(mList);
        TestSupport.idle();
    }

    /**
     * Wraps execute with a callback that records each result and sets it on the view. A null
     * runnable means the result was delivered straight away, as on a cache hit, so position and id
     * are set only when one is returned.
     */
    private static Loader.LoaderRunnable load(URL url, ImageView image, List<Drawable> images, ListView list, int id) {
        Loader.LoaderRunnable runnable = LoaderImage.execute(url, image, new Loader.Callback<ImageView, Drawable>() {
            @Override
            public void onPostExecute(ImageView view, Drawable result) {
                images.add(result);
                view.setImageDrawable(result);
            }
        }, list, true, false, 50);
        if (runnable != null) {
            runnable.positionItem = 0;
            runnable.id = id;
        }
        return runnable;
    }

    @Test
    public void imageLoadsIntoItsRowThenComesFromTheCache() throws Exception {
        URL url = new URL("http://api.example/imagens/concurso.png?hash=0123456789abcdef0123456789abcdef");
        ImageView image = new ImageView(mList.getContext());
        // The view's tag 7 matches the id given to load; the last case pairs tag 8 with id 7 and
        // gets no result.
        image.setTag(7);
        List<Drawable> images = new ArrayList<>();
        assertNotNull(load(url, image, images, mList, 7));
        TestSupport.idleUntil(() -> !images.isEmpty());
        assertEquals(1, images.size());
        assertEquals(images.get(0), image.getDrawable());

        // The same URL again returns no runnable and calls the callback at once from the cache, so
        // images grows to 2 without idling.
        assertNull(load(url, image, images, mList, 7));
        assertEquals(2, images.size());

        ImageView reciclada = new ImageView(mList.getContext());
        reciclada.setTag(8);
        List<Drawable> outra = new ArrayList<>();
        // A different hash forces a new download, and tag 8 against id 7 means the callback never
        // runs.
        load(new URL("http://api.example/imagens/concurso.png?hash=ffffffffffffffffffffffffffffffff"), reciclada, outra, mList, 7);
        Thread.sleep(500); // the image has arrived by then, for a row that shows another one now
        TestSupport.idle();
        assertEquals(0, outra.size());
    }

    @Test
    public void largeImageReportsItsProgressToTheEndAndLoads() throws Throwable {
        File data = mTemp.newFolder();
        new File(data, "imagens").mkdir();
        // 8 << 20 is 8,388,608 bytes, the last progress value the test expects.
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/imagens/concurso.png"));
        // the image, then zeros up to 8 MB: more than a socket holds unread
        Files.write(new File(data, "imagens/grande.png").toPath(), Arrays.copyOf(png, 8 << 20));
        TestSupport.withData(data, () -> {
            ImageView image = new ImageView(mList.getContext());
            image.setTag(7);
            List<Integer> progress = new ArrayList<>();
            List<Drawable> images = new ArrayList<>();
            Loader.LoaderRunnable runnable = LoaderImage.execute(new URL("http://api.example/imagens/grande.png"), image,
                    new Loader.Callback<ImageView, Drawable>() {
                        @Override
                        public void onProgressUpdate(ImageView view, int length, int read) {
                            progress.add(read);
                        }

                        @Override
                        public void onPostExecute(ImageView view, Drawable result) {
                            images.add(result);
                        }
                    }, mList, false, true, 50);
            // The runnable is used without a null check, since this URL is not yet in the cache.
            runnable.positionItem = 0;
            runnable.id = 7;
            TestSupport.idleUntil(() -> !images.isEmpty());
            assertNotNull(images.get(0));
            assertEquals(8 << 20, (int) progress.get(progress.size() - 1));
        });
    }
}
