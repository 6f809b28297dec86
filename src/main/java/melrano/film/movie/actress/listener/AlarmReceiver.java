/*
 * Posts a local notification each time the alarm broadcast arrives. onReceive builds an intent
 * that reopens MainActivity with extra fromnoti set to 1 and wraps it in a PendingIntent. It
 * creates the notification channel on Android O and later, then shows the notification that
 * buildLocalNotification prepares. Because the request code and the notification id are the same
 * fixed value, each alarm replaces the earlier notification instead of adding another.
 */
package melrano.film.movie.actress.listener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Serves as both the PendingIntent request code and the notification id.
     */
    public static int ALARM_TYPE_RTC = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("fromnoti", 1);
            // If MainActivity is already in the task, the activities above it are closed rather
            // than another copy being stacked on top.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, ALARM_TYPE_RTC, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating a channel whose id already exists does not
            // duplicate it, so repeating this on every alarm is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.default_notification_channel_id), context.getString(R.string.app_name) + " Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(context.getString(R.string.default_notification_channel_id) + " Channel");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The builder uses the same channel id string as the channel created above, which
            // Android O and later need before they show the notification.
            Notification notification = buildLocalNotification(context, pendingIntent).build();

            notificationManager.notify(ALARM_TYPE_RTC, notification);

        } catch (Exception e) {
        }
    }

    /**
     * Returns the builder rather than a built Notification, so callers can adjust it before
     * build(). On an exception it returns null, and onReceive's build() call then throws into its
     * own empty catch.
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent) {
        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle("New Movies & Celebrity stills Available! Tab to download.")
                    .setAutoCancel(true);

            return notificationBuilder;
        } catch (Exception e) {
            return null;
        }
    }


}
