/*
 * On any broadcast it receives, schedules a repeating daily alarm that wakes the device and fires
 * AlarmReceiver at 18:15:34 local time. Any exception during scheduling is swallowed, so a failure
 * leaves no alarm and raises no error.
 */
package melrano.film.movie.actress.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {


            // Today at 18:15:34, or tomorrow when the boot comes after that time.
            Calendar myCal = Calendar.getInstance();
            myCal.set(Calendar.HOUR_OF_DAY, 18);
            myCal.set(Calendar.MINUTE, 15);
            myCal.set(Calendar.SECOND, 34);
            if (myCal.getTimeInMillis() < System.currentTimeMillis())
                myCal.add(Calendar.DAY_OF_MONTH, 1);
            Intent nIntent = new Intent(context, AlarmReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every run.
            // The cancel below therefore removes an earlier schedule before setRepeating adds the
            // new one, keeping only one daily alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
            am.setRepeating(AlarmManager.RTC_WAKEUP, myCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);


        } catch (Exception e) {
        }
    }
}
