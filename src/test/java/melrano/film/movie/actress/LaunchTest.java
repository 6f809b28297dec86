/*
 * A Robolectric test of a first and a second launch. The first launch must set BASE_API to a
 * loopback address, show the drawer with the main feed fragment, store an alpha of 1 from
 * getalpha.php and fill the feed. The second launch, which now has alpha stored, is advanced past
 * the ad delay to check which banner ends up showing.
 */
package melrano.film.movie.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.fragments.MainFeedFragment;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchFillsConstantsStoresAlphaAndShowsTheMainFeed() {
        MainActivity activity = launchMain();
        // BASE_API must point at a loopback address, so every request in these tests stays on this
        // machine.
        assertTrue(Constants.BASE_API.startsWith("http://127.0.0.1:"));
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof MainFeedFragment);
        MySharedPreference prefs = MySharedPreference.getInstance(activity);
        // The stored alpha is polled until it is non-zero, then checked with zero tolerance to be
        // exactly 1.
        idleUntil("alpha from getalpha.php", () -> prefs.getFloatData("alpha") != 0);
        assertEquals(1f, prefs.getFloatData("alpha"), 0f);
        idleUntil("main feed", () -> rows(activity.findViewById(R.id.frame_layout)) > 0);
        // with alpha stored the next launch shows ads; none is served, so after its 2 s delay the
        // AdView gives way to the StartApp banner
        MainActivity again = launchMain();
        // Advancing three seconds takes the clock past the 2 s ad delay described above.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, again.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.startAppBanner1).getVisibility());
    }
}
