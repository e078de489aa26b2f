/*
 * Formats a fixed date for display, either as the bare day in dd/MM/yyyy or as a Portuguese "last
 * update" label followed by the day and the time.
 */
package br.com.garvirix.android.pulltorefresh;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UltimaAtualizar {

    private boolean mSomenteData = false;
    private final Date date;

    public UltimaAtualizar(Date date, boolean somenteData) {
        this.date = date;
        mSomenteData = somenteData;
    }

    public String getDate() {
        // The kk pattern counts hours from 1 to 24, so midnight shows as 24:00:00 rather than
        // 00:00:00.
        return (mSomenteData ? new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date) : "Última atualização: " + new SimpleDateFormat("dd/MM/yyyy kk:mm:ss", Locale.US).format(date));
    }
}
