/*
 * Specialises the request adapter for JSON. Every request carries type=json, the whole response
 * body is parsed into one JSONObject, and total and success are read from it. The builder is
 * handed this adapter so that items come from that same object. request(Context) wraps the call in
 * a connectivity check and maps the outcome to a STATUS code.
 */
package br.com.garvirix.api.request;

import android.content.Context;
import android.net.ConnectivityManager;

import br.com.garvirix.api.convert.JsonConvertBuilder;
import br.com.garvirix.api.request.exception.ParamExistException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class JsonAdapter<A> extends ApiRequestAdapter<A> {
	private JSONObject mJson;
	
	public JsonAdapter(Class<A> clsApi) {
		super(clsApi);
		mBuilderLeitura = new JsonConvertBuilder<A>(clsApi, this);
		try {
			// The exception is ignored, so a PARAM field keyed type on the API class keeps its own
			// value.
			setParam(new Param<String>("type", "json"));
		} catch (ParamExistException e) {}
	}
	
	@Override
	public boolean request() throws IOException {
		boolean result = false;
		if (super.request()) {
			try {
				mJson = new JSONObject(getString());
				mTotal = mJson.getInt("total");
				mSuccess = mJson.getBoolean("success");
				// Any failure, including a missing total or success key, leaves the result false.
				result = true;
			} catch (Exception e) {}
		}
		
		return result;
	}

	@Override
	public int request(Context context) {
		// Stays at request failure unless a case below applies: success with total 0 gives
		// STATUS_FALHA_SEM_ITEM, and success false gives STATUS_FALHA_REQUISICAO.
		int status = STATUS_FALHA_REQUISICAO;
		
		try {
			final ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (con.getActiveNetworkInfo().isConnected()) {
				if (request() && mSuccess && mTotal > 0) {
					status = STATUS_SUCESSO;
				} else if (mSuccess && mTotal == 0) {
					status = STATUS_FALHA_SEM_ITEM;
				}
			} else {
				status = STATUS_FALHA_INTERNET;
			}
		} catch (IOException e) {
		} catch (NullPointerException e) {
			// With no active network, getActiveNetworkInfo returns null, and the resulting
			// NullPointerException is reported as no internet.
			status = STATUS_FALHA_INTERNET;
		}
		
		return status;
	}

	public JSONObject getJson() {
		return mJson;
	}

	/**
	 * Lines are joined without their line breaks; read errors are swallowed and an empty string is returned.
	 */
	private String getString() {
		StringBuilder retorno = new StringBuilder();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mInputStream));

			for (String line; (line = reader.readLine()) != null;) {
				retorno.append(line);
			}
			reader.close();

			return retorno.toString();
		} catch (Exception e) {
		}

		return "";
	}
}
