/*
 * Marks a field that is filled from a nested JSON object, recursively.
 */
package br.com.garvirix.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SubItem {

}
