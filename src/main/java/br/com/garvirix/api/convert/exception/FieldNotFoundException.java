/*
 * A checked exception that is created without a message or a cause.
 */
package br.com.garvirix.api.convert.exception;

public class FieldNotFoundException extends Exception {
	private static final long serialVersionUID = -8304021817921670280L;
	
	public FieldNotFoundException() {
		super();
	}
}
