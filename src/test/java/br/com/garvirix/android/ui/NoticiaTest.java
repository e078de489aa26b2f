/*
 * Drives NoticiaActivity against the stub API server: loading a noticia by id or by short link,
 * the error views and retry, keeping the noticia across recreation, the toolbar menu with share,
 * the external link and the editais popup, and the two-pane large-screen layout. Each test first
 * runs TestSupport.setUp. The static helpers open the activity and drain pending work with
 * TestSupport.idle, so assertions see the finished request. Tests that stop the server restart it
 * in a finally block, so a failing assert does not leave later tests without it.
 */
package br.com.garvirix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.test.TestSupport;
import br.com.garvirix.android.ui.concursos.InicioConcursosFragment;
import br.com.garvirix.android.ui.noticia.NoticiaFragment;
import br.com.garvirix.stub.StubApiServer;
import br.com.garvirix.util.Base52;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NoticiaTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * setup runs create through resume. The request is asynchronous, so idle must follow before
     * the views hold data.
     */
    static ActivityController<NoticiaActivity> open(Intent intent) throws Exception {
        ActivityController<NoticiaActivity> controller = Robolectric.buildActivity(NoticiaActivity.class, intent).setup();
        TestSupport.idle();
        return controller;
    }

    static ActivityController<NoticiaActivity> open(int id) throws Exception {
        // Opening by id needs only the NOTICIA_ID extra. The short-link test uses an ACTION_VIEW
        // intent instead.
        return open(new Intent().putExtra(AbstractBaseActivity.NOTICIA_ID, id));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String erro(android.app.Activity activity) {
        // The error view is the second child of the detail view's parent, so this helper depends
        // on that layout order.
        View carregamento = ((ViewGroup) activity.findViewById(R.id.noticia_detalhe).getParent()).getChildAt(1);
        return ((TextView) carregamento.findViewById(R.id.viewErroCarregamentoMensagem)).getText().toString();
    }

    static Menu menu(android.app.Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void noticiaShowsTitleDateJournalistContentAndOpensLinksOutside() throws Exception {
        NoticiaActivity activity = open(1).get();
        assertTrue(text(activity, R.id.noticia_titulo).startsWith("Tribunal Regional Federal abre concurso"));
        assertTrue(text(activity, R.id.noticia_data).startsWith("1"));
        assertEquals("Carlos Lima", text(activity, R.id.noticia_jornalista));
        WebView web = (WebView) activity.findViewById(R.id.noticia_webview);
        // The content reaches the WebView through loadDataWithBaseURL, so the shadow's last such
        // call holds the body text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("publicou o edital"));

        // The WebView client takes over http links and hands them to an outside activity, with the
        // link as its data. It returns false for about:blank, so the WebView loads that itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/editais/1"));
        assertEquals(Uri.parse("http://www.example.com/editais/1"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank"));

        // Home in the toolbar finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticiaErrorsShowNoItemNoConnectionAndFailureAndRetryLoadsAgain() throws Exception {
        // An id the server has no noticia for shows the no-item message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noticiaFalhaSemItem), erro(open(9999).get()));

        // Only create runs before the network is switched off, so the load in the later lifecycle
        // steps sees no connection.
        ActivityController<NoticiaActivity> controller = Robolectric.buildActivity(NoticiaActivity.class,
                new Intent().putExtra(AbstractBaseActivity.NOTICIA_ID, 1)).create();
        TestSupport.setNetwork(controller.get(), false);
        controller.start().postCreate(null).resume().visible();
        TestSupport.idle();
        assertEquals(controller.get().getString(R.string.conexaoSem), erro(controller.get()));

        TestSupport.setNetwork(controller.get(), true);
        // Retry reloads once the network is back on, and the title appears.
        controller.get().findViewById(R.id.viewErroCarregamentoButton).performClick();
        TestSupport.idle();
        assertTrue(text(controller.get(), R.id.noticia_titulo).startsWith("Tribunal Regional Federal abre concurso"));
        // With the server stopped, the request itself fails. That gives the general failure
        // message, not the no-connection one.
        StubApiServer.stopRunning();
        try {
            assertEquals(controller.get().getString(R.string.falhaRequisicao), erro(open(1).get()));
        } finally {
            StubApiServer.ensureStarted();
        }
    }

    @Test
    public void recreatedNoticiaKeepsItsNoticiaWithoutAnotherRequest() throws Exception {
        ActivityController<NoticiaActivity> controller = open(7);
        String titulo = text(controller.get(), R.id.noticia_titulo);
        StubApiServer.stopRunning();
        try {
            // recreate runs while the server is down, so the title can only come from saved state,
            // not from a new request.
            controller.recreate();
            TestSupport.idle();
            assertEquals(titulo, text(controller.get(), R.id.noticia_titulo));
        } finally {
            StubApiServer.ensureStarted();
        }
    }

    @Test
    public void noticiaMenuSharesOpensTheOriginalAndListsTheEditais() throws Exception {
        NoticiaActivity activity = open(1).get();
        assertTrue(menu(activity).findItem(R.id.menu_externo).isVisible());

        // The share provider keeps its intent in the support library's ActivityChooserModel, whose
        // methods are not accessible. Reflection reads the model kept for the share_history.xml
        // history file.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", android.content.Context.class, String.class);
        get.setAccessible(true);
        Method getIntent = model.getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, "share_history.xml"));
        // The shared text is the title, then a space, then the short link.
        assertEquals(text(activity, R.id.noticia_titulo) + " http://short.example/b",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_externo));
        assertEquals(Uri.parse("http://www.example.com/noticias/1"), shadowOf(activity).getNextStartedActivity().getData());

        // The editais item opens a popup that lists the noticia's anexos. Clicking row 1 starts
        // PDFViewerActivity with that file as data and its description as an extra.
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_editais));
        TestSupport.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView editais = findList(popup.getContentView());
        assertEquals(2, editais.getAdapter().getCount());
        shadowOf(editais).performItemClick(1);
        TestSupport.idle();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(Uri.parse("http://api.example/anexos/edital-2.pdf"), pdf.getData());
        assertEquals("Retificação do edital", pdf.getStringExtra(PDFViewerActivity.INTENT_DESCRICAO));
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    @Test
    public void editaisItemShowsOnlyWhenTheNoticiaHasAnexos() throws Exception {
        // The item's visibility follows whether the noticia has anexos: noticia 4 shows it and
        // noticia 2 hides it.
        assertTrue(menu(open(4).get()).findItem(R.id.menu_editais).isVisible());
        assertFalse(menu(open(2).get()).findItem(R.id.menu_editais).isVisible());
    }

    @Test
    public void shortLinkOpensItsNoticiaAndBackGoesHome() throws Exception {
        // The short-link path is the Base52 code of the id, so encoding 7 opens noticia 7.
        NoticiaActivity activity = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://short.example/" + Base52.base52_encode(7)))).get();
        assertTrue(text(activity, R.id.noticia_titulo).startsWith("Hospital Universitário"));

        // Back from a noticia opened by link finishes it and starts HomeActivity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void base52CodesAndDecodesIds() {
        // One letter covers 0 (a) to 51 (Z). 53 = 1 × 52 + 1 gives two digits of 1, written bb, so
        // b stands for 1. The loop checks the round trip across the one- and two-digit bound (51,
        // 52, 2704) and a large id.
        assertEquals("a", Base52.base52_encode(0));
        assertEquals("Z", Base52.base52_encode(51));
        assertEquals("bb", Base52.base52_encode(53));
        for (int id : new int[]{0, 1, 51, 52, 2704, 123456789}) {
            assertEquals(id, Base52.base52_decode(Base52.base52_encode(id)));
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenOpensTheNoticiaBesideTheLists() throws Exception {
        HomeActivity home = HomeTest.start();
        InicioConcursosFragment inicio = (InicioConcursosFragment) HomeTest.page(home, 0);
        // The external item stays hidden until a noticia is shown.
        assertFalse(menu(home).findItem(R.id.menu_externo).isVisible());

        // Clicking the first concurso puts a NoticiaFragment, tagged with its class name, into
        // Home. The null next-started activity at the end confirms that no separate activity was
        // launched.
        shadowOf(inicio.mListView.getWrappedList()).performItemClick(0);
        TestSupport.idle();
        NoticiaFragment noticia = (NoticiaFragment) home.getSupportFragmentManager()
                .findFragmentByTag(NoticiaFragment.class.getName());
        assertEquals(inicio.mConcursosAdapter.getItem(0).noticia.id, noticia.getCurrentNoticia().id);
        assertEquals(noticia.getCurrentNoticia().titulo, text(home, R.id.noticia_titulo));
        assertTrue(menu(home).findItem(R.id.menu_externo).isVisible());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
