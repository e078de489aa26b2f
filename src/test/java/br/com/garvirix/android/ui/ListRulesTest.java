/*
 * Checks three list rules with plain objects under Robolectric: the page counter that drives
 * paging, the scroll threshold that asks for the next page, and the date rows the noticias adapter
 * inserts. Each test builds its objects directly, with no server, so each rule can be read from
 * the asserted numbers.
 */
package br.com.garvirix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.pulltorefresh.UltimaAtualizar;
import br.com.garvirix.android.ui.adapters.AbstractBaseAdapter;
import br.com.garvirix.android.ui.adapters.NoticiasAdapter;
import br.com.garvirix.android.ui.concursos.InicioConcursosFragment;
import br.com.garvirix.api.Noticias;
import br.com.garvirix.util.Paginacao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    @Test
    public void paginacaoHandsOutPagesFromOneAndResets() {
        // A fresh counter hands out 1 first. currentPage reports the last page handed out, and
        // previousPage after page 3 steps back to 2.
        Paginacao paginacao = new Paginacao();
        assertEquals(1, paginacao.nextPage());
        assertEquals(1, paginacao.currentPage());
        assertEquals(2, paginacao.nextPage());
        assertEquals(2, paginacao.currentPage());
        assertEquals(3, paginacao.nextPage());
        assertEquals(2, paginacao.previousPage());
        assertEquals(2, paginacao.currentPage());
        // reset restores the has-next flag and also restarts numbering, so the next page after it
        // is 1 again.
        paginacao.setPageNext(false);
        assertFalse(paginacao.isPageNext());
        paginacao.reset();
        assertTrue(paginacao.isPageNext());
        assertEquals(1, paginacao.nextPage());
    }

    @Test
    public void nextPageIsAskedFiveRowsBeforeTheEnd() {
        AbstractBaseAdapter.OnViewRenderListener render = new AbstractBaseAdapter.OnViewRenderListener() {
            @Override
            public void onViewRender(int position, int count) {
            }
        };
        // The listener's own onViewRender is empty, so these results come from the inherited
        // isUpdate rule. With the other two numbers kept at 5 and 20, only moving 15 to 16 flips
        // it to true.
        assertFalse(render.isUpdate(5, 15, 20));
        assertTrue(render.isUpdate(5, 16, 20));

        final int[] pedidos = {0};
        // Overriding loadNewPageAsync counts requests instead of loading, so only the scroll rule
        // is tested. onScroll takes the first visible item, the visible count and the total. 10 +
        // 5 = 15 of 20 leaves five rows and asks nothing, and so does an empty list. 10 + 6 = 16
        // leaves four rows and asks once.
        InicioConcursosFragment fragment = new InicioConcursosFragment() {
            @Override
            public void loadNewPageAsync() {
                pedidos[0]++;
            }
        };
        fragment.onScroll(null, 10, 5, 20);
        fragment.onScroll(null, 0, 0, 0);
        assertEquals(0, pedidos[0]);
        fragment.onScroll(null, 10, 6, 20);
        assertEquals(1, pedidos[0]);
    }

    /**
     * Uses the same string as date and title. The date carries a time, so two items on one day
     * differ only in the hour.
     */
    private static Noticias noticia(String data) {
        Noticias noticia = new Noticias();
        noticia.data = data;
        noticia.titulo = data;
        return noticia;
    }

    @Test
    public void noticiasGetADateRowBeforeEachNewDate() {
        NoticiasAdapter adapter = new NoticiasAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication());
        // Two items on one day and one on an earlier day give five rows: a date row, two items, a
        // second date row and one item. So rows 0 and 3 are the date rows.
        adapter.add(noticia("2026-12-16 10:00:00")).add(noticia("2026-12-16 08:00:00")).add(noticia("2026-12-15 09:00:00"));
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof UltimaAtualizar);
        assertTrue(adapter.getItem(3) instanceof UltimaAtualizar);
        View data = adapter.getView(3, null, null);
        assertEquals("15/12/2026", ((TextView) data.findViewById(R.id.listagemNoticiaDate)).getText().toString());
        // A date row reuses the item layout, with the content part gone and the date shown as
        // day/month/year.
        assertEquals(View.GONE, data.findViewById(R.id.listagemNoticiaContent).getVisibility());

        // The new item falls on the same day as the last item before clear. The count of 2 shows
        // that clear also forgets the last date, so the item still gets its own date row.
        adapter.clear().add(noticia("2026-12-15 07:00:00"));
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof UltimaAtualizar);
    }
}
