/*
 * Runs one launch of the app for AppLauncher and reports what the main screen shows. It polls the
 * main looper for up to 30 seconds until the first RecyclerView under the frame layout has rows,
 * then prints each visible non-empty text depth-first and the feed's row count.
 */
package melrano.film.movie.actress;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Not a unit test (the name doesn't match Surefire's patterns): the app session that AppLauncher.main()
 * runs, so the app starts under Robolectric outside of `mvn test`. Starts the stand-in server, launches
 * MainActivity, waits for its main feed and prints the text the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {

    @Test
    public void run() throws Exception {
        StandInServer.ensureRunning();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = null;
        // Background results reach the UI only when the main looper is idled, so each pass idles,
        // then sleeps 100 ms; on timeout the screen is printed anyway.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            // The search is repeated each pass because fragments can replace the views under the
            // frame.
            feed = find(activity.findViewById(R.id.frame_layout));
            if (feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0) break;
        }
        System.out.println("== main screen of " + activity.getString(R.string.app_name));
        print(activity.findViewById(R.id.frame_layout));
        // Reports 0 when no list or adapter was ever found, e.g. after a timeout.
        System.out.println("== feed rows: " + (feed == null || feed.getAdapter() == null ? 0 : feed.getAdapter().getItemCount()));
    }

    /**
     * Depth-first, returning the first match in child order; unlike AppTestBase.find it does not
     * check visibility.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static void print(View v) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines become spaces so each TextView prints as a single line.
            System.out.println(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
