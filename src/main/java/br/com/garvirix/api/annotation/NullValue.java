/*
 * Marks a field that keeps its value when its JSON value is null.
 */
package br.com.garvirix.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NullValue {

}
