package br.com.garvirix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.garvirix.android.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void homeOpensWithToolbarSpinnerDrawersAndPager() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        Spinner uf = (Spinner) toolbar.findViewById(android.R.id.list);
        assertEquals("Todos os estados", uf.getSelectedItem());
        assertEquals(8, ((ListView) home.findViewById(R.id.drawer_left)).getAdapter().getCount());
        assertNotNull(home.findViewById(R.id.drawer_right));
        ViewPager pager = ((ViewPagerFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_viewpager)).mViewPager;
        assertEquals("Início", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void everyOtherScreenOpens() {
        Intent noticia = new Intent().putExtra(AbstractBaseActivity.NOTICIA_ID, 1);
        Robolectric.buildActivity(NoticiaActivity.class, noticia).setup();
        Intent pesquisa = new Intent().putExtra(PesquisaActivity.INTENT_PESQUISA, "prova");
        Robolectric.buildActivity(PesquisaActivity.class, pesquisa).setup();
        Intent questionario = new Intent().putExtra(QuestionarioActivity.TESTE_ID_MATERIA, 1L);
        Robolectric.buildActivity(QuestionarioActivity.class, questionario).setup();
        Intent texto = new Intent().putExtra(QuestionarioActivity.QUESTIONARIO_TEXTO, "&lt;b&gt;x&lt;/b&gt;");
        Robolectric.buildActivity(QuestionarioTextoActivity.class, texto).setup();
        Intent pdf = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.example/anexo/1.pdf"));
        Robolectric.buildActivity(PDFViewerActivity.class, pdf).setup();
        assertTrue(true);
    }
}
