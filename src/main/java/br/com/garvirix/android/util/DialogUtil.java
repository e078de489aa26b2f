/*
 * Names six distinct int codes, 1 through 6; a new code needs an unused value to stay
 * distinguishable.
 */
package br.com.garvirix.android.util;

public class DialogUtil {

    public static final int DIALOG_ALERT_LISTA = 1;

    public static final int DIALOG_ERROR_INTERNET = 2;

    public static final int DIALOG_ERROR = 3;

    public static final int DIALOG_API_NULL = 4;

    public static final int DIALOG_DOWNLOAD = 5;

    public static final int DIALOG_API_ERROR = 6;

}
