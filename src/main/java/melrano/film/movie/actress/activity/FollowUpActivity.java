/*
 * Runs a full-screen screen that holds a banner ad, an interstitial ad and a progress overlay,
 * which the hosted fragment can toggle through showLoading and setDismissLoading. A static counter
 * goes up on every pause and is checked on every resume. The interstitial is shown only once that
 * counter passes 5 and the ad has finished loading, and then the counter is reset. After
 * back-navigation, the fragment in R.id.fragment is resumed again by hand if it is a
 * FollowUpFragment.
 */
package melrano.film.movie.actress.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.fragments.FollowUpFragment;
import melrano.film.movie.actress.utils.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class FollowUpActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private RelativeLayout layProgress;
    /**
     * Static, so it is shared by every instance of this activity but is separate from
     * GalleryActivity's own counter. Starting at 1, five pauses raise it to 6, the first value
     * that passes the check in onResume.
     */
    static int sCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_followup);
        mAdView = findViewById(R.id.ad_view);
        layProgress = (RelativeLayout) findViewById(R.id.layout_progress);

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
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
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
            // If the interstitial is not loaded yet, the counter is not reset, so it keeps growing
            // and the ad appears on the first resume after loading completes. Once shown, the next
            // ad is asked for. Exceptions from show are swallowed.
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


    @Override
    public void onBackPressed() {
        // An empty support back stack finishes the activity. Otherwise the platform fragment
        // manager's stack is popped when it holds more than one entry, and in every other case
        // default back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }

        try {
            // Calls onResume directly on the current FollowUpFragment after the back action; a
            // missing or mismatched fragment and any exception are ignored.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

            if (fragment instanceof FollowUpFragment) {

                ((FollowUpFragment) fragment).onResume();
            }

        } catch (Exception e) {

        }
    }
    public void setDismissLoading() {
        layProgress.setVisibility(View.GONE);
    }

    public void showLoading() {

        layProgress.setVisibility(View.VISIBLE);
    }
}
