/*
 * Declares a model's URL path, its root JSON key, and whether that root holds an array.
 */
package br.com.garvirix.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiDetail {
	boolean lista() default true;
	String url();
	String elementRoot();
}
