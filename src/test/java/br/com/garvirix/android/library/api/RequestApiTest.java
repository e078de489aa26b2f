/*
 * Checks RequestApi against the stub API server, and the URL building of the DetalheRecurso
 * objects that MobileApiEnum hands out. setUp starts the server and routes AsyncTasks through
 * TestSupport.
 */
package br.com.garvirix.android.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.garvirix.android.library.api.request.json.RequestApi;
import br.com.garvirix.android.library.enumeracao.MobileApiEnum;
import br.com.garvirix.android.library.enumeracao.StatusRequestEnum;
import br.com.garvirix.android.test.TestSupport;
import br.com.garvirix.stub.StubApiServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void requestGivesTheRootArrayFilteredByTheQuery() throws Exception {
        DetalheRecurso testes = MobileApiEnum.getInformationApi(MobileApiEnum.TESTES_MATERIA);
        // With materiaId 2 the stub answers only that materia's tests: three objects, each
        // carrying materiaId 2.
        testes.setValorParametro("materiaId", 2);
        RequestApi api = new RequestApi(testes);
        api.setTimeout(5000);
        assertEquals(StatusRequestEnum.SUCESSO, api.request());
        JSONArray array = api.getJsonArray();
        assertEquals(3, array.length());
        for (int i = 0; i < array.length(); i++) assertEquals(2, array.getJSONObject(i).getInt("materiaId"));
        // The static lookup by enum is expected to give the same array that this instance just
        // loaded.
        assertEquals(array.toString(), RequestApi.getJsonArray(MobileApiEnum.TESTES_MATERIA).toString());
        api.cancel();

        // An unknown materia gets a reply with no items, which is FALHA_SEM_RETORNO, while ORGAO
        // is expected to fail as a request.
        testes.setValorParametro("materiaId", 99);
        assertEquals(StatusRequestEnum.FALHA_SEM_RETORNO, new RequestApi(testes).request());
        assertEquals(StatusRequestEnum.FALHA_REQUISICAO,
                new RequestApi(MobileApiEnum.getInformationApi(MobileApiEnum.ORGAO)).request());
        // With the server down the request fails and leaves no array; finally restarts the server
        // so later tests still have it.
        StubApiServer.stopRunning();
        try {
            RequestApi fora = new RequestApi(MobileApiEnum.getInformationApi(MobileApiEnum.MATERIAS));
            assertEquals(StatusRequestEnum.FALHA_REQUISICAO, fora.request());
            assertNull(fora.getJsonArray());
        } finally {
            StubApiServer.ensureStarted();
        }
    }

    @Test
    public void urlsListTheValuedParametersWithVersionLast() {
        DetalheRecurso sub = MobileApiEnum.getInformationApi(MobileApiEnum.SUBFORMACAO);
        assertEquals("subformacao", sub.getRoot());
        assertEquals("http://api.quizapp.example/provas-subformacoes?version=2", sub.MontarURL());
        // Parameters set in any order come out in their declared order (idFormacao before nivel),
        // then version, then names not declared, such as extra.
        sub.setValorParametro("nivel", "Superior");
        sub.setValorParametro("idFormacao", 1);
        sub.setValorParametro("extra", "x");
        assertEquals("http://api.quizapp.example/provas-subformacoes?idFormacao=1&nivel=Superior&version=2&extra=x",
                sub.MontarURL());
        // Setting a parameter again replaces its value in place rather than adding it a second
        // time.
        sub.setValorParametro("nivel", "Medio");
        assertEquals("http://api.quizapp.example/provas-subformacoes?idFormacao=1&nivel=Medio&version=2&extra=x",
                sub.MontarURL());
    }
}
