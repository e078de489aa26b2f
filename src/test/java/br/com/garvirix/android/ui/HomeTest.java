/*
 * UI tests of HomeActivity against the stub API server: the drawers, the version check, the
 * concurso pages following the UF spinner, their error and retry views, and the noticia list.
 * start, pager, page and spinner reach the activity's parts the same way in each test. Every wait
 * goes through TestSupport, so AsyncTask loads finish before the checks run.
 */
package br.com.garvirix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.pulltorefresh.UltimaAtualizar;
import br.com.garvirix.android.test.TestSupport;
import br.com.garvirix.api.Concursos;
import br.com.garvirix.api.Noticias;
import br.com.garvirix.stub.StubApiServer;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // Without this, activities from earlier tests would still react to the UF changes made
        // here.
        TestSupport.setUp();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; idle then waits for
     * the loads these steps start.
     */
    static HomeActivity start() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.idle();
        return controller.get();
    }

    static ViewPager pager(HomeActivity home) {
        return ((ViewPagerFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_viewpager)).mViewPager;
    }

    /**
     * instantiateItem gives the fragment the adapter holds for that position, which is how the
     * tests reach a page's adapter.
     */
    static Object page(HomeActivity home, int position) {
        ViewPager pager = pager(home);
        return pager.getAdapter().instantiateItem(pager, position);
    }

    static Spinner spinner(HomeActivity home) {
        return (Spinner) home.findViewById(R.id.toolbar).findViewById(android.R.id.list);
    }

    @Test
    public void startOpensDrawerOnFirstRunAndDrawerTapSelectsPage() throws Exception {
        HomeActivity home = start();
        DrawerLayout left = (DrawerLayout) home.findViewById(R.id.drawer_left_layout);
        // On the first start the left drawer is open and no dialog is shown. The right drawer's
        // adapter holds three entries plus one more row.
        assertTrue(left.isDrawerOpen(GravityCompat.START));
        assertNotNull(((Toolbar) home.findViewById(R.id.toolbar)).getLogo());
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        assertEquals("Todos os estados", spinner(home).getSelectedItem());
        assertEquals("Início", pager(home).getAdapter().getPageTitle(pager(home).getCurrentItem()));
        assertEquals(3, ((ListView) home.findViewById(R.id.drawer_right)).getAdapter().getCount() - 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ListView drawer = (ListView) home.findViewById(R.id.drawer_left);
        // Tapping row 3 selects page 3 and closes the drawer. settle draws the window so the
        // closing animation finishes before isDrawerOpen is read.
        shadowOf(drawer).performItemClick(3);
        TestSupport.settle(home);
        assertEquals(3, pager(home).getCurrentItem());
        assertFalse(left.isDrawerOpen(GravityCompat.START));
        // The UF spinner is hidden on page 3 and shown again on page 1.
        assertEquals(View.GONE, spinner(home).getVisibility());
        pager(home).setCurrentItem(1);
        assertEquals(View.VISIBLE, spinner(home).getVisibility());

        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestSupport.settle(home);
        assertTrue(left.isDrawerOpen(GravityCompat.START));

        // The drawer opened on the first start, but this second start in the same process leaves
        // it closed.
        HomeActivity again = start();
        assertFalse(((DrawerLayout) again.findViewById(R.id.drawer_left_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void versionCheckOffersTheStoreWhenTheInstalledCodeIsNotListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Version code 1 is taken as not listed. While nothing resolves the market intent, no
        // dialog appears. Once a store activity resolves it, the update dialog shows and its
        // positive button starts that intent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.garvirix.android"));
        HomeActivity semLoja = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ResolveInfo loja = new ResolveInfo();
        loja.activityInfo = new ActivityInfo();
        loja.activityInfo.packageName = "loja";
        loja.activityInfo.name = "Loja";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, loja);
        HomeActivity home = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.atualizarTitulo), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void concursoListsShowTheChosenUfKeptAcrossStarts() throws Exception {
        HomeActivity home = start();
        AbstractConcursoFragment inicio = (AbstractConcursoFragment) page(home, 0);
        // every state: the first page of 30, then the last 6 loaded as the list's end shows
        assertEquals(36, inicio.mConcursosAdapter.getCount());
        assertFalse(inicio.mPaginacao.isPageNext());

        spinner(home).setSelection(25); // São Paulo
        TestSupport.idle();
        int count = inicio.mConcursosAdapter.getCount();
        // São Paulo has fewer concursos than one page of 30, and each row and its header carry UF
        // 25.
        assertTrue(count > 0 && count < 30);
        for (int i = 0; i < count; i++) {
            Concursos c = inicio.mConcursosAdapter.getItem(i);
            assertEquals(25, c.uf);
            TextView header = (TextView) inicio.mConcursosAdapter.getHeaderView(i, null, null);
            assertEquals("São Paulo", header.getText().toString());
        }
        AbstractConcursoFragment professor = (AbstractConcursoFragment) page(home, 1);
        // Page 1 follows the spinner too, through the observable that both pages listen to.
        assertEquals(25, professor.mConcursosAdapter.getItem(0).uf);

        // Clearing UF makes the new activity restore São Paulo from what the earlier start kept,
        // and it shows the same count.
        ViewPagerFragment.UF = -1;
        HomeActivity again = start();
        assertEquals("São Paulo", spinner(again).getSelectedItem());
        assertEquals(count, ((AbstractConcursoFragment) page(again, 0)).mConcursosAdapter.getCount());

        inicio = (AbstractConcursoFragment) page(again, 0);
        // The pull-to-refresh view wraps the ListView, so the click goes to the wrapped list. It
        // opens the noticia with its id in NOTICIA_ID.
        shadowOf(inicio.mListView.getWrappedList()).performItemClick(0);
        Intent noticia = shadowOf(again).getNextStartedActivity();
        assertEquals(inicio.mConcursosAdapter.getItem(0).noticia.id, noticia.getIntExtra(AbstractBaseActivity.NOTICIA_ID, 0));

        // São Paulo chosen again while the page of all states is still loading: only its page shows
        List<Runnable> held = new ArrayList<>();
        // Tasks are held instead of run. The load for all states and the one for São Paulo are
        // queued, then run in order on this thread after both selections.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        spinner(again).setSelection(0);
        // 100 ms of the main looper lets the selection callbacks run and start their loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        spinner(again).setSelection(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Runnable task : held) task.run();
        TestSupport.idle();
        assertEquals(count, inicio.mConcursosAdapter.getCount());

        // pages left far behind stop following the UF
        int observers = HomeActivity.observable.countObservers();
        pager(again).setCurrentItem(4);
        TestSupport.settle(again);
        // Page 4 lies far enough away that two concurso pages are expected to unregister.
        assertEquals(observers - 2, HomeActivity.observable.countObservers());
    }

    @Test
    public void concursoErrorsShowTheirMessageAndRetryLoadsAgain() throws Exception {
        // Only create runs at first, so the network can be turned off before start and resume
        // begin the load.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        TestSupport.setNetwork(home, false);
        controller.start().postCreate(null).resume().visible();
        TestSupport.idle();
        AbstractConcursoFragment inicio = (AbstractConcursoFragment) page(home, 0);
        View carregamento = ((ViewGroup) inicio.getView()).getChildAt(0);
        TextView mensagem = (TextView) carregamento.findViewById(R.id.viewErroCarregamentoMensagem);
        assertEquals(home.getString(R.string.conexaoSem), mensagem.getText().toString());

        // With the network back but the server down, retrying shows the request-failure message
        // instead.
        StubApiServer.stopRunning();
        TestSupport.setNetwork(home, true);
        carregamento.findViewById(R.id.viewErroCarregamentoButton).performClick();
        TestSupport.idle();
        assertEquals(home.getString(R.string.falhaRequisicao), mensagem.getText().toString());

        // With the server back, retrying loads the 36 concursos and hides the message.
        StubApiServer.ensureStarted();
        carregamento.findViewById(R.id.viewErroCarregamentoButton).performClick();
        TestSupport.idle();
        assertEquals(36, inicio.mConcursosAdapter.getCount());
        assertEquals(View.GONE, mensagem.getVisibility());

        spinner(home).setSelection(27); // Tocantins: no concurso
        TestSupport.idle();
        // An answer with no concursos gets its own no-item message.
        assertEquals(home.getString(R.string.concursoFalhaCarregamentoSemItem), mensagem.getText().toString());
    }

    @Test
    public void noticiaListShowsDateRowsNewestFirstPagesAndOpensNoticia() throws Exception {
        HomeActivity home = start();
        pager(home).setCurrentItem(4); // Últimas
        TestSupport.idle();
        AbstractNoticiaListFragment ultimas = (AbstractNoticiaListFragment) page(home, 4);
        ListView list = ultimas.getListView();
        // Each selection of the last row loads the next page, until no page is left.
        list.setSelection(list.getCount() - 1);
        TestSupport.idle();
        list.setSelection(list.getCount() - 1);
        TestSupport.idle();

        // Rows must run newest first, comparing the first 10 characters of each noticia's data as
        // strings. A noticia may follow a non-noticia row only when its date is older than the
        // last one, so a UltimaAtualizar row marks each change of date.
        String ultimaData = "9999";
        int noticias = 0;
        for (int i = 0; i < ultimas.mAdapter.getCount(); i++) {
            Object row = ultimas.mAdapter.getItem(i);
            if (row instanceof Noticias) {
                String data = ((Noticias) row).data.substring(0, 10);
                assertTrue(data.compareTo(ultimaData) <= 0);
                assertTrue(ultimas.mAdapter.getItem(i - 1) instanceof Noticias || ultimaData.compareTo(data) > 0);
                ultimaData = data;
                noticias++;
            } else {
                assertTrue(row instanceof UltimaAtualizar);
            }
        }
        // After both scrolls the list holds 34 noticias, no page is left, and the loading footer
        // is hidden.
        assertEquals(34, noticias);
        assertFalse(ultimas.mPaginacao.isPageNext());
        assertEquals(View.GONE, ultimas.mFooterLoadingView.getVisibility());

        // Row 0 is the date row, so row 1 is the first noticia; clicking it starts the noticia
        // activity with that id.
        Noticias primeira = (Noticias) ultimas.mAdapter.getItem(1);
        shadowOf(list).performItemClick(1);
        assertEquals(primeira.id, shadowOf(home).getNextStartedActivity().getIntExtra(AbstractBaseActivity.NOTICIA_ID, 0));
    }

    @Test
    public void noticiaErrorShowsItsMessageAndRetryLoadsAgain() throws Exception {
        HomeActivity home = start();
        // The network goes off after start, so page 3 meets it when it loads on selection: it
        // shows the no-connection message and its adapter stays empty.
        TestSupport.setNetwork(home, false);
        pager(home).setCurrentItem(3); // Destaque
        TestSupport.idle();
        AbstractNoticiaListFragment destaque = (AbstractNoticiaListFragment) page(home, 3);
        View carregamento = ((ViewGroup) destaque.getView()).getChildAt(0);
        TextView mensagem = (TextView) carregamento.findViewById(R.id.viewErroCarregamentoMensagem);
        assertEquals(home.getString(R.string.conexaoSem), mensagem.getText().toString());
        assertEquals(0, destaque.mAdapter.getCount());

        // Retrying with the network back hides the message and fills the list, with row 1 a
        // noticia after the date row.
        TestSupport.setNetwork(home, true);
        carregamento.findViewById(R.id.viewErroCarregamentoButton).performClick();
        TestSupport.idle();
        assertEquals(View.GONE, mensagem.getVisibility());
        assertTrue(destaque.mAdapter.getItem(1) instanceof Noticias);
    }
}
