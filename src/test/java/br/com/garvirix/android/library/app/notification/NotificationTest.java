/*
 * Builds notifications with the NotificationCompatBase and NotificationCompatHoneycomb helpers. It
 * inflates each contentView into a FrameLayout and checks which standard android.R.id views show
 * which text.
 */
package br.com.garvirix.android.library.app.notification;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.garvirix.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * contentView holds RemoteViews; apply inflates them into real views that can be searched by
     * id.
     */
    private View show(Notification notification) {
        return notification.contentView.apply(mContext, new FrameLayout(mContext));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void notificationsShowTitleTextInfoTimeAndProgressAsAsked() {
        // A when of 0 makes the time field show the epoch, formatted as h:mm a in the default time
        // zone.
        Notification base = new Notification(R.drawable.ic_launcher, "Baixando", 0);
        View view = show(NotificationCompatBase.add(mContext, base, "Edital", "edital-1.pdf", null, null, 100, 40, false));
        assertEquals("Edital", text(view, android.R.id.title));
        assertEquals("edital-1.pdf", text(view, android.R.id.message));
        // With no info text, text2 is hidden while the summary row stays visible.
        assertEquals(View.GONE, view.findViewById(android.R.id.text2).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(android.R.id.summary).getVisibility());
        // A max of 100 and a progress of 40 show a determinate bar standing at 40.
        ProgressBar progress = (ProgressBar) view.findViewById(android.R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        assertEquals(new SimpleDateFormat("h:mm a", Locale.US).format(new Date(0)),
                text(view, android.R.id.text1));

        // The Honeycomb variant gets no content text and a max and progress of 0. Its message and
        // progress bar are hidden, and the info goes into text2.
        View honeycomb = show(NotificationCompatHoneycomb.add(mContext, base, "Edital", null, "2 de 3", null, 0,
                null, null, null, 0, 0, false, false, 0, null));
        assertEquals("2 de 3", text(honeycomb, android.R.id.text2));
        assertEquals(View.VISIBLE, honeycomb.findViewById(android.R.id.summary).getVisibility());
        assertEquals(View.GONE, honeycomb.findViewById(android.R.id.message).getVisibility());
        assertEquals(View.GONE, honeycomb.findViewById(android.R.id.progress).getVisibility());
    }
}
