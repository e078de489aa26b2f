/*
 * Opens a URL connection with fixed or caller-given timeouts, connects, and hands back the
 * response stream, which the caller owns and must close.
 */
package br.com.garvirix.android.library.api.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Request {

    /**
     * The connect timeout is 30000 ms and the read timeout is 10000 ms. A failure to connect or
     * read surfaces as IOException.
     */
    public InputStream requestInput(URL url, Context context) throws IOException {
        URLConnection urlConnection = url.openConnection();
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(10000);
        urlConnection.connect();

        return urlConnection.getInputStream();
    }

    public InputStream requestInput(URL url, Context context, int connectTimeout, int readTimeout) throws IOException {
        URLConnection urlConnection = url.openConnection();
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
        urlConnection.connect();

        return urlConnection.getInputStream();
    }

}
