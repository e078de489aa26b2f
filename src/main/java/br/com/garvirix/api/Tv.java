/*
 * Declares the /tv list resource with count and page keys; it is Serializable and has only String
 * and int fields, so an entry goes through Java serialization as is.
 */
package br.com.garvirix.api;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.request.Param;

import java.io.Serializable;

@ApiDetail(
        url = "/tv",
        elementRoot = "tv"
)
public class Tv implements Serializable {

    public static final Param<Integer> PARAM_COUNT = new Param<Integer>("count", 30);

    public static final Param<Integer> PARAM_PAGE = new Param<Integer>("page");

    public int id;

    public String titulo;

    public String arquivo;

    public String data;

}
