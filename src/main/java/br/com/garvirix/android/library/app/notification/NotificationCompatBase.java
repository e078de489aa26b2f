/*
 * Builds a fresh notification for older platforms by copying the icon, ticker text, time and flags
 * from a template. It fills a custom layout with the title, optional text and info, the time, and
 * an optional progress bar. Each call replaces the one shared static instance and returns it.
 */
package br.com.garvirix.android.library.app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import br.com.garvirix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationCompatBase {

    private static Notification mNotification;

    public static Notification add(Context context, Notification notification, CharSequence contentTitle, CharSequence contentText,
                                   CharSequence contentInfo, PendingIntent contentIntent, int progressMax, int progress, boolean progressIndeterminate) {

        mNotification = new Notification(notification.icon, notification.tickerText, notification.when);
        mNotification.flags = notification.flags;

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteView.setTextViewText(android.R.id.title, contentTitle);

        // The summary row becomes visible only with contentText. contentInfo alone shows text2 but
        // leaves the summary row as it is.
        if (contentText != null) {
            remoteView.setTextViewText(android.R.id.message, contentText);
            remoteView.setViewVisibility(android.R.id.message, View.VISIBLE);
            remoteView.setViewVisibility(android.R.id.summary, View.VISIBLE);
        }

        if (contentInfo != null) {
            remoteView.setTextViewText(android.R.id.text2, contentInfo);
            remoteView.setViewVisibility(android.R.id.text2, View.VISIBLE);
        }

        if (contentIntent != null) {
            mNotification.contentIntent = contentIntent;
        }

        // The icon view is filled only for a positive resource id, so a template icon of 0 leaves
        // the layout's own image.
        if (notification.icon > 0) {
            remoteView.setImageViewResource(android.R.id.icon, notification.icon);
        }

        // Shows the template time as, for example, "3:05 PM", always in US format whatever the
        // device locale.
        remoteView.setTextViewText(android.R.id.text1, new SimpleDateFormat("h:mm a", Locale.US).format(new Date(notification.when)));

        // The progress bar needs a maximum above 0 or indeterminate mode. It is skipped below API
        // level 9 (Gingerbread) even when asked for.
        if ((progressMax > 0 || progressIndeterminate) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            remoteView.setViewVisibility(android.R.id.progress, View.VISIBLE);
            remoteView.setProgressBar(android.R.id.progress, progressMax, progress, progressIndeterminate);
        }

        mNotification.contentView = remoteView;

        return mNotification;
    }

}
