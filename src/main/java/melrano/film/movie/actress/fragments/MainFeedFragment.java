/*
 * Builds a scrollable film feed from a scraped home page, an image search and a news RSS feed, and
 * mixes native ads into it, with a search list that can replace the feed. onCreateView shows the
 * feed cached as JSON in preferences, if any, and then restartService starts a StoryFeedItems run;
 * its onPostExecute starts callImageSearch, whose callback starts GoogleRssFeeds, which appends to
 * feedItems and caches the list again. Every rebuild of the visible list goes through
 * loadNativeAds, then insertAdsList, then loadData, which installs a new adapter. The
 * shouldShowNewStory flag is shared by all three stages: while it is true, fresh items wait in
 * feedItems behind a "new stories" banner instead of replacing the list on screen.
 */
package melrano.film.movie.actress.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.adapter.RecyclerAdapter;
import melrano.film.movie.actress.adapter.SearchResultAdapter;
import melrano.film.movie.actress.listener.HidingScrollListener;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.model.ResultItem;
import melrano.film.movie.actress.model.SearchItemResponse;
import melrano.film.movie.actress.rest.ApiClient;
import melrano.film.movie.actress.rest.ApiInterface;
import melrano.film.movie.actress.rest.ImageCallback;
import melrano.film.movie.actress.rest.ImageSearchAsyncTask;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.GoogleNewsXmlParser;
import melrano.film.movie.actress.utils.MySharedPreference;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFeedFragment extends Fragment {
    public SearchBox search;
    /**
     * Static and shared by every instance; the English locale keeps the month abbreviation in the
     * image search query independent of the device language.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
    private static final String TAG = MainFeedFragment.class.getSimpleName();
    private RecyclerView recyclerView, recyclerViewSearch;
    private TextView txtNoResult, txtNewStories;
    /**
     * Replaced by loadData on every rebuild, so it is null until the first ads load finishes, and
     * code that touches it runs inside try blocks.
     */
    RecyclerAdapter recyclerAdapter;
    SearchResultAdapter searchResultAdapter;
    /**
     * Filled by getSearchResult and shown by searchResultAdapter; the adapter is given this same
     * list, so it must be cleared and refilled in place and never reassigned.
     */
    private List<ResultItem> searchResultItems = new ArrayList<>();

    private View rootView;
    /**
     * The search request in flight, kept so that a newer term can cancel it before starting its
     * own.
     */
    private Call<SearchItemResponse> call;
    private MySharedPreference mySharedPreference;
    /**
     * Fresh feed items gathered from all three sources of one load; restartService clears it, and
     * it is the list written to the "feed" preference.
     */
    private List<FeedItem> feedItems = new ArrayList<>();
    private List<FeedItem> feedItemsSuffle = new ArrayList<>();
    /** The home page load that restartService started last; an earlier one's results are dropped. */
    private StoryFeedItems storyFeedItems;
    private LinearLayout mToolbarContainer;
    /**
     * True only when a cached feed was shown at start-up; fresh results then raise the
     * txtNewStories banner instead of replacing the visible list. Each language change sets it
     * back to false.
     */
    private boolean shouldShowNewStory = false;

    public static MainFeedFragment newInstance() {
        return new MainFeedFragment();
    }

    public MainFeedFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before initRecyclerView and initSearch, since both read these
        // fields.
        rootView = inflater.inflate(R.layout.fragment_main_feed, container, false);
        mySharedPreference = MySharedPreference.getInstance(getActivity());
        recyclerView = rootView.findViewById(R.id.recyclerView_feeds);
        recyclerViewSearch = rootView.findViewById(R.id.recyclerView_search);
        txtNewStories = rootView.findViewById(R.id.txt_new_stories);
        txtNoResult = rootView.findViewById(R.id.txt_no_result);
        mToolbarContainer = rootView.findViewById(R.id.toolbarContainer);
        initRecyclerView();
        initSearch();

        // A recreated view whose fragment still holds feed items skips both the cache and the
        // reload.
        if (feedItems.isEmpty()) {
            String strFeed = mySharedPreference.getData("feed");
            // Fewer than eleven stored characters are treated as no cache, so an empty or missing
            // value goes straight to a fresh load.
            if (strFeed != null && strFeed.length() > 10) {
                Gson gson = new Gson();
                List<FeedItem> feeds = gson.fromJson(strFeed, new TypeToken<List<FeedItem>>() {
                }.getType());
                // The cached list and the fresh load wait for the first layout of the list; the
                // listener removes itself first, so this runs once per view.
                recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        recyclerView.removeOnLayoutChangeListener(this);
                        // Set before restartService so the fresh results are held back behind the
                        // banner instead of replacing the cached items now on screen.
                        shouldShowNewStory = true;
                        loadNativeAds(feeds);
                        restartService();
                    }
                });
            } else {
                restartService();
            }
        }
        txtNewStories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the fresh items held in feedItems, rebuilt with new ads, and scrolls to
                // the top where they begin. insertAdsList copies the list, so items appended later
                // show only after another rebuild.
                txtNewStories.setVisibility(View.GONE);
                loadNativeAds(feedItems);
                recyclerView.smoothScrollToPosition(0);
            }
        });
        // getSearchResult uses this client; a search started before it exists throws inside the
        // try and takes that method's fallback.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        return rootView;
    }

    private void initSearch() {
        search = rootView.findViewById(R.id.searchbox);
        // Passes the fragment so the search box can start voice input and deliver its result back
        // through it.
        search.enableVoiceRecognition(this);
        search.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                ((MainActivity) getActivity()).openDrawerMenu();
            }

        });

        search.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
                // Opening search hides the feed list and shows the result list in its place.
                recyclerView.setVisibility(View.GONE);
                recyclerViewSearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchCleared() {

            }

            @Override
            public void onSearchClosed() {
                // The feed comes back only if the box was closed with no text; closing with a term
                // keeps the results visible.
                if (search.getSearchText().isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerViewSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSearchTermChanged(String term) {
                // React to the search term changing
                getSearchResult(term);
            }

            @Override
            public void onSearch(final String result) {
                getSearchResult(result);
            }

            @Override
            public void onResultClick(SearchResult result) {
            }

        });
        search.setOverflowMenu(R.menu.main);
        // The stored language index is used directly as a menu position, so the order of items in
        // the menu must match the index constants.
        search.getMenu().getItem(mySharedPreference.getIntData("selected_lang_index")).setChecked(true);
        search.setOverflowMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each language item stores both the name, from which getLanguage builds URLs, and
                // the index, which picks the checked item and the news key; it then reloads with
                // shouldShowNewStory false, so the new results replace the list right away.
                switch (item.getItemId()) {
                    case R.id.english:
                        item.setChecked(true);
                        mySharedPreference.saveData("selected_lang", "english");
                        mySharedPreference.saveIntData("selected_lang_index", Constants.LANG_ENGLISH_INDEX);
                        shouldShowNewStory = false;
                        restartService();

                        break;
                    case R.id.hindi:
                        item.setChecked(true);
                        mySharedPreference.saveData("selected_lang", "hindi");
                        mySharedPreference.saveIntData("selected_lang_index", Constants.LANG_HINDI_INDEX);
                        shouldShowNewStory = false;
                        restartService();
                        break;
                    case R.id.malayalam:
                        item.setChecked(true);
                        mySharedPreference.saveData("selected_lang", "malayalam");
                        mySharedPreference.saveIntData("selected_lang_index", Constants.LANG_MALAYALAM_INDEX);
                        shouldShowNewStory = false;
                        restartService();
                        break;
                    case R.id.tamil:
                        item.setChecked(true);
                        mySharedPreference.saveData("selected_lang", "tamil");
                        mySharedPreference.saveIntData("selected_lang_index", Constants.LANG_TAMIL_INDEX);
                        shouldShowNewStory = false;
                        restartService();
                        break;
                    case R.id.telugu:
                        item.setChecked(true);
                        mySharedPreference.saveData("selected_lang", "telugu");
                        mySharedPreference.saveIntData("selected_lang_index", Constants.LANG_TELUGU_INDEX);
                        shouldShowNewStory = false;
                        restartService();
                        break;
                    case R.id.kannada:
                        item.setChecked(true);
                        mySharedPreference.saveData("selected_lang", "kannada");
                        mySharedPreference.saveIntData("selected_lang_index", Constants.LANG_KANNADA_INDEX);
                        shouldShowNewStory = false;
                        restartService();
                        break;
                }
                return true;
            }
        });

        // On first launch the language menu opens on its own. The flag is cleared before the menu
        // shows, so this happens only once.
        if (mySharedPreference.getBoolean("isfirst")) {

            // Posted so the popup opens after the search box has been attached and laid out.
            search.post(new Runnable() {
                @Override
                public void run() {
                    mySharedPreference.saveData("isfirst", false);
                    search.showPopMenu();
                }
            });
        }


    }

    /**
     * Clears both lists and starts a new StoryFeedItems run, which fetches the page again. Failures
     * while clearing, such as no attached activity, are ignored, and the fetch still starts.
     */
    private void restartService() {
        try {
            feedItems.clear();
            feedItemsSuffle.clear();
            ((MainActivity) getActivity()).resetDocAll();
        } catch (Exception e) {

        }
        // A new task each time, because an AsyncTask runs only once. Storing it here lets an older
        // run's onPostExecute see that it has been replaced.
        storyFeedItems = new StoryFeedItems();
        // The page URL is the base address followed by the stored language as a path segment.
        storyFeedItems.execute(Constants.BASE_API + "/" + mySharedPreference.getLanguage() + "/");
    }

    private void initRecyclerView() {
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Starts an ad load against the still empty list; its callback installs the first
            // adapter once the ads have finished or failed.
            loadNativeAds(feedItems);

            recyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
            searchResultAdapter = new SearchResultAdapter(getActivity(), searchResultItems);
            recyclerViewSearch.setAdapter(searchResultAdapter);
            // The toolbar follows the scroll: it moves up by the distance scrolled, then snaps
            // fully back or fully away with an animation.
            recyclerView.addOnScrollListener(new HidingScrollListener(getActivity()) {
                @Override
                public void onMoved(int distance) {
                    mToolbarContainer.setTranslationY(-distance);

                }

                @Override
                public void onShow() {
                    mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                }

                @Override
                public void onHide() {
                    // Hiding moves the toolbar up by exactly its own height, so it ends just off
                    // screen.
                    mToolbarContainer.animate().translationY(-CommonMethods.getToolbarHeight(getActivity())).setInterpolator(new AccelerateInterpolator(2)).start();

                }
            });

        } catch (Exception e) {

        }
    }

    public void showSearch() {
        // Brings the toolbar back into view at once, whatever the scroll state.
        mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    private void callImageSearch() {
        try {
            // The query joins the film industry word from getLangTypeMovie with the current month
            // and year, for example "bollywood actress stills in" followed by a month abbreviation
            // and a year.
            String query = getLangTypeMovie() + " actress stills in " + sdf.format(new Date());
            ImageSearchAsyncTask imageSearch = new ImageSearchAsyncTask(query, getActivity(), new ImageCallback() {
                @Override
                public void onComplete(ArrayList<FeedItem> imageItems, Error error) {
                    if (!imageItems.isEmpty()) {
                        feedItems.addAll(imageItems);
                        if (!shouldShowNewStory) {
                            insertAdsList(feedItems);
                        }
                    }

                    GoogleRssFeeds googleRssFeeds = new GoogleRssFeeds();
                    // The news key is picked from the array by the stored language index; hl takes
                    // the part before the first underscore, so a key of the form "xx_YY" gives
                    // hl=xx.
                    String langKey = Constants.LANG_KEY_ARRAY[mySharedPreference.getIntData("selected_lang_index")];
                    googleRssFeeds.execute("https://news.google.com/news/rss" +
                            "/" + "headlines/section/topic/ENTERTAINMENT." + langKey + "/entertainment?ned=" + langKey +
                            "&hl=" + langKey.split("_")[0] + "&gl=in&q=hot%20actress");
                }
            });
            imageSearch.execute();
        } catch (Exception e) {
            // If the image search cannot start, the chain stops here, so the items gathered so far
            // are cached now.
            storeFeedItemsInPref();
            e.printStackTrace();
        }
    }

    private void storeFeedItemsInPref() {
        try {
            // An empty list is never written, so a failed load leaves the previous cache in place
            // for the next start.
            if (!feedItems.isEmpty()) {
                Gson gson = new Gson();
                String strFeed = gson.toJson(feedItems);
                mySharedPreference.saveData("feed", strFeed);
            }
        } catch (Exception e) {

        }
    }

    private ApiInterface apiService;
    private AdLoader adLoader;


    public void getSearchResult(String key) {
        try {
            searchResultItems.clear();
            search.showLoading(true);
            // Cancelling the previous request keeps a slower reply to an older term from adding
            // its results.
            if (call != null) call.cancel();
            call = apiService.getSearchRes(key);

            call.enqueue(new Callback<SearchItemResponse>() {
                @Override
                public void onResponse(Call<SearchItemResponse> call, Response<SearchItemResponse> response) {
                    try {
                        // Only the first item's results are shown. A missing body throws, and the
                        // catch below hides the loading indicator without touching the list.
                        if (!response.body().getItems().isEmpty()) {
                            searchResultItems.addAll(response.body().getItems().get(0).getResults());
                        }
                        searchResultAdapter.notifyDataSetChanged();
                        search.showLoading(false);
                        // The "no result" text is driven by the list after the refill, so an empty
                        // reply shows it and any hit hides it.
                        if (searchResultItems.isEmpty()) {
                            txtNoResult.setVisibility(View.VISIBLE);
                        } else {
                            txtNoResult.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        search.showLoading(false);
                    }
                }

                @Override
                public void onFailure(Call<SearchItemResponse> call, Throwable t) {
                    // Display error
                    Log.e(TAG, t.toString());
                    search.showLoading(false);
                }
            });

        } catch (Exception e) {
            // If the request cannot be built or started, the term is opened as a web image search
            // in an activity that views the URI instead.
            search.showLoading(false);
            Uri uri = Uri.parse("https://www.google.co.in/search?q=" + Uri.encode(key + " images"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Returns true only when the search list was open; it then closes the search and restores the
     * feed, so a false result means nothing was handled here.
     */
    public boolean onBackpressed() {
        boolean isSearchVisible = false;
        try {
            isSearchVisible = (recyclerViewSearch.getVisibility() == View.VISIBLE);
            if (isSearchVisible) {
                search.closeSearch();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewSearch.setVisibility(View.GONE);
                txtNoResult.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        return isSearchVisible;
    }

    private class GoogleRssFeeds extends AsyncTask<String, Void, String> {
        /**
         * Starts as an empty list, so onPostExecute adds nothing when the parser throws before
         * returning.
         */
        List<FeedItem> list = Collections.emptyList();

        @Override
        protected void onPreExecute() {
            list.clear();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                GoogleNewsXmlParser googleNewsXmlParser = new GoogleNewsXmlParser();
                list = googleNewsXmlParser.getRSSFeed(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // The parser may return null, or throw and leave the empty list in place. The list is
            // sorted only when present, using FeedItem's natural ordering. The feed, which the main
            // thread changes, is cached in onPostExecute.
            if (list != null)
                Collections.sort(list);

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // News items are appended after the scraped and image items. A null list or a
                // missing adapter throws here, and the catch still caches what feedItems holds.
                feedItems.addAll(list);
                if (!shouldShowNewStory) {
                    // The visible list is rebuilt with the current ads only when no banner is
                    // pending, then scrolled to the top.
                    insertAdsList(feedItems);
                    if (recyclerAdapter.getItemCount() > 0)
                        recyclerView.smoothScrollToPosition(0);
                }
                // The end of the load chain, so the feed is cached here in its full form.
                storeFeedItemsInPref();

            } catch (Exception e) {
                storeFeedItemsInPref();
            }
        }
    }

    private String getLangTypeMovie() {
        // English maps to "hollywood" and Hindi to "bollywood"; every other language uses its
        // stored language name as the query word.
        switch (mySharedPreference.getIntData("selected_lang_index")) {

            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood";
            case Constants.LANG_HINDI_INDEX:
                return "bollywood";
            default:
                return mySharedPreference.getLanguage();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getImage(Element aTag) {
        // Takes the first amp-img under the element and resolves its src against the page URL,
        // encoding spaces as %20. An element with no amp-img throws, and the caller's catch
        // decides whether one item or the whole section is lost.
        return aTag.select("amp-img").first().absUrl("src").replaceAll(" ", "%20");
    }

    /**
     * The ads from the latest load; loadNativeAds destroys and clears them before each new
     * request, and insertAdsList reads them.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * How many ads each load asks for.
     */
    public static final int NUMBER_OF_ADS = 2;

    /**
     * Downloads the language home page in the background and turns each recognised section into
     * feed items. Lead items go into feedItems and the rest into feedItemsSuffle, and the two
     * lists are joined in onPostExecute.
     */
    class StoryFeedItems extends AsyncTask<String, String, String> {

        /**
         * This run's own lists, under the fragment's names so that the section readers below fill
         * them in the background; onPostExecute hands them to the fragment's lists on the main
         * thread.
         */
        private final List<FeedItem> feedItems = new ArrayList<>();
        private final List<FeedItem> feedItemsSuffle = new ArrayList<>();
        /**
         * The section elements of the page: every "sec_container" element followed by every
         * "sec_container1" element.
         */
        Elements sectionContainers;
        /**
         * One flag per section kind; once a kind has been read, containers that also match it are
         * skipped.
         */
        boolean whatsNewDone = false;
        boolean nowInTheatersDone = false;
        boolean newsDone = false;
        boolean eventsDone = false;
        boolean releasingSoonDone = false;
        boolean videosDone = false;
        boolean topMoviesDone = false;
        boolean celebritiesDone = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indicator is hidden in onPostExecute only when this run is still current and the
            // fragment is attached.
            search.showLoading(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A stalled server ends the request after 30 seconds.
                Document doc = Jsoup.connect(strings[0]).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(30000).get();
                try {
                    if (sectionContainers == null) {
                        sectionContainers = doc.getElementsByClass("sec_container");
                        // Containers of the first class are scanned before those of the second,
                        // whatever their order on the page.
                        sectionContainers.addAll(doc.getElementsByClass("sec_container1"));
                    }
                    // Each container is tested against the section kinds in a fixed order and is
                    // claimed by the first unread kind it contains; continue moves on, so one
                    // container fills at most one section, and a container holding several kinds
                    // counts only as the first.
                    for (Element container : sectionContainers) {
                        if (!whatsNewDone) {
                            Elements features = container.getElementsByClass("feature_bg");
                            if (features.size() > 0) {
                                setWhatsNew(features);
                                whatsNewDone = true;
                                continue;
                            }
                        }
                        if (!nowInTheatersDone) {
                            Elements features = container.getElementsByClass("movie_carousel_item");
                            if (features.size() > 0) {
                                setNowMovieList(features);
                                nowInTheatersDone = true;
                                continue;
                            }
                        }
                        if (!newsDone) {
                            Elements features = container.getElementsByClass("h_box_l");
                            if (features.size() > 0) {
                                setNewsList(features);
                                newsDone = true;
                                continue;
                            }
                        }
                        if (!eventsDone) {
                            Elements features = container.getElementsByClass("event_b");
                            if (features.size() > 0) {
                                setEventList(features);
                                eventsDone = true;
                                continue;
                            }
                        }
                        if (!releasingSoonDone) {
                            Elements features = container.getElementsByClass("movie_v_r");
                            if (features.size() > 0) {
                                setSoonMovieList(features);
                                releasingSoonDone = true;
                                continue;
                            }
                        }
                        if (!videosDone) {
                            Elements features = container.getElementsByClass("video_b");
                            if (features.size() > 0) {
                                setVideoList(features);
                                videosDone = true;
                                continue;
                            }
                        }
                        if (!topMoviesDone) {
                            Elements features = container.getElementsByClass("movie_v_p");
                            if (features.size() > 0) {
                                getTopMovies(features);
                                topMoviesDone = true;
                                continue;
                            }
                        }
                        if (!celebritiesDone) {
                            Elements features = container.getElementsByClass("_c_pic_container");
                            if (features.size() > 0) {
                                getCelebrities(features);
                                celebritiesDone = true;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure while reading sections ends the whole scan, but the items
                    // already added are kept and still reach onPostExecute.
                    Log.e("no news->", mySharedPreference.getLanguage());
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused; all output is in this run's two lists.
            return null;
        }

        /**
         * Merges up to six celebrity pictures into one card. The loop breaks when i reaches 6, so
         * indices 0 to 5 are read.
         */
        private void getCelebrities(Elements pics) {
            List<String> pictures = new ArrayList<>();
            List<Album> albums = new ArrayList<>();
            String names = null;
            String firstImage = "";
            String profilePath = "";
            int i = 0;
            for (Element pic : pics) {
                if (i > 5) {
                    break;
                }
                Element aTag = pic.select("a").first();
                String image = getImage(aTag);
                // Dropping the "/m/" segment points at the image without it; the first picture
                // also sets the profile path passed to getProfileName.
                String picPath = image.replaceAll("/m/", "/");
                String url = aTag.attr("href");
                String title = aTag.getElementsByTag("amp-img").attr("alt");
                albums.add(new Album(title, Constants.BASE_API + url, picPath));
                if (i == 0) {
                    // The names are joined with ", " after removing " Pictures" from each title,
                    // for example "A Pictures" and "B Pictures" give "A, B".
                    names = title.replaceAll(" Pictures", "");
                    pictures.add(picPath.replaceAll("/m/", "/"));
                    firstImage = image;
                    profilePath = picPath;
                } else {
                    names = names + ", " + title.replaceAll(" Pictures", "");
                    pictures.add(picPath.replaceAll("/m/", "/"));
                }
                i++;
            }

            FeedItem item = new FeedItem();
            String name = CommonMethods.getProfileName(profilePath);
            item.setName(name);
            item.setImagesUrls(pictures);
            item.setImagesDetList(albums);
            // The card's main image is the first picture; since this method is only called with at
            // least one element, the list is not empty unless the first element failed first.
            item.setImage(pictures.get(0));
            // The status holds HTML markup, and the anchor has an empty href.
            item.setStatus(names + " and more. " +
                    "<br><B><a href=\"\">click here </a> </B>to " +
                    "see celebrity's stills and wallpapers<br>");
            item.setType(FeedItem.TYPE.CELEBS_PICTURES);
            item.setId(FeedItem.TYPE.CELEBS_PICTURES.ordinal());
            item.setProfilePic(firstImage);
            item.setTimeStamp(new Date().getTime() + "");
            item.setUrl(Constants.BASE_API + "/indian-celebrity-pictures/");
            feedItemsSuffle.add(item);
            // The whole secondary list is shuffled here, so its order depends on when the
            // celebrity section is read: items added after this point stay unshuffled at the end.
            Collections.shuffle(feedItemsSuffle);
        }

        /**
         * Merges up to six top movies into one card, with the same limit of six as getCelebrities.
         */
        private void getTopMovies(Elements pics) {

            List<String> pictures = new ArrayList<>();
            List<Album> albums = new ArrayList<>();
            String names = null;
            String firstBackdrop = "";
            String profilePath = "";
            int i = 0;
            for (Element pic : pics) {
                if (i > 5) {
                    break;
                }
                Element aTag = pic.select("a").first();
                String image = getImage(aTag);
                String url = aTag.attr("href");
                String title = aTag.getElementsByTag("amp-img").attr("alt");
                if (i == 0) {
                    names = title;
                    profilePath = image;
                    // For the first movie, "poster.jpg" becomes "bg1.jpg", so the card opens with
                    // that movie's backdrop while its poster stays in the album and becomes the
                    // profile picture.
                    firstBackdrop = image.replaceAll("poster.jpg", "bg1.jpg");
                    pictures.add(firstBackdrop);
                    albums.add(new Album(title, Constants.BASE_API + url, image));

                } else {
                    albums.add(new Album(title, Constants.BASE_API + url, image));
                    names = names + ", " + title;
                    pictures.add(image);
                }
                i++;
            }

            FeedItem item = new FeedItem();
            String name = CommonMethods.getProfileName(firstBackdrop);
            item.setName(name);
            item.setImagesUrls(pictures);
            item.setImage(pictures.get(0));
            item.setImagesDetList(albums);
            item.setStatus(names + " and more. " +
                    "<br><B><a href=\"\">click here" +
                    " </a> </B>to see more top movies and top critic rated movies<br>");
            item.setType(FeedItem.TYPE.TOP_MOVIES);
            item.setId(FeedItem.TYPE.TOP_MOVIES.ordinal());
            item.setProfilePic(profilePath);
            item.setTimeStamp(new Date().getTime() + "");
            // The link uses the language and the current four-digit year, giving a path of the
            // form /top-<language>-movies/<year>/.
            item.setUrl(Constants.BASE_API + "/top-" + mySharedPreference.getLanguage() +
                    "-movies/" + new SimpleDateFormat("yyyy").format(new Date()) + "/");
            feedItemsSuffle.add(item);
        }

        private void setWhatsNew(Elements pics) {
            try {


                // The latest items are added to this run's lead list ahead of every other
                // section's items.
                feedItems.addAll(setLatest(pics));
                if (!shouldShowNewStory) {
                    // Only the main thread may touch the adapter, so the redraw is posted; a
                    // detached fragment makes getActivity null, and that throw is caught below.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                recyclerAdapter.notifyDataSetChanged();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("no feature box", "" + e.getMessage());
            }
        }

        /**
         * Turns each latest-update tile into an item, taking the image URL from the tile's inline
         * style.
         */
        private List<FeedItem> setLatest(Elements pics) {

            List<FeedItem> feedItems = new ArrayList<>();
            for (Element pic : pics) {
                Element aTag = pic.select("a").first();
                String url = aTag.attr("href");
                String title = pic.text();
                String style = pic.attr("style");
                int indexOfStart = style.indexOf("https://");
                int indexOfEnd = style.indexOf(")");
                String image = style.substring(indexOfStart, indexOfEnd).replaceAll("'", "");
                int lastSlash = image.lastIndexOf('/');
                String poster = image.substring(0, lastSlash) + "/m" + image.substring(lastSlash);

                FeedItem item = new FeedItem();
                item.setImage(image);
                item.setStatus(title.replaceAll("-", ",") + " just updated");
                // The type comes from the link and the first matching test wins: "video" or
                // "trailer" is checked first, so such a link with "gallery" in it is still a
                // video.
                if (url.contains("video") || url.contains("trailer")) {
                    item.setId(FeedItem.TYPE.VIDEOS.ordinal());
                    item.setType(FeedItem.TYPE.VIDEOS);
                    item.setName(CommonMethods.getProfileName(image));

                } else if (url.contains("/event/")) {
                    item.setId(FeedItem.TYPE.EVENT_PHOTOS.ordinal());
                    item.setType(FeedItem.TYPE.EVENT_PHOTOS);
                    item.setName(CommonMethods.getProfileName(image));
                } else if (url.contains("/event/") || url.contains("gallery")) {
                    item.setId(FeedItem.TYPE.GALLERY.ordinal());
                    item.setType(FeedItem.TYPE.GALLERY);
                    item.setName(CommonMethods.getProfileName(image));
                } else if (url.contains("review") || url.contains("/movie/")) {
                    item.setId(FeedItem.TYPE.MOVIE_DETAIL.ordinal());
                    item.setType(FeedItem.TYPE.MOVIE_DETAIL);
                    item.setName(CommonMethods.getProfileName(image));
                } else {
                    item.setId(FeedItem.TYPE.STORY.ordinal());
                    item.setType(FeedItem.TYPE.STORY);
                    // Only stories take their name from the link; every other type takes it from
                    // the image URL.
                    item.setName(CommonMethods.getProfileName(url));
                }

                item.setProfilePic(poster);
                item.setTimeStamp(new Date().getTime() + "");
                item.setUrl(url);
                feedItems.add(item);
            }

            return feedItems;
        }

        /**
         * Each news tile is read in its own try, so a malformed tile is skipped and the rest of
         * the section is kept.
         */
        private void setNewsList(Elements pics) {
            for (Element pic : pics) {
                try {

                    Element aTag = pic.select("a").first();
                    String image = getImage(aTag);
                    // Removing "thumb/" from the thumbnail URL gives the large image; the
                    // thumbnail becomes the profile picture.
                    String poster = image.replaceAll("thumb/", "");
                    String url = aTag.attr("href");
                    String title = aTag.getElementsByTag("amp-img").attr("alt");

                    FeedItem item = new FeedItem();
                    item.setName(CommonMethods.getProfileName(url));
                    item.setImage(poster);
                    item.setStatus(title + "\n read story");
                    item.setType(FeedItem.TYPE.STORY);
                    item.setId(FeedItem.TYPE.STORY.ordinal());
                    item.setProfilePic(image);
                    item.setTimeStamp(new Date().getTime() + "");
                    // Links on the page are relative, so the base address is prefixed to them.
                    item.setUrl(Constants.BASE_API + url);
                    feedItemsSuffle.add(item);
                } catch (Exception e) {
                }
            }
        }

        private void setVideoList(Elements pics) {

            // As in setNewsList, each tile has its own try, so one bad video is logged and
            // skipped.
            for (Element pic : pics) {
                try {


                    Element aTag = pic.select("a").first();
                    String image = getImage(aTag);
                    String poster = image.replaceAll("thumb/", "");
                    String url = aTag.attr("href");
                    String title = aTag.getElementsByTag("amp-img").attr("alt");

                    FeedItem item = new FeedItem();
                    item.setName(CommonMethods.getProfileName(url));
                    item.setImage(poster);
                    item.setStatus(title + " play video now");
                    item.setType(FeedItem.TYPE.VIDEOS);
                    item.setId(FeedItem.TYPE.VIDEOS.ordinal());
                    item.setProfilePic(image);
                    item.setTimeStamp(new Date().getTime() + "");
                    item.setUrl(Constants.BASE_API + url);
                    feedItemsSuffle.add(item);
                } catch (Exception e) {
                    Log.e("no some video for->", mySharedPreference.getLanguage());
                }
            }
        }

        /**
         * Unlike the news and video readers, this one has no per-item try: a tile without a link
         * or image ends the whole scan through doInBackground's catch.
         */
        private void setEventList(Elements pics) {

            for (Element pic : pics) {
                Element aTag = pic.select("a").first();
                String image = getImage(aTag);
                int lastSlash = image.lastIndexOf('/');
                // The profile picture inserts "/m" before the file name, as in setLatest.
                String poster = image.substring(0, lastSlash) + "/m" + image.substring(lastSlash);
                String url = aTag.attr("href");
                String title = aTag.getElementsByTag("amp-img").attr("alt");

                FeedItem item = new FeedItem();
                item.setName(CommonMethods.getProfileName(url));
                item.setImage(image);
                item.setStatus(title + " view interesting pictures");
                item.setType(FeedItem.TYPE.EVENT_PHOTOS);
                item.setId(FeedItem.TYPE.EVENT_PHOTOS.ordinal());
                item.setProfilePic(poster);
                item.setTimeStamp(new Date().getTime() + "");
                item.setUrl(Constants.BASE_API + url);
                feedItemsSuffle.add(item);
            }
        }

        private void setSoonMovieList(Elements pics) {


            for (Element pic : pics) {
                Element aTag = pic.select("a").first();
                String image = getImage(aTag);
                // The card image drops "thumb/" and swaps "poster." for "bg1." to show a backdrop,
                // while the thumbnail becomes the profile picture.
                String poster = image.replaceAll("thumb/", "").replaceAll("poster.", "bg1.");
                String url = aTag.attr("href");
                String title = aTag.getElementsByTag("amp-img").attr("alt");

                FeedItem item = new FeedItem();
                item.setName(CommonMethods.getProfileName(url));
                item.setImage(poster);
                item.setStatus(title + " releasing soon");
                item.setId(FeedItem.TYPE.RELEASING_SOON.ordinal());
                item.setType(FeedItem.TYPE.RELEASING_SOON);
                item.setProfilePic(image);
                item.setTimeStamp(new Date().getTime() + "");
                item.setUrl(Constants.BASE_API + url);
                feedItemsSuffle.add(item);
            }
        }

        private void setNowMovieList(Elements pics) {
            for (Element pic : pics) {
                Element aTag = pic.select("a").first();
                String url = aTag.attr("href");
                // The title is the text of the tile's first "strong" element; a tile without one
                // throws and ends the scan.
                String title = pic.getElementsByClass("strong").get(0).text();
                // Searches the whole tile for the image rather than only its link.
                String image = getImage(pic);
                // The card image swaps "poster-big" and "poster." for "bg1" forms, and the
                // untouched poster becomes the profile picture.
                String poster = image.replaceAll("poster-big", "bg1").replaceAll("poster.", "bg1.").replaceAll(" ", "%20");

                FeedItem item = new FeedItem();
                item.setName(CommonMethods.getProfileName(poster));
                item.setImage(poster);
                item.setStatus(title + " now in Theaters. check and write review now");
                item.setType(FeedItem.TYPE.NOW_IN_THEATERS);
                item.setId(FeedItem.TYPE.NOW_IN_THEATERS.ordinal());
                item.setProfilePic(image);
                item.setTimeStamp(new Date().getTime() + "");
                item.setUrl(Constants.BASE_API + url);
                // If the latest-updates section has put nothing into the lead list, the first
                // movie now in theatres takes the top slot and the rest go to the secondary list.
                if (feedItems.isEmpty()) {
                    feedItems.add(item);
                } else {
                    feedItemsSuffle.add(item);
                }
            }

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Skips all UI work if the fragment is no longer attached to an activity, or if a
                // newer run (a language change) has replaced this one.
                if (getActivity() != null && this == storyFeedItems) {
                    search.showLoading(false);

                    // Nothing is published unless the page produced a lead item; secondary items
                    // alone are dropped, and the image search still runs below.
                    if (!feedItems.isEmpty()) {
                        // The secondary items follow the lead items, and the combined list is
                        // appended to the fragment's list, which restartService emptied before
                        // this run.
                        feedItems.addAll(feedItemsSuffle);
                        MainFeedFragment.this.feedItems.addAll(feedItems);

                        if (shouldShowNewStory) {
                            try {
                                // The banner is raised unless the item already at the top of the
                                // screen has the same name as the new lead item; when that
                                // comparison cannot be made, the banner is raised anyway.
                                if (!(shouldShowNewStory &&
                                        recyclerAdapter.getItem(0).getName().equals(feedItems.get(0).getName()))) {
                                    txtNewStories.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                txtNewStories.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no banner pending, the fresh list is shown at once, after a new
                            // ad load.
                            loadNativeAds(MainFeedFragment.this.feedItems);
                        }
                    }

                    // Starts the next stage of the chain; the news fetch and the caching follow
                    // from its callback.
                    callImageSearch();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Mixes the loaded native ads into the feed list and shows it.
     *
     * @param feedList feed items to show
     */
    private void insertAdsList(List<FeedItem> feedList) {
        // Works on a copy, so the caller's list is never changed by the inserted ads.
        List<Object> combinedList = new ArrayList<>(feedList);
        // With no ads, or when Constants.ALPHA is not positive, the feed is shown without ads.
        if (mNativeAds.size() > 0 && Constants.ALPHA > 0) {
            // Ads are spread evenly: with 10 items and 2 ads, offset is 10 / 2 + 1 = 6, so the
            // first ad goes to position 0 and the second to position 6 of the list, which has
            // grown to 11.
            int offset = (combinedList.size() / mNativeAds.size()) + 1;
            int index = 0;
            for (UnifiedNativeAd ad : mNativeAds) {
                combinedList.add(index, ad);
                index = index + offset;
            }
        }
        loadData(combinedList);
    }

    private void loadData(List<Object> objectList) {
        // A new adapter replaces the old one on every rebuild, so the previous adapter's list is
        // no longer shown.
        recyclerAdapter = new RecyclerAdapter(getActivity(), objectList);
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void loadNativeAds(final List<FeedItem> feedList) {
        // The ads of an earlier load are released; this load asks for its own.
        for (UnifiedNativeAd ad : mNativeAds) {
            ad.destroy();
        }
        mNativeAds.clear();
        // The ad unit ID comes from string resources, and getActivity must be non-null here, so
        // this runs only while the fragment is attached.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_unit_id));
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A native ad loaded successfully, check if the ad loader has finished loading
                // and if so, insert the ads into the list.
                mNativeAds.add(unifiedNativeAd);
                // The list is shown only after the last pending ad arrives, so the layout does not
                // jump once per ad.
                if (!adLoader.isLoading()) {
                    insertAdsList(feedList);
                }
            }
        }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        if (!adLoader.isLoading()) {
                            insertAdsList(feedList);
                        }
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }
}
