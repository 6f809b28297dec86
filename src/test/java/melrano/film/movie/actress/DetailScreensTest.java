/*
 * Robolectric tests that drive the detail screens from the main screen. Each test first calls
 * main(), which waits until Constants.ALPHA is positive. It then reaches a screen either by
 * tapping a one-row search result built by tapResult, or by building the activity from an intent
 * that nextStarted captured. It polls with idleUntil until views filled from the network appear.
 * measure and layout give each window a fixed 1080 by 1920 size so that lists and pagers create
 * their child views, and text, imageUrl and allText read what those views show. The Realm
 * favourites store, Constants and the static retrofitRunNo field of ApiClient are shared by the
 * whole process, so a test that swaps one of them puts it back in a finally block.
 */
package melrano.film.movie.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.android.volley.toolbox.NetworkImageView;
import com.lopei.collageview.CollageView;

import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.activity.MovieDetailActivity;
import melrano.film.movie.actress.activity.VideoPlayerActivity.VideoEnabledWebChromeClient;
import melrano.film.movie.actress.activity.VideoPlayerActivity.VideoPlayerActivity;
import melrano.film.movie.actress.adapter.SearchResultAdapter;
import melrano.film.movie.actress.fragments.CelebrityDetailFragment;
import melrano.film.movie.actress.fragments.StoryDetailFragment;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.model.ResultItem;
import melrano.film.movie.actress.realm.RealmController;
import melrano.film.movie.actress.rest.ApiClient;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.views.FeedImageView;
import melrano.film.movie.actress.views.PagerIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/** The story, movie and celebrity pages, the gallery and the video player against the stand-in server. */
public class DetailScreensTest extends AppTestBase {

    @Test
    public void storyPageShowsItsStoryOrSearchesTheWebForIt() {
        MainActivity main = main();
        // a movie page's story row opens the story in the movie's container
        MovieDetailActivity movie = openMovie(main, "/movie/3/winter-crown/");
        ViewGroup stories = movie.findViewById(R.id.innews_section);
        // The click below goes to child 1, so the wait asks for more than one child before
        // touching it.
        idleUntil("story rows", () -> stories.getChildCount() > 1);
        stories.getChildAt(1).findViewById(R.id.review_text).performClick();
        // Runs the transaction the click queued right away, so findFragmentById returns the story
        // fragment that now fills R.id.fragment.
        movie.getSupportFragmentManager().executePendingTransactions();
        View page = movie.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        idleUntil("story page", () -> text(page, R.id.title).length() > 0);
        assertEquals("Winter Crown wraps its final schedule", text(page, R.id.title));
        // The timestamp must be a two-digit day, a three-letter word, a four-digit year and then
        // hh:mm, with single spaces between them.
        assertTrue(text(page, R.id.timestamp).matches("\\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d"));
        // The expected text keeps its leading space, so the shown text must keep it too.
        assertTrue(text(page, R.id.txtStatusMsg).startsWith(" The Winter Crown team has wrapped"));
        assertTrue(imageUrl(page, R.id.networkImage).endsWith("/img/story/winter-crown-wraps-its-final-schedule.png"));

        // nothing on the page: a web search for the address's last segment, and the page closes
        tapResult(main, "", "/gossip/star-wedding.html");
        main.getSupportFragmentManager().executePendingTransactions();
        // The fragment is held before the search intent is taken, so that isAdded can still be
        // checked after the fragment removes itself.
        StoryDetailFragment story = (StoryDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Polls until the fragment has started the search activity, then returns that recorded
        // intent.
        Intent search = nextStarted(main);
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("star-wedding.html", search.getStringExtra(SearchManager.QUERY));
        idleUntil("story page closed", () -> !story.isAdded());
    }

    @Test
    public void aStoryServerThatStallsEndsTheLoadingAfterTheTimeout() throws Exception {
        MainActivity main = main();
        View loading = main.findViewById(R.id.layout_progress);
        // it takes the connection (the system's backlog does) and never answers
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            tapResult(main, "", "http://127.0.0.1:" + stalled.getLocalPort() + "/gossip/late.html");
            main.getSupportFragmentManager().executePendingTransactions();
            // Visible right after the transaction, which shows the load has started before any
            // timeout can run.
            assertEquals(View.VISIBLE, loading.getVisibility());
            // The wait allows 45000 ms, so the test passes only if the app gives up on the silent
            // connection within that time.
            idleUntil("the load given up", 45000, () -> loading.getVisibility() == View.GONE);
        }
    }

    @Test
    public void moviePageShowsTheMovieItsSectionsAndKeepsTheFavourite() {
        MainActivity main = main();
        MovieDetailActivity movie = openMovie(main, "/movie/1/midnight-harbor/");
        View page = movie.findViewById(R.id.fragment);
        // no language chosen yet: the title is still cleaned of its "English Movie" suffix
        assertEquals("Midnight Harbor", text(page, R.id.movie_title).trim());
        assertEquals("4.0/5", text(page, R.id.rating_text));
        assertTrue(text(page, R.id.release_date).matches("\\d\\d \\w{3} \\d{4}"));
        assertTrue(text(page, R.id.overview).startsWith("A night pilot finds a stolen ship"));
        assertTrue(imageUrl(page, R.id.movie_backdrop).endsWith("/midnight-harbor-bg1.png"));
        String crew = allText(page.findViewById(R.id.crew_section));
        assertTrue(crew, crew.contains("Director: Nora Blake") && crew.contains("Music Director: Leo Grant"));
        String reviews = allText(page.findViewById(R.id.review_section));
        assertTrue(reviews, reviews.contains("-~Dana Cole") && reviews.contains("beautifully shot thriller"));

        // trailers and events pagers, each kept in step with its indicator; a page tap opens it
        ViewPager trailers = find(page.findViewById(R.id.trailer_section), ViewPager.class);
        PagerIndicator dots = find(page.findViewById(R.id.trailer_section), PagerIndicator.class);
        assertEquals(2, trailers.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // Checking radio id 2 moves the pager to item 1, and moving the pager to item 0 checks id
        // 1 below. Indicator ids are therefore the page index plus one.
        dots.check(2);
        assertEquals(1, trailers.getCurrentItem());
        trailers.setCurrentItem(0);
        assertEquals(1, dots.getCheckedRadioButtonId());
        // Lays out the activity so the pager creates its page views before getChildAt(0) is
        // clicked.
        layout(movie);
        trailers.getChildAt(0).performClick();
        Intent video = nextStarted(movie);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The extra holds the trailer page's full address, not a bare id. The video player test
        // shows that address being read for its id.
        assertTrue(video.getStringExtra("youtubeID").startsWith(Constants.BASE_API + "/trailer/mH7rQ2xLp0a/"));
        ViewPager events = find(page.findViewById(R.id.event_section), ViewPager.class);
        assertEquals(1, events.getAdapter().getCount());
        events.getChildAt(0).performClick();
        assertGallery(nextStarted(movie), "Event", "midnight-harbor-premiere-night");

        // stills collage → movie stills gallery; the play button → the first trailer in the player
        CollageView stills = page.findViewById(R.id.collageView);
        // The first NetworkImageView in the collage stands for a tap on any still.
        find(stills, NetworkImageView.class).performClick();
        assertGallery(nextStarted(movie), "MovieStill", "1");
        View play = page.findViewById(R.id.youtube_play_button);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // The play button starts the player with the same address as the first trailer page.
        assertEquals(video.getStringExtra("youtubeID"), nextStarted(movie).getStringExtra("youtubeID"));

        // the favourite box saves and removes the follow-up
        String url = Constants.BASE_API + "/movie/1/midnight-harbor/";
        CheckBox favourite = page.findViewById(R.id.favorite_checkbox);
        // The first click checks the box and saves the entry. The second click unchecks it and
        // removes the entry.
        favourite.performClick();
        assertTrue(RealmController.getInstance().isSavedNews(url));
        favourite.performClick();
        assertFalse(RealmController.getInstance().isSavedNews(url));

        // a cast card opens the celebrity page in the movie's container
        RecyclerView cast = page.findViewById(R.id.cast_recyclerView);
        assertEquals(2, rows(cast));
        cast.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        // Idling the looper lets the cast card's fragment transaction commit. After that,
        // R.id.fragment holds the celebrity page, whose "storyID" argument is the full celebrity
        // address.
        shadowOf(movie.getMainLooper()).idle();
        CelebrityDetailFragment celebrity = (CelebrityDetailFragment) movie.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(Constants.BASE_API + "/celebrity/1/ava-sterling/", celebrity.getArguments().getString("storyID"));
    }

    @Test
    public void celebrityPageShowsTheCelebrityAndKeepsTheFavourite() {
        MainActivity main = main();
        String url = Constants.BASE_API + "/celebrity/1/ava-sterling/";
        // The title given here is the one later asserted on the page.
        tapResult(main, "Ava Sterling", url);
        View page = main.findViewById(R.id.frame_layout);
        // The null check is needed because polling can start before the fragment's view holds the
        // recent section. More than one child means at least one video row has been added.
        idleUntil("recent videos", () -> page.findViewById(R.id.recent_section) != null
                && ((ViewGroup) page.findViewById(R.id.recent_section)).getChildCount() > 1);
        assertEquals("Ava Sterling", text(page, R.id.title));
        assertTrue(text(page, R.id.txtStatusMsg).contains("known for harbour thrillers"));
        assertTrue(imageUrl(page, R.id.networkImage).endsWith("/img/celebrity/ava-sterling/ava-sterling.png"));
        // The known-for list is expected to hold four entries.
        assertEquals(4, rows(page.findViewById(R.id.known_recyclerView)));
        String news = allText(page.findViewById(R.id.innews_section));
        assertTrue(news, news.contains("Ava Sterling signs a space drama") && news.contains("Winter Crown wraps"));
        assertTrue(allText(page.findViewById(R.id.recent_section)).contains("published on"));

        // pictures (at most 7) and wallpapers (at most 4) open their galleries
        CollageView pictures = page.findViewById(R.id.collageView_pic), wallpapers = page.findViewById(R.id.collageView_wall);
        // Counts NetworkImageView descendants at any depth, so these figures equal the collage's
        // caps of 7 pictures and 4 wallpapers.
        assertEquals(7, count(pictures, NetworkImageView.class));
        assertEquals(4, count(wallpapers, NetworkImageView.class));
        find(pictures, NetworkImageView.class).performClick();
        assertGallery(nextStarted(main), "CelebrityStill", "1");
        find(wallpapers, NetworkImageView.class).performClick();
        assertGallery(nextStarted(main), "CelebrityWallpaper", "1");

        CheckBox favourite = page.findViewById(R.id.favorite_checkbox);
        favourite.performClick();
        assertTrue(RealmController.getInstance().isSavedNews(url));
        favourite.performClick();
        assertFalse(RealmController.getInstance().isSavedNews(url));

        // the next celebrity page's video search goes through the same request threads
        long threads = volleyThreads();
        tapResult(main, "Ava Sterling", url);
        main.getSupportFragmentManager().executePendingTransactions();
        // The new tap replaces the fragment, so the view is fetched again instead of reusing page.
        View next = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        idleUntil("recent videos again", () -> ((ViewGroup) next.findViewById(R.id.recent_section)).getChildCount() > 1);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void galleryPagesByTenStopsAfterAnEmptyPageAndDownloadsATappedImage() {
        main();
        // movie 1 has 14 stills: 10, then 4, then an empty page that ends the paging
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent("MovieStill", "1")).setup().get();
        ListView list = gallery.findViewById(R.id.list);
        View progress = gallery.findViewById(R.id.layout_progress);
        idleUntil("first page", () -> list.getCount() > 0);
        // The first page holds ten images.
        assertEquals(10, list.getCount());
        // a page that fails to come (the network is down) ends the loading; scrolling back to the end asks for it again
        Retrofit client = unreachable("retrofitRunNo");
        try {
            scrollToEnd(gallery, list);
            assertEquals(View.VISIBLE, progress.getVisibility());
            idleUntil("failed page", () -> progress.getVisibility() == View.GONE);
        } finally {
            ReflectionHelpers.setStaticField(ApiClient.class, "retrofitRunNo", client);
        }
        // Going back to the top first means the next scrollToEnd reaches the end again, and that
        // new scroll is what asks for the failed page once more.
        list.setSelection(0);
        measure(gallery);
        scrollToEnd(gallery, list);
        // Ten rows from the first page plus four from the second make 14.
        idleUntil("second page", () -> list.getCount() == 14);
        scrollToEnd(gallery, list);
        assertEquals("the empty page asked for", View.VISIBLE, progress.getVisibility());
        idleUntil("empty page", () -> progress.getVisibility() == View.GONE);
        // A third scroll after the empty page leaves the overlay hidden and the count at 14, which
        // shows no further page was asked for.
        scrollToEnd(gallery, list);
        assertEquals("no request after the empty page", View.GONE, progress.getVisibility());
        assertEquals(14, list.getCount());

        // a loaded image opens the pop-up, whose download goes to the download manager
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the tap, because the assertions below expect the
        // download request to reach the download manager.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.setSelection(0);
        layout(gallery);
        FeedImageView image = list.getChildAt(0).findViewById(R.id.feedImage1);
        // Volley's ImageLoader hands out its responses after a 100 ms batching delay
        idleUntil("image loaded", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return image.hasOnClickListeners();
        });
        image.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_download).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must reach the download manager, and its address is the tapped
        // still's full image URL.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String file = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals(Constants.BASE_API + "/img/movie/midnight-harbor/midnight-harbor-1.png", file);

        // the other gallery types read their own pictures
        String[][] others = {{"Event", "midnight-harbor-premiere-night", "10", "/img/event/"},
                {"CelebrityStill", "1", "10", "/img/celebrity/ava-sterling/ava-sterling-"},
                {"CelebrityWallpaper", "1", "4", "/img/celebrity/ava-sterling/wallpaper/"}};
        for (String[] type : others) {
            ListView other = Robolectric.buildActivity(GalleryActivity.class, galleryIntent(type[0], type[1])).setup().get().findViewById(R.id.list);
            idleUntil(type[0] + " gallery", () -> other.getCount() > 0);
            assertEquals(Integer.parseInt(type[2]), other.getCount());
            // Uses the type as the assertion message, so a failure names the gallery that failed.
            assertTrue(type[0], ((FeedItem) other.getItemAtPosition(0)).getUrl().contains(type[3]));
        }
    }

    @Test
    public void videoPlayerLoadsThePlayerPageAndTogglesFullScreen() {
        main();
        // an embed address (video lists, celebrity page) is played at once
        VideoPlayerActivity player = play("https://www.youtube.com/embed/mH7rQ2xLp0a?rel=0");
        WebView web = player.findViewById(R.id.webView);
        // The id must appear first in the query and be followed by more parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?id=mH7rQ2xLp0a&"));
        // a trailer page address (movie page) is read for its video id first
        WebView fromPage = play(Constants.BASE_API + "/trailer/sA4kT9wNe2b/silver-arrow-official-trailer/").findViewById(R.id.webView);
        idleUntil("player page", () -> shadowOf(fromPage).getLastLoadedUrl() != null);
        assertTrue(shadowOf(fromPage).getLastLoadedUrl().contains("?id=sA4kT9wNe2b&"));

        // full screen hides the title, the text and the banner; leaving it shows them again
        VideoEnabledWebChromeClient chrome = (VideoEnabledWebChromeClient) shadowOf(web).getWebChromeClient();
        int[] ids = {R.id.tv_title, R.id.tv_descr, R.id.ad_view};
        // Calls the chrome client the way a full-screen video request would, with a plain View and
        // a callback that does nothing.
        chrome.onShowCustomView(new View(player), () -> { });
        for (int id : ids) assertEquals(View.GONE, player.findViewById(id).getVisibility());
        chrome.onHideCustomView();
        for (int id : ids) assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        // The title view shows the "name" extra that play() set.
        assertEquals("Midnight Harbor", text(player.findViewById(android.R.id.content), R.id.tv_title));
    }

    // ---- helpers ----

    /** Launches the app and waits for getalpha.php's answer, which lets the detail taps open the app's own screens. */
    private static MainActivity main() {
        MainActivity main = launchMain();
        idleUntil("alpha", () -> Constants.ALPHA > 0);
        return main;
    }

    /** Taps a search result row for the address, as the search list of the main screen does. */
    private static void tapResult(Activity host, String title, String path) {
        // An address starting with "http", such as the silent server's loopback address, is used
        // as it is. A path such as "/movie/1/midnight-harbor/" becomes BASE_API plus that path.
        String url = path.startsWith("http") ? path : Constants.BASE_API + path;
        // A one-item adapter is enough, because only position 0 is created, bound and clicked.
        SearchResultAdapter adapter = new SearchResultAdapter(host, List.of(new ResultItem(title, "", "", "", url)));
        // A throwaway FrameLayout serves as the parent and view type 0 is used. Binding then
        // attaches the row's click behaviour, so clicking itemView acts as the main screen's row.
        SearchResultAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
    }

    private static MovieDetailActivity openMovie(MainActivity main, String path) {
        tapResult(main, "", path);
        // Robolectric records started activities without launching them, so the tap's intent is
        // used to build the movie activity here.
        MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class, nextStarted(main)).setup().get();
        // text returns "" while the fragment view or the title is missing, so this poll is safe
        // before the page exists.
        idleUntil("movie page", () -> text(movie.findViewById(R.id.fragment), R.id.movie_title).length() > 0);
        layout(movie);
        return movie;
    }

    private static Intent galleryIntent(String type, String id) {
        // The type and articleID extras choose which pictures the gallery loads. The profile
        // picture and article address are left empty.
        return new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("title", "Gallery")
                .putExtra("profile_pic", "").putExtra("type", type).putExtra("articleID", id).putExtra("articleURL", "");
    }

    private static VideoPlayerActivity play(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("youtubeID", address).putExtra("name", "Midnight Harbor").putExtra("descr", "Official Trailer");
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static void assertGallery(Intent intent, String type, String id) {
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(id, intent.getStringExtra("articleID"));
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it found. Each poll takes the next
        // recorded intent off the queue, so each started activity is returned only once.
        Intent[] next = new Intent[1];
        idleUntil("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Scrolls the list to its last row and lays it out, which reports the scroll to its listener. */
    private static void scrollToEnd(Activity activity, ListView list) {
        // Selecting the last row and then measuring lays the list out at its end, which reports
        // the scroll to the list's listener.
        list.setSelection(list.getCount() - 1);
        measure(activity);
    }

    private static void layout(Activity activity) {
        measure(activity);
        // Idling after measuring runs any work that layout posted, such as pager or list
        // callbacks.
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void measure(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a fixed 1080 by 1920 window, so lists and pagers have room to create
        // their children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String text(View root, int id) {
        // Returns "" when the root or the view is missing. A view that exists but is not a
        // TextView would throw ClassCastException.
        return root == null || root.findViewById(id) == null ? "" : ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String imageUrl(View root, int id) {
        // Reads NetworkImageView's private mUrl field by reflection, which is the URL last passed
        // to setImageUrl.
        return ReflectionHelpers.getField(root.findViewById(id), "mUrl");
    }

    private static String allText(View v) {
        // Walks the views depth-first in child order. Each TextView adds its text and a newline,
        // and each ViewGroup adds the text of all its children in turn.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allText(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static long volleyThreads() {
        // Counts NetworkDispatcher threads across the whole JVM, including any left from earlier
        // requests.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static int count(View v, Class<? extends View> type) {
        // Counts the view itself if it matches the type, then adds the matches among all its
        // descendants.
        int n = type.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), type);
        return n;
    }
}
