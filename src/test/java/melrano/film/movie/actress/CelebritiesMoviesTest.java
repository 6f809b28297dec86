package melrano.film.movie.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.activity.MovieDetailActivity;
import melrano.film.movie.actress.adapter.RecyclerAdapter;
import melrano.film.movie.actress.fragments.CelebrityDetailFragment;
import melrano.film.movie.actress.fragments.MoviesFragment;
import melrano.film.movie.actress.fragments.TopCricsMoviesFragment;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.realm.RealmController;
import melrano.film.movie.actress.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.ToIntFunction;

/** Drawer → Celebrities and Movies (top movies by year), and the main feed's row taps into those lists. */
public class CelebritiesMoviesTest extends AppTestBase {

    @Test
    public void celebritiesGridsOpenGalleriesAndTheCardMenuOpensThePageAndTogglesTheFollowUp() {
        MainActivity activity = launch();
        View frame = activity.findViewById(R.id.frame_layout);
        drawer(activity, R.id.nav_celebrity);
        assertEquals(List.of("Ava Sterling", "Jack Mercer", "Nora Blake"), titles(frame));
        card(frame, 0).findViewById(R.id.thumbnail).performClick();
        String ava = gallery(activity, "CelebrityStill", "1");

        assertEquals(List.of("Ava Sterling", "Jack Mercer"), tab(frame, R.id.action_item2)); // Nora Blake has no wallpapers
        card(frame, 1).findViewById(R.id.thumbnail).performClick();
        gallery(activity, "CelebrityWallpaper", "2");

        tab(frame, R.id.action_item1);
        assertFollowUpToggles(frame, ava);
        menu(frame, 0, "Profile");
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(page instanceof CelebrityDetailFragment);
        assertEquals(ava, page.getArguments().getString("storyID"));
        TextView title = page.getView().findViewById(R.id.title);
        idleUntil("celebrity page", () -> title.getText().toString().contains("Ava Sterling"));
    }

    @Test
    public void moviesListsTopMoviesByYearAndTheCardAndItsMenuOpenTheMoviePageStillsAndFollowUp() throws Exception {
        MainActivity activity = launch();
        View frame = activity.findViewById(R.id.frame_layout);
        drawer(activity, R.id.nav_movies);
        assertEquals(List.of("Midnight Harbor", "Silver Arrow"), titles(frame));
        assertEquals(List.of("Winter Crown"), tab(frame, R.id.action_item2));
        assertEquals(List.of("Winter Crown", "Midnight Harbor", "Silver Arrow", "Desert Echo"), tab(frame, R.id.action_item3, "Popular Now"));

        card(frame, 0).findViewById(R.id.thumbnail).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Winter Crown", page.getStringExtra("title"));
        String crown = page.getStringExtra("movie_det_url");
        menu(frame, 0, "Stills");
        assertEquals(crown + "gallery/", gallery(activity, "MovieStill", "3"));
        assertFollowUpToggles(frame, crown);

        // the data's dates are relative to today: the current year holds Midnight Harbor (-12 days) or the
        // unrated Winter Crown (+25), never Desert Echo (-385), whose year is one of the earlier years offered
        // the top movies page is read in the background; the grid's list takes its rows on the main thread
        List<Runnable> held = holdBackgroundWork();
        frame.findViewById(R.id.action_item3).performClick();
        choose("Top Rated");
        TopCricsMoviesFragment topMovies = (TopCricsMoviesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Thread load = new Thread(() -> held.forEach(Runnable::run));
        load.start();
        load.join();
        assertTrue(topMovies.nowRunningList.isEmpty());
        startBackgroundWorkAfterTheCurrentTask();
        List<String> top = titles(frame);
        assertFalse(top.isEmpty());
        assertFalse(top.contains("Desert Echo"));
        List<String> rated = tab(frame, R.id.action_item2);
        assertTrue(top.containsAll(rated));
        assertFalse(rated.contains("Winter Crown"));
        List<String> year = tab(frame, R.id.action_item3, String.valueOf(LocalDate.now().minusDays(385).getYear()));
        assertTrue(year.contains("Desert Echo"));
        assertTrue(year.stream().noneMatch(top::contains));
    }

    @Test
    public void feedRowTimeTapOpensItsListAtTheNameAndTheNameTapSearchesForIt() {
        MainActivity activity = launch();
        View frame = activity.findViewById(R.id.frame_layout);
        View soon = feedRow(frame, FeedItem.TYPE.RELEASING_SOON);
        String name = ((TextView) soon.findViewById(R.id.title)).getText().toString();
        assertEquals("Winter", name);
        soon.findViewById(R.id.timestamp).performClick();
        ShadowLooper.idleMainLooper();
        Fragment movies = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(movies instanceof MoviesFragment);
        assertEquals(name, movies.getArguments().getString("searchkey"));
        assertEquals(List.of("Winter Crown"), titles(frame)); // releasing soon, not now running

        activity.onBackPressed();
        feedRow(frame, FeedItem.TYPE.RELEASING_SOON).findViewById(R.id.title).performClick();
        idleUntil("search results for the name", () -> rows(frame) > 0);
        assertEquals(name, find(frame, EditText.class).getText().toString());
    }

    // ---- helpers ----

    /** Launches the app as a returning user with the ad switch stored: cards and menus act only when it is positive. */
    private static MainActivity launch() {
        MySharedPreference.getInstance(RuntimeEnvironment.getApplication()).saveFloatData("alpha", 1);
        return launchMain();
    }

    private static void drawer(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Taps the bottom navigation item (and the pop-up item it opens) and gives the new list's titles. */
    private static List<String> tab(View frame, int item, String... popupItem) {
        RecyclerView.Adapter<?> before = find(frame, RecyclerView.class).getAdapter();
        frame.findViewById(item).performClick();
        for (String title : popupItem) choose(title);
        idleUntil("a new list", () -> find(frame, RecyclerView.class) != null && find(frame, RecyclerView.class).getAdapter() != before);
        return titles(frame);
    }

    /** The titles of the grid's cards once its list has loaded. */
    private static List<String> titles(View frame) {
        idleUntil("grid", () -> rows(frame) > 0);
        RecyclerView grid = find(frame, RecyclerView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) card(grid, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static View card(View frame, int at) {
        return row(frame, list -> at);
    }

    /** The main feed's first row of that type. */
    private static View feedRow(View frame, FeedItem.TYPE type) {
        return row(frame, feed -> position(feed, type));
    }

    /**
     * The first list's row at that place, scrolled into view and laid out (frames run only as the
     * looper's clock moves; the place is looked up again as lists are reloaded or scrolled).
     */
    private static View row(View frame, ToIntFunction<RecyclerView> place) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            RecyclerView list = find(frame, RecyclerView.class);
            int at = list == null ? -1 : place.applyAsInt(list);
            RecyclerView.ViewHolder row = at < 0 ? null : list.findViewHolderForAdapterPosition(at);
            if (row != null && !list.isLayoutRequested()) return row.itemView;
            if (at >= 0) list.scrollToPosition(at);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no such row");
    }

    private static int position(RecyclerView feed, FeedItem.TYPE type) {
        if (feed == null || !(feed.getAdapter() instanceof RecyclerAdapter)) return -1;
        RecyclerAdapter rows = (RecyclerAdapter) feed.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) if (rows.getItem(i).getType() == type) return i;
        return -1;
    }

    /** Taps the card's three dots and the menu item with that title. */
    private static void menu(View frame, int at, String item) {
        card(frame, at).findViewById(R.id.overflow).performClick();
        choose(item);
    }

    /** Taps the pop-up menu's item with that title, as a user would. */
    private static void choose(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Checks that a gallery of that type and id was started; gives its page address. */
    private static String gallery(MainActivity activity, String type, String id) {
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(type, gallery.getStringExtra("type"));
        assertEquals(id, gallery.getStringExtra("articleID"));
        return gallery.getStringExtra("articleURL");
    }

    /** The first card's menu saves the follow-up, then offers "Un Followup", which removes it. */
    private static void assertFollowUpToggles(View frame, String url) {
        menu(frame, 0, "Followup");
        assertTrue(RealmController.getInstance().isSavedNews(url));
        menu(frame, 0, "Un Followup");
        assertFalse(RealmController.getInstance().isSavedNews(url));
    }
}
