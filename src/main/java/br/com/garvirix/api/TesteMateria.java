/*
 * Loaded by TesteFragment through JsonAdapter; id and descricao feed its list rows and intent
 * extras.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;

@ApiDetail(
        url = "/teste-materia",
        elementRoot = "teste_materias"
)
public class TesteMateria {

    public int id;

    public String descricao;

    public int seq;

    public String uri;

}
