/*
 * Pairs the /cargos path and cargos element root with pesquisa, page and count keys and public
 * fields for each entry.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.annotation.SubLista;
import br.com.garvirix.api.request.Param;

import java.util.ArrayList;

@ApiDetail(
        url = "/cargos",
        elementRoot = "cargos"
)
public class Cargos {

    public static final Param<String> PARAM_PESQUISA = new Param<String>("pesquisa");

    public static final Param<Integer> PARAM_PAGE = new Param<Integer>("page");

    public static final Param<Integer> PARAM_COUNT = new Param<Integer>("count", 30);

    public int id;

    public String descricao;

    @SubLista
    public ArrayList<Noticia> noticias;

    public static class Noticia {

        public int id;

        public String titulo;

    }

}
