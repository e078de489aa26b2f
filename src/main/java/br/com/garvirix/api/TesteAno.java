/*
 * Binds /teste-ano to quantidade and ano per entry; PARAM_MATERIA sends its value under the key
 * id, and nivel is the second key.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.request.Param;

@ApiDetail(
        url = "/teste-ano",
        elementRoot = "teste_anos"
)
public class TesteAno {

    public static final Param<Integer> PARAM_MATERIA = new Param<Integer>("id");

    public static final Param<String> PARAM_NIVEL = new Param<String>("nivel");

    public int quantidade;

    public int ano;

}
