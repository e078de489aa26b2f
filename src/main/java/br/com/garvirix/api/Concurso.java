/*
 * Declares the /concurso resource with lista = false, an id key and a conteudo key built with
 * false, and fields for one record with a nested Noticia and a list of Anexo.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.annotation.NullValue;
import br.com.garvirix.api.annotation.SubItem;
import br.com.garvirix.api.annotation.SubLista;
import br.com.garvirix.api.request.Param;

import java.util.ArrayList;

@ApiDetail(
        url = "/concurso",
        elementRoot = "concurso",
        lista = false
)
public class Concurso {

    public static final Param<Integer> PARAM_ID_EDITAL = new Param<Integer>("id");

    public static final Param<Boolean> PARAM_CONTEUDO_EDITAL = new Param<Boolean>("conteudo", false);

    public int id;

    public String uri;

    public String descricao;

    public int uf_numero;

    public String uf_sigla;

    public String uf_extenso;

    public String cargo;

    public String vagasalario;

    public String escolaridade;

    public String titulo;

    public String data;

    public boolean edital_noticia;

    @NullValue
    public String conteudo_edital;

    @NullValue
    @SubItem
    public Noticia noticia;

    @NullValue
    @SubLista
    public ArrayList<Anexo> anexos;

    /**
     * Anexo and Noticia here are separate from the same-named classes in Noticia and
     * ConcursosAbstract, so a field added to one is not seen by the others.
     */
    public static class Anexo {

        public int id;

        public String uri;

        public String titulo;

    }

    public static class Noticia {

        public int id;

        public String uri;

        public String titulo;

    }

}
