/*
 * Tests search across HomeActivity and PesquisaActivity against the stub server. It covers
 * submitting from Home's search item, the tabs of the search pager with paged results, new queries
 * and recreation, the end of paging, empty results, and retry after the network comes back. The
 * helpers reach into the pager and into each tab's list. They count rows without footers, so a
 * loading footer does not change the counts.
 */
package br.com.garvirix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.test.TestSupport;
import br.com.garvirix.android.ui.pesquisa.AbstractPesquisaFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PesquisaTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // PESQUISA is static and outlives each activity, so it is cleared before every test to
        // keep one test's query out of the next.
        PesquisaActivity.PESQUISA = null;
    }

    static MenuItem searchItem(android.app.Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_pesquisa);
    }

    static void submit(android.app.Activity activity, String query) throws Exception {
        Thread.sleep(1100); // Home drops a submit within a second of the previous one
        SearchView search = (SearchView) MenuItemCompat.getActionView(searchItem(activity));
        // Passing true submits the query, as pressing search would.
        search.setQuery(query, true);
        TestSupport.idle();
    }

    static ActivityController<PesquisaActivity> pesquisa(Intent intent) throws Exception {
        ActivityController<PesquisaActivity> controller = Robolectric.buildActivity(PesquisaActivity.class, intent).setup();
        TestSupport.idle();
        return controller;
    }

    static ViewPager pager(PesquisaActivity activity) {
        return ((ViewPagerPesquisaFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_viewpager)).mViewPager;
    }

    /**
     * After idle, the page at that position has been created, and instantiateItem is used to fetch
     * that page's fragment from the pager adapter.
     */
    static AbstractPesquisaFragment tab(PesquisaActivity activity, int position) throws Exception {
        ViewPager pager = pager(activity);
        pager.setCurrentItem(position);
        TestSupport.idle();
        return (AbstractPesquisaFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    static ListView list(AbstractPesquisaFragment tab) {
        return (ListView) tab.getView().findViewById(android.R.id.list);
    }

    static int rows(AbstractPesquisaFragment tab) {
        ListView list = list(tab);
        // Footers are subtracted, so a loading row at the end is not counted as a result.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static TextView erro(AbstractPesquisaFragment tab) {
        // The error view is the tab view's first child, so this helper depends on that layout
        // order.
        View carregamento = ((ViewGroup) tab.getView()).getChildAt(0);
        return (TextView) carregamento.findViewById(R.id.viewErroCarregamentoMensagem);
    }

    @Test
    public void searchFromHomeOpensTheDrawerOnThePageTypeAndStartsPesquisa() throws Exception {
        HomeActivity home = HomeTest.start();
        // Opening search with Home on page 4 opens the right drawer with Notícias checked, so the
        // search type follows the page being viewed.
        HomeTest.pager(home).setCurrentItem(4);
        TestSupport.idle();
        MenuItem item = searchItem(home);
        MenuItemCompat.expandActionView(item);
        TestSupport.settle(home);
        DrawerLayout right = (DrawerLayout) home.findViewById(R.id.drawer_right_layout);
        assertTrue(right.isDrawerOpen(GravityCompat.END));
        ListView tipos = (ListView) home.findViewById(R.id.drawer_right);
        assertEquals("Notícias", tipos.getItemAtPosition(tipos.getCheckedItemPosition()));

        // A query under three characters only shows a toast, and no activity starts.
        submit(home, "pr");
        assertEquals(home.getString(R.string.pesquisaCurta3Caracteres), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        submit(home, "resultado");
        Intent intent = shadowOf(home).getNextStartedActivity();
        PesquisaActivity pesquisa = pesquisa(intent).get();
        assertEquals("resultado", pesquisa.getSupportActionBar().getTitle());
        // The Pesquisa pager opens on tab 1, matching the Notícias type chosen in Home.
        assertEquals(1, pager(pesquisa).getCurrentItem());
        AbstractPesquisaFragment noticias = tab(pesquisa, 1);
        assertEquals(27, rows(noticias));

        // Closing the drawer collapses the search item. A new submit then starts another
        // PesquisaActivity with the new title.
        right.closeDrawer(GravityCompat.END);
        TestSupport.settle(home);
        assertFalse(MenuItemCompat.isActionViewExpanded(item));
        submit(home, "professor");
        PesquisaActivity segunda = pesquisa(shadowOf(home).getNextStartedActivity()).get();
        assertEquals("professor", segunda.getSupportActionBar().getTitle());
        assertEquals(14, rows(tab(segunda, 0)));
    }

    @Test
    public void pesquisaTabsShowPagedResultsReloadOnANewQueryAndOpenNoticias() throws Exception {
        ActivityController<PesquisaActivity> controller =
                pesquisa(new Intent().putExtra(PesquisaActivity.INTENT_PESQUISA, "concurso"));
        PesquisaActivity activity = controller.get();
        AbstractPesquisaFragment concursos = tab(activity, 0);
        ListView list = list(concursos);
        // Selecting the last row scrolls to the end, so the scroll rule loads more rows before the
        // count is taken.
        list.setSelection(list.getCount() - 1);
        TestSupport.idle();
        assertEquals(50, rows(concursos));
        // Clicking a result starts a noticia with the row's item id as NOTICIA_ID.
        long noticia = list.getAdapter().getItemId(0);
        shadowOf(list).performItemClick(0);
        assertEquals(noticia, shadowOf(activity).getNextStartedActivity().getIntExtra(AbstractBaseActivity.NOTICIA_ID, 0));

        AbstractPesquisaFragment cargos = tab(activity, 2);
        // The cargos tab groups its results in an ExpandableListView. After group 0 is expanded,
        // flat position 1 is that group's first child.
        ExpandableListView grupos = (ExpandableListView) list(cargos);
        assertEquals(12, grupos.getExpandableListAdapter().getGroupCount());
        grupos.expandGroup(0);
        TestSupport.idle();
        long filho = grupos.getExpandableListAdapter().getChildId(0, 0);
        shadowOf(grupos).performItemClick(1);
        assertEquals(filho, shadowOf(activity).getNextStartedActivity().getIntExtra(AbstractBaseActivity.NOTICIA_ID, 0));

        // A new query in Pesquisa reloads every tab in place: the title, the cargo groups and the
        // concursos rows all change.
        MenuItem item = searchItem(activity);
        MenuItemCompat.expandActionView(item);
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery("civil", true);
        TestSupport.idle();
        assertEquals("civil", activity.getSupportActionBar().getTitle());
        assertEquals(5, grupos.getExpandableListAdapter().getGroupCount());
        assertEquals(16, rows(tab(activity, 0)));

        // After recreation the query survives, and the tab reloads with the same results.
        controller.recreate();
        TestSupport.idle();
        assertEquals("civil", controller.get().getSupportActionBar().getTitle());
        assertEquals(16, rows(tab(controller.get(), 0)));

        // the search pager also works when it is added to a container
        ViewPagerPesquisaFragment added = new ViewPagerPesquisaFragment();
        // The pager fragment from the layout is swapped for one added in code. That fragment must
        // build its own pager and load the current query.
        FragmentManager manager = controller.get().getSupportFragmentManager();
        manager.beginTransaction().remove(manager.findFragmentById(R.id.fragment_viewpager))
                .add(android.R.id.content, added).commitNow();
        TestSupport.idle();
        assertEquals(16, rows((AbstractPesquisaFragment) added.mViewPager.getAdapter().instantiateItem(added.mViewPager, 0)));
    }

    @Test
    public void lastPageStopsPagingAndEmptyResultsShowEachTabsMessage() throws Exception {
        PesquisaActivity activity = pesquisa(new Intent().putExtra(PesquisaActivity.INTENT_PESQUISA, "concurso")).get();
        AbstractPesquisaFragment noticias = tab(activity, 1);
        ListView list = list(noticias);
        list.setSelection(list.getCount() - 1);
        TestSupport.idle();
        // The count stays at 20 and no error view shows, so reaching the last page ends paging
        // without an error.
        assertEquals(20, rows(noticias));
        assertEquals(View.GONE, erro(noticias).getVisibility());

        // A query with no results shows each tab's own empty message.
        PesquisaActivity vazia = pesquisa(new Intent().putExtra(PesquisaActivity.INTENT_PESQUISA, "xyzxyz")).get();
        assertEquals(vazia.getString(R.string.concursoFalhaCarregamentoSemItem), erro(tab(vazia, 0)).getText().toString());
        assertEquals(vazia.getString(R.string.noticiaFalhaSemItem), erro(tab(vazia, 1)).getText().toString());
        assertEquals(vazia.getString(R.string.pesquisaFalhaCargo), erro(tab(vazia, 2)).getText().toString());
    }

    @Test
    public void retryReloadsTheCurrentPage() throws Exception {
        ActivityController<PesquisaActivity> controller = Robolectric.buildActivity(PesquisaActivity.class,
                new Intent().putExtra(PesquisaActivity.INTENT_PESQUISA, "noticias")).create();
        // The network is switched off after create only, so the first load in the lifecycle steps
        // fails with the no-connection message.
        TestSupport.setNetwork(controller.get(), false);
        controller.start().postCreate(null).resume().visible();
        TestSupport.idle();
        AbstractPesquisaFragment noticias = tab(controller.get(), 1);
        assertEquals(controller.get().getString(R.string.conexaoSem), erro(noticias).getText().toString());

        // The retry button sits beside the message in the error view, so it is found through the
        // message's parent.
        TestSupport.setNetwork(controller.get(), true);
        ((View) erro(noticias).getParent()).findViewById(R.id.viewErroCarregamentoButton).performClick();
        TestSupport.idle();
        assertEquals(30, rows(noticias));
    }
}
