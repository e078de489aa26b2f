/*
 * Sends a request for a model class annotated with ApiDetail and exposes the parsed items through
 * Iterator. The constructor takes the URL and the root key from the annotation and collects
 * default parameters from PARAM fields; setParam adds more parameters and refuses duplicate keys.
 * request() joins the non-null parameters into a query string, opens the connection and leaves the
 * response in mInputStream. A subclass then parses that response, sets mTotal and mSuccess, and
 * supplies mBuilderLeitura. Iteration asks the builder for indexes 0 through mTotal minus 1.
 */
package br.com.garvirix.api.request;

import android.content.Context;
import android.util.Log;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.convert.Builder;
import br.com.garvirix.api.request.exception.ParamExistException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ApiRequestAdapter<A> implements Iterator<A>{
	public static final String TAG = "ApiRequestAdapter";
	public static final String API_BASE_URL = "http://api.example";
	public static final int STATUS_FALHA_REQUISICAO = -1;
	public static final int STATUS_FALHA_INTERNET = -2;
	public static final int STATUS_FALHA_SEM_ITEM = -3;
	public static final int STATUS_SUCESSO = 1;
	
	/**
	 * These stay 0 and false until a subclass parses a response, so hasNext is false before a
	 * request.
	 */
	protected Integer mTotal = 0;
	protected Boolean mSuccess = false;
	protected final String mUrl;
	protected String mElementRoot;
	protected Builder<A> mBuilderLeitura;
	
	private final HashMap<String, Param<?>> mParams;
	
	InputStream mInputStream;
	
	ApiRequestAdapter(Class<A> clsApi) {
		ApiDetail detailApi = clsApi.getAnnotation(ApiDetail.class);
		mUrl = API_BASE_URL + detailApi.url();
		mElementRoot = detailApi.elementRoot();
		mParams = new HashMap<String, Param<?>>();
		
		Field[] fields = clsApi.getFields();
		
		// Fields named PARAM* on the API class hold the default request parameters
		try {
			// The API class needs a public no-arg constructor; if creating it fails, no default
			// parameters are collected.
			A api = clsApi.newInstance();
			for (Field f : fields) {
				try {
					// The name must be longer than five characters, so PARAM_PAGE matches but a
					// field named exactly PARAM does not. A matched field that does not hold a
					// Param is logged and skipped, and a repeated key replaces the earlier entry.
					if (f.getName().length() > 5) {
						if (f.getName().substring(0, 5).equals("PARAM")) {
							Param<?> param = (Param<?>) f.get(api);
							mParams.put(param.key, param);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	public abstract int request(Context context);
	
	public boolean request() throws IOException {
		String montarUrl;
		
		// Null values are left out: with type=json and page=2 the result is base?type=json&page=2
		// in HashMap order. The substring drops the trailing &, or the lone ? when every value is
		// null.
		if (mParams.size() > 0) {
			montarUrl = mUrl + "?";
			for (Map.Entry<String, Param<?>> item : mParams.entrySet()) {
				if (item.getValue().value != null) {
					montarUrl += item.getKey() + "=" + item.getValue().value.toString() + "&";
				}
			}
			montarUrl = montarUrl.substring(0, montarUrl.length() - 1);
		} else {
			montarUrl = mUrl;
		}
		
		// Only spaces are escaped; every other character goes into the URL as given.
		montarUrl = montarUrl.replaceAll(" ", "%20");
		Log.w(TAG, "request(): montarUrl=" + montarUrl);
		URL url = new URL(montarUrl);
		URLConnection conn = url.openConnection();
		conn.setDoInput(true);
		// The stream is left open for the subclass to read; a connection failure throws
		// IOException here.
		mInputStream = conn.getInputStream();
		
		return true;
	}
	
	/**
	 * Throws instead of replacing an existing key, and this also applies to defaults taken from
	 * PARAM fields.
	 */
	void setParam(Param<?> param) throws ParamExistException{
		if (!mParams.containsKey(param.key)) {
			mParams.put(param.key, param);
		} else {
			throw new ParamExistException();
		}
	}
	
	public int getTotal() {
		return mTotal;
	}
	
	public boolean getSuccess() {
		return mSuccess;
	}
	
	public A getLeituraItem(int index) {
		return mBuilderLeitura.getItem(index);
	}
	
	/**
	 * The index that next() returns next; it only increases.
	 */
	private int positionIterator = 0;

	@Override
	public boolean hasNext() {
		return positionIterator < getTotal();
	}

	@Override
	public A next() {
		return getLeituraItem(positionIterator++);
	}

	@Override
	public void remove() {
	}
}
