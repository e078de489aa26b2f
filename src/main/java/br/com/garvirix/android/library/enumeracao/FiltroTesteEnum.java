/*
 * Maps two filter kinds to fixed strings, FORMACAO to "FORMACAO" and MATERIA to "TESTES", read
 * through getMobileApi.
 */
package br.com.garvirix.android.library.enumeracao;

public enum FiltroTesteEnum {

    FORMACAO("FORMACAO"),
    MATERIA("TESTES");

    private final String mobileApi;

    private FiltroTesteEnum(String mobileApi) {
        this.mobileApi = mobileApi;
    }

    public String getMobileApi() {
        return mobileApi;
    }

}
