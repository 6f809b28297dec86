/*
 * Loads a movie page in the background with Jsoup, pulls its title, rating, reviews, release date,
 * overview, cast, crew, trailers, events, photos and story links into fields and lists, then fills
 * the fragment's views on the main thread. onCreateView reads the thumbnail and page URL from the
 * host activity's intent, sets the favorite checkbox from Realm and starts PrepareMovieDetail. Its
 * onPreExecute clears the lists, doInBackground fills them and onPostExecute calls onLoadFinished,
 * which builds each section. Trailer and event pagers and their PagerIndicator views follow each
 * other: a page change checks the matching button, and an indicator calls setPage. The favorite
 * checkbox adds or removes a FollowUpStory keyed by the movie URL.
 */
package melrano.film.movie.actress.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.activity.MovieDetailActivity;
import melrano.film.movie.actress.activity.VideoPlayerActivity.VideoPlayerActivity;
import melrano.film.movie.actress.adapter.CastAdapter;
import melrano.film.movie.actress.adapter.TrailerPagerAdapter;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.realm.FollowUpStory;
import melrano.film.movie.actress.realm.RealmController;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;
import melrano.film.movie.actress.views.PagerIndicator;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lopei.collageview.CollageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements PagerIndicator.SetPage so the indicators built in showAllTrailerRecords and
 * showAllEvents can move their pager, with type 1 for trailers and type 2 for events.
 */
public class MovieDetailFragment extends Fragment implements PagerIndicator.SetPage {
    /**
     * Cached parsed page: doInBackground fetches only while this is null, so running the task
     * again on the same fragment reuses the first download.
     */
    Document doc = null;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * These scalar fields are written by doInBackground on the worker thread and read by
     * onLoadFinished after onPostExecute. Their initial values are what the views show when
     * parsing fails before reaching them.
     */
    String title = "";
    String releaseDate = "";
    String titleSlug = "";
    String overview = "";
    String overViewLan = "";
    String voteAverage = "";
    int voteCount = 1;

    private NetworkImageView mMovieBackdrop;
    private NetworkImageView mMoviePoster;

    private TextView mMovieTitle;
    private TextView mMovieReleaseDate;
    private TextView mOriginalLanguage;
    private CheckBox mFavoriteCheckbox;

    private TextView mRatingText;
    private TextView mVoteCount;

    private LinearLayout mReviewSection;
    private LinearLayout mInNewsSection;
    private LinearLayout mCrewSection;
    private LinearLayout mTrailerSection;
    private LinearLayout mEventSection;

    RecyclerView castRecyclerView;

    /**
     * Set to the link of the first trailer found while parsing. A non-null value is what makes the
     * play button visible.
     */
    String youtubeURL;
    private ImageView playBtnView;

    private TextView mOverview;
    private TextView poster_title;
    private CollageView collageView;

    /**
     * Photo URLs for the collage, with spaces already replaced by %20. When the list is empty, the
     * collage is not loaded and the poster title is hidden.
     */
    private List<String> imageURls = new ArrayList<String>();

    /**
     * Parsed sections, each a list of three-string Album records whose meaning differs per list.
     * For crew, for example, showCurrentCrew reads the role with getName, the person with getUrl
     * and the profile link with getThumbnail.
     */
    List<Album> trailerSet = new ArrayList<Album>();
    List<Album> eventSet = new ArrayList<Album>();
    List<Album> castList = new ArrayList<Album>();
    List<Album> crewList = new ArrayList<Album>();
    List<Album> reviewSet = new ArrayList<Album>();
    List<Album> inNewsSet = new ArrayList<Album>();

    private Context mContext;

    ViewPager mTrailerPager;

    ViewPager mEventPager;

    /**
     * Realm instance obtained in onCreateView. The favorite click listener opens and commits its
     * write transactions on it.
     */
    private Realm realm;

    private String movieThumb;
    private MySharedPreference mySharedPreference;
    private String movieUrl;

    private String backdropPath;

    /**
     * Back stack name used when a story or celebrity fragment replaces this one, so Back returns
     * here.
     */
    private static String TAG_FRAGMENT = "frag_tag";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_detail, container, false);
        mySharedPreference = MySharedPreference.getInstance(getActivity());
        realm = RealmController.with(this).getRealm();

        mMovieBackdrop = (NetworkImageView) view.findViewById(R.id.movie_backdrop);
        mMoviePoster = (NetworkImageView) view.findViewById(R.id.movie_poster);
        mMovieTitle = (TextView) view.findViewById(R.id.movie_title);
        mMovieReleaseDate = (TextView) view.findViewById(R.id.release_date);
        mOriginalLanguage = (TextView) view.findViewById(R.id.original_language);
        mFavoriteCheckbox = (CheckBox) view.findViewById(R.id.favorite_checkbox);
        mRatingText = (TextView) view.findViewById(R.id.rating_text);
        mVoteCount = (TextView) view.findViewById(R.id.vote_count);
        mReviewSection = (LinearLayout) view.findViewById(R.id.review_section);
        mInNewsSection = (LinearLayout) view.findViewById(R.id.innews_section);
        mCrewSection = (LinearLayout) view.findViewById(R.id.crew_section);
        mTrailerSection = (LinearLayout) view.findViewById(R.id.trailer_section);
        mEventSection = (LinearLayout) view.findViewById(R.id.event_section);
        castRecyclerView = (RecyclerView) view.findViewById(R.id.cast_recyclerView);
        playBtnView = (ImageView) view.findViewById(R.id.youtube_play_button);
        mOverview = (TextView) view.findViewById(R.id.overview);
        poster_title = (TextView) view.findViewById(R.id.poster_title);
        collageView = (CollageView) view.findViewById(R.id.collageView);
        // Expects the host activity's intent to carry extras with "movie_det_thumb" and
        // "movie_det_url". Both are read before any parsing starts.
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();

        movieThumb = extras.getString("movie_det_thumb");
        movieUrl = extras.getString("movie_det_url");
        // The normalized URL is used everywhere after this: as the fetch URL, as the favorite key
        // in Realm, and as the source of the gallery article id.
        movieUrl = CommonMethods.getMovieIndexUrl(movieUrl);
        // Reads the saved state keyed by the normalized movieUrl. This key must match the one the
        // click listener stores or removes.
        setFavoriteCheckbox();
        setFavoriteCheckboxOnClick();

        // Returns immediately; the views are filled later, when onLoadFinished runs from
        // onPostExecute.
        new PrepareMovieDetail().execute(movieUrl);

        return view;
    }

    /**
     * Returns early when the fragment is no longer attached, so a task finishing after the
     * activity is gone touches no views. Otherwise it dismisses the host's loading state and then
     * binds each field and list.
     */
    public void onLoadFinished() {

        final Activity context = getActivity();
        if (context == null)
            return;
        ((MovieDetailActivity) getActivity()).setDismissLoading();
        if (youtubeURL != null) {
            playBtnView.setVisibility(View.VISIBLE);
            playBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A positive Constants.ALPHA opens the in-app player and passes the trailer
                    // link as "youtubeID". Otherwise the link is handed to any app that can view
                    // it.
                    if (Constants.ALPHA > 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, VideoPlayerActivity.class);
                        intent.putExtra("youtubeID", youtubeURL);
                        intent.putExtra("name", title);
                        intent.putExtra("descr", title + " official trailer");
                        context.startActivity(intent);
                    } else {
                        Uri uri = Uri.parse(youtubeURL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                }
            });
        }
        // Cast is shown as a horizontal strip; CastAdapter.IS_CAST selects the adapter's cast
        // mode.
        castRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        CastAdapter cast = new CastAdapter(getActivity(), castList, CastAdapter.IS_CAST);
        castRecyclerView.setAdapter(cast);
        castRecyclerView.setLayoutManager(mLayoutManager);

        // backdropPath stays null when the page had no amp-img or parsing failed early. In that
        // case the poster thumbnail from the intent stands in as the backdrop.
        if (backdropPath == null || backdropPath.isEmpty())
            backdropPath = movieThumb;
        mMovieBackdrop.setImageUrl(backdropPath, imageLoader);

        mMovieTitle.setText(title);

        mOverview.setText(overview);
        // titleSlug is the title with dashes plus ".web". For example "Big Hero" becomes
        // "Big-Hero.web". toLowerCase applies only to the ".web" literal, so the title keeps its
        // case.
        titleSlug = title.replaceAll(" ", "-") + ".web".toLowerCase();
        mMovieReleaseDate.setText(releaseDate);
        String underlined = "<u>" + titleSlug + "</u>";
        mOriginalLanguage.setText(Html.fromHtml(underlined));
        mOriginalLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A web-search intent with no handler throws, and the catch then opens a browser
                // search URL with the title percent-encoded.
                try {
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra(SearchManager.QUERY, title); // query contains search string
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(title));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }

            }
        });
        mRatingText.setText(voteAverage);
        mVoteCount.setText(voteCount + (new Random().nextInt(1000) + 1) + " votes");

        // The collage is set up only when photos were found. Without photos, the section title is
        // made invisible but still keeps its space.
        if (imageURls.isEmpty()) {
            poster_title.setVisibility(View.INVISIBLE);
        } else {
            collageView
                    .placeHolder(R.drawable.default_collage)
                    .placeHolder(R.drawable.default_collage)
                    .backgroundColor(Color.BLACK).photoFrameColor(Color.BLACK)
                    .loadPhotos(imageURls);
            collageView.setOnPhotoClickListener(new CollageView.OnPhotoClickListener() {
                @Override
                public void onPhotoClick(int index) {
                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("profile_pic", imageURls.get(index));
                    intent.putExtra("type", "MovieStill");
                    // Takes the text between the first "movie/" and the next "/" of the
                    // lower-cased URL. For example, "base/movie/12345/name" yields "12345". This
                    // requires movieUrl to contain "movie/".
                    String id = movieUrl.toLowerCase().split("movie/")[1].split("/")[0];
                    intent.putExtra("articleID", id);
                    intent.putExtra("articleURL", movieUrl + "/gallery/");
                    getActivity().startActivity(intent);
                }
            });
        }
        // Each builder clears its container first, so calling onLoadFinished again replaces the
        // sections instead of appending to them.
        showAllCrew(context);
        showAllReviewRecords(context);
        showAllTrailerRecords(context);
        showAllInNews(context);
        showAllEvents(context);
    }

    /**
     * Always returns null and does nothing when the activity is null. With trailers it adds a
     * large title, a pager and a type-1 indicator sized to the list; with none it adds only a "no
     * trailers" line.
     */
    private String showAllTrailerRecords(Activity activity) {
        if (activity == null)
            return null;
        mTrailerSection.removeAllViews();
        if (trailerSet.size() > 0) {
            TextView tv = new TextView(activity);
            tv.setText(R.string.trailers_title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = CommonMethods.pixelSizeFromDp(activity, 25);
            int bottom = CommonMethods.pixelSizeFromDp(activity, 10);
            params.setMargins(left, 0, 0, bottom);
            tv.setLayoutParams(params);
            tv.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            mTrailerSection.addView(tv);

            LayoutInflater inflater = activity.getLayoutInflater();
            // With attachToRoot true, inflate returns the section itself, so findViewById searches
            // the whole section for the pager just added.
            View view = inflater.inflate(R.layout.trailer_view_pager, mTrailerSection, true);
            mTrailerPager = (ViewPager) view.findViewById(R.id.view_pager);

            TrailerPagerAdapter mAdapter = new TrailerPagerAdapter(getActivity(), title, trailerSet, 1);
            mTrailerPager.setAdapter(mAdapter);
            // Type 1 makes this indicator's setPage calls drive mTrailerPager. mTrailerPager is
            // assigned above, before any indicator can call back.
            PagerIndicator mPagerIndicator = new PagerIndicator(getActivity(), null, 1);
            mPagerIndicator.init(trailerSet.size());
            mPagerIndicator.setPagerController(this);
            mTrailerSection.addView(mPagerIndicator);
            mTrailerPager.addOnPageChangeListener(createPageChangedListener(mPagerIndicator));
        } else {
            TextView tv = new TextView(getActivity());
            tv.setText(getString(R.string.no_trailers_available));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonMethods.pixelSizeFromDp(getActivity(), 25), 0, 0, 0);
            tv.setLayoutParams(params);
            mTrailerSection.addView(tv);
        }
        return null;
    }

    /**
     * Mirrors showAllTrailerRecords for events, using mEventPager and indicator type 2 so setPage
     * can tell the two pagers apart.
     */
    private String showAllEvents(Activity activity) {
        if (activity == null)
            return null;
        mEventSection.removeAllViews();
        if (eventSet.size() > 0) {
            TextView tv = new TextView(activity);
            tv.setText(R.string.events_title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = CommonMethods.pixelSizeFromDp(activity, 25);
            int bottom = CommonMethods.pixelSizeFromDp(activity, 10);
            params.setMargins(left, 0, 0, bottom);
            tv.setLayoutParams(params);
            tv.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            mEventSection.addView(tv);

            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.trailer_view_pager, mEventSection, true);
            mEventPager = (ViewPager) view.findViewById(R.id.view_pager);

            TrailerPagerAdapter mAdapter = new TrailerPagerAdapter(getActivity(), title, eventSet, 2);
            mEventPager.setAdapter(mAdapter);
            PagerIndicator mPagerIndicator = new PagerIndicator(getActivity(), null, 2);
            mPagerIndicator.init(eventSet.size());
            mPagerIndicator.setPagerController(this);
            mEventSection.addView(mPagerIndicator);
            mEventPager.addOnPageChangeListener(createPageChangedListener(mPagerIndicator));
        } else {
            TextView tv = new TextView(getActivity());
            tv.setText(getString(R.string.no_events_available));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonMethods.pixelSizeFromDp(getActivity(), 25), 0, 0, 0);
            tv.setLayoutParams(params);
            mEventSection.addView(tv);
        }
        return null;
    }


    /**
     * Rows are added first, and the header is inserted at index 0 only if at least one row was
     * added. When the activity is null, showCurrentReviewRecord adds nothing, so this falls
     * through to the "no reviews" line.
     */
    private void showAllReviewRecords(Activity activity) {
        mReviewSection.removeAllViews();

        for (Album album : reviewSet) {
            showCurrentReviewRecord(activity, album);
        }

        if (mReviewSection.getChildCount() > 0) {
            TextView tv = new TextView(getActivity());
            tv.setText(getString(R.string.reviews_title));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = CommonMethods.pixelSizeFromDp(getActivity(), 15);
            int bottom = CommonMethods.pixelSizeFromDp(getActivity(), 10);
            params.setMargins(left, 0, 0, bottom);
            tv.setLayoutParams(params);
            tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
            mReviewSection.addView(tv, 0);
        } else {
            TextView tv = new TextView(getActivity());
            tv.setText(getString(R.string.no_reviews_available));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = CommonMethods.pixelSizeFromDp(getActivity(), 15);
            int bottom = CommonMethods.pixelSizeFromDp(getActivity(), 20);
            params.setMargins(left, 0, 0, bottom);
            tv.setLayoutParams(params);
            mReviewSection.addView(tv);
        }
    }

    private void showAllInNews(Activity activity) {
        mInNewsSection.removeAllViews();

        for (Album album : inNewsSet) {
            // Skips entries whose link text is empty or a single character, so only real headlines
            // become rows. If every entry is skipped, the "no story" line is shown instead.
            if (album.getName().length() > 1)
                showCurrentInNewsRecord(activity, album);
        }

        if (mInNewsSection.getChildCount() > 0) {
            TextView tv = new TextView(getActivity());
            tv.setText(getString(R.string.story_title));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = CommonMethods.pixelSizeFromDp(getActivity(), 15);
            int bottom = CommonMethods.pixelSizeFromDp(getActivity(), 10);
            params.setMargins(left, 0, 0, bottom);
            tv.setLayoutParams(params);
            tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
            mInNewsSection.addView(tv, 0);
        } else {
            TextView tv = new TextView(getActivity());
            tv.setText(getString(R.string.no_story_available));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = CommonMethods.pixelSizeFromDp(getActivity(), 15);
            int bottom = CommonMethods.pixelSizeFromDp(getActivity(), 20);
            params.setMargins(left, 0, 0, bottom);
            tv.setLayoutParams(params);
            mInNewsSection.addView(tv);
        }
    }

    /**
     * Reuses the review row layout: the author line shows getThumbnail, which is "~" for stories,
     * and the body shows the headline as HTML.
     */
    private void showCurrentInNewsRecord(Activity activity, final Album album) {
        if (activity == null)
            return;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.review_item, null);
        TextView author = (TextView) view.findViewById(R.id.review_author);
        TextView content = (TextView) view.findViewById(R.id.review_text);

        mInNewsSection.addView(view);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The story link goes in as "storyID". The replace is added to the back stack, so
                // Back restores this fragment.
                StoryDetailFragment storyDetailFragment = StoryDetailFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("storyID", album.getUrl());

                storyDetailFragment.setArguments(bundle);

                FragmentTransaction transaction = ((MovieDetailActivity) getActivity()).getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment, storyDetailFragment);
                transaction.addToBackStack(TAG_FRAGMENT);
                transaction.commit();
            }
        });
        author.setText(album.getThumbnail());
        content.setText(Html.fromHtml(album.getName()));
    }

    /**
     * Same pattern as showAllReviewRecords: rows first, then a header at index 0, or a "no crew"
     * line when no rows were added.
     */
    private void showAllCrew(Activity activity) {
        mCrewSection.removeAllViews();

        for (Album album : crewList) {
            showCurrentCrew(activity, album);
        }

        if (mCrewSection.getChildCount() > 0) {
            TextView tv = new TextView(getActivity());
            tv.setText(getString(R.string.crew_title));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = CommonMethods.pixelSizeFromDp(getActivity(), 15);
            int bottom = CommonMethods.pixelSizeFromDp(getActivity(), 10);
            params.setMargins(left, 0, 0, bottom);
            tv.setLayoutParams(params);
            tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
            mCrewSection.addView(tv, 0);
        } else {
            TextView tv = new TextView(getActivity());
            tv.setText(getString(R.string.no_crew_available));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = CommonMethods.pixelSizeFromDp(getActivity(), 15);
            int bottom = CommonMethods.pixelSizeFromDp(getActivity(), 20);
            params.setMargins(left, 0, 0, bottom);
            tv.setLayoutParams(params);
            mCrewSection.addView(tv);
        }
    }

    /**
     * Hides the author line and divider, so each entry is one line of bold role followed by the
     * value.
     */
    private void showCurrentCrew(Activity activity, final Album album) {
        if (activity == null)
            return;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.review_item, null);
        TextView author = (TextView) view.findViewById(R.id.review_author);
        TextView content = (TextView) view.findViewById(R.id.review_text);
        view.findViewById(R.id.review_divider).setVisibility(View.GONE);

        mCrewSection.addView(view);
        String art = "";
        author.setVisibility(View.GONE);
        // The value is plain text when there is no profile link, or when the role contains
        // "Production", so the production company entry is never clickable. For example,
        // ("Director", "X", "base/p/x") renders "<B>Director:</B> <u>X</u>", and clicking it opens
        // a celebrity page with "base/p/x" as storyID.
        if (album.getThumbnail().isEmpty() || album.getName().contains("Production"))
            art = "<B>" + album.getName() + ":</B> " + album.getUrl();
        else {
            art = "<B>" + album.getName() + ":</B> <u>" + album.getUrl() + "</u>";
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CelebrityDetailFragment celeDetailFragment = CelebrityDetailFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("storyID", album.getThumbnail());
                    bundle.putString("title", album.getName());
                    celeDetailFragment.setArguments(bundle);
                    FragmentTransaction transaction = ((MovieDetailActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment, celeDetailFragment);
                    transaction.addToBackStack(TAG_FRAGMENT);
                    transaction.commit();
                }
            });
        }
        // Bottom padding from feed_item_margin separates the one-line crew entries, since their
        // dividers are hidden.
        content.setPadding(0, 0, 0, getActivity().getResources().getDimensionPixelOffset(R.dimen.feed_item_margin));
        content.setText(Html.fromHtml(art));
    }


    /**
     * The author line gets a "-" prefix. Parsed authors already start with "~", so a reviewer
     * "Sam" shows as "-~Sam".
     */
    private void showCurrentReviewRecord(Activity activity, Album album) {
        if (activity == null)
            return;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.review_item, null);
        TextView author = (TextView) view.findViewById(R.id.review_author);
        TextView content = (TextView) view.findViewById(R.id.review_text);

        mReviewSection.addView(view);
        author.setText("-" + album.getName());
        content.setText(album.getUrl());
    }

    /**
     * Assumes the indicator's buttons have ids 1 to n in page order. For example, page position 0
     * maps to id 1.
     */
    private ViewPager.OnPageChangeListener createPageChangedListener(final PagerIndicator mPagerIndicator) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int currentId = mPagerIndicator.getCheckedRadioButtonId();
                int pagerShouldCheckedId = position + 1;
                // The indicator is checked only when its button differs from the page, so one that
                // already matches is left alone.
                if (currentId != pagerShouldCheckedId) {
                    mPagerIndicator.check(pagerShouldCheckedId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Indicator pages are 1-based, so page 3 selects item 2. Values below 1 are clamped to item 0.
     * The pager is moved only when it is not already on that item.
     */
    @Override
    public void setPage(int page, int type) {
        page = page - 1;
        if (page < 0)
            page = 0;
        if (type == 1) {
            if (mTrailerPager.getCurrentItem() != page)
                mTrailerPager.setCurrentItem(page);
        } else if (type == 2) {
            if (mEventPager.getCurrentItem() != page)
                mEventPager.setCurrentItem(page);
        }
    }

    private void setFavoriteCheckbox() {
        if (RealmController.getInstance().isSavedNews(movieUrl)) {
            mFavoriteCheckbox.setChecked(true);
        } else {
            mFavoriteCheckbox.setChecked(false);
        }
    }

    private void setFavoriteCheckboxOnClick() {
        mFavoriteCheckbox.setOnClickListener(createFavoriteCheckboxOnClickListener());
    }

    /**
     * By the time onClick runs, the checkbox already shows its new state. Unchecked removes the
     * saved entry, and checked stores a new one.
     */
    private View.OnClickListener createFavoriteCheckboxOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox favorite = (CheckBox) v;
                if (!favorite.isChecked()) {
                    RealmResults<FollowUpStory> results = RealmController.getInstance().getSavedNews();
                    // Finds the position of the saved entry whose URL equals movieUrl. That
                    // position is then removed inside a write transaction.
                    int i = 0;
                    for (FollowUpStory r : results) {
                        if (r.getUrl().equals(movieUrl))
                            break;
                        i++;
                    }
                    realm.beginTransaction();
                    results.remove(i);
                    realm.commitTransaction();
                } else {
                    realm.beginTransaction();
                    // Values are taken at click time, so a click before loading finishes stores
                    // the initial empty strings. overViewLan is only ever "" here, so the stored
                    // text is just the overview.
                    realm.copyToRealm(new FollowUpStory(title, releaseDate, overViewLan + overview, movieThumb, movieUrl));
                    realm.commitTransaction();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Dismisses the host's loading state even if the task never reached onLoadFinished.
        if(getActivity()!=null)
            ((MovieDetailActivity) getActivity()).setDismissLoading();
        super.onDestroy();
    }

    /**
     * Background fetch and parse. The lists it fills are plain fields, read on the main thread
     * only after onPostExecute.
     */
    class PrepareMovieDetail extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Clearing first keeps a repeated run from duplicating entries. The poster is shown
            // from the intent thumbnail before any network work.
            imageURls.clear();
            trailerSet.clear();
            eventSet.clear();
            castList.clear();
            crewList.clear();
            reviewSet.clear();
            inNewsSet.clear();

            super.onPreExecute();
            mMoviePoster.setImageUrl(movieThumb, imageLoader);
        }

        /**
         * Always returns "", and parsing errors are logged and swallowed. The first try covers the
         * detail section; the second covers galleries and stories and runs only if the first did
         * not fail outright.
         */
        protected String doInBackground(String... args) {
            try {
                // 30000 ms is a 30-second connect and read timeout. A failure here is caught by
                // the outer Throwable handler.
                if (doc == null)
                    doc = Jsoup.connect(args[0]).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(30000).get();
                // If the page has no "detailSection" element, get(0) throws. The outer handler
                // then returns "" before galleries are parsed, and onLoadFinished still runs with
                // the defaults.
                Element mainPart = doc.getElementsByClass("detailSection").get(0);

                try {
                    backdropPath = mainPart.select("amp-img").first().absUrl("src");
                } catch (Exception e) {
                    Log.e("movie->", "bg");
                }

                try {
                    // Removes "<Language> Movie" from the heading, with the stored language
                    // capitalized. For example, language "tamil" and heading "Abc Tamil Movie"
                    // give "Abc " with the trailing space kept. The language text is used as a
                    // regular expression.
                    title = mainPart.select("h1").text().replaceAll((mySharedPreference.getLanguage().substring(0,1).toUpperCase()+
                            mySharedPreference.getLanguage().substring(1).toLowerCase())+" Movie","");
                } catch (Exception e) {
                    Log.e("movie->", "title");
                }

                try {
                    Element ratingElement = mainPart.getElementsByClass("ratingText").get(0);
                    // The rating text gets "/5" appended. When there is no rating element, the
                    // value falls back to "3/5".
                    voteAverage = ratingElement.text()+"/5";
                } catch (Exception e) {
                    voteAverage = "3/5";
                    Log.e("movie->", "no vote");
                }

                try {
                    Elements reviewElements = mainPart.getElementsByClass("speech-bubble-c");
                    for (Element element : reviewElements) {
                        // Strips the " Read Full Review" link text from each review. Authors get a
                        // "~" prefix, and every review uses the same artist placeholder image.
                        String review = element.getElementsByClass("speech-bubble").text().replaceAll(" Read Full Review","").trim();
                        String author = "~"+element.getElementsByClass("xx-small strong caps").text();
                        String url = Constants.BASE_API + "/images/net/common/artist.png";
                        reviewSet.add(new Album(author, review, url));
                    }
                } catch (Exception e) {
                    Log.e("movie->", "no reviews");
                }

                // a failure while reading the release date skips cast and crew
                try {
                    // When several "strong" elements contain the label, the last one wins. Each is
                    // cut after the first ": ", so "Release Date: X" gives "X".
                    Elements movieElements = mainPart.getElementsByClass("strong");
                    for (Element element : movieElements) {
                        if (element.text().contains("Release Date: ")) {
                            releaseDate = element.text().split(": ")[1];
                        }
                    }
                    try {
                        overview = mainPart.select("p").get(0).text();
                    } catch (Exception e) {
                        // The fallback overview uses releaseDate, which is why the date is parsed
                        // first. For example, "tamil" gives "Tamil movie released on X".
                        overview = CommonMethods.capitalizeFirstLetter(mySharedPreference.getLanguage()).concat(" movie released on ").concat(releaseDate);
                        Log.e("movie->", "no overview");
                    }

                    try {
                        Elements castElements = mainPart.getElementsByClass("artist_pic_container ");
                        // Containers from both class lookups are merged into one list, so cast
                        // members from either layout are collected.
                        castElements.addAll(mainPart.getElementsByClass("artist_pic_container desktop_only"));
                        for (Element element : castElements) {
                            try {
                                Element artistPic = element.getElementsByClass("artist_pic").get(0);
                                Elements link = artistPic.select("a");
                                // A picture with no link gives a cast entry with the name from the
                                // image title and no profile URL. A linked picture gives a profile
                                // URL prefixed with BASE_API and the name from the caption. Each
                                // container has its own try, so one bad entry is skipped alone.
                                if (link.size() == 0) {
                                    String url = CommonMethods.getImage(artistPic);
                                    String name = artistPic.select("amp-img").first().attr("title");
                                    castList.add(new Album(name, null, url));
                                } else {
                                    Element firstLink = link.first();
                                    String url = CommonMethods.getImage(firstLink);
                                    try {
                                        String casturl = firstLink.attr("href");
                                        String name = element.getElementsByClass("artist_caption").text();
                                        castList.add(new Album(name, Constants.BASE_API + casturl, url));
                                    } catch (Exception e) {

                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                        Log.e("movie->", "no cast");
                    }

                    // any failure inside the crew blocks ends the crew parsing
                    try {
                        // Crew comes from the raw HTML of the second paragraph split at "<br>".
                        // Only blocks with a strong span are examined, and at most one Director
                        // entry is added.
                        String actualText = mainPart.select("p").get(1).toString();
                        String[] textBlocks = actualText.split("<br>");
                        boolean isDirectorDone = false;
                        for (int i = 0; i < textBlocks.length; i++) {
                            String block = textBlocks[i];
                            if (block.contains("<span class=\"strong\">")) {
                                String crewName;
                                String crewLink = "";
                                if (block.contains("Director") && !isDirectorDone) {
                                    if (block.contains("span>")) {
                                        String tempSubCrew;
                                        try {
                                            // Keeps what follows the first "span>". For "<span
                                            // class=\"strong\">Director</span>", the only "span>"
                                            // ends the string, so there is no second part, index 1
                                            // throws and the next block is used.
                                            tempSubCrew = block.split("span>")[1];
                                        } catch (Exception e) {
                                            // the value continues in the next block
                                            block = textBlocks[i + 1];
                                            tempSubCrew = block;
                                        }
                                        if (tempSubCrew.contains("href=")) {
                                            // The link and the text are read from block, which
                                            // may have been replaced by the next block. The text
                                            // is whatever follows the last ">", cut at the next
                                            // "<".
                                            crewLink = Constants.BASE_API +block.split("href=\"")[1].split("\"")[0];
                                            // For example, " <a href=\"/p/x\">X</a>" gives the
                                            // link BASE_API + "/p/x". Its last ">" piece is
                                            // "X</a", which is cut at "<" to "X".
                                            String[] tempArr = block.split(">");
                                            String tempText = tempArr[tempArr.length - 1];
                                            crewName = tempText.split("<")[0].trim();
                                        } else {
                                            // Without a link, the name is the text up to the first
                                            // double quote, or all of it when there is none.
                                            crewName = tempSubCrew.split("\"")[0];
                                        }
                                    } else {
                                        crewName = "";
                                    }
                                    crewList.add(new Album("Director", crewName, crewLink));
                                    isDirectorDone = true;
                                } else if (block.contains("Producers") || block.contains("Producer")) {
                                    String tempCrewSection;
                                    if (block.contains("span>")) {
                                        try {
                                            tempCrewSection = block.split("span>")[1];
                                        } catch (Exception e) {
                                            block = textBlocks[i + 1];
                                            tempCrewSection = block;
                                        }
                                        if (tempCrewSection.contains("href=")) {
                                            crewLink = Constants.BASE_API +block.split("href=\"")[1].split("\"")[0];
                                            String[] tempArr = block.split(">");
                                            String tempText = tempArr[tempArr.length - 1];
                                            crewName = tempText.split("<")[0].trim();
                                        } else {
                                            crewName = tempCrewSection.split("\"")[0];
                                        }
                                    } else {
                                        crewName = "";
                                    }
                                    crewList.add(new Album("Producers", crewName, crewLink));
                                } else if (block.contains("Production Company")) {
                                    if (block.contains("span>")) {
                                        String tempProdn;
                                        try {
                                            tempProdn = block.split("span>")[1];
                                        } catch (Exception e) {
                                            block = textBlocks[i + 1];
                                            tempProdn = block;
                                        }
                                        if (tempProdn.contains("href=")) {
                                            crewLink = Constants.BASE_API +block.split("href=\"")[1].split("\"")[0];
                                            String[] tempArr = block.split(">");
                                            String tempText = tempArr[tempArr.length - 1];
                                            crewName = tempText.split("<")[0].trim();
                                        } else {
                                            crewName = tempProdn.split("\"")[0];
                                        }
                                    } else {
                                        crewName = "";
                                    }
                                    crewList.add(new Album("Production Company", crewName, crewLink));
                                } else if (block.contains("Music Director")) {
                                    if (block.contains("span>")) {
                                        String tempMusic;
                                        try {
                                            tempMusic = block.split("span>")[1];
                                        } catch (Exception e) {
                                            block = textBlocks[i + 1];
                                            tempMusic = block;
                                        }
                                        if (tempMusic.contains("href=")) {
                                            crewLink = Constants.BASE_API +block.split("href=\"")[1].split("\"")[0];
                                            String[] tempArr = block.split(">");
                                            String tempText = tempArr[tempArr.length - 1];
                                            crewName = tempText.split("<")[0].trim();
                                        } else {
                                            crewName = tempMusic.split("\"")[0];
                                        }
                                    } else {
                                        crewName = "";
                                    }
                                    crewList.add(new Album("Music Director", crewName, crewLink));
                                    // Scanning stops after the Music Director entry, so any later
                                    // blocks are ignored.
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {
                        Log.e("movie->", "no crew");
                    }
                } catch (Exception e) {
                    Log.e("movie->", "no overview");
                }

            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }

            try {
                // only the first section holding story links is used
                boolean found = false;
                // Each "full" element is handled by the first rule it matches: video or gallery
                // cards, then photo tiles for the collage, then story links.
                for (Element element : doc.getElementsByClass("full")) {
                    Elements galleryMovie = element.getElementsByClass("s_box_container");
                    Elements galleryEventPress = element.getElementsByClass("b_fixed-container_pic m1");
                    if (galleryMovie.size() > 0) {
                        for (Element video : galleryMovie) {
                            try {
                                Element link = video.select("a").first();
                                String galleryLink = link.attr("href");
                                String caption = link.getElementsByTag("amp-img").attr("alt");
                                // Gallery pages and captions naming an event or press meet become
                                // event cards with the "bg-medium.jpg" image. Everything else
                                // becomes a trailer card with "/thumb/" removed from the image
                                // path, and the first trailer also sets youtubeURL.
                                if (galleryLink.contains("gallery.htm") || caption.contains("Event") || caption.contains("Press Meet")) {
                                    String url = CommonMethods.getImage(link).replaceAll("thumb.jpg", "bg-medium.jpg");
                                    eventSet.add(new Album(caption, Constants.BASE_API + galleryLink, url));
                                }else{
                                    String url = CommonMethods.getImage(link).replaceAll("/thumb/","/");
                                    trailerSet.add(new Album(caption, Constants.BASE_API + galleryLink, url));
                                    if (youtubeURL == null) youtubeURL = Constants.BASE_API + galleryLink;
                                }
                            } catch (Exception e) {

                            }
                        }
                    } else if (galleryEventPress.size() > 0) {
                        for (Element video : galleryEventPress) {
                            try {

                                Elements imageTags = video.select("a");
                                // Some tiles have no anchor, so the image tag itself is used as
                                // the image source.
                                if (imageTags.size() == 0) {
                                    imageTags = video.select("amp-img");
                                }
                                Element link = imageTags.first();
                                String url = CommonMethods.getImage(link).replaceAll("/thumb/","/");

                                imageURls.add(url.replaceAll(" ", "%20"));
                            } catch (Exception e) {
                            }
                        }
                    }else {
                        Elements tagsElements = element.getAllElements().get(0).select("a");
                        // Story links are taken only from the first element that yields one. The
                        // found flag blocks later elements, but the rest of the current element's
                        // links are still collected.
                        if (tagsElements.size() > 0 && !found) {
                            for (Element e : tagsElements) {
                                try {
                                    String link = e.attr("href");
                                    if (!link.isEmpty() && link.contains("story.htm")) {
                                        // The third value "~" is what the story row shows on its
                                        // author line.
                                        inNewsSet.add(new Album(e.text(), Constants.BASE_API + e.attr("href"), "~"));
                                        found = true;
                                    }
                                } catch (Exception e1) {

                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // A failure here keeps whatever trailers, events, photos and stories were
                // collected before it.
                t.printStackTrace();
            }
            return "";
        }

        /**
         * After completing background task
         **/
        protected void onPostExecute(String result) {
            // Runs on the main thread, and the result string is not used.
            onLoadFinished();
        }
    }
}
