/*
 * Plays a YouTube video in a VideoEnabledWebView, with title, description and a banner ad shown in
 * portrait. The "youtubeID" extra is either an embed URL, from which the video id is cut directly,
 * or a page URL that GetYoutubeBack scrapes for the id. loadYoutubeView then loads a player page
 * for that id with width and height from dimension resources. A progress screen covers the web
 * view until loading passes 90 percent, when an interstitial may show, paced by the shared counter
 * Constants.AdCount. Orientation changes and the chrome client's fullscreen toggles switch between
 * the portrait views and a layout that hides them.
 */
package melrano.film.movie.actress.activity.VideoPlayerActivity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.utils.Constants;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class VideoPlayerActivity extends AppCompatActivity {

    private VideoEnabledWebChromeClient webChromeClient;
    private VideoEnabledWebView webView;
    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RelativeLayout layProgress;
    private String youtubeURL = "";
    private TextView tv_title, tv_descr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        if (getIntent() != null) {
            youtubeURL = getIntent().getStringExtra("youtubeID");
        }

        layProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        layProgress.setBackgroundResource(R.color.black);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descr = (TextView) findViewById(R.id.tv_descr);
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        // Title, description and banner are filled in only for a portrait start; otherwise they
        // keep their layout state until a portrait change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            callPortraitViews();
        }

        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        // Kept hidden until page progress passes 90, so the progress screen shows instead of a
        // half-loaded page.
        webView.setVisibility(View.INVISIBLE);
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
        videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        if (youtubeURL.contains("youtube.com/embed/")) {
            // Takes the text after "embed/" up to any query string: a URL ending in
            // embed/abc123?rel=0 gives abc123.
            String vid = youtubeURL.split("embed/")[1].split("\\?")[0];
            loadYoutubeView(vid);
        } else {
            // Not an embed URL, so the page is scraped in the background and loadYoutubeView runs
            // when that ends.
            new GetYoutubeBack().execute(youtubeURL);
        }
    }

    private void loadYoutubeView(String vid) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.view_loading_video, null);
        // The inflated loading view is given to the client along with both layouts and the web
        // view.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, view, webView)
        {
            public void onProgressChanged(WebView view, int progress) {
                // Once per page: callProgressDone hides the progress screen.
                if (progress > 90 && layProgress.getVisibility() != View.GONE) {
                    callProgressDone();
                    webView.setVisibility(View.VISIBLE);
                }
            }
        };
        // Going fullscreen hides the portrait views and keeps the screen on; leaving it clears
        // just those two flags and restores the portrait views if the device is in portrait.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                try {
                    if (fullscreen) {
                        callLandscapeViews();
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        // |= adds each flag without touching the window's other flags; the &= ~
                        // lines below remove only these two.
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        // System UI visibility flags are set only on API level 14 and up.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } else {
                        callMinimised();
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        webView.setFitsSystemWindows(true);
        webView.setWebChromeClient(webChromeClient);
        // Keeps every link inside this web view instead of handing it to another app.
        webView.setWebViewClient(new InsideWebViewClient());
        // The id is URL-encoded before it goes into the query string; the sizes pass through
        // convertDpToPixel first.
        webView.loadUrl("http://videos.example/webservice/video_test2.php?id=" + Uri.encode(vid) + "&width=" + convertDpToPixel(getResources().getDimension(R.dimen.video_width_margin), this) + "&height=" + convertDpToPixel(getResources().getDimension(R.dimen.video_height_margin), this));
    }

    private float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by the density scale: at 480 dpi the scale is 3, so 300 px gives 100.
        // getDimension returns pixels, so the sizes sent are in dp.
        float px = dp / (metrics.densityDpi / 160f);
        return px;
    }

    private void callMinimised() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            callPortraitViews();
        }
    }

    private void callProgressDone() {
        layProgress.setVisibility(View.GONE);
        // AdCount is static, so it counts page loads across every screen that uses it. If it is 10
        // before this call, it becomes 11 and a loaded ad shows, then resets to 1, so ten more
        // loads pass before the next one. If the ad is not loaded, the count keeps rising and the
        // next load with a ready ad shows it.
        Constants.AdCount = Constants.AdCount + 1;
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
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView the URL was handled here.
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (webChromeClient == null || !webChromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Standard back button implementation (for example this could close the app)
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape are acted on; any other orientation value leaves the views
        // as they are.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            callPortraitViews();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            callLandscapeViews();
        }
    }

    private void callLandscapeViews() {
        tv_title.setVisibility(View.GONE);
        tv_descr.setVisibility(View.GONE);
        mAdView.setVisibility(View.GONE);
    }

    private void callPortraitViews() {
        tv_title.setVisibility(View.VISIBLE);
        tv_descr.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            tv_title.setText(getIntent().getStringExtra("name"));
            tv_descr.setText(getIntent().getStringExtra("descr"));
            // The check is case-sensitive: a description containing "Song" replaces the title with
            // "Video Song".
            if (tv_descr.getText().toString().contains("Song")) {
                tv_title.setText("Video Song");
            }
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed below before it resumes.
        if (mAdView != null) {
            mAdView.pause();
        }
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
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        // Unlike mAdView, the web view is destroyed without a null check.
        webView.destroy();
        super.onDestroy();
    }

    class GetYoutubeBack extends AsyncTask<String, String, String> {
        /**
         * If scraping fails, this initial value is what onPostExecute passes on.
         */
        String ulinkID = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            try {
                // Reads the data-videoid of the first amp-youtube inside the first element with
                // class videoIframe; if either is missing, the exception is caught below.
                Element element = Jsoup.connect(urls[0]).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(30000).get().getElementsByClass("videoIframe").get(0).select("amp-youtube").first();
                ulinkID = element.attr("data-videoid");
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return ulinkID;
        }

        protected void onPostExecute(String videoId) {
            // Runs on the main thread, so it can set up and load the web view.
            loadYoutubeView(videoId);
        }
    }
}
