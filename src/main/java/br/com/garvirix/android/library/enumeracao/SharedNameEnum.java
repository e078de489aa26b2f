/*
 * Plain key constants. Each PARAM_X and its PARAM_DESCR_X pair is referred to by one
 * FiltroTesteParametroEnum constant.
 */
package br.com.garvirix.android.library.enumeracao;

public enum SharedNameEnum {

    TIPO_FILTRO,
    FILTRO_DESCRICAO,
    SHARED_PREFERENCES_NAME,

    PARAM_MATERIA,
    PARAM_DESCR_MATERIA,

    PARAM_NIVEL,
    PARAM_DESCR_NIVEL,

    PARAM_ANO,
    PARAM_DESCR_ANO,

    PARAM_FORMACAO,
    PARAM_DESCR_FORMACAO,
    PARAM_SUBFORMACAO,
    PARAM_DESCR_SUBFORMACAO

}
