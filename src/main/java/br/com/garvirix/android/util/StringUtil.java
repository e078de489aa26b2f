package br.com.garvirix.android.util;

public class StringUtil {

    /**
     * Texts from the API come with their markup escaped; this gives the markup back, so that
     * "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" for Html.fromHtml.
     */
    public static String StringFormat(String texto) {
        return texto.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
    }
}
