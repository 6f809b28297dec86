/*
 * Shows one story page by taking a page URL from the fragment arguments, scraping that page in a
 * background task, and filling the title, timestamp, description and image views. While the task
 * runs, the host activity's loading indicator is shown; it is dismissed when the task finishes or
 * when the fragment is destroyed, for each of the three host types checked. If the scrape yields
 * neither a description nor an image, the fragment starts a web search for the title and pops
 * itself off the back stack. An interstitial ad is loaded when the view is created, and onResume
 * shows it once a shared counter passes 10.
 */
package melrano.film.movie.actress.fragments;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.FollowUpActivity;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.activity.MovieDetailActivity;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.views.ImageViewPopUpHelper;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.apache.commons.io.FilenameUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StoryDetailFragment extends Fragment {

    private TextView txtTitle;
    private TextView txtDescr;
    private NetworkImageView networkImageView;
    private View rootView;
    /**
     * Shared through the application singleton; onPostExecute hands it to the network image view
     * to fetch the scraped story image.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private TextView txtTimestamp;
    /**
     * Page address from the "storyID" argument; the task fetches it, and onPostExecute uses its
     * last path segment as the search term when no title was scraped.
     */
    private String storyUrl;

    private InterstitialAd mInterstitialAd;

    public static StoryDetailFragment newInstance() {
        StoryDetailFragment f = new StoryDetailFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_story_detail, container, false);
        txtTitle = (TextView) rootView.findViewById(R.id.title);
        txtTimestamp = (TextView) rootView.findViewById(R.id.timestamp);
        txtDescr = (TextView) rootView.findViewById(R.id.txtStatusMsg);
        networkImageView = (NetworkImageView) rootView.findViewById(R.id.networkImage);

        rootView.findViewById(R.id.adbtn).setOnClickListener(v -> {
            try {
                //Check if Play Service (Google Play app) is installed.
                // By trying to open the App on the Google Play
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.fakechat.org")));
            } catch (ActivityNotFoundException anfe) {
                // If the Google Play app is not installed then open the
                // App page on the Google Play within the an Internet Browser
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.fakechat.org")));
            }
        });

        // getArguments() must be non-null and hold "storyID". execute() runs onPreExecute on this
        // thread at once, so the host shows its loading indicator before the view is returned.
        storyUrl = getArguments().getString("storyID");
        new GetStoryDetailBack().execute(storyUrl);


        // A new ad is built and loaded every time the view is created; onResume only shows it once
        // isLoaded() reports the load has finished.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        return rootView;
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        // Constants.AdCount is a static counter raised on every resume. The ad shows only when the
        // count exceeds 10 and the ad has loaded, and then the count resets to 1, so the next show
        // needs ten more resumes (2 through 11).
        Constants.AdCount++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && Constants.AdCount > 10) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
            Constants.AdCount = 1;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading indicator again in case the fragment is destroyed before
        // onPostExecute could do it; hosts of any other type are left untouched.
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
     * Fetches and parses the page off the main thread into the four fields below, which
     * onPostExecute then reads on the main thread. Each field starts empty, so a parsing step that
     * throws leaves its field empty.
     */
    class GetStoryDetailBack extends AsyncTask<String, String, String> {

        String descr = "";
        String date = "";
        String title = "";
        String image = "";

        @Override
        protected void onPreExecute() {
            // Shows the host's loading indicator; onPostExecute and onDestroy call
            // setDismissLoading on the same three host types.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showLoading();
            } else if (getActivity() instanceof MovieDetailActivity) {
                ((MovieDetailActivity) getActivity()).showLoading();
            } else if (getActivity() instanceof FollowUpActivity) {
                ((FollowUpActivity) getActivity()).showLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Document doc;
            try {
                // A stalled server ends the request after 30 seconds.
                doc = Jsoup.connect(params[0]).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(30000).get();

                // All story fields are read from the first element with class detailSection. If
                // there is none, layout.get(0) throws inside the inner try blocks and the image,
                // title and date stay empty.
                Elements layout = doc.getElementsByClass("detailSection");
                // First attempt: the image comes from the first link, the title from the alt text
                // of the link's amp-img, and the date from the first xx-small element with " KRR"
                // removed. A throw partway keeps the fields already set, so a missing date still
                // leaves the image and title.
                try {
                    Element link = layout.get(0).select("a").first();
                    image = CommonMethods.getImage(link);
                    title = link.getElementsByTag("amp-img").attr("alt");
                    date = layout.get(0).getElementsByClass("xx-small").get(0).text().replaceAll(" KRR", "");

                } catch (Exception e) {

                }
                try {
                    // Nothing found through the link: read the first amp-img directly
                    if (image.isEmpty() && title.isEmpty() && date.isEmpty()) {
                        Element img = layout.get(0).select("amp-img").first();
                        // This runs only when all three fields are still empty, so a partial first
                        // result is never overwritten. Spaces in the absolute src URL become %20,
                        // and the date also loses " IANS".
                        image = img.absUrl("src").replaceAll(" ", "%20");
                        title = img.attr("alt");
                        date = layout.get(0).getElementsByClass("xx-small").get(0).text().replaceAll(" KRR", "").replaceAll(" IANS", "");

                    }
                } catch (Exception e) {
                    Log.e("story","no image");
                }
                try {
                    // Joins the text of every element with class full; if none match, the
                    // description is empty.
                    descr = doc.getElementsByClass("full").text();
                } catch (Exception e) {
                    Log.e("story","no desc");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            // Nothing happens once the fragment is detached, because the views, startActivity and
            // the fragment manager all need a host.
            if (getActivity() != null) {

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDismissLoading();
                } else if (getActivity() instanceof MovieDetailActivity) {
                    ((MovieDetailActivity) getActivity()).setDismissLoading();
                } else if (getActivity() instanceof FollowUpActivity) {
                    ((FollowUpActivity) getActivity()).setDismissLoading();
                }
                // With no description and no image, the story counts as not found. Example: a page
                // lacking both detailSection and full leaves every field empty, so a URL ending in
                // /news/some-story.html makes "some-story.html" the search term.
                if (descr.isEmpty() && image.isEmpty()) {
                    if (title.isEmpty()) {
                        title = FilenameUtils.getName(storyUrl);
                    }
                    try {
                        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                        intent.putExtra(SearchManager.QUERY, title);
                        // NEW_TASK together with MULTIPLE_TASK starts the search in a separate
                        // task rather than on top of this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        // This runs when no app handles ACTION_WEB_SEARCH: it does a browser
                        // search with the title percent-encoded into the query string.
                        Uri url = Uri.parse("https://www.google.co.in/search?q=" + Uri.encode(title));
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivityForResult(intent, 1);
                    }

                    try {
                        // After the search starts, the top back-stack entry is popped, so the
                        // empty detail screen is not left behind.
                        getFragmentManager().popBackStack();
                    } catch (Exception e) {
                    }
                } else {
                    // A story was found. The image loads through the shared loader, and tapping it
                    // opens a pop-up; dismissing the pop-up invalidates the view so that it
                    // redraws.
                    networkImageView.setImageUrl(image, imageLoader);
                    ImageViewPopUpHelper.enablePopUpOnClick(getActivity(), networkImageView, image, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            networkImageView.invalidate();
                        }
                    });
                    txtTitle.setText(title);
                    txtTimestamp.setText(date);
                    txtDescr.setText(" " + descr);
                }
            }
        }
    }
}
