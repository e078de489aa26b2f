/*
 * Lets the start command run outside a test runner. main hands this class to JUnitCore, so the
 * RobolectricTestRunner supplies the Android framework, and show() then reads the toolbar's UF
 * spinner, the ViewPager fragment and the current page's concurso adapter to print them.
 */
package br.com.garvirix.android.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import br.com.garvirix.android.R;
import br.com.garvirix.android.test.TestSupport;
import br.com.garvirix.api.Concursos;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: brings up the stub API server, launches HomeActivity under Robolectric,
 * waits for the first loads and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

    /**
     * Each failure's stack trace is printed, and the process exits with 0 only when the run
     * succeeded, 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHome.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        TestSupport.setUp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until no AsyncTask is pending and the main looper is idle, so the current page has
        // its data before it is read.
        TestSupport.idle();

        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        Spinner uf = (Spinner) toolbar.findViewById(android.R.id.list);
        ViewPager pager = ((ViewPagerFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_viewpager)).mViewPager;
        System.out.println("Toolbar: [logo] [menu] UF: " + uf.getSelectedItem());
        System.out.println("Página: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        AbstractConcursoFragment page = (AbstractConcursoFragment) pager.getAdapter()
                .instantiateItem(pager, pager.getCurrentItem());
        for (int i = 0; i < page.mConcursosAdapter.getCount(); i++) {
            Concursos c = page.mConcursosAdapter.getItem(i);
            // Columns are left-aligned to 20 and 38 characters; a longer value pushes the later
            // columns right.
            System.out.println(String.format("  %-20s | %-38s | %s | %s", c.uf_extenso, c.titulo, c.cargo, c.inscricao));
        }
    }
}
