/*
 * Declares the /teste/materia list resource, filtered by id, ano and nivel keys and a texto key
 * built with 0; each entry has an enunciado, alternatives a to e, a resposta and a nested Prova.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.annotation.NullValue;
import br.com.garvirix.api.annotation.SubItem;
import br.com.garvirix.api.request.Param;

@ApiDetail(
        url = "/teste/materia",
        elementRoot = "testes"
)
public class TestesPorMateria {

    public static final Param<Integer> PARAM_ID_MATERIA = new Param<Integer>("id");

    public static final Param<Integer> PARAM_ANO = new Param<Integer>("ano");

    public static final Param<String> PARAM_NIVEL = new Param<String>("nivel");

    public static final Param<Integer> PARAM_TEXTO = new Param<Integer>("texto", 0);

    @SubItem
    public Prova prova;

    public int id;

    public String enunciado;

    // Nomes das alternativas iguais as chaves do JSON
    public String a;

    public String b;

    public String c;

    public String d;

    @NullValue
    public String e;

    public String resposta;

    public static class Prova {

        public int id;

        public String orgao;

        public String instituicao;

        public String cargo;

        public String nivel;

        /**
         * ano is a String here, while the ano keys of TesteNivel and TestesPorMateria are Integer
         * params.
         */
        public String ano;

    }

}
