/*
 * Robolectric tests of the drawer's four list screens. Each test first stores a language choice
 * and an alpha value in shared preferences, launches MainActivity and triggers a drawer item. It
 * then reads rows through the adapter of the ListView inside frame_layout. readToTheEnd pages
 * through a list by selecting its last row and waiting for the loading overlay to clear. count
 * tolerates the list not existing yet, so that polling can begin before the screen is built.
 */
package melrano.film.movie.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.activity.VideoPlayerActivity.VideoPlayerActivity;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Drawer → Stories, Events, Promotions, Videos, with Tamil chosen (stand-in pages hold two rows each). */
public class DrawerListsTest extends AppTestBase {

    @Test
    public void storiesListTheChosenLanguagesNewsPageByPage() {
        MainActivity a = openFromDrawer(R.id.nav_stories);
        readToTheEnd(a);
        // After paging has finished, the list is expected to hold three rows.
        assertEquals(3, count(a));
        assertEquals("Priya Raman learns Bharatanatyam for her next role", row(a, 0).getStatus());
        assertEquals("Ilango Murugan reveals the first look of Mazhai Kaalam", row(a, 2).getStatus());
        assertTrue(row(a, 2).getUrl().endsWith("/12/story.htm"));
    }

    @Test
    public void eventsArePagedAndAnImageOpensItsGallery() {
        MainActivity a = openFromDrawer(R.id.nav_events);
        readToTheEnd(a);
        assertEquals(3, count(a));
        assertEquals("Mazhai Kaalam Press Meet", row(a, 2).getStatus());
        tapFirstRowImage(a);
        // The image tap starts its activity straight away, so the recorded intent is read without
        // polling.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Event", started.getStringExtra("type"));
        assertEquals("kaadhal-express-audio-launch", started.getStringExtra("articleID"));
    }

    @Test
    public void promotionsArePagedAndARowOpensTheVideoPlayer() {
        MainActivity a = openFromDrawer(R.id.nav_promotion);
        readToTheEnd(a);
        assertEquals(3, count(a));
        assertEquals("Vettai Puli Official Trailer", row(a, 2).getStatus());
        tapFirstRowImage(a);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The row's address is passed to the player unchanged as the "youtubeID" extra.
        assertEquals(row(a, 0).getUrl(), started.getStringExtra("youtubeID"));
        assertTrue(row(a, 0).getUrl().contains("/trailer/mK9aL4zXc6s/"));
    }

    @Test
    public void videosMergeBothSearchesNewestFirst() {
        MainActivity a = openFromDrawer(R.id.nav_videos);
        // Both searches answer asynchronously, so the wait lasts until the merged list holds
        // exactly two rows.
        idleUntil("both video searches", () -> count(a) == 2);
        assertEquals("Tamil Cinema News: Priya Raman and Ilango Murugan start a new film", row(a, 0).getStatus());
        assertEquals("Kaadhal Express - Nenjil Video Song", row(a, 1).getStatus());
        // Row 0 must carry the later date, which shows the merged rows are sorted newest first.
        assertTrue(row(a, 0).getDateTime().after(row(a, 1).getDateTime()));
    }

    /** Tamil chosen on an earlier launch, "alpha" stored (so rows' images are tappable); then the drawer item. */
    private static MainActivity openFromDrawer(int item) {
        MySharedPreference prefs = MySharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // Both the language index and its name are saved under their separate keys.
        prefs.saveIntData(Constants.KEY_SELECTED_LANG_INDEX, Constants.LANG_TAMIL_INDEX);
        prefs.saveData(Constants.KEY_SELECTED_LANG, Constants.LANG_TAMIL);
        prefs.saveData("isfirst", false);
        prefs.saveFloatData(Constants.KEY_ALPHA, 1);
        MainActivity a = launchMain();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return a;
    }

    /**
     * Scrolls to the last row, as a user does, twice: page 2 (?p=2) loads, then page 3, which is empty and
     * ends the paging; the loading overlay must then go (an empty page that asked for the next one kept it).
     */
    private static void readToTheEnd(MainActivity a) {
        for (int i = 0; i < 2; i++) {
            // Waits for rows and a hidden overlay together, so the previous page has finished
            // before the scroll asks for the next one.
            idleUntil("a page", () -> count(a) > 0 && loading(a) == View.GONE);
            list(a).setSelection(count(a) - 1);
        }
        // After the second scroll, waits for the last request, the empty page, to clear the
        // overlay.
        idleUntil("the end of the list", () -> loading(a) == View.GONE);
    }

    /** Back to the top of the list; the first row's image is tapped. */
    private static void tapFirstRowImage(MainActivity a) {
        list(a).setSelection(0);
        // Idling lets the list lay out its rows after the selection, so getChildAt(0) is the first
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        list(a).getChildAt(0).findViewById(R.id.feedImage1).performClick();
    }

    private static int loading(MainActivity a) {
        return a.findViewById(R.id.layout_progress).getVisibility();
    }

    private static ListView list(MainActivity a) {
        return find(a.findViewById(R.id.frame_layout), ListView.class);
    }

    private static int count(MainActivity a) {
        ListView list = list(a);
        // Returns 0 until the list exists, which keeps the polling in readToTheEnd safe.
        return list == null ? 0 : list.getAdapter().getCount();
    }

    private static FeedItem row(MainActivity a, int i) {
        return (FeedItem) list(a).getAdapter().getItem(i);
    }
}
