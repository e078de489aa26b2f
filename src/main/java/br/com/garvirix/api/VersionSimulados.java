/*
 * Same shape as VersionConcursos, read from /version/android-simulados instead.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;

@ApiDetail(
        url = "/version/android-simulados",
        elementRoot = "version",
        lista = true
)
public class VersionSimulados {

    public int code;

    public String name;

}
