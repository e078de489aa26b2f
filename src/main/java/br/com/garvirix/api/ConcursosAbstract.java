/*
 * Holds the record fields and the page and count keys shared by Concursos and ConcursosPesquisa,
 * so a field changed here changes both resources.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.NullValue;
import br.com.garvirix.api.annotation.SubItem;
import br.com.garvirix.api.request.Param;

/**
 * Abstract, so it cannot be created itself; its static Params are reachable through either
 * subclass name and are the same objects.
 */
public abstract class ConcursosAbstract {

    public static final Param<Integer> PARAM_PAGE = new Param<Integer>("page", 1);

    public static final Param<Integer> PARAM_COUNT = new Param<Integer>("count", 30);

    public int id;
    public String uri;
    public String uf_sigla;
    public String uf_extenso;
    public int uf;

    public String titulo;
    public String inscricao;

    public int escolaridade;
    public String escolaridade_str;

    public int tipo;

    public int status;
    @NullValue
    public String status_str;

    public String cargo;
    public String vagasalario;
    @SubItem
    public Noticia noticia;

    public static class Noticia {

        public int id;
        public String uri;
        public String titulo;

    }

}
