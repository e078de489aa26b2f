/*
 * Lists the remote resources and, through getInformationApi, builds a new DetalheRecurso for one
 * of them with its URL, a second name string and its named parameters. Every resource ends with a
 * "version" parameter of "2", added after its own parameters.
 */
package br.com.garvirix.android.library.enumeracao;

import br.com.garvirix.android.library.api.DetalheRecurso;

public enum MobileApiEnum {

    COMENTARIO,
    TESTES_MATERIA,
    MATERIAS,
    ANO,
    ORGAO,
    ORGANIZADORA,
    FORMACAO,
    SUBFORMACAO,
    TESTES_FORMACAO,
    NIVEL,
    VERSAO;


    /**
     * A null argument throws NullPointerException at the switch, as Java does for a switch on a
     * null enum. Each call creates a new object, so results are not shared between calls.
     */
    public static DetalheRecurso getInformationApi(MobileApiEnum enumeracao) {
        DetalheRecurso detalhe = null;

        switch (enumeracao) {
            case COMENTARIO:
                detalhe = new DetalheRecurso(MobileApiEnum.COMENTARIO, "http://api.quizapp.example/comentario", "comentario");
                detalhe.addParametro(detalhe.new DetalheParametro("testeId"));
                break;

            case TESTES_MATERIA:
                // TESTES_MATERIA and TESTES_FORMACAO share the name "testes" but differ in URL and
                // parameters: materiaId against idFormacao and idSubformacao.
                detalhe = new DetalheRecurso(MobileApiEnum.TESTES_MATERIA, "http://api.quizapp.example/testes/materia", "testes");
                detalhe.addParametro(detalhe.new DetalheParametro("materiaId"));
                break;

            // MATERIAS, ANO, ORGAO, ORGANIZADORA and VERSAO carry only the shared version
            // parameter.
            case MATERIAS:
                detalhe = new DetalheRecurso(MobileApiEnum.MATERIAS, "http://api.quizapp.example/testes-materias", "testesmaterias");
                break;

            case ANO:
                detalhe = new DetalheRecurso(MobileApiEnum.ANO, "http://api.quizapp.example/testes-ano", "testesano");
                break;

            case ORGAO:
                detalhe = new DetalheRecurso(MobileApiEnum.ORGAO, "http://api.quizapp.example/testes-orgao", "orgao");
                break;

            case ORGANIZADORA:
                detalhe = new DetalheRecurso(MobileApiEnum.ORGANIZADORA, "http://api.quizapp.example/testes-organizado", "organizado");
                break;

            case FORMACAO:
                detalhe = new DetalheRecurso(MobileApiEnum.FORMACAO, "http://api.quizapp.example/provas-formacoes", "formacao");
                detalhe.addParametro(detalhe.new DetalheParametro("nivel"));
                break;

            case SUBFORMACAO:
                // SUBFORMACAO ends up with three parameters added in this order: idFormacao,
                // nivel, then version.
                detalhe = new DetalheRecurso(MobileApiEnum.SUBFORMACAO, "http://api.quizapp.example/provas-subformacoes", "subformacao");
                detalhe.addParametro(detalhe.new DetalheParametro("idFormacao"));
                detalhe.addParametro(detalhe.new DetalheParametro("nivel"));
                break;

            case TESTES_FORMACAO:
                detalhe = new DetalheRecurso(MobileApiEnum.TESTES_FORMACAO, "http://api.quizapp.example/testes/formacao", "testes");
                detalhe.addParametro(detalhe.new DetalheParametro("idFormacao"));
                detalhe.addParametro(detalhe.new DetalheParametro("idSubformacao"));
                break;

            case NIVEL:
                detalhe = new DetalheRecurso(MobileApiEnum.NIVEL, "http://api.quizapp.example/nivel", "nivel");
                detalhe.addParametro(detalhe.new DetalheParametro("idMateria"));
                break;

            case VERSAO:
                detalhe = new DetalheRecurso(MobileApiEnum.VERSAO, "http://api.quizapp.example/versao/simulados", "versao");
                break;

            // Every constant has its own case, so this branch is not reached. A new constant needs
            // a case too, because the version line below uses detalhe directly.
            default:
                break;
        }

        detalhe.addParametro(detalhe.new DetalheParametro("version", "2"));

        return detalhe;
    }


}
