/*
 * Shows a celebrity profile page built from a fetched web page. onCreateView reads the page URL
 * ("storyID") and an optional "title" from the arguments and starts GetStoryDetailBack. That task
 * parses the page on a background thread into the fragment's fields and lists. Its onPostExecute
 * then fills the header, the known-movies row, the two photo collages and the in-news list, and
 * finally sends a Volley search for recent videos. When the page yields neither a description nor
 * an image, the fragment opens a web search for the title and pops itself off the back stack.
 */
package melrano.film.movie.actress.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.FollowUpActivity;
import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.activity.MovieDetailActivity;
import melrano.film.movie.actress.activity.VideoPlayerActivity.VideoPlayerActivity;
import melrano.film.movie.actress.adapter.CastAdapter;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.realm.FollowUpStory;
import melrano.film.movie.actress.realm.RealmController;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;
import melrano.film.movie.actress.utils.views.ImageViewPopUpHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lopei.collageview.CollageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The String and List fields are written by GetStoryDetailBack.doInBackground and read after it
 * finishes, in onPostExecute and the click handlers. The favorite checkbox and the interstitial ad
 * run alongside that flow, independent of it.
 */
public class CelebrityDetailFragment extends Fragment {

    /**
     * Parses a video's publish time after everything from its first period on is cut off: day,
     * English short month, year, then 12-hour hour and minute. It is static, so all instances
     * share one formatter.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm", Locale.ENGLISH);
    private static final SimpleDateFormat searchsdf = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
    /**
     * Back-stack entry name used when an in-news row opens a StoryDetailFragment, so Back returns
     * to this page.
     */
    private static String TAG_FRAGMENT = "frag_tag";
    private View rootView;
    private TextView txtTitle;
    private Realm realm;
    private TextView txtTimestamp, txtDescr;
    private TextView picTitle;
    private TextView wallTitle;
    private TextView knownTitle;
    private NetworkImageView networkImageView;
    /**
     * These start as empty strings so onPostExecute can test isEmpty() to detect a page that
     * yielded nothing. celebTitle first holds the "title" argument and is replaced by the header
     * image's alt text when the page has one.
     */
    private String celebDescr = "", celebDate = "", celebTitle = "", celebImage = "";
    /**
     * The page URL from the "storyID" argument. It is also the key for the saved-favorite record
     * and the source of the gallery articleID and gallery page URLs.
     */
    private String storyUrl;
    private CollageView collageViewPic;
    private CollageView collageViewWall;
    private CheckBox mFavoriteCheckbox;
    private LinearLayout mInNewsSection;
    private LinearLayout mRecentMovieSection;
    RecyclerView knownMovRV;
    /**
     * App-wide image loader from AppController, used to load the header NetworkImageView.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Full-size picture URLs, at most 7, taken from the first seven picture containers.
     */
    private List<String> imageURlsPic = new ArrayList<String>();
    /**
     * Full-size wallpaper URLs, at most 4.
     */
    private List<String> imageURlsWall = new ArrayList<String>();
    /**
     * In each list the Album's third constructor argument holds something different. For known
     * movies it is a thumbnail URL; for in-news items it is the literal "~"; for recent videos it
     * is the raw publish time.
     */
    List<Album> knownMovList = new ArrayList<Album>();
    List<Album> inNewsSet = new ArrayList<Album>();
    List<Album> recentMovList = new ArrayList<Album>();
    /**
     * Parsed page, kept across task runs so a second run parses the same document again instead of
     * downloading it.
     */
    Document doc = null;
    private InterstitialAd mInterstitialAd;
    private MySharedPreference mySharedPreference;

    public CelebrityDetailFragment() {
    }

    /**
     * The caller must call setArguments with at least "storyID" before the fragment is shown.
     * onCreateView reads getArguments() without a null check.
     */
    public static CelebrityDetailFragment newInstance() {
        CelebrityDetailFragment fragment = new CelebrityDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are bound before the task starts because onPostExecute writes to them.
     * mySharedPreference is assigned at the end, but onPostExecute, and so getLangTypeMovie, only
     * runs in a later main-thread message, by which point it is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_celebrity_detail,
                container, false);
        // Realm instance used by the favorite checkbox listener for its write transactions.
        realm = RealmController.with(this).getRealm();

        txtTitle = (TextView) rootView.findViewById(R.id.title);
        txtTimestamp = (TextView) rootView.findViewById(R.id.timestamp);
        txtDescr = (TextView) rootView.findViewById(R.id.txtStatusMsg);
        networkImageView = (NetworkImageView) rootView.findViewById(R.id.networkImage);
        knownMovRV = (RecyclerView) rootView.findViewById(R.id.known_recyclerView);
        mInNewsSection = (LinearLayout) rootView.findViewById(R.id.innews_section);
        mRecentMovieSection = (LinearLayout) rootView.findViewById(R.id.recent_section);
        mFavoriteCheckbox = (CheckBox) rootView.findViewById(R.id.favorite_checkbox);
        picTitle = (TextView) rootView.findViewById(R.id.pictures_title);
        wallTitle = (TextView) rootView.findViewById(R.id.wallpaper_title);
        knownTitle = (TextView) rootView.findViewById(R.id.known_title);
        collageViewPic = (CollageView) rootView.findViewById(R.id.collageView_pic);
        collageViewWall = (CollageView) rootView.findViewById(R.id.collageView_wall);

        storyUrl = getArguments().getString("storyID");

        // The title argument is a fallback name. The web search and a favorite saved before
        // parsing ends use it until the page supplies the image alt text.
        try {
            celebTitle = getArguments().getString("title");
        } catch (Exception e) {
        }
        GetStoryDetailBack getStoryDetailBack = new GetStoryDetailBack();
        getStoryDetailBack.execute(storyUrl);

        // The initial checked state reflects whether a record for storyUrl is already saved, so it
        // matches what the click listener will add or remove.
        setFavoriteCheckbox();
        setFavoriteCheckboxOnClick();
        // The ad is created and its load requested here; onResume shows it only once loading has
        // finished.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        mySharedPreference = MySharedPreference.getInstance(getActivity());
        return rootView;
    }

    /**
     * Builds an interstitial with the ad unit id from string resources. The ad is not loaded until
     * loadInterstitial runs.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());

        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        return interstitialAd;
    }

    private void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Constants.AdCount is a static counter that goes up on every resume of this fragment. The ad
     * shows only when it has loaded and the counter is above 10. After a reset to 1, and with no
     * other code touching the counter, the next chance comes ten resumes later, when it reaches
     * 11.
     */
    @Override
    public void onResume() {
        Constants.AdCount++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && Constants.AdCount > 10) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
            // Resetting to 1 starts a new count toward the next show.
            Constants.AdCount = 1;
        }

        super.onResume();
    }

    /**
     * Checks the saved-news records in Realm for one whose URL matches this page.
     */
    private void setFavoriteCheckbox() {
        if (RealmController.getInstance().isSavedNews(storyUrl)) {
            mFavoriteCheckbox.setChecked(true);
        } else {
            mFavoriteCheckbox.setChecked(false);
        }
    }

    private void setFavoriteCheckboxOnClick() {
        mFavoriteCheckbox.setOnClickListener(createFavoriteCheckboxOnClickListener());
    }

    /**
     * A CheckBox flips its checked state before calling its click listener. So unchecked here
     * means the user is removing the favorite, and checked means adding it. When adding, the saved
     * fields hold whatever the page task has set so far, which is empty strings before it
     * finishes.
     */
    private View.OnClickListener createFavoriteCheckboxOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // index is the position of the first saved record whose URL equals storyUrl. The
                // scan stops at the first match; if nothing matches, index ends equal to the
                // number of records.
                int index = 0;
                if (checkBox.isChecked() == false) {
                    RealmResults<FollowUpStory> realtmresult = RealmController.getInstance().getSavedNews();
                    Iterator<FollowUpStory> it = realtmresult.iterator();
                    while (it.hasNext()) {
                        FollowUpStory followUpStory = it.next();
                        if (followUpStory.getUrl().equals(storyUrl)) {
                            break;
                        }
                        index++;
                    }
                    // Realm allows writes only inside a transaction, so both the removal and the
                    // insert are wrapped in begin/commit.
                    realm.beginTransaction();
                    realtmresult.remove(index);
                    realm.commitTransaction();
                } else {
                    realm.beginTransaction();
                    // The record is stored with type "Celebrity" and keyed by storyUrl.
                    // setFavoriteCheckbox looks it up by that same URL.
                    realm.copyToRealm(new FollowUpStory(celebTitle, "Celebrity", celebDescr, celebImage, storyUrl));
                    realm.commitTransaction();
                }
            }
        };
    }

    /**
     * Rebuilds the in-news section from inNewsSet. Only names longer than one character produce a
     * row. For example, names "", "A" and "Award night" give a single row. The heading goes above
     * the rows when any exist; otherwise a "no story" message is shown.
     */
    private void showAllInNews(Activity c) {
        mInNewsSection.removeAllViews();
        for (Album set : inNewsSet) {
            if (set.getName().length() > 1) {
                showCurrentInNewsRecord(c, set);
            }
        }
        if (mInNewsSection.getChildCount() > 0) {
            TextView textView = new TextView(getActivity());
            textView.setText(getString(R.string.innews_title));
            LinearLayout.LayoutParams textViewParamHead = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParamHead.setMargins(CommonMethods.pixelSizeFromDp(getActivity(), 15), 0, 0, CommonMethods.pixelSizeFromDp(getActivity(), 10));
            textView.setLayoutParams(textViewParamHead);
            textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
            // Index 0 puts the heading above rows that were already added.
            mInNewsSection.addView(textView, 0);
        } else {
            TextView textView = new TextView(getActivity());
            textView.setText(getString(R.string.no_story_available_cele));
            LinearLayout.LayoutParams textViewParamHead = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParamHead.setMargins(CommonMethods.pixelSizeFromDp(getActivity(), 15), 0, 0, CommonMethods.pixelSizeFromDp(getActivity(), 20));
            textView.setLayoutParams(textViewParamHead);
            mInNewsSection.addView(textView);
        }
    }

    /**
     * Adds one clickable row for an in-news item, and does nothing when the activity is null. A
     * URL containing "/event/" opens GalleryActivity as an Event with a fixed articleID "11". Any
     * other URL replaces the host's content with a StoryDetailFragment. The container is
     * frame_layout for MainActivity and FollowUpActivity, and R.id.fragment for any other host,
     * which is cast to MovieDetailActivity.
     */
    private void showCurrentInNewsRecord(final Activity c, final Album album) {
        if (c != null) {
            View v1 = c.getLayoutInflater().inflate(R.layout.review_item, null);
            TextView review_author = (TextView) v1.findViewById(R.id.review_author);
            TextView review_content = (TextView) v1.findViewById(R.id.review_text);
            LinearLayout rootView = (LinearLayout) v1.findViewById(R.id.root_view);
            mInNewsSection.addView(v1);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (album.getUrl().contains("/event/")) {
                        Intent galleryIntent = new Intent(getActivity(),
                                GalleryActivity.class);
                        galleryIntent.putExtra("title", album.getName());
                        galleryIntent.putExtra("profile_pic", celebImage);
                        galleryIntent.putExtra("type", "Event");
                        galleryIntent.putExtra("articleID",
                                "11");
                        galleryIntent.putExtra("articleURL", album.getUrl());
                        getActivity().startActivity(galleryIntent);
                    } else {
                        Bundle args = new Bundle();
                        args.putString("storyID", album.getUrl());
                        StoryDetailFragment storyDetailFragment = StoryDetailFragment.newInstance();
                        storyDetailFragment.setArguments(args);
                        FragmentTransaction ft;
                        if (c instanceof MainActivity) {
                            ft = ((MainActivity) c).getSupportFragmentManager()
                                    .beginTransaction();
                            ft.replace(R.id.frame_layout, storyDetailFragment);
                        } else if (c instanceof FollowUpActivity) {
                            ft = ((FollowUpActivity) c).getSupportFragmentManager()
                                    .beginTransaction();
                            ft.replace(R.id.frame_layout, storyDetailFragment);
                        } else {
                            ft = ((MovieDetailActivity) c).getSupportFragmentManager()
                                    .beginTransaction();
                            ft.replace(R.id.fragment, storyDetailFragment);
                        }
                        ft.addToBackStack(TAG_FRAGMENT);
                        ft.commit();
                    }
                }
            });
            // For in-news albums the thumbnail field holds "~" (set in doInBackground), so the
            // author line shows that marker.
            review_author.setText(album.getThumbnail());
            // The name is rendered as HTML, so entities and tags in link text from the page show
            // as formatted text.
            review_content.setText(Html.fromHtml(album.getName()));
        }
    }

    /**
     * Clears the recent section and searches for "<title> <language word> recent movies". Each
     * result becomes a row, and a heading is added above the rows. With no rows, a "no recent
     * movie" message is shown instead. If the request fails, the error is only logged and the
     * section stays empty, with no message.
     */
    private void showAllRecent(final Activity c) {
        mRecentMovieSection.removeAllViews();
        recentMovList.clear();
        // alternate between the two video API endpoints
        String videoApiBase = ((new Date().getMinutes() % 2) == 1) ? Constants.BASE_VIDEO_API1
                : Constants.BASE_VIDEO_API2;
        // The query is celebrity title, language word and "recent movies", percent-encoded, so a
        // space becomes "%20" and a character such as "&" or "#" stays part of the query.
        final String searchURL = videoApiBase
                + Uri.encode(celebTitle + " " + getLangTypeMovie() + " recent movies");
        // App-wide Volley queue from AppController.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET,
                searchURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must be a JSON object with an "items" array. A malformed body
                    // jumps to the JSONException handler, so no rows and no heading are added.
                    JSONObject obj = new JSONObject(response);
                    JSONArray jArray = obj.getJSONArray("items");
                    for (int i = 0; i < jArray.length(); i++) {
                        // Each item has its own try block, so an item lacking id, snippet or
                        // thumbnail fields is skipped and the rest still show.
                        try {
                            JSONObject oneObject = jArray.getJSONObject(i);
                            JSONObject vedioID = oneObject.getJSONObject("id");
                            JSONObject snippet = oneObject
                                    .getJSONObject("snippet");
                            JSONObject thumbnails = snippet.getJSONObject(
                                    "thumbnails").getJSONObject("default");
                            JSONObject thumbnailsHigh = snippet.getJSONObject(
                                    "thumbnails").getJSONObject("high");

                            FeedItem item = new FeedItem();
                            // The item's URL is an embed address built from id.videoId. The Album
                            // keeps this full URL, not the bare id.
                            item.setUrl("https://www.youtube.com/embed/"
                                    + vedioID.getString("videoId"));
                            item.setStatus(snippet.getString("title"));
                            item.setType(FeedItem.TYPE.VIDEOS);
                            String time = snippet.getString("publishedAt");
                            try {
                                // Only the text before the first period is parsed. If parsing
                                // fails, the item keeps no date but is still listed.
                                Date d = sdf.parse(time.split("\\.")[0]);
                                item.setDateTime(d);
                                item.setTimeStamp(d.getTime() + "");
                            } catch (Exception e) {
                            }
                            // The name is the first word of the trimmed title. For example, "
                            // Trailer Launch Event" gives "Trailer".
                            item.setName(item.getStatus().trim().split(" ")[0]);
                            item.setProfilePic(thumbnails.getString("url"));
                            item.setImage(thumbnailsHigh.getString("url"));
                            // The raw publishedAt string goes into the Album's third field, which
                            // showCurrentCrew prints after "published on".
                            recentMovList.add(new Album(item.getStatus(), item.getUrl(), time));
                        } catch (Exception e) {
                        }
                    }
                    // Rows appear in the order the response lists its items.
                    for (Album mov : recentMovList) {
                        showCurrentCrew(c, mov);
                    }
                    // The section was cleared at the start, so the child count is just the rows
                    // added from this response.
                    if (mRecentMovieSection.getChildCount() > 0) {
                        TextView textView = new TextView(getActivity());
                        textView.setText(getString(R.string.recent_title));
                        LinearLayout.LayoutParams textViewParamHead = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textViewParamHead.setMargins(CommonMethods.pixelSizeFromDp(getActivity(), 15), 0, 0, CommonMethods.pixelSizeFromDp(getActivity(), 10));
                        textView.setLayoutParams(textViewParamHead);
                        textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
                        mRecentMovieSection.addView(textView, 0);
                    } else {
                        TextView textView = new TextView(getActivity());
                        textView.setText(getString(R.string.no_recent_movie_available));
                        LinearLayout.LayoutParams textViewParamHead = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textViewParamHead.setMargins(CommonMethods.pixelSizeFromDp(getActivity(), 15), 0, 0, CommonMethods.pixelSizeFromDp(getActivity(), 20));
                        textView.setLayoutParams(textViewParamHead);
                        mRecentMovieSection.addView(textView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // Allows 30000 ms for the first attempt, with Volley's default retry count and backoff
        // multiplier.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strRequest);
    }

    /**
     * Adds one recent-video row with the author line and divider hidden. The text is the
     * underlined bold title followed by "published on" and the publish time. When Constants.ALPHA
     * is above 0, a click opens VideoPlayerActivity with the embed URL as "youtubeID" and the
     * publish time as "descr". Otherwise the click replaces the text with a tappable link to the
     * URL.
     */
    private void showCurrentCrew(final Activity c, final Album album) {
        if (c != null) {
            View v1 = c.getLayoutInflater().inflate(R.layout.review_item, null);
            TextView review_author = (TextView) v1.findViewById(R.id.review_author);
            final TextView review_content = (TextView) v1.findViewById(R.id.review_text);
            View review_divider = v1.findViewById(R.id.review_divider);
            review_divider.setVisibility(View.GONE);
            mRecentMovieSection.addView(v1);
            review_author.setVisibility(View.GONE);
            String credit = "<u><B>"
                    + album.getName()
                    + "</B> </u> published on "
                    + album.getThumbnail();
            review_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.ALPHA > 0) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                VideoPlayerActivity.class);
                        intent.putExtra("youtubeID", album.getUrl());
                        intent.putExtra("name", album.getName());
                        intent.putExtra("descr", album.getThumbnail());
                        getActivity().startActivity(intent);
                    } else {
                        String videoData = "<a href=\"" + album.getUrl() + "\">"
                                + album.getUrl() + "</a> ";
                        review_content.setText(Html.fromHtml(videoData));
                        // LinkMovementMethod is what makes the anchor in the new text respond to
                        // taps.
                        review_content.setMovementMethod(LinkMovementMethod
                                .getInstance());
                    }
                }
            });
            // The bottom padding from feed_item_margin spaces the rows apart, since the divider is
            // hidden.
            review_content.setPadding(0, 0, 0, getActivity().getResources()
                    .getDimensionPixelOffset(R.dimen.feed_item_margin));
            review_content.setText(Html.fromHtml(credit));
        }
    }

    /**
     * Hides the host's loading indicator so a spinner started by onPreExecute does not stay
     * visible if the fragment is destroyed before the task finishes.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDismissLoading();
            } else if (getActivity() instanceof MovieDetailActivity) {
                ((MovieDetailActivity) getActivity()).setDismissLoading();
            } else if (getActivity() instanceof FollowUpActivity) {
                ((FollowUpActivity) getActivity()).setDismissLoading();
            }
        }
        super.onDestroy();
    }

    /**
     * An inner class, so it reads and writes the fragment's fields directly. doInBackground fills
     * them off the main thread, and onPostExecute reads them on it.
     */
    class GetStoryDetailBack extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator belongs to the host activity, so each of the three known host
            // types is called through its own cast. Other hosts get no indicator.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showLoading();
            } else if (getActivity() instanceof MovieDetailActivity) {
                ((MovieDetailActivity) getActivity()).showLoading();
            } else if (getActivity() instanceof FollowUpActivity) {
                ((FollowUpActivity) getActivity()).showLoading();
            }
            // Clearing the lists first keeps a repeated run, which reuses the cached doc, from
            // appending duplicates.
            imageURlsPic.clear();
            imageURlsWall.clear();
            knownMovList.clear();
            inNewsSet.clear();
            recentMovList.clear();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                boolean done = false;
                // The parsed document is cached on the fragment, so running the task again reuses
                // it without refetching. A stalled server ends the request after 30 seconds.
                if (doc == null) {
                    doc = Jsoup
                            .connect(params[0])
                            .userAgent(
                                    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                            .timeout(30000).get();
                }
                Elements divs = doc
                        .getElementsByClass("full");
                for (Element element : divs) {
                    // Header detection stops after the first match. A block without an amp-img,
                    // even before that match, falls through to the container checks below.
                    if (!done) {
                        Elements picURLElems = element.select("amp-img");
                        if (picURLElems.size() > 0) {
                            Element picURLElem = picURLElems.get(0);

                            if (picURLElem != null) {
                                done = true;
                                celebImage = CommonMethods.getImage(picURLElem);
                                celebDescr = element.text();
                                // Jsoup's getElementsByTag includes the element itself, so this is
                                // the alt of the first image.
                                celebTitle = picURLElem.getElementsByTag("amp-img").attr("alt");
                                continue;
                            }
                        }
                    }
                    // For each known-movie container, the first link gives the thumbnail, the URL
                    // and an alt-text name. When a second link exists, its text replaces that
                    // name; with only one link, get(1) throws and the alt name is kept.
                    Elements knownMovElems = element.getElementsByClass("b_box_container");
                    if (knownMovElems.size() > 0) {
                        for (Element element2 : knownMovElems) {
                            try {
                                Elements aTags = element2.select("a");
                                Element a = aTags.first();
                                String thumbnail = CommonMethods.getImage(a);
                                String movURL = a.attr("href");
                                String movName = a.getElementsByTag("amp-img").attr("alt");
                                try {
                                    Element bTags = aTags.get(1);
                                    if (bTags != null) {
                                        movName = bTags.select("a").text();
                                    }
                                } catch (Exception e) {
                                }
                                knownMovList.add(new Album(movName,
                                        movURL, thumbnail));
                            } catch (Exception e) {
                            }
                        }
                        // A block that held known movies is not checked for the other section
                        // types.
                        continue;
                    }
                    Elements picElems = element.getElementsByClass("c_box_container");
                    if (picElems.size() > 0) {
                        // i counts every container, including failed ones, so only the first seven
                        // positions are ever used. For example, of ten containers, indices 7 to 9
                        // are ignored.
                        int i = 0;
                        for (Element element2 : picElems) {
                            try {
                                if (i < 7) {
                                    Element a = element2.select("a").first();
                                    // Dropping "/thumb/" turns the thumbnail path into the
                                    // full-size path, and spaces become %20. For example,
                                    // ".../thumb/a b.jpg" becomes ".../a%20b.jpg".
                                    String imgURL = CommonMethods.getImage(a)
                                            .replaceAll("/thumb/", "/");
                                    imageURlsPic.add(imgURL
                                            .replaceAll(" ", "%20"));
                                    // The first picture becomes the header image only when no
                                    // header block supplied one.
                                    if (i == 0 && celebImage.isEmpty()) {
                                        celebImage = imgURL
                                                .replaceAll(" ", "%20");
                                    }
                                }
                            } catch (Exception e) {
                            }
                            i++;
                        }
                        continue;
                    }
                    picElems = element.getElementsByClass("d_box_container ");
                    if (picElems.size() > 0) {
                        int i = 0;
                        for (Element element2 : picElems) {
                            try {
                                // As with pictures, only the first four container positions are
                                // used, counting failed ones.
                                if (i < 4) {
                                    Element a = element2.select("a").first();
                                    String imgURL = CommonMethods.getImage(a)
                                            .replaceAll("/thumb/", "/");
                                    imageURlsWall.add(imgURL
                                            .replaceAll(" ", "%20"));
                                }
                            } catch (Exception e) {
                            }
                            i++;
                        }
                        continue;
                    }
                    // getAllElements().get(0) is the block itself, so this selects every link
                    // inside it.
                    Elements eventsElems = element.getAllElements().get(0).select("a");
                    if (eventsElems.size() > 0) {
                        for (Element element2 : eventsElems) {
                            try {
                                // Jsoup's attr returns an empty string for a missing attribute, so
                                // every link in the block is added, with "~" as its third field.
                                if (element2.attr("href") != null) {
                                    inNewsSet.add(new Album(element2.text(), element2.attr("href"), "~"));
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // The return value is not used; results reach onPostExecute through the fragment's
            // fields.
            return "";
        }

        @Override
        protected void onPostExecute(String strFirst) {
            // The fragment may have been detached while the task ran. All UI work is skipped then,
            // because getActivity() is null.
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDismissLoading();
                } else if (getActivity() instanceof MovieDetailActivity) {
                    ((MovieDetailActivity) getActivity()).setDismissLoading();
                } else if (getActivity() instanceof FollowUpActivity) {
                    ((FollowUpActivity) getActivity()).setDismissLoading();
                }
                // Both fields empty means the fetch failed or the page had no header block. A web
                // search for celebTitle is opened instead. If no app handles ACTION_WEB_SEARCH,
                // the exception handler opens a search URL in a browser.
                if (celebDescr.isEmpty() && celebImage.isEmpty()) {
                    try {
                        Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
                        search.putExtra(SearchManager.QUERY, celebTitle);
                        search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        search.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        startActivity(search);
                    } catch (Exception e) {
                        // Used when no app handles ACTION_WEB_SEARCH. The title is
                        // percent-encoded into the query.
                        Uri uri = Uri.parse("https://www.google.co.in/search?q="
                                + Uri.encode(celebTitle));
                        Intent webSearch = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(webSearch, 1);
                    }
                    try {
                        // Popping the back stack removes this empty page so Back does not return
                        // to it.
                        getFragmentManager().popBackStack();
                    } catch (Exception e) {
                    }
                } else {
                    networkImageView.setImageUrl(celebImage, imageLoader);
                    ImageViewPopUpHelper.enablePopUpOnClick(getActivity(), networkImageView,
                            celebImage, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    // Redraws the header image after the full-screen popup closes.
                                    networkImageView.invalidate();
                                }
                            });
                    txtTitle.setText(celebTitle);
                    txtTimestamp.setText(celebDate);
                    txtDescr.setText(" " + celebDescr);
                    // An empty known-movies list hides its heading. Otherwise the RecyclerView is
                    // given a horizontal layout and a CastAdapter in movie mode.
                    if (knownMovList.isEmpty()) {
                        knownTitle.setVisibility(View.GONE);
                    } else {
                        knownMovRV.setHasFixedSize(true);
                        LinearLayoutManager horizontalLayoutManagaer
                                = new LinearLayoutManager(getActivity());
                        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
                        CastAdapter cast = new CastAdapter(getActivity(), knownMovList, CastAdapter.IS_MOVIE);
                        knownMovRV.setAdapter(cast);
                        knownMovRV.setLayoutManager(horizontalLayoutManagaer);
                    }
                    if (imageURlsPic.isEmpty()) {
                        picTitle.setVisibility(View.GONE);
                    } else {
                        collageViewPic.placeHolder(R.drawable.default_collage)
                                .placeHolder(R.drawable.default_collage)
                                .backgroundColor(Color.BLACK)
                                .photoFrameColor(Color.BLACK)
                                .loadPhotos(imageURlsPic);

                        collageViewPic.setOnPhotoClickListener(new CollageView.OnPhotoClickListener() {
                            @Override
                            public void onPhotoClick(int index) {
                                Intent galleryIntent = new Intent(getActivity(),
                                        GalleryActivity.class);
                                galleryIntent.putExtra("title", celebTitle);
                                // The click index is a position in imageURlsPic, so it selects the
                                // URL of the photo that was tapped.
                                galleryIntent.putExtra("profile_pic", imageURlsPic.get(index));
                                galleryIntent.putExtra("type", "CelebrityStill");
                                galleryIntent.putExtra("articleID",
                                        storyUrl.toLowerCase().split("celebrity/")[1].split("/")[0]);
                                // replaceAll takes a regex, so the period in "index.htm" matches
                                // any character. The gallery page URL is the story URL with
                                // index.htm swapped for gallery.htm.
                                galleryIntent.putExtra("articleURL", storyUrl.replaceAll("index.htm", "gallery.htm"));
                                getActivity().startActivity(galleryIntent);
                            }
                        });
                    }
                    if (imageURlsWall.isEmpty()) {
                        wallTitle.setVisibility(View.GONE);
                    } else {
                        collageViewWall.placeHolder(R.drawable.default_collage)
                                .placeHolder(R.drawable.default_collage)
                                .useFirstAsHeader(false)
                                .backgroundColor(Color.BLACK)
                                .photoFrameColor(Color.BLACK)
                                .loadPhotos(imageURlsWall);

                        collageViewWall.setOnPhotoClickListener(new CollageView.OnPhotoClickListener() {

                            @Override
                            public void onPhotoClick(int index) {
                                Intent galleryIntent = new Intent(getActivity(),
                                        GalleryActivity.class);
                                galleryIntent.putExtra("title", celebTitle);
                                // Same articleID rule as the picture collage, but it points to
                                // wallpaper.htm and uses type "CelebrityWallpaper".
                                galleryIntent.putExtra("profile_pic", imageURlsWall.get(index));
                                galleryIntent.putExtra("type", "CelebrityWallpaper");
                                galleryIntent.putExtra("articleID",
                                        storyUrl.toLowerCase().split("celebrity/")[1].split("/")[0]);
                                galleryIntent.putExtra("articleURL", storyUrl.replaceAll("index.htm", "wallpaper.htm"));
                                getActivity().startActivity(galleryIntent);
                            }
                        });
                    }
                    // The in-news list renders at once from parsed data, while the recent-videos
                    // section fills in later, when the search response arrives.
                    showAllInNews(getActivity());
                    showAllRecent(getActivity());
                }
            }
        }
    }

    /**
     * Returns the middle word of the recent-videos query. It gives "hollywood" for the English
     * index and "bollywood" for the Hindi index; any other index gets the stored language string.
     * For example, with the Hindi index and title "X", the query is "X bollywood recent movies".
     */
    private String getLangTypeMovie() {
        int selectedIndex = mySharedPreference.getIntData("selected_lang_index");
        switch (selectedIndex) {
            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood";
            case Constants.LANG_HINDI_INDEX:
                return "bollywood";
        }
        return mySharedPreference.getLanguage();
    }
}
