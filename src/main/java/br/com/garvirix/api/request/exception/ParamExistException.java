/*
 * Checked exception that carries no message or cause, only its type.
 */
package br.com.garvirix.api.request.exception;

public class ParamExistException extends Exception{

	private static final long serialVersionUID = -3764198168902542645L;

	public ParamExistException() {
		super();
	}     
}
