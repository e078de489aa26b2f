/*
 * Binds each filter parameter to six fixed values: two name strings, a MobileApiEnum resource, and
 * SharedNameEnum keys for its value and its description. Each constant only stores these values
 * and returns them through its getters.
 */
package br.com.garvirix.android.library.enumeracao;

public enum FiltroTesteParametroEnum {

    /**
     * MATERIA, FORMACAO and SUBFORMACAO take their value from an "id" field. NIVEL and ANO use
     * "descricao" for both the value and the description.
     */
    MATERIA("idMateria", "id", MobileApiEnum.MATERIAS, SharedNameEnum.PARAM_MATERIA, "descricao", SharedNameEnum.PARAM_DESCR_MATERIA),
    NIVEL("nivel", "descricao", MobileApiEnum.NIVEL, SharedNameEnum.PARAM_NIVEL, "descricao", SharedNameEnum.PARAM_DESCR_NIVEL),
    ANO("ano", "descricao", MobileApiEnum.ANO, SharedNameEnum.PARAM_ANO, "descricao", SharedNameEnum.PARAM_DESCR_ANO),
    /**
     * The URL names line up with parameters declared in MobileApiEnum: "idFormacao" for
     * SUBFORMACAO and TESTES_FORMACAO, "idSubformacao" for TESTES_FORMACAO, "idMateria" for NIVEL,
     * and "nivel" for FORMACAO and SUBFORMACAO. Renaming one side means changing the other.
     */
    FORMACAO("idFormacao", "id", MobileApiEnum.FORMACAO, SharedNameEnum.PARAM_FORMACAO, "descricao", SharedNameEnum.PARAM_DESCR_FORMACAO),
    SUBFORMACAO("idSubformacao", "id", MobileApiEnum.SUBFORMACAO, SharedNameEnum.PARAM_SUBFORMACAO, "descricao", SharedNameEnum.PARAM_DESCR_SUBFORMACAO);

    private final String parametroUrl;
    private final String parametroApi;
    private final MobileApiEnum tipoApi;
    private final SharedNameEnum sharedName;
    private final String parametroApiDescricao;
    private final SharedNameEnum sharedNameApiDescricao;

    private FiltroTesteParametroEnum(String parametroUrl, String parametroApi, MobileApiEnum tipoApi, SharedNameEnum sharedName, String parametroApiDescricao, SharedNameEnum sharedNameApiDescricao) {
        this.parametroUrl = parametroUrl;
        this.parametroApi = parametroApi;
        this.tipoApi = tipoApi;
        this.sharedName = sharedName;
        this.parametroApiDescricao = parametroApiDescricao;
        this.sharedNameApiDescricao = sharedNameApiDescricao;
    }


    public String getParametroUrl() {
        return parametroUrl;
    }

    public String getParametroApi() {
        return parametroApi;
    }

    public MobileApiEnum getTipoApi() {
        return tipoApi;
    }

    public SharedNameEnum getSharedName() {
        return sharedName;
    }

    public String getParametroApiDescricao() {
        return parametroApiDescricao;
    }

    public SharedNameEnum getSharedNameApiDescricao() {
        return sharedNameApiDescricao;
    }

}
