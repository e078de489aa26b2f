/*
 * Binds /cargo-formacao/formacao, element root formacoes, to an id and descricao per entry, with
 * one pesquisa key.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.request.Param;

@ApiDetail(
        url = "/cargo-formacao/formacao",
        elementRoot = "formacoes"
)
public class Formacao {

    public static final Param<String> PARAM_PESQUISA = new Param<String>("pesquisa");

    public int id;

    public String descricao;

}
