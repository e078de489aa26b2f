/*
 * Three bare constants for a request's outcome, with no data attached.
 */
package br.com.garvirix.android.library.enumeracao;

public enum StatusRequestEnum {

    FALHA_REQUISICAO,
    SUCESSO,
    FALHA_SEM_RETORNO

}
