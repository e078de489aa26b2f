/*
 * Checked exception type with no members beyond Exception's default constructor.
 */
package br.com.garvirix.android.library.api.request.json.exception;

public class InvalidParamsApiException extends Exception {

	private static final long	serialVersionUID	= 5459825677078313189L;

}
