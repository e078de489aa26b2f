/*
 * Declares the /noticia resource with lista = false, selected by an id key, with its text fields
 * and an optional attachment list.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.annotation.NullValue;
import br.com.garvirix.api.annotation.SubLista;
import br.com.garvirix.api.request.Param;

import java.io.Serializable;
import java.util.ArrayList;

@ApiDetail(
        url = "/noticia",
        elementRoot = "noticia",
        lista = false
)
public class Noticia implements Serializable {

    public static final Param<Integer> PARAM_ID_NOTICIA = new Param<Integer>("id");

    public int id;

    public String uri;

    public String imagem;

    public String titulo;

    public String data;

    public String data_formatado;

    public String jornalista;

    public String uf;

    public String conteudo;

    @NullValue
    @SubLista
    public ArrayList<Anexo> anexos;

    /**
     * Must stay Serializable: serializing a Noticia with a non-null anexos list writes each Anexo,
     * and an element that is not serializable throws NotSerializableException.
     */
    public static class Anexo implements Serializable {

        public int id;

        public String uri;

        public String titulo;

    }

}
