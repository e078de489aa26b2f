/*
 * Runs JsonAdapter against the stub API server for several API classes, whose request parameters
 * are public static fields set before each adapter is built. request returns a status code; then
 * hasNext and next walk the parsed items, and getTotal gives their count. The tests cover a
 * filtered list, a detail with a sub-list, null fields and null sub-lists, and each failure
 * status.
 */
package br.com.garvirix.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.garvirix.android.test.TestSupport;
import br.com.garvirix.api.Concursos;
import br.com.garvirix.api.Noticia;
import br.com.garvirix.api.Noticias;
import br.com.garvirix.api.annotation.ApiDetail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonAdapterTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void requestFillsTheConcursosOfTheAskedUfAndFilter() {
        // These parameters are static, so they stay set for any later adapter of the same class
        // until they are changed.
        Concursos.PARAM_UF.value = 25;
        Concursos.PARAM_FILTRO.value = 1;
        Concursos.PARAM_PAGE.value = 1;
        JsonAdapter<Concursos> adapter = new JsonAdapter<>(Concursos.class);

        assertEquals(ApiRequestAdapter.STATUS_SUCESSO, adapter.request(mContext));
        int count = 0;
        while (adapter.hasNext()) {
            Concursos concurso = adapter.next();
            assertEquals("São Paulo", concurso.uf_extenso);
            assertTrue(concurso.noticia.id > 0);
            count++;
        }
        assertTrue(count > 0);
        // getTotal must equal the number of items actually iterated.
        assertEquals(adapter.getTotal(), count);
    }

    @Test
    public void builderFillsSubListAndKeepsNullValueFields() {
        Noticia.PARAM_ID_NOTICIA.value = 1;
        JsonAdapter<Noticia> noticia = new JsonAdapter<>(Noticia.class);
        assertEquals(ApiRequestAdapter.STATUS_SUCESSO, noticia.request(mContext));
        // A detail request yields exactly one item, whose anexos sub-list is filled from the JSON.
        Noticia item = noticia.next();
        assertEquals(1, item.id);
        assertEquals("http://api.example/anexos/edital-1.pdf", item.anexos.get(0).uri);
        assertFalse(noticia.hasNext());

        Noticias.PARAM_TIPO.value = "ultima";
        Noticias.PARAM_PAGE.value = 1;
        JsonAdapter<Noticias> lista = new JsonAdapter<>(Noticias.class);
        assertEquals(ApiRequestAdapter.STATUS_SUCESSO, lista.request(mContext));
        boolean semImagem = false;
        while (lista.hasNext()) {
            Noticias n = lista.next();
            // At least one news item needs img false, imagem_source null and a title, so null
            // fields stay null while the rest of the item is filled.
            semImagem |= !n.img && n.imagem_source == null && n.titulo != null;
        }
        assertTrue(semImagem);
    }

    @Test
    public void builderKeepsNullValueSubListWhenItsJsonIsNull() throws Throwable {
        File data = mTemp.newFolder();
        // A data folder of the test's own holds one news item with anexos null; withData serves
        // that folder while the lambda runs.
        Files.write(new File(data, "noticias.json").toPath(),
                "[{\"id\": 306, \"titulo\": \"Edital sem anexos\", \"anexos\": null}]".getBytes(StandardCharsets.UTF_8));
        TestSupport.withData(data, () -> {
            Noticia.PARAM_ID_NOTICIA.value = 306;
            JsonAdapter<Noticia> noticia = new JsonAdapter<>(Noticia.class);
            assertEquals(ApiRequestAdapter.STATUS_SUCESSO, noticia.request(mContext));
            Noticia item = noticia.next();
            assertEquals("Edital sem anexos", item.titulo);
            // A JSON null sub-list leaves the field null, not an empty list.
            assertNull(item.anexos);
        });
    }

    /**
     * Its URL is not served, which gives a request failure.
     */
    @ApiDetail(url = "/nao-existe", elementRoot = "nada")
    public static class Inexistente {
        public int id;
    }

    @Test
    public void statusTellsNoItemServerFailureAndNoNetwork() {
        // Unknown id 9999 gives no item; an unserved URL and a null UF each give a request
        // failure; with the network off the status is no internet, even for a valid id.
        Noticia.PARAM_ID_NOTICIA.value = 9999;
        assertEquals(ApiRequestAdapter.STATUS_FALHA_SEM_ITEM, new JsonAdapter<>(Noticia.class).request(mContext));

        assertEquals(ApiRequestAdapter.STATUS_FALHA_REQUISICAO, new JsonAdapter<>(Inexistente.class).request(mContext));

        Concursos.PARAM_UF.value = null;
        assertEquals(ApiRequestAdapter.STATUS_FALHA_REQUISICAO, new JsonAdapter<>(Concursos.class).request(mContext));

        TestSupport.setNetwork(mContext, false);
        Noticia.PARAM_ID_NOTICIA.value = 1;
        assertEquals(ApiRequestAdapter.STATUS_FALHA_INTERNET, new JsonAdapter<>(Noticia.class).request(mContext));
    }
}
