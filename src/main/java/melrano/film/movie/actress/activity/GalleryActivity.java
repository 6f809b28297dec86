/*
 * Shows a paged list of gallery images for one article. It reads the title, profile picture,
 * gallery type and article ID from the intent extras, maps the type to an API path segment, and
 * fetches pages of 10 items through Retrofit. Each returned GalleryItem becomes a FeedItem
 * appended to feedItems, the list backing the ImagesListAdapter. A scroll listener asks for the
 * next page when the last row comes into view, guarded by isLoading, and an empty page detaches
 * it. The interstitial pause counter works as in FollowUpActivity, and an inner AsyncTask can fill
 * the same list by scraping an HTML page with Jsoup.
 */
package melrano.film.movie.actress.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.adapter.ImagesListAdapter;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.model.GalleryItem;
import melrano.film.movie.actress.model.GalleryResponse;
import melrano.film.movie.actress.rest.ApiClient;
import melrano.film.movie.actress.rest.ApiInterface;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Response;

public class GalleryActivity extends Activity {


    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private RelativeLayout layProgress;
    private MySharedPreference mySharedPreference;
    private String title, profilePic, type, articleID, articleUrl;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static and separate from FollowUpActivity's counter; it counts pauses of this activity
     * across instances.
     */
    static int sCOUNT = 1;
    private ListView listView;
    private ImagesListAdapter listAdapter;
    private List<FeedItem> feedItems;
    /**
     * Holds the last page fetched by the scraping task; it is written on that task's background
     * thread.
     */
    public Document walldoc = null;
    /**
     * True from the moment a page request starts until its response is handled, so repeated
     * onScroll callbacks cannot start overlapping requests.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page index. The request offset is count * 10.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        mAdView = findViewById(R.id.ad_view);
        layProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        mySharedPreference = MySharedPreference.getInstance(this);

        listView = (ListView) findViewById(R.id.list);
        feedItems = new ArrayList<FeedItem>();
        listAdapter = new ImagesListAdapter(this, feedItems);
        listView.setAdapter(listAdapter);

        // Extras with a non-null "type" are required: getExtras returns null when there are none,
        // and a switch on a null String throws NullPointerException.
        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        profilePic = extras.getString("profile_pic");
        type = extras.getString("type");
        articleID = extras.getString("articleID");
        articleUrl = extras.getString("articleURL");
        // Map the gallery type to the API path segment; unknown types are passed through as they are
        switch (type) {
            case "Event":
                type = "eventpictures";
                break;
            case "MovieStill":
                type = "moviestills";
                break;
            case "CelebrityStill":
                type = "celebpictures";
                break;
            case "CelebrityWallpaper":
                type = "celebwallpapers";
                break;
        }

        if (feedItems.isEmpty()) {

            // First request: page 0, offset "0".
            loadGalleryList(count);

        } else {

            listAdapter.notifyDataSetChanged();
            layProgress.setVisibility(View.GONE);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        if (Constants.ALPHA > 0.0) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        setScrollListener();
    }

    private InterstitialAd newInterstitialAd() {


        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    private void setScrollListener() {
        try {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Adding visibleItemCount to the first visible position gives one past the last
                    // visible row. For example, with total 10, first 4 and visible 6, 4 + 6 >= 10
                    // triggers page 1 at offset 10.
                    int firstVisiblePosition = listView.getFirstVisiblePosition();

                    if (!isLoading && totalItemCount > 0) {

                        if ((visibleItemCount + firstVisiblePosition >= totalItemCount)
                                && firstVisiblePosition >= 0) {
                            // Set here, before the request is even built, because onScroll fires
                            // many times during a fling; count is pre-incremented so each trigger
                            // asks for the next page.
                            isLoading = true;

                            loadGalleryList(++count);
                        }
                    }

                }
            });
        } catch (Exception e) {

        }
    }

    private void loadGalleryList(int count) {
        isLoading = true;
        layProgress.setVisibility(View.VISIBLE);
        ApiInterface apiService =
                ApiClient.getClientRunNo().create(ApiInterface.class);


        // Page size is the string "10" and the offset is count * 10 as a string, so page 2 sends
        // "20".
        retrofit2.Call<GalleryResponse> call = apiService.getGallery(type, articleID, Constants.BASE_API, "10", "" + (count * 10));


        call.enqueue(new retrofit2.Callback<GalleryResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GalleryResponse> call, Response<GalleryResponse> response) {
                try {
                    if (response.body() != null) {
                        // An empty page is taken as the end of the gallery; removing the listener
                        // stops all further page requests.
                        if (response.body().getItems().isEmpty()) {
                            listView.setOnScrollListener(null);
                        } else {


                            // Restarts at 0 for every page, so FeedItem ids are unique only within
                            // one page.
                            int id = 0;

                            for (GalleryItem item : response.body().getItems()) {


                                FeedItem mFeedItem = new FeedItem();
                                mFeedItem.setId(id);
                                mFeedItem.setName(title);
                                mFeedItem.setImage(item.getMobileImage());

                                String url = item.getImageUrl();

                                mFeedItem.setUrl(url);
                                mFeedItem.setStatus(item.getDescription());
                                mFeedItem.setProfilePic(profilePic);

                                // The timestamp is the time the item was parsed, not a value from
                                // the response.
                                mFeedItem.setTimeStamp(new Date().getTime() + "");
                                feedItems.add(mFeedItem);
                                id++;
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.e("", "" + e);
                }
                // Runs after a null body, an empty page, a filled page or a caught exception. It
                // re-enables scroll loading and hides the overlay; the adapter is notified even if
                // nothing was added.
                isLoading = false;
                listAdapter.notifyDataSetChanged();
                layProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<GalleryResponse> call, Throwable t) {
                // Logs, re-enables scroll loading and hides the overlay, and steps the page count
                // back, so a later scroll asks for the same page again.
                Log.e("", "" + t);
                GalleryActivity.this.count--;
                isLoading = false;
                layProgress.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Takes the page URL as its first parameter, parses the gallery entries in the background and
     * appends them to the same feedItems list.
     */
    class loadGalleryList extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread show the progress layout
         */
        @Override
        protected void onPreExecute() {
            layProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        /**
         * Scrapes gallery items from the given page in a background thread
         */
        @Override
        protected String doInBackground(String... f_url) {


            int id = 0;
            try {
                // A stalled server ends the request after 30 seconds.
                walldoc = Jsoup.connect(f_url[0]).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(30000).get();

                // Uses the first element of class "full". If there is none, get(0) throws, the
                // Throwable catch ends the scrape and onPostExecute still runs.
                Elements div = walldoc.getElementsByClass("full");
                Elements divs = div.get(0).getElementsByClass("b_box_container");

                if (divs.size() == 0) {
                    divs = div.get(0).getElementsByClass("d_box_container");
                }

                for (Element item : divs) {


                    // Tries two link class names. If neither matches, link is null and the
                    // resulting exception ends the whole loop, keeping the items added so far.
                    Elements wallEle = item.getElementsByClass("fixed-container_pic m1");

                    if (wallEle.size() == 0)
                        wallEle = item.getElementsByClass("b_fixed-container_pic m1");

                    Element link = wallEle.first();
                    // Removes every "thumb/" segment from the resolved image URL.
                    String image = getImage(link).replaceAll("thumb/", "");
                    String clink = link.attr("href");
                    String title = link.getElementsByTag("amp-img").attr("alt");

                    FeedItem mFeedItem = new FeedItem();
                    mFeedItem.setId(id++);
                    mFeedItem.setName(GalleryActivity.this.title);
                    mFeedItem.setImage(image);
                    mFeedItem.setUrl(clink);
                    mFeedItem.setStatus(title);

                    mFeedItem.setProfilePic(profilePic);

                    mFeedItem.setTimeStamp(new Date().getTime() + "");


                    // A duplicate is taken as the point where the content repeats, so scroll
                    // paging is switched off and parsing stops at that item.
                    if (listAdapter.isAlreadyPresent(mFeedItem)) {
                        listView.setOnScrollListener(null);
                        break;
                    } else {
                        feedItems.add(mFeedItem);
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


            return null;

        }


        /**
         * After completing background task hide the progress layout
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Clears isLoading and refreshes the list whether the scrape succeeded or failed.
            isLoading = false;
            listAdapter.notifyDataSetChanged();
            layProgress.setVisibility(View.GONE);
        }

    }


    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        sCOUNT++;
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        try {
            // Same rule as FollowUpActivity: shown only once the counter passes 5 and the ad is
            // loaded, then reset to 1, and the next ad is asked for.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded() && sCOUNT > 5) {
                mInterstitialAd.show();
                loadInterstitial();
                sCOUNT = 1;
            }
        } catch (Exception e) {
        }
        super.onResume();
    }


    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Resolves the src of the first amp-img against the document's base URI and encodes spaces as
     * %20. A missing amp-img throws NullPointerException to the caller, and a missing src gives an
     * empty string.
     */
    private String getImage(Element e) {
        return e.select("amp-img").first()
                .absUrl("src")
                .replaceAll(" ", "%20");
    }

}
