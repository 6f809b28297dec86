/*
 * Shows a vertical banner of poster images scraped from a web page, each opening its linked page
 * in an in-app browser when tapped. onCreate asks the API for the page to read, using the saved
 * language index, and hands the returned message to parseRulz. parseRulz fills list with image
 * URLs in page order and map from each image URL to its link, then builds the banner adapter on
 * the main thread. A failed request, or a page with no posters, closes the activity. Banner and
 * interstitial ads load only when Constants.ALPHA is above zero.
 */
package melrano.film.movie.actress.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.adapter.WebBannerAdapter;
import melrano.film.movie.actress.model.BaseResponse;
import melrano.film.movie.actress.rest.ApiClient;
import melrano.film.movie.actress.rest.ApiInterface;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;

import com.example.library.banner.BannerLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoviePosterActivity extends AppCompatActivity implements BannerLayout.OnBannerItemClickListener {

    private BannerLayout bannerVertical;
    private RelativeLayout layProgress;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Keyed by image URL, so two posters with the same image keep only the later link: both banner
     * items then open that page.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Written in parseRulz's background step and read on the main thread only after it ends; its
     * order matches the banner positions passed to onItemClick.
     */
    private List<String> list = new ArrayList<>();
    private MySharedPreference mySharedPreference;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_movie_poster);
        try {
            this.bannerVertical = (BannerLayout) findViewById(R.id.recycler_ver);
            this.mAdView = (AdView) findViewById(R.id.ad_view);
            this.layProgress = (RelativeLayout) findViewById(R.id.layout_progress);
            this.layProgress.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getClientTamilCol().create(ApiInterface.class);
            this.mySharedPreference = MySharedPreference.getInstance(this);
            // The int index is turned into a String with + "" because the API call takes it as
            // text.
            apiInterface.getRulzPage(mySharedPreference.getIntData("selected_lang_index") + "").enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    try {
                        new parseRulz().execute(response.body().getMessage());
                    } catch (Exception e) {
                        // No page to read (an empty body): closed, as for a page without posters.
                        Log.e("", "" + e);
                        layProgress.setVisibility(View.GONE);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    Log.e("", "" + t);
                    layProgress.setVisibility(View.GONE);
                    finish();
                }
            });
            // When ads are off, mInterstitialAd stays null, which the banner click handler checks
            // before showing an ad.
            if (Constants.ALPHA > 0.0f) {
                this.mAdView.setVisibility(View.VISIBLE);
                this.mAdView.loadAd(new AdRequest.Builder().build());
                this.mInterstitialAd = newInterstitialAd();
                loadInterstitial();
                // Returning here skips the line below that hides the banner ad.
                return;
            }
            this.mAdView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("", "" + e);
        }
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        return interstitialAd;
    }

    private void loadInterstitial() {
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Scrapes the page off the main thread; onPostExecute then builds the banner from what was
     * collected.
     */
    class parseRulz extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Each element with class cont_display is one poster; the request gives up after
                // 30000 ms (30 s). Any failure here keeps whatever items were already collected.
                for (Element item : Jsoup.connect(urls[0]).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(30000).get().getElementsByClass("cont_display")) {
                    // An item with no link or no image throws and is skipped, so the rest still
                    // load.
                    try {
                        Element link = item.select("a").first();
                        String href = link.attr("href");
                        String imageUrl = getThisImage(link);
                        list.add(imageUrl);
                        map.put(imageUrl, href);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            layProgress.setVisibility(View.GONE);
            // No posters found: the activity closes instead of showing an empty banner.
            if (list.isEmpty()) {
                MoviePosterActivity.this.finish();
                return;
            }
            WebBannerAdapter webBannerAdapter = new WebBannerAdapter(MoviePosterActivity.this, list);
            webBannerAdapter.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // No interstitial loaded, or ads off: the tapped poster's link opens at once.
                    if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
                        new FinestWebView.Builder(MoviePosterActivity.this).show(map.get(list.get(position)));
                        return;
                    }
                    mInterstitialAd.show();
                    // Whether the ad is closed or fails, the listener still opens the link for the
                    // tapped position.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            new FinestWebView.Builder(MoviePosterActivity.this).show(map.get(list.get(position)));
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            new FinestWebView.Builder(MoviePosterActivity.this).show(map.get(list.get(position)));
                        }
                    });
                }
            });
            bannerVertical.setAdapter(webBannerAdapter);
            webBannerAdapter.notifyDataSetChanged();
        }
    }

    private String getThisImage(Element element) {
        // absUrl resolves a relative src against the page address, and spaces are escaped, so a
        // src of "a b.jpg" becomes "a%20b.jpg".
        return element.select("img").first().absUrl("src").replaceAll(" ", "%20");
    }
}
