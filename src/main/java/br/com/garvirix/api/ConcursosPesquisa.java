/*
 * Binds /concursos/pesquisa to the fields of ConcursosAbstract, adding only the pesquisa key to
 * the inherited page and count.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.request.Param;

@ApiDetail(
        url = "/concursos/pesquisa",
        elementRoot = "concursos"
)
public class ConcursosPesquisa extends ConcursosAbstract {

    public static final Param<String> PARAM_PESQUISA = new Param<String>("pesquisa");

}
