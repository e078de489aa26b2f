/*
 * Marks a collection field that is filled element by element from a JSON array.
 */
package br.com.garvirix.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SubLista {

}
