/*
 * Runs the movie page: MovieDetailFragment in the R.id.fragment container, which the cast, crew,
 * story and album taps replace with their own fragments (on the back stack, so Back returns to the
 * movie). Holds a banner ad, an interstitial ad and a progress overlay, which the hosted fragments
 * toggle through showLoading and setDismissLoading; the overlay shows until the movie page has
 * loaded. The interstitial counter works as in FollowUpActivity.
 */
package melrano.film.movie.actress.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.fragments.MovieDetailFragment;
import melrano.film.movie.actress.utils.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MovieDetailActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private RelativeLayout layProgress;
    /**
     * Static, so it is shared by every instance of this activity and separate from the other
     * activities' counters.
     */
    static int sCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_movie_detail);
        mAdView = findViewById(R.id.ad_view);
        layProgress = (RelativeLayout) findViewById(R.id.layout_progress);

        // The movie page is added once; after a re-creation the fragment manager restores it.
        // MovieDetailFragment reads movie_det_url, movie_det_thumb and title from this activity's
        // intent; the same extras are passed on as its arguments.
        if (savedInstanceState == null) {
            MovieDetailFragment movieDetailFragment = new MovieDetailFragment();
            movieDetailFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment, movieDetailFragment);
            fragmentTransaction.commit();
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        // The banner is requested in every case, but it is shown only while Constants.ALPHA is
        // positive.
        if (Constants.ALPHA > 0.0) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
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
            // The interstitial shows on the first resume after five pauses once it has loaded,
            // and the counter then starts again.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded() && sCOUNT > 5) {
                mInterstitialAd.show();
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

    public void setDismissLoading() {
        layProgress.setVisibility(View.GONE);
    }

    public void showLoading() {
        layProgress.setVisibility(View.VISIBLE);
    }
}
