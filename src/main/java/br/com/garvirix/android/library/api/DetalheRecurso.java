/*
 * Describes one API resource: its enum key, base URL, the JSON key holding the result array, and
 * an ordered list of named query parameters. MontarURL joins the parameters that have a value into
 * a query string on the base URL. Parameters are added directly or set by name.
 */
package br.com.garvirix.android.library.api;

import br.com.garvirix.android.library.enumeracao.MobileApiEnum;

import java.util.ArrayList;
import java.util.Iterator;

public class DetalheRecurso {

	private final MobileApiEnum			apiEnum;
	private final String				url;
	private final String				root;
	private final ArrayList<DetalheParametro>	listaParametros;

	public DetalheRecurso(MobileApiEnum apiEnum, String url, String root) {
		this.apiEnum = apiEnum;
		this.url = url;
		this.root = root;
		this.listaParametros = new ArrayList<DetalheParametro>();
	}

	/**
	 * Parameters with a null value are skipped, and the trailing "&" is cut at the end. Example:
	 * a=1, b unset and c=x yield url?a=1&c=x; if none are valid the base URL is returned
	 * unchanged.
	 */
	public String MontarURL() {
		String url = this.url;

		ArrayList<String> params = new ArrayList<String>();
		if (listaParametros.size() > 0) {
			Iterator iterator_parameters = listaParametros.iterator();
			while (iterator_parameters.hasNext()) {
				DetalheParametro param = (DetalheParametro) iterator_parameters.next();
				if (param.isValid()) {
					params.add(param.getParam());
				}
			}
			if (params.size() > 0) {
				url = url + "?";
				iterator_parameters = params.iterator();
				while (iterator_parameters.hasNext()) {
					String param = (String) iterator_parameters.next();
					url = url + param + "&";
				}
				url = url.substring(0, url.length() - 1);
			}
		}

		return url;
	}

	public void addParametro(DetalheRecurso.DetalheParametro detalheParametro) {
		this.listaParametros.add(detalheParametro);
	}

	/**
	 * Updates the first parameter with this name, or appends a new one if none matches, so
	 * repeated calls do not create duplicates. A null value throws NullPointerException from
	 * toString().
	 */
	public void setValorParametro(String name, Object value) {
		Iterator<DetalheParametro> iterator_parameters = listaParametros.iterator();
		while(iterator_parameters.hasNext()){
			DetalheParametro parametro = iterator_parameters.next();
			if(parametro.getName().equals(name)){
				parametro.setValue(value.toString());
				return;
			}
		}
		addParametro(new DetalheParametro(name, value.toString()));
	}

	public String getUrl() {
		return url;
	}
	
	public String getRoot() {
		return root;
	}
	
	public MobileApiEnum getApiEnum() {
		return apiEnum;
	}

	/**
	 * Inner, non-static class, so instances are tied to an enclosing DetalheRecurso. The
	 * one-argument constructor leaves the value null, which keeps the parameter out of the URL
	 * until it is set.
	 */
	public class DetalheParametro {

		private final String	name;
		private String			value;

		public DetalheParametro(String name) {
			this.name = name;
		}

		public DetalheParametro(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public boolean isValid() {
			if (value != null) {
				return true;
			}
			return false;
		}

		public String getParam() {
			return name + "=" + value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

	}

}
