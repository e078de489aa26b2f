/*
 * Builds a notification through the platform Notification.Builder, taking sound, vibration,
 * lights, flags and intents from a template notification and the given arguments. It then swaps
 * the content for a custom layout that shows the title, text, info, time, icon and an optional
 * progress bar. One static builder is reused across calls, and each call sets the fields chained
 * here again before building.
 */
package br.com.garvirix.android.library.app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import br.com.garvirix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotificationCompatHoneycomb {

    private static Notification.Builder mBuilder;

    public static Notification add(Context context, Notification notification,
                                   CharSequence contentTitle,
                                   CharSequence contentText, CharSequence contentInfo,
                                   RemoteViews tickerView, int number,
                                   PendingIntent contentIntent,
                                   PendingIntent fullScreenIntent, Bitmap largeIcon,
                                   int progressMax, int progress,
                                   boolean progressIndeterminate, boolean useChronometer,
                                   int priority, CharSequence subText) {

        // The builder is created once and shared, so every call sets its own notification's ticker
        // in place of the one before.
        if (mBuilder == null) {
            mBuilder = new Notification.Builder(context)
                    .setTicker(notification.tickerText, tickerView);
        } else {
            mBuilder.setTicker(notification.tickerText, tickerView);
        }

        // Flag bits become builder switches. For example, flags with FLAG_ONGOING_EVENT and
        // FLAG_AUTO_CANCEL set give setOngoing(true) and setAutoCancel(true), and
        // FLAG_HIGH_PRIORITY marks the full-screen intent as high priority.
        mBuilder.setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setSound(notification.sound, notification.audioStreamType)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS,
                        notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults).setContentTitle(contentTitle)
                .setContentText(contentText).setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(fullScreenIntent,
                        (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon).setNumber(number);

        // A new RemoteViews on the app's notification layout is made on every call, so no text or
        // visibility carries over from an earlier notification.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteView.setTextViewText(android.R.id.title, contentTitle);

        if (contentText != null) {
            remoteView.setTextViewText(android.R.id.message, contentText);
            remoteView.setViewVisibility(android.R.id.message, View.VISIBLE);
            remoteView.setViewVisibility(android.R.id.summary, View.VISIBLE);
        }

        // Unlike the text branch, info alone also reveals the summary row, so either value makes
        // it visible.
        if (contentInfo != null) {
            remoteView.setTextViewText(android.R.id.text2, contentInfo);
            remoteView.setViewVisibility(android.R.id.text2, View.VISIBLE);
            remoteView.setViewVisibility(android.R.id.summary, View.VISIBLE);
        }

        // With max 100 and progress 40 the bar shows 40 percent filled. With max 0 and not
        // indeterminate, the bar is set to GONE.
        if (progressMax > 0 || progressIndeterminate) {
            remoteView.setProgressBar(android.R.id.progress, progressMax, progress, progressIndeterminate);
            remoteView.setViewVisibility(android.R.id.progress, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(android.R.id.progress, View.GONE);
        }

        remoteView.setTextViewText(android.R.id.text1, new SimpleDateFormat("h:mm a", Locale.US).format(new Date(notification.when)));
        // The icon is set with no check on its value, unlike the older-platform builder, which
        // skips ids of 0 or less.
        remoteView.setImageViewResource(android.R.id.icon, notification.icon);

        // This replaces the template contentView passed to setContent earlier in the chain. The
        // last call wins, so this line must stay after the chain.
        mBuilder.setContent(remoteView);

        // Builds from the builder's current state, and the builder is kept for the next call.
        return mBuilder.getNotification();
    }

}
