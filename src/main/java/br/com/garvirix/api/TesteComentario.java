/*
 * Binds /teste-comentario, element root teste_comentarios, to id, data and conteudo per entry,
 * with the selecting value sent under key id.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.request.Param;

@ApiDetail(
        url = "/teste-comentario",
        elementRoot = "teste_comentarios"
)
public class TesteComentario {

    public static final Param<Integer> PARAM_ID_TESTE = new Param<Integer>("id");

    public int id;

    public String data;

    public String conteudo;

}
