/*
 * A checked exception whose only state is the description passed as its message.
 */
package br.com.garvirix.api.convert.exception;

public class TipoInvalidoApiException
	extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public TipoInvalidoApiException(String descricao) {
		super(descricao);
	}
	
}
