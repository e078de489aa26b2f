/*
 * Declares the /noticias list resource with page, tipo, count and use_image keys and the fields of
 * each entry; status and imagem_source are the fields marked @NullValue.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.annotation.NullValue;
import br.com.garvirix.api.request.Param;

@ApiDetail(
        url = "/noticias",
        elementRoot = "noticias"
)
public class Noticias {

    public static final Param<Integer> PARAM_PAGE = new Param<Integer>("page", 1);

    public static final Param<String> PARAM_TIPO = new Param<String>("tipo");

    public static final Param<Integer> PARAM_COUNT = new Param<Integer>("count", 30);

    public static final Param<Integer> PARAM_USE_IMAGE = new Param<Integer>("use_image", 1);

    /**
     * NoticiasPesquisa repeats these exact fields without a shared base class, so a field change
     * here must be made there too.
     */
    public int id;

    public int seq;

    public String titulo;

    public String uf_sigla;

    public int uf;

    public String data;

    public String databr;

    public boolean img;

    @NullValue
    public String status;

    @NullValue
    public String imagem_source;

    public String imagem_url;

    public String imagem;

}
