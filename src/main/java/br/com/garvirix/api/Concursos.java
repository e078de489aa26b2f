/*
 * Binds /concursos to the fields of ConcursosAbstract and adds uf and filtro keys; page and count
 * come from the base class.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.request.Param;

@ApiDetail(
        url = "/concursos",
        elementRoot = "concursos"
)
public class Concursos extends ConcursosAbstract {

    public static final Param<Integer> PARAM_UF = new Param<Integer>("uf");

    public static final Param<Integer> PARAM_FILTRO = new Param<Integer>("filtro", 1);

}
