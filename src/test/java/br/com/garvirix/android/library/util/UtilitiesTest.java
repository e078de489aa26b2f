/*
 * Tests assorted helpers under Robolectric: AlertDialogSimple, the connection check and
 * no-internet dialog of Main, Request.requestInput against the stub server, and the formatting
 * done by SIByte, UltimaAtualizar and TestesAlternativaEnum.
 */
package br.com.garvirix.android.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import br.com.garvirix.android.Main;
import br.com.garvirix.android.R;
import br.com.garvirix.android.library.api.util.Request;
import br.com.garvirix.android.library.enumeracao.TestesAlternativaEnum;
import br.com.garvirix.android.pulltorefresh.UltimaAtualizar;
import br.com.garvirix.android.test.TestSupport;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void alertDialogSimpleTakesTextsOrResourcesAndUpToThreeButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda store which button was clicked.
        final int[] clicado = {0};
        DialogInterface.OnClickListener ouvinte = (dialog, which) -> clicado[0] = which;
        // The title comes from a resource and the message from a string. The buttons fill
        // positive, neutral and negative in that order, and the null neutral button is left out.
        AlertDialogSimple.showDialog(activity, R.string.atualizarTitulo, "Deseja continuar?",
                new AlertDialogSimple.Button(R.string.sim, ouvinte), null, new AlertDialogSimple.Button("Agora não", ouvinte));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.atualizarTitulo), shadowOf(dialog).getTitle().toString());
        assertEquals("Deseja continuar?", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.sim), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Agora não", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
    }

    @Test
    public void connectionChecksAndTheNoInternetDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric starts with a connected network; setNetwork(false) clears the active
        // network, so the check turns false.
        assertTrue(Main.isConectado(activity));
        TestSupport.setNetwork(activity, false);
        assertFalse(Main.isConectado(activity));

        AlertDialog dialog = Main.DialogErrorInternet(activity).show();
        // The neutral button of the no-internet dialog is expected to open the wireless settings
        // and finish the activity.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestInputReadsTheUrl() throws Exception {
        // These URLs need the stub server to be running. The second overload takes two more
        // values, each 1000.
        TestSupport.setUp();
        try (InputStream in = new Request().requestInput(new URL("http://api.example/anexos/edital-1.pdf"), null)) {
            assertEquals('%', in.read());
        }
        try (InputStream in = new Request().requestInput(new URL("http://api.example/anexos/edital-2.pdf"), null, 1000, 1000)) {
            assertEquals('%', in.read());
        }
    }

    @Test
    public void sizesDatesAndAlternativesFormatAsDocumented() {
        // SIByte keeps 1024 in bytes and divides only above it. 1536 bytes, 1.5 KB, shows as 1 KB,
        // while 5767168 bytes, 5.5 × 1048576, keeps its decimal as 5.5 MB.
        assertEquals("1024 B", SIByte.round(1024));
        assertEquals("1 KB", SIByte.round(1536));
        assertEquals("5.5 MB", SIByte.round(5767168));

        // Five past midnight shows as hour 24, so hours run from 1 to 24. true gives the date
        // alone, and false gives the full labelled stamp.
        Calendar meiaNoite = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 0, 5, 9);
        assertEquals("17/12/2026", new UltimaAtualizar(meiaNoite.getTime(), true).getDate());
        assertEquals("Última atualização: 17/12/2026 24:05:09", new UltimaAtualizar(meiaNoite.getTime(), false).getDate());

        // The lookup matches ids from br.com.garvirix.R, and an id from the app's own R gives
        // null. Positions count from 0, so E, the fifth alternative, is 4.
        assertEquals(TestesAlternativaEnum.C, TestesAlternativaEnum.getEnumeracaoPorResource(br.com.garvirix.R.id.AlternativaC));
        assertNull(TestesAlternativaEnum.getEnumeracaoPorResource(R.id.questaoAlternativaC));
        assertEquals(4, TestesAlternativaEnum.getPosicaoAlternativa(TestesAlternativaEnum.E));
        assertEquals(br.com.garvirix.R.id.AlternativaA, TestesAlternativaEnum.A.getResId());
    }
}
