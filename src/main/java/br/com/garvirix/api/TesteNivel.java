/*
 * Binds /teste-nivel to quantidade and nivel per entry; PARAM_MATERIA goes out under key id and
 * PARAM_ANO under key ano.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.request.Param;

@ApiDetail(
        url = "/teste-nivel",
        elementRoot = "teste_niveis"
)
public class TesteNivel {

    public static final Param<Integer> PARAM_MATERIA = new Param<Integer>("id");

    public static final Param<Integer> PARAM_ANO = new Param<Integer>("ano");

    public int quantidade;

    public String nivel;

}
