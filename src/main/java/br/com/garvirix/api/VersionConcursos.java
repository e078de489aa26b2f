/*
 * Reads a version code and name from /version/android-concursos under root version.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;

@ApiDetail(
        url = "/version/android-concursos",
        elementRoot = "version",
        lista = true
)
public class VersionConcursos {

    public int code;

    public String name;

}
