/*
 * A named query parameter; a null value keeps it out of the URL.
 */
package br.com.garvirix.api.request;

public class Param<T> {
	public final String key;
	public T value;
	
	public Param(String key, T value) {
		this.key = key;
		this.value = value;
	}
	
	public Param(String key) {
		this.key = key;
	}
	
	public Param<T> setValue(T value) {
		this.value = value;
		return this;
	}
}
