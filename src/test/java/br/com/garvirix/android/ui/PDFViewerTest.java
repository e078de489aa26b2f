/*
 * Exercises PDFViewerActivity together with PDFDownloadService: the activity asks for the service,
 * the test builds and starts it by hand, and the activity waits for the service's answers before
 * showing pages or closing. The tests cover download progress, moving between pages with the bar
 * and by swiping, long-press text selection and copy, reuse of an already downloaded file,
 * failures that close with a toast, and Back cancelling a running download.
 */
package br.com.garvirix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.services.PDFDownloadService;
import br.com.garvirix.android.test.TestSupport;
import br.com.garvirix.stub.StubApiServer;


import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PDFViewerTest {

    private static final String EDITAL = "http://api.example/anexos/edital-1.pdf";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Opens the viewer as the editais popup does, and runs the service it starts. */
    static PDFViewerActivity open(String uri) throws Exception {
        // Robolectric only records a started service and does not run it, so the test builds the
        // service from the recorded intent and starts it itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra(PDFViewerActivity.INTENT_DESCRICAO, "Edital");
        ActivityController<PDFViewerActivity> controller = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup();
        PDFViewerActivity activity = controller.get();
        Intent service = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(PDFDownloadService.class, service).create().startCommand(0, 1);
        // Waits for either outcome: the reader shown or the activity finishing.
        TestSupport.idleUntil(() -> activity.isFinishing() || activity.mPDFReader.getVisibility() == View.VISIBLE);
        return activity;
    }

    static void touch(View view, int action, float x, float y, long down, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    @Test
    public void viewerDownloadsShowsPagesSelectsTextAndReusesTheCachedCopy() throws Exception {
        PDFViewerActivity activity = open(EDITAL);
        // A finished download shows equal done and total sizes and 100%, and hides the progress
        // bar.
        assertEquals("1 KB / 1 KB", ((TextView) activity.findViewById(R.id.textDownAndamento)).getText().toString());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.textDownPercent)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressDown).getVisibility());
        SeekBar paginas = (SeekBar) activity.findViewById(R.id.pagination);
        assertEquals(View.VISIBLE, paginas.getVisibility());
        assertEquals(2, paginas.getMax());

        paginas.setProgress(2);
        // setProgress does not fire onStopTrackingTouch, so the callback is called by hand to act
        // as the user releasing the bar.
        shadowOf(paginas).getOnSeekBarChangeListener().onStopTrackingTouch(paginas);
        assertEquals(2, paginas.getProgress());
        long t = SystemClock.uptimeMillis();
        // A 200-pixel downward drag in 40 ms moves one page back, from 2 to 1.
        touch(activity.mPDFReader, MotionEvent.ACTION_DOWN, 100, 100, t, t);
        touch(activity.mPDFReader, MotionEvent.ACTION_MOVE, 100, 200, t, t + 20);
        touch(activity.mPDFReader, MotionEvent.ACTION_UP, 100, 300, t, t + 40);
        assertEquals(1, paginas.getProgress());

        t = SystemClock.uptimeMillis();
        // Holding still for a second between down and up is a long press. It starts a
        // text-selection action mode, whose copy item puts the selected page text on the
        // clipboard.
        touch(activity.mPDFReader, MotionEvent.ACTION_DOWN, 100, 100, t, t);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(activity.mPDFReader, MotionEvent.ACTION_UP, 100, 100, t, SystemClock.uptimeMillis());
        assertTrue(activity.mActionMode != null);
        MenuBuilder menu = (MenuBuilder) activity.mActionMode.getMenu();
        menu.performItemAction(menu.findItem(android.R.id.copy), 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Pagina 2: das inscricoes\nTaxa de inscricao: R$ 80,00",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // a document opened again has no listeners until they are set: a long press tells no one
        activity.mPDFReader.open(activity.mDocument, false);
        t = SystemClock.uptimeMillis();
        touch(activity.mPDFReader, MotionEvent.ACTION_DOWN, 100, 100, t, t);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(activity.mPDFReader, MotionEvent.ACTION_UP, 100, 100, t, SystemClock.uptimeMillis());
        assertNull(activity.mActionMode);

        // paused and resumed while it downloads, as under a dialog: the PDF still opens
        ActivityController<PDFViewerActivity> paused = Robolectric.buildActivity(PDFViewerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.example/anexos/edital-2.pdf"))).setup().pause().resume();
        // The service starts only after the pause and resume, so its result reaches an activity
        // that has already come back.
        Robolectric.buildService(PDFDownloadService.class, shadowOf(paused.get()).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> paused.get().mPDFReader.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, paused.get().mPDFReader.getVisibility());

        // With the server down, opening the same address again must succeed from the copy kept by
        // the first download.
        StubApiServer.stopRunning();
        try {
            PDFViewerActivity cache = open(EDITAL);
            assertEquals(View.VISIBLE, cache.mPDFReader.getVisibility());
        } finally {
            StubApiServer.ensureStarted();
        }
    }

    @Test
    public void failedDownloadOrAFileThatIsNoPdfShowsTheErrorAndCloses() throws Exception {
        // another address ending in a cached file's name is fetched, not taken from the cache
        open(EDITAL);
        assertTrue(open("http://api.example/imagens/edital-1.pdf").isFinishing());
        // A missing file finishes the activity with the reader error toast.
        PDFViewerActivity falha = open("http://api.example/anexos/nao-existe.pdf");
        assertTrue(falha.isFinishing());
        assertEquals(falha.getString(R.string.pdfReaderError), ShadowToast.getTextOfLatestToast());

        // reset clears the toast record, so the next assert cannot pass on the earlier toast.
        ShadowToast.reset();
        // A JSON response downloads but is not a PDF, and it gets the same error and close.
        PDFViewerActivity naoPdf = open("http://api.example/noticia?type=json&id=1");
        assertTrue(naoPdf.isFinishing());
        assertEquals(naoPdf.getString(R.string.pdfReaderError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDuringTheDownloadCancelsItAndCloses() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.example/anexos/edital-2.pdf"));
        PDFViewerActivity activity = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
        ServiceController<PDFDownloadService> service =
                Robolectric.buildService(PDFDownloadService.class, shadowOf(activity).getNextStartedService()).create();
        // Back is queued before the download starts, so that it reaches the service while it runs
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        service.startCommand(0, 1);
        TestSupport.idleUntil(activity::isFinishing);
        // Back's key down alone does not finish: the service's cancel answer does
        assertTrue(activity.isFinishing());
    }
}
