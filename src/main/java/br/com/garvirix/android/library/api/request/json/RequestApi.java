/*
 * Sends an HTTP GET to the URL built by a DetalheRecurso, parses the body as a JSON object and
 * maps the outcome to a StatusRequestEnum. Each parsed response is also stored in a map keyed by
 * MobileApiEnum and shared by all instances. Later readers can then get the root array either from
 * this instance's last response or from that map without holding the instance.
 */
package br.com.garvirix.android.library.api.request.json;

import br.com.garvirix.android.library.api.DetalheRecurso;
import br.com.garvirix.android.library.enumeracao.MobileApiEnum;
import br.com.garvirix.android.library.enumeracao.StatusRequestEnum;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestApi {

	private JSONObject									jsonObject;
	/**
	 * Static and created lazily by the first constructor; a later request for the same enum
	 * replaces the earlier entry.
	 */
	private static HashMap<MobileApiEnum, JSONObject>	jsonObjects;

	private final DetalheRecurso	detalheRecurso;
	/**
	 * In milliseconds, used as both the connect and the socket timeout; setTimeout only affects
	 * requests started after it is called.
	 */
	private int									timeout		= 30 * 1000;
	/**
	 * Assigned only inside request(), so cancel() needs request() to have run first or it throws
	 * NullPointerException.
	 */
	private HttpClient							httpclient;

	public RequestApi(DetalheRecurso detalheRecurso) {
		this.detalheRecurso = detalheRecurso;

		if (jsonObjects == null) {
			jsonObjects = new HashMap<MobileApiEnum, JSONObject>();
		}
	}

	public StatusRequestEnum request() {
		StatusRequestEnum status;
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		try {
			httpclient = new DefaultHttpClient(httpParameters);
			HttpGet request = new HttpGet(this.detalheRecurso.MontarURL());
			ResponseHandler<String> handler = new BasicResponseHandler();
			final String response;
			try {
				// BasicResponseHandler throws for HTTP status codes of 300 and above, and the
				// catch turns that into FALHA_REQUISICAO. The finally block shuts the connection
				// down on every path, including that early return.
				response = httpclient.execute(request, handler);
			} catch (Exception e) {
				return StatusRequestEnum.FALHA_REQUISICAO;
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			// A body that is not a JSON object throws JSONException, which the outer catch reports
			// as FALHA_REQUISICAO.
			jsonObject = new JSONObject(response);
			// The response is cached before "success" is checked, so failed or malformed-status
			// replies are still stored; a missing "success" key throws and yields
			// FALHA_REQUISICAO.
			jsonObjects.put(this.detalheRecurso.getApiEnum(), jsonObject);
			if (jsonObject.getBoolean("success")) {
				status = StatusRequestEnum.SUCESSO;
			} else {
				status = StatusRequestEnum.FALHA_SEM_RETORNO;
			}
		} catch (Exception e) {
			status = StatusRequestEnum.FALHA_REQUISICAO;
		}

		return status;
	}
	
	/**
	 * Returns null when there is no response yet, the root key is absent, or its value is not an
	 * array.
	 */
	public JSONArray getJsonArray(){
		JSONArray jsonArray = null;
		
		if(jsonObject != null && jsonObject.has(this.detalheRecurso.getRoot())){
			try {
				jsonArray = jsonObject.getJSONArray(this.detalheRecurso.getRoot());
			} catch (JSONException e) { }
		}
		
		return jsonArray;
	}
	
	/**
	 * Looks up the resource description through MobileApiEnum.getInformationApi only to learn the
	 * root key, then reads the cached response; it returns null under the same conditions as the
	 * instance method.
	 */
	public static JSONArray getJsonArray(MobileApiEnum apiEnum) {
		DetalheRecurso historicoConcursos = MobileApiEnum.getInformationApi(apiEnum);
		
		JSONArray jsonArray = null;
		if(jsonObjects != null && jsonObjects.containsKey(apiEnum) && jsonObjects.get(apiEnum).has(historicoConcursos.getRoot())){
			try {
				jsonArray = jsonObjects.get(apiEnum).getJSONArray(historicoConcursos.getRoot());
			} catch (JSONException e) { }
		}
		
		return jsonArray;
	}

	public void setTimeout(final int timeout) {
		this.timeout = timeout;
	}

	public void cancel() {
		httpclient.getConnectionManager().shutdown();
	}

}
