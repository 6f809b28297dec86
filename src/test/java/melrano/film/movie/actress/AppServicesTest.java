/*
 * Tests the app's services under Robolectric: the boot broadcast arming a daily alarm whose
 * notification opens MainActivity, a launch from that notification into the poster screen
 * (including when the network fails), the three answers of the RateThisApp dialog, the drawer's
 * share and feedback choosers, and sign-in filling the drawer header. dailyAlarm,
 * answerRateDialog, chosen and assertFeedbackMail are checks shared by several tests. The tests
 * lean on AppTestBase for the looper-driving idleUntil, the view searches rows and find, and
 * swapping an ApiClient field with unreachable.
 */
package melrano.film.movie.actress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.material.navigation.NavigationView;
import com.kobakei.ratethisapp.RateThisApp;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.activity.MoviePosterActivity;
import melrano.film.movie.actress.fragments.CelebritiesFragment;
import melrano.film.movie.actress.listener.AlarmReceiver;
import melrano.film.movie.actress.rest.ApiClient;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

public class AppServicesTest extends AppTestBase {

    /**
     * The Robolectric application, used both to send broadcasts and to fetch the shadowed system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The armed alarm, checked to be the daily one that reaches AlarmReceiver. */
    private ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        // Only the next alarm is inspected, so the check assumes the daily alarm is the first one
        // due.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    @Test
    public void bootArmsTheDailyAlarmWhoseNotificationOpensMainFromIt() {
        // The receiver runs only when the main looper is idled, so the alarm exists only after the
        // next line.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the alarm delivers its PendingIntent to AlarmReceiver; the second idle lets it
        // post the notification.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(dailyAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up by the id ALARM_TYPE_RTC, so the receiver must post under
        // that id.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(AlarmReceiver.ALARM_TYPE_RTC);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The default 0 makes a missing "fromnoti" extra fail the check instead of passing by
        // accident.
        assertEquals(1, open.getIntExtra("fromnoti", 0));
    }

    @Test
    public void launchFromTheNotificationShowsThePostersOfTheChosenLanguage() {
        // Hindi chosen on an earlier launch
        MySharedPreference.getInstance(app).saveIntData(Constants.KEY_SELECTED_LANG_INDEX, Constants.LANG_HINDI_INDEX);
        MySharedPreference.getInstance(app).saveData(Constants.KEY_SELECTED_LANG, Constants.LANG_HINDI);
        // With "fromnoti" set to 1, MainActivity starts MoviePosterActivity straight away while
        // still showing CelebritiesFragment underneath.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("fromnoti", 1)).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MoviePosterActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(FollowUpTest.shown(main) instanceof CelebritiesFragment);

        MoviePosterActivity posters = Robolectric.buildActivity(MoviePosterActivity.class, started).setup().get();
        View banner = posters.findViewById(R.id.recycler_ver);
        // The posters arrive from a background load, so the looper is run until the list has rows.
        idleUntil("posters", () -> rows(banner) > 0);
        assertEquals(3, rows(banner)); // Hindi's two films now running and one to come
        FollowUpTest.row(find(banner, RecyclerView.class), 0).findViewById(R.id.banner_image).performClick();
        Intent web = shadowOf(posters).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(FinestWebViewActivity.EXTRA_URL).endsWith("/movie/5/dil-ki-raahein/"));

        // with no poster page to be had (the network is down) the screen closes instead of loading on
        Retrofit client = unreachable("retrofitTamilCol");
        try {
            MoviePosterActivity none = Robolectric.buildActivity(MoviePosterActivity.class, started).setup().get();
            // A failed load must finish the activity; waiting on isFinishing avoids a fixed sleep.
            idleUntil("screen closed", none::isFinishing);
            assertEquals(View.GONE, none.findViewById(R.id.layout_progress).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(ApiClient.class, "retrofitTamilCol", client);
        }
    }

    /** Starts MainActivity until the rating dialog shows, answers it, and checks the alarm is armed. */
    private ActivityController<MainActivity> answerRateDialog(int button) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup counts as the first start, so the loop adds threshold minus one restarts: with a
        // threshold of 3, setup plus two restarts give three starts, and the dialog must not have
        // appeared before the last one.
        for (int start = 1; start < RateThisApp.LAUNCH_TIMES_THRESHOLD; start++) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            main.pause().stop().restart().resume();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Answering the dialog posts work to the main thread; idling first lets the alarm be armed
        // before dailyAlarm checks it.
        shadowOf(Looper.getMainLooper()).idle();
        dailyAlarm();
        return main;
    }

    private static Intent chosen(Intent started) {
        // A chooser wraps the real intent in EXTRA_INTENT; this asserts the wrapper and returns
        // the inner one.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertFeedbackMail(Intent mail) {
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void rateDialogYesOpensTheStoreListing() {
        Intent store = shadowOf(answerRateDialog(DialogInterface.BUTTON_POSITIVE).get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name, so it holds for any build variant.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void rateDialogNoOpensAFeedbackMail() {
        assertFeedbackMail(chosen(shadowOf(answerRateDialog(DialogInterface.BUTTON_NEGATIVE).get()).getNextStartedActivity()));
    }

    @Test
    public void rateDialogLaterStopsIt() {
        ActivityController<MainActivity> main = answerRateDialog(DialogInterface.BUTTON_NEUTRAL);
        AlertDialog answered = ShadowAlertDialog.getLatestAlertDialog();
        // After "Later", a full threshold of further restarts must not bring the dialog back:
        // assertSame passes only if no newer dialog was created.
        for (int start = 0; start < RateThisApp.LAUNCH_TIMES_THRESHOLD; start++) {
            main.pause().stop().restart().resume();
        }
        assertSame(answered, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawerShareAndFeedbackGoThroughAChooser() {
        MainActivity main = launchMain();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction runs the drawer's selection handler as a tap would, without
        // opening the drawer.
        drawer.performIdentifierAction(R.id.nav_share, 0);
        Intent invitation = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals("text/plain", invitation.getType());
        assertTrue(invitation.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.example/app"));
        drawer.performIdentifierAction(R.id.nav_send, 0);
        assertFeedbackMail(chosen(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void signInFillsTheDrawerHeaderAndKeepsTheAccount() {
        MainActivity main = launchMain();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        TextView name = header.findViewById(R.id.txt_username);
        // The signed-out text is kept so the cancelled sign-in can be checked to leave it
        // unchanged.
        CharSequence unsigned = name.getText();

        header.findViewById(R.id.btn_user_edit).performClick();
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        // A cancelled result must change neither the header nor the stored user name.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unsigned, name.getText());
        assertNull(MySharedPreference.getInstance(app).getData(Constants.KEY_USER_NAME));

        header.findViewById(R.id.btn_user_edit).performClick();
        // The success result carries the account fields under GoogleSignInApi's extra keys; the
        // photo is served from the local server, so its image load finishes on the looper.
        Intent account = new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "1077")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Asha Rao")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "asha@mail.example")
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "http://127.0.0.1:18089/img/asha.png");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, account);
        ImageView picture = header.findViewById(R.id.img_user);
        // Name and picture are set asynchronously, so both are awaited together.
        idleUntil("signed-in header", () -> "Asha Rao".contentEquals(name.getText()) && picture.getDrawable() != null);
        assertEquals("asha@mail.example", ((TextView) header.findViewById(R.id.txt_useremail)).getText().toString());

        // A fresh launch must rebuild the header from the saved account, proving it was kept
        // rather than only shown.
        View again = ((NavigationView) launchMain().findViewById(R.id.nav_view)).getHeaderView(0);
        idleUntil("kept account in the next launch's header",
                () -> "Asha Rao".contentEquals(((TextView) again.findViewById(R.id.txt_username)).getText()));
    }
}
