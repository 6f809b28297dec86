/*
 * Robolectric tests that launch MainActivity and check its feed, its cached copy, the first-launch
 * language menu, the search box and the voice search. Each test reads state back through three
 * helpers: feed copies the rows out of the feed RecyclerView's RecyclerAdapter, cache parses the
 * JSON kept under "feed" in MySharedPreference, and source sorts a row into home page, image
 * search or news. The cache test relies on MySharedPreference keeping its data between two
 * launches in the same test. The language tests take their expected names from the data file
 * stubs/server/data/site.txt.
 */
package melrano.film.movie.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.adapter.RecyclerAdapter;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.utils.MySharedPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quinny898.library.persistentsearch.SearchBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The main screen's jobs: the feed and its cache, the language menu, the search and the voice search. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void feedShowsSectionsImagesAndNewsCachesThemAndNextLaunchPromptsForNewStories() {
        MainActivity first = launchMain();
        idleUntil("news rows in the feed", () -> feed(first).stream().anyMatch(f -> source(f) == 2));
        List<FeedItem> shown = feed(first);
        // Mapping rows to their sources and keeping each value once proves all three sources
        // loaded; rows with sources 0,0,1,2,2 give [0, 1, 2].
        assertEquals(List.of(0, 1, 2), shown.stream().map(MainScreenTest::source).distinct().sorted().collect(Collectors.toList()));
        // the cache holds the list in load order: home page sections, then image search, then news
        MySharedPreference prefs = MySharedPreference.getInstance(first);
        List<FeedItem> cached = cache(prefs);
        assertEquals(shown.size(), cached.size());
        // The sources in the cache must never decrease; a cache ordered 0,1,0 fails when i is 2.
        for (int i = 1; i < cached.size(); i++) assertTrue(source(cached.get(i - 1)) <= source(cached.get(i)));

        // a cache kept from before today's lead story: the next launch shows it, then offers the fresh list
        String lead = cached.get(0).getName();
        // Removes every row with that name, so the lead story can come back only through a fresh
        // load.
        cached.removeIf(f -> f.getName().equals(lead));
        prefs.saveData("feed", new Gson().toJson(cached));
        MainActivity next = launchMain();
        // The new launch must first show exactly the trimmed cache, before any fresh list replaces
        // it.
        idleUntil("cached list", () -> rows(next.findViewById(R.id.recyclerView_feeds)) == cached.size());
        TextView newStories = next.findViewById(R.id.txt_new_stories);
        idleUntil("new stories prompt", () -> newStories.getVisibility() == View.VISIBLE);
        // The fresh load writes the full list back to the cache before the prompt is tapped, so
        // the tap has the full list to show.
        idleUntil("fresh feed cached", () -> cache(prefs).size() == shown.size());
        newStories.performClick();
        idleUntil("fresh list", () -> feed(next).size() == shown.size());
        assertEquals(View.GONE, newStories.getVisibility());
        // The lead story's return proves the rows came from the fresh load and not from the cache.
        assertTrue(feed(next).stream().anyMatch(f -> f.getName().equals(lead)));
    }

    @Test
    public void firstLaunchLanguageMenuReloadsTheFeedInTheChosenLanguage() throws Exception {
        MainActivity activity = launchMain();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("language menu shown", menu);
        idleUntil("english feed", () -> feed(activity).stream().anyMatch(f -> source(f) == 2));
        // Chooses Hindi by calling the popup's item listener directly with the hindi menu item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.hindi));
        MySharedPreference prefs = MySharedPreference.getInstance(activity);
        // The choice is stored three ways: the language name, its menu index and a cleared
        // first-launch flag.
        assertEquals("hindi", prefs.getLanguage());
        assertEquals(1, prefs.getIntData("selected_lang_index"));
        assertFalse(prefs.getBoolean("isfirst"));
        assertTheFeedIsAllHindi(activity);
    }

    @Test
    public void aLanguageChosenWhileTheFirstFeedLoadsIsTheOnlyOneShown() throws Exception {
        List<Runnable> held = holdBackgroundWork();
        MainActivity activity = launchMain();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.hindi));
        // the English page is read only now, after the choice, then the Hindi one
        startBackgroundWorkAfterTheCurrentTask();
        // SERIAL_EXECUTOR runs the held tasks one at a time, in the order they were held.
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        assertTheFeedIsAllHindi(activity);
    }

    private static void assertTheFeedIsAllHindi(MainActivity activity) throws Exception {
        // movie titles and celebrity names of the data set, Hindi's and the other languages'
        List<String> hindi = new ArrayList<>(), others = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/site.txt"))) {
            // Splitting on a pipe and the spaces around it turns a row such as "movie | a | hindi
            // | Title" into four cells: cells[2] is the language and cells[3] the name.
            String[] cells = line.split("\\s*\\|\\s*");
            if (cells[0].equals("movie") || cells[0].equals("celebrity")) (cells[2].equals("hindi") ? hindi : others).add(cells[3]);
        }
        // Requiring a Hindi name in a news row keeps the English news of the first load from
        // meeting the condition.
        idleUntil("hindi news rows", () -> feed(activity).stream().anyMatch(f -> source(f) == 2 && hindi.stream().anyMatch(f.getName()::contains)));
        List<FeedItem> shown = feed(activity);
        assertEquals(List.of(0, 1, 2), shown.stream().map(MainScreenTest::source).distinct().sorted().collect(Collectors.toList()));
        for (FeedItem f : shown) {
            String text = f.getName() + " " + f.getStatus();
            // Every row's name and status together must hold some Hindi name and no name of
            // another language; the text is passed as the message so a failure shows the row.
            assertTrue(text, hindi.stream().anyMatch(text::contains));
            assertTrue(text, others.stream().noneMatch(text::contains));
        }
    }

    @Test
    public void searchListsResultsShowsNoResultAndBackClosesIt() {
        MainActivity activity = launchMain();
        EditText field = find(activity.findViewById(R.id.searchbox), EditText.class);
        RecyclerView results = activity.findViewById(R.id.recyclerView_search);
        View noResult = activity.findViewById(R.id.txt_no_result);
        // Adding one character at a time makes each key a separate text change, as a typist would.
        type(field, "zzzz");
        idleUntil("no result text", () -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(results));

        // Clearing first keeps "Ava" from being appended to "zzzz".
        field.setText("");
        type(field, "Ava"); // keys faster than the answers: only the last term's results are listed
        idleUntil("search results", () -> noResult.getVisibility() == View.GONE && results.getChildCount() > 0);
        assertEquals(6, rows(results)); // Ava Sterling, her four movies and one story
        assertEquals("Ava Sterling", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView_feeds).getVisibility());

        // Back while results are shown restores the feed and hides the results instead of
        // finishing the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerView_feeds).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void voiceSearchResultFillsTheSearchBox() {
        MainActivity activity = launchMain();
        SearchBox box = activity.findViewById(R.id.searchbox);
        ArrayList<View> mic = new ArrayList<>();
        // The microphone button is found by its content description, "Voice search".
        box.findViewsWithText(mic, "Voice search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        mic.get(0).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(SearchBox.VOICE_RECOGNITION_CODE, asked.requestCode);
        ArrayList<String> heard = new ArrayList<>(List.of("Meera Khanna", "Mira Kana"));
        // Two recognitions come back; the box must take the first one.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("Meera Khanna", box.getSearchText());
    }

    /**
     * Appends each character on its own, so every keystroke reaches the field's text listeners as
     * its own change.
     */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** The feed rows shown. */
    private static List<FeedItem> feed(MainActivity activity) {
        RecyclerAdapter adapter = (RecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView_feeds)).getAdapter();
        List<FeedItem> items = new ArrayList<>();
        // A feed with no adapter set yet gives an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    private static List<FeedItem> cache(MySharedPreference prefs) {
        // The TypeToken keeps the element type, so Gson builds FeedItem objects rather than maps.
        return new Gson().fromJson(prefs.getData("feed"), new TypeToken<List<FeedItem>>() {
        }.getType());
    }

    /** Where a row came from: 0 the home page, 1 the image search, 2 the news RSS (its links are stories). */
    private static int source(FeedItem item) {
        // Any type other than G_NEWS counts as the home page; a G_NEWS row whose link ends in
        // "story.htm" is news, and any other G_NEWS row comes from the image search.
        if (item.getType() != FeedItem.TYPE.G_NEWS) return 0;
        return item.getUrl().endsWith("story.htm") ? 2 : 1;
    }
}
