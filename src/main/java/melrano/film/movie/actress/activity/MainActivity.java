/*
 * Hosts the app's drawer-driven screens and the ads around them. onCreate fills the Constants
 * endpoints, decides from a stored float under "alpha" whether ads show, puts the main feed on the
 * back stack, and handles a launch from the daily notification. Drawer items and
 * loadRespectiveStory swap one of eight fragments, each built once, into frame_layout, and start a
 * load when that screen's cached list is empty. Three AsyncTasks scrape HTML pages with Jsoup into
 * RSSItem lists, and callVidedoList fetches JSON with Volley into FeedItem items; each hands its
 * list to the matching fragment and hides the progress overlay. Per-feed page counters advance on
 * every load, so repeated loads request later pages.
 */
package melrano.film.movie.actress.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.fragments.CelebritiesFragment;
import melrano.film.movie.actress.fragments.EventsFragment;
import melrano.film.movie.actress.fragments.MainFeedFragment;
import melrano.film.movie.actress.fragments.MoviesFragment;
import melrano.film.movie.actress.fragments.StoryFragment;
import melrano.film.movie.actress.fragments.TopCricsMoviesFragment;
import melrano.film.movie.actress.fragments.VideosPromoFragment;
import melrano.film.movie.actress.fragments.VideosSongsFragment;
import melrano.film.movie.actress.listener.AlarmReceiver;
import melrano.film.movie.actress.model.BaseResponse;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.model.RSSItem;
import melrano.film.movie.actress.rest.ApiClient;
import melrano.film.movie.actress.rest.ApiInterface;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.navigation.NavigationView;
import com.kobakei.ratethisapp.RateThisApp;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import empty.Crapylost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the navigation listener itself, so drawer clicks arrive in onNavigationItemSelected.
 * Fragments reach back into it through the public loaders, loadRespectiveSearch,
 * loadRespectiveStory, openDrawerMenu and resetDocAll.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationView navigationView;

    private DrawerLayout drawer = null;
    /**
     * Gives the month abbreviation and four-digit year that loadVideoSongsItems appends to the
     * video-song search phrase. Locale.ENGLISH keeps the month name the same on every device.
     */
    private static final SimpleDateFormat searchsdf = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
    /**
     * Parses a publishedAt value only after its fractional seconds are cut off at the first dot.
     * parse(String) ignores text left after the pattern, so a trailing zone marker does not make
     * it fail. The values are UTC times, so they are read in UTC.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    static {
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private MainFeedFragment mainFeedFragment;
    private StoryFragment storyFragment;
    private EventsFragment eventsFragment;
    private VideosPromoFragment videosPromoFragment;
    private CelebritiesFragment celebritiesFragment;
    private MoviesFragment moviesFragment;
    private TopCricsMoviesFragment topCricsMoviesFragment;
    private VideosSongsFragment videosSongsFragment;
    /**
     * Every transaction in this class goes on the back stack under this same name. onBackPressed
     * therefore judges position only by the entry count.
     */
    private static String TAG_FRAGMENT = "frag_tag";
    /**
     * Request code that onActivityResult uses to tell a Google sign-in result apart from a
     * voice-recognition result.
     */
    private static final int RC_SIGN_IN = 10518;

    /**
     * Cached feed lists. An empty list makes the drawer or loadRespectiveStory start a fresh load,
     * and resetDocAll empties them all so the next visit reloads.
     */
    private List<RSSItem> storyItems = new ArrayList<>();
    private List<RSSItem> galleryItems = new ArrayList<>();
    private List<RSSItem> videoPromoItems = new ArrayList<>();
    private List<FeedItem> videoSongsItems = new ArrayList<>();
    private MySharedPreference mySharedPreference;
    private InterstitialAd mInterstitialAd;
    private GoogleSignInOptions gso = null;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Page counters are pre-incremented inside the URL builders, so the first request asks for
     * p=1, the next for p=2, and so on.
     */
    private int newsCount = 0;
    private int videosCount = 0;
    private int eventsCount = 0;
    /**
     * These hold the last parsed page for the events and video loaders. Each is set to null before
     * its fetch starts.
     */
    private Document eventFeedDoc;
    private Document videoFeeddDoc;

    private RelativeLayout layProgress;
    private StartAppAd startAppAd;
    private AdView mAdView;
    Banner startAppBanner;
    /**
     * Static, so it counts onPause calls across instances for the life of the process. onResume
     * shows the interstitial once it passes 5 and then sets it back to 1.
     */
    static int sCOUNT = 1;

    /**
     * RateThisApp records the launch here and may show its dialog. Its button callback is
     * registered in rateAppandNoti during onCreate, which runs before onStart, so the callback is
     * always in place before the dialog can appear.
     */
    @Override
    protected void onStart() {
        super.onStart();
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Results of Crapylost.SimboossEncryption go into Constants. BASE_API prefixes every
        // scraped page URL and item link, and the two video values are the bases used by
        // callVidedoList. These must be set before any loader below runs.
        Constants.BASE_API = Crapylost.SimboossEncryption("YUhSMGNITTZMeTkzZDNjdWJtOTNjblZ1Ym1sdVp5NWpiMjA9");
        Constants.BASE_VIDEO_API1 = Crapylost.SimboossEncryption("YUhSMGNITTZMeTkzZDNjdVoyOXZaMnhsWVhCcGN5NWpiMjB2ZVc5MWRIVmlaUzkyTXk5elpXRnlZMmcvY0dGeWREMXpibWx3Y0dWMEptdGxlVDFCU1hwaFUzbERaMUk0Y2xCdU0yY3RUR2xqZFRRMlVYQmpWVVF0U3pOR1IwaFhWR2sxUVdzbWRIbHdaVDEyYVdSbGJ5WnhQUT09");
        Constants.BASE_VIDEO_API2 = Crapylost.SimboossEncryption("YUhSMGNITTZMeTkzZDNjdVoyOXZaMnhsWVhCcGN5NWpiMjB2ZVc5MWRIVmlaUzkyTXk5elpXRnlZMmcvY0dGeWREMXpibWx3Y0dWMEptdGxlVDFCU1hwaFUzbEVTWGhQT1hCNGVHOUJhMlU0Wmxsa2VsWTBWR3RPU2paYVZ6WmpWMFF5VWswbWRIbHdaVDEyYVdSbGJ5WnhQUT09");
        Constants.BASE_URL_SERVICES= Crapylost.SimboossEncryption("YUhSMGNEb3ZMMk52Ykd4bFkzUnBiMjV6TG5SbGMzUTRPUzVqYjIwdmMyVnlkbWxqWlhNdg==");
        mAdView = (AdView) findViewById(R.id.ad_view);
        layProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        // The progress overlay starts hidden. Only showLoading makes it visible, just before a
        // load begins.
        setDismissLoading();
        mySharedPreference = MySharedPreference.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar stays hidden but remains wired to the drawer toggle. The drawer is opened by
        // swipe or by openDrawerMenu.
        toolbar.setVisibility(View.GONE);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // Each fragment is created once and reused on every switch, so fields such as the movie
        // lists and picture documents persist until resetDocAll clears them.
        mainFeedFragment = MainFeedFragment.newInstance();
        storyFragment = StoryFragment.newInstance();
        eventsFragment = EventsFragment.newInstance();
        videosPromoFragment = VideosPromoFragment.newInstance();
        videosSongsFragment = VideosSongsFragment.newInstance();
        celebritiesFragment = CelebritiesFragment.newInstance();
        moviesFragment = MoviesFragment.newInstance();
        topCricsMoviesFragment = TopCricsMoviesFragment.newInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The main feed becomes the first back-stack entry. When onBackPressed sees a count of 1,
        // it treats the app as being on its home screen.
        fragmentTransaction.replace(R.id.frame_layout, mainFeedFragment);
        fragmentTransaction.addToBackStack(TAG_FRAGMENT);
        fragmentTransaction.commit();

        try {
            mInterstitialAd = newInterstitialAd();
            if (CommonMethods.isNetworkAvailable(this)) {
                // A stored value of 0 triggers a server request. Its message is parsed as a float
                // and saved, and a failed parse or request is ignored. The reply arrives
                // asynchronously, so the ad check further down uses whatever Constants.ALPHA holds
                // at that moment.
                if (mySharedPreference.getFloatData("alpha") == 0) {
                    ApiInterface apiService = ApiClient.getClientTamilCol().create(ApiInterface.class);
                    Call<BaseResponse> call = apiService.getalpha();
                    call.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            try {
                                Constants.ALPHA = Float.parseFloat(response.body().getMessage());
                                mySharedPreference.saveFloatData("alpha", Constants.ALPHA);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                        }
                    });
                } else {
                    Constants.ALPHA = mySharedPreference.getFloatData("alpha");
                }
            } else {
                // With no network, ads are enabled with a value of 1 for the check below.
                Constants.ALPHA = 1;
            }
            loadInterstitial();
            loadUserInfo();
            // A positive value shows the banner, initialises StartApp and loads the banner two
            // seconds later. If the banner fails to load, it is hidden and the StartApp banner
            // takes its place.
            if (Constants.ALPHA > 0) {
                mAdView.setVisibility(View.VISIBLE);
                StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
                startAppAd = new StartAppAd(this);
                StartAppAd.disableSplash();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdView.loadAd(adRequest);
                        mAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                mAdView.setVisibility(View.GONE);
                                startAppBanner = (Banner) findViewById(R.id.startAppBanner1);
                                startAppBanner.setVisibility(View.VISIBLE);
                                startAppBanner.showBanner();
                            }
                        });
                    }
                }, 2000);
            } else {
                mAdView.setVisibility(View.GONE);
            }
            // A stored value strictly between 0 and 5 rises by one each launch and stops at 5, so
            // 1 becomes 2, and 4 becomes 5 and then stays there. A fractional value also rises,
            // for example 0.5 becomes 1.5. A stored 0 stays 0.
            float alpha = mySharedPreference.getFloatData("alpha");
            if (alpha > 0 && alpha < 5) {
                ++alpha;
                mySharedPreference.saveFloatData("alpha", alpha);
            }
            // Overwrites Constants.ALPHA with the stored value after the ad decision, so from here
            // on it follows the preference rather than the offline default of 1.
            Constants.ALPHA = alpha;
            // Registers the rating-dialog callback before onStart can show the dialog.
            rateAppandNoti();
        } catch (Exception e) {
        }

        try {
            // A launch carrying "fromnoti" = 1 opens MoviePosterActivity and leaves the
            // celebrities screen behind it. When there are no extras, getExtras() returns null,
            // and the resulting exception is caught, so this is skipped on a normal launch.
            if (getIntent().getExtras().getInt("fromnoti") == 1) {
                Intent i = new Intent();
                i.setClass(this, MoviePosterActivity.class);
                startActivity(i);
                FragmentTransaction celebritiesTransaction = getSupportFragmentManager().beginTransaction();
                celebritiesTransaction.replace(R.id.frame_layout, celebritiesFragment);
                celebritiesTransaction.addToBackStack(TAG_FRAGMENT);
                celebritiesTransaction.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every button of the rating dialog ends by calling createAutoNotification, so any answer
     * schedules the daily alarm. "Yes" opens the store listing, falling back to a browser page
     * when no market app handles the link. "No" opens a feedback email.
     */
    private void rateAppandNoti() {
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                createAutoNotification();
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    Toast.makeText(MainActivity.this, " Thanks for giving good rating to us!", Toast.LENGTH_LONG).show();
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (Exception ex) {
                        Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNoClicked() {
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("message/rfc822");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Feedback");
                Email.putExtra(Intent.EXTRA_TEXT, "Hello Team," + "");
                try {
                    startActivity(Intent.createChooser(Email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity.this,
                            "There are no email clients installed.",
                            Toast.LENGTH_SHORT).show();
                }
                createAutoNotification();
            }

            @Override
            public void onCancelClicked() {
                RateThisApp.stopRateDialog(MainActivity.this);
                createAutoNotification();
            }
        });
    }

    /**
     * Schedules a daily RTC_WAKEUP broadcast to AlarmReceiver at 18:15:32 local time, from today
     * or, when that time has passed, from tomorrow, carrying "fromnoti" = 1. The same request
     * code and FLAG_UPDATE_CURRENT give the same PendingIntent every time, so calling this again
     * replaces the alarm instead of adding another.
     */
    private void createAutoNotification() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 18);
        cal.set(Calendar.MINUTE, 15);
        cal.set(Calendar.SECOND, 32);
        if (cal.getTimeInMillis() < System.currentTimeMillis())
            cal.add(Calendar.DAY_OF_MONTH, 1);
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("fromnoti", 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Runs only when a username has been saved, normally by handleSignInResult. The header work is
     * posted to the navigation view so it runs on the UI thread once the header views can be
     * found. It fills the photo, name and email and hides the edit button. Any failure is
     * swallowed.
     */
    private void loadUserInfo() {
        try {
            if (mySharedPreference.getData("username") != null) {
                navigationView.post(new Runnable() {
                    @Override
                    public void run() {
                        Button buttonEdit = (Button) navigationView.findViewById(R.id.btn_user_edit);
                        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                        NetworkImageView movieImage = (NetworkImageView) navigationView.findViewById(R.id.img_user);
                        movieImage.setImageUrl(mySharedPreference.getData("userimage"), imageLoader);
                        TextView username = (TextView) navigationView.findViewById(R.id.txt_username);
                        username.setText(mySharedPreference.getData("username"));
                        TextView useremail = (TextView) navigationView.findViewById(R.id.txt_useremail);
                        useremail.setText(mySharedPreference.getData("useremail"));
                        buttonEdit.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the interstitial with its unit id only. loadInterstitial must run before isLoaded()
     * can become true.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * RC_SIGN_IN goes to handleSignInResult. Any other request that returns RESULT_OK is treated
     * as speech recognition: its first recognised phrase is put into the main feed's search box.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            mainFeedFragment.search.populateEditText(thingsYouSaid.get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled in order: first close an open drawer, then let the main feed consume the
     * press (onBackpressed returning true). When only the main-feed entry remains, a loaded
     * interstitial is shown; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!mainFeedFragment.onBackpressed()) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() == 1) {
                if (Constants.ALPHA > 0 && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (startAppAd != null) {
                                startAppAd.onBackPressed();
                            }
                        }
                    });
                } else {
                    finish();
                }
                // This listener replaces the one set just above. Closing the interstitial, or its
                // failing to load, therefore finishes the activity.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        finish();
                    }
                });
            } else {
                // With more than one entry, the framework fragment manager's count decides between
                // popping its stack and the default back handling.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Content items choose a reused fragment and start its load only when its cached list is
     * empty. Follow-up, share and feedback start other activities and leave the current fragment
     * in place. The drawer always closes, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment = null;
        boolean replace = false;
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_stories) {
            replace = true;
            fragment = storyFragment;
            if (storyItems.isEmpty()) {
                getStoryItems();
            }

        } else if (id == R.id.nav_events) {
            replace = true;
            fragment = eventsFragment;
            if (galleryItems.isEmpty()) {
                getEventsItems();
            }
        } else if (id == R.id.nav_promotion) {
            replace = true;
            fragment = videosPromoFragment;
            if (videoPromoItems.isEmpty()) {
                getVideosItems();
            }
        } else if (id == R.id.nav_videos) {
            replace = true;
            fragment = videosSongsFragment;
            if (videoSongsItems.isEmpty()) {
                loadVideoSongsItems();
            }
        } else if (id == R.id.nav_celebrity) {
            replace = true;
            fragment = celebritiesFragment;
        } else if (id == R.id.nav_movies) {
            replace = true;
            fragment = moviesFragment;
        }else if (id == R.id.nav_followup) {
            Intent i = new Intent();
            i.setClass(this, FollowUpActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String subject = "Invitation to use an App '" + getResources().getString(R.string.app_name) + "'";
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            String body = "Hey There, \n\n " +
                    "  I came across an App, which is pretty cool and I thought you would like to use it. \n" +
                    " Just click the link and download from play store " + "https://share.example/app" + " \n\n" +
                    "\n" +
                    "Cheers! ";
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
            try {
                startActivity(Intent.createChooser(sendIntent, "Invite your friends"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(MainActivity.this,
                        "There are no share clients installed.",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_send) {
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("message/rfc822");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Feedback");
            Email.putExtra(Intent.EXTRA_TEXT, "Hello Team," + "");
            try {
                startActivity(Intent.createChooser(Email, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(MainActivity.this,
                        "There are no email clients installed.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (replace) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, fragment);
            fragmentTransaction.addToBackStack(TAG_FRAGMENT);
            fragmentTransaction.commit();
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * onPreExecute runs on the UI thread, showing the overlay and emptying the list.
     * doInBackground fills the list off the UI thread, and onPostExecute hands it to the events
     * fragment and hides the overlay.
     */
    class loadGalleryFeedItems extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showLoading();
            galleryItems.clear();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                eventFeedDoc = null;
                try {
                    // A stalled server ends the request after 30 s. Any failure, including there
                    // being no "detailSection" element for get(0), is caught as a Throwable. The
                    // items added before the failure are still published.
                    eventFeedDoc = Jsoup.connect(url)
                            .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                            .timeout(30000)
                            .get();
                    Elements oneBigList = eventFeedDoc.getElementsByClass("detailSection").get(0).
                            getElementsByClass("showtime-item");
                    for (Element oneItem : oneBigList) {
                        Element detailSection = oneItem.getElementsByClass("img").first();
                        // Removing "/m/" path segments turns a link such as a/m/b.jpg into
                        // a/b.jpg.
                        String image = CommonMethods.getImage(detailSection).replaceAll("/m/","/");
                        String pageUrl = detailSection.getElementsByTag("a").attr("href");
                        String pageTitle = detailSection.getElementsByTag("amp-img").attr("alt");
                        try {
                            // Relative hrefs become absolute by prefixing BASE_API. An item whose
                            // construction throws is skipped, and the loop goes on.
                            RSSItem item = new RSSItem(CommonMethods.getProfileName(image), Constants.BASE_API +pageUrl, pageTitle, "", "i", image);
                            galleryItems.add(item);
                        } catch (Exception ex) {
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setDismissLoading();
            eventsFragment.setFeed(galleryItems);
        }
    }

    /**
     * Each call moves eventsCount forward, so a second call with the same language setting
     * requests p=2.
     */
    public void getEventsItems() {
        new loadGalleryFeedItems().execute(Constants.BASE_API + "/" +getEventsURL());
    }

    /**
     * Works the same way as the events loader, but reads "movie-item" entries and derives the
     * profile name from the page link instead of the image.
     */
    class loadVideoFeedItems extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showLoading();
            videoPromoItems.clear();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                videoFeeddDoc = null;
                try {
                    videoFeeddDoc = Jsoup.connect(url)
                            .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                            .timeout(30000)
                            .get();
                    Elements oneBigList = videoFeeddDoc.getElementsByClass("detailSection").get(0).
                            getElementsByClass("movie-item");
                    for (Element oneItem : oneBigList) {
                        Element detailSection = oneItem.getElementsByClass("img").first();
                        String image = CommonMethods.getImage(detailSection).replaceAll("/m/","/");
                        String pageUrl = detailSection.getElementsByTag("a").attr("href");
                        String pageTitle = detailSection.getElementsByTag("amp-img").attr("alt");
                        try {
                            RSSItem item = new RSSItem(CommonMethods.getProfileName(pageUrl), Constants.BASE_API +pageUrl,
                                    pageTitle, "", "i", image);
                            videoPromoItems.add(item);
                        } catch (Exception ex) {
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setDismissLoading();
            videosPromoFragment.setFeed(videoPromoItems);
        }
    }

    public void getVideosItems() {
        new loadVideoFeedItems().execute(Constants.BASE_API + "/" +getMoviesVideosUrl());
    }

    /**
     * Lets a fragment start a main-feed search: it fills the search box, then shows the search
     * view.
     */
    public void loadRespectiveSearch(String keyword) {

            mainFeedFragment.search.populateEditText(keyword);
            mainFeedFragment.showSearch();
    }



    /**
     * Reads "full" entries under the first "detailSection" and takes each entry's first anchor.
     * Removing "thumb/" from the image path turns a thumbnail link into the full image link.
     */
    class StoryFeedItems extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showLoading();
            storyItems.clear();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                try {
                    Document d = Jsoup.connect(url)
                            .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                            .timeout(30000)
                            .get();
                    Elements oneBigList = d.getElementsByClass("detailSection").get(0).getElementsByClass("full");
                    for (Element oneItem : oneBigList) {
                        Element detailSection = oneItem.select("a").first();
                        String image = CommonMethods.getImage(detailSection).replaceAll("thumb/","");
                        String pageUrl = detailSection.attr("href");
                        String pageTitle = detailSection.getElementsByTag("amp-img").attr("alt");
                        try {
                            RSSItem item = new RSSItem(CommonMethods.getProfileName(image), Constants.BASE_API +pageUrl, pageTitle, "", "i", image);
                            storyItems.add(item);
                        } catch (Exception ex) {
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setDismissLoading();
            storyFragment.setFeed(storyItems);
        }
    }

    /**
     * Each call moves newsCount forward, so a repeated load fetches the next news page.
     */
    public void getStoryItems() {
        new StoryFeedItems().execute(Constants.BASE_API + "/" +getNewsURL());
    }

    /**
     * Maps a feed item type to a reused fragment. The movie types store their ordinal under
     * "movietype", and MOVIE_DETAIL opens the movies screen as NOW_IN_THEATERS. Both GALLERY and
     * EVENT_PHOTOS open the events screen.
     */
    public void loadRespectiveStory(FeedItem.TYPE type, String searchKey) {
        boolean replace = false;
        Fragment fragment = null;
        Bundle options = new Bundle();
        switch (type){
            case GALLERY:
                replace = true;
                fragment = eventsFragment;
                if (galleryItems.isEmpty()) {
                    getEventsItems();
                }
                break;
            case EVENT_PHOTOS:
                replace = true;
                fragment = eventsFragment;
                if (galleryItems.isEmpty()) {
                    getEventsItems();
                }
                break;
            case STORY:
                replace = true;
                fragment = storyFragment;
                if (storyItems.isEmpty()) {
                    getStoryItems();
                }
                break;
            case CELEBS_PICTURES:
                replace = true;
                fragment = celebritiesFragment;
                break;
            case VIDEOS:
                replace = true;
                fragment = videosPromoFragment;
                if (videoPromoItems.isEmpty()) {
                    getVideosItems();
                }
                break;
            case MOVIE_STILLS:
                options.putInt("movietype",FeedItem.TYPE.MOVIE_STILLS.ordinal());
                replace = true;
                fragment = moviesFragment;
                break;
            case NOW_IN_THEATERS:
                options.putInt("movietype",FeedItem.TYPE.NOW_IN_THEATERS.ordinal());
                replace = true;
                fragment = moviesFragment;
                break;
            case RELEASING_SOON:
                options.putInt("movietype",FeedItem.TYPE.RELEASING_SOON.ordinal());
                replace = true;
                fragment = moviesFragment;
                break;
            case TOP_MOVIES:
                options.putInt("movietype",FeedItem.TYPE.TOP_MOVIES.ordinal());
                replace = true;
                fragment = topCricsMoviesFragment;
                break;
            case MOVIE_DETAIL:
                options.putInt("movietype",FeedItem.TYPE.NOW_IN_THEATERS.ordinal());
                replace = true;
                fragment = moviesFragment;
                break;
        }
        // Every mapped type also gets searchKey under "searchkey". A type without a case skips the
        // fragment switch and runs a web search for searchKey instead. If no app handles that, a
        // browser search page is opened, with the query encoded by Uri.encode.
        if (replace) {
            options.putString("searchkey",searchKey);
            fragment.setArguments(options);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, fragment);
            fragmentTransaction.addToBackStack(TAG_FRAGMENT);
            fragmentTransaction.commit();
        }else {
            try {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, searchKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            }catch (Exception e){
                Uri uri = Uri.parse("https://www.google.co.in/search?q=" + Uri.encode(searchKey));
                Intent browserSearch = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(browserSearch, 1);
            }
        }
    }

    /**
     * Opens the drawer from the start edge. Fragments call it because the toolbar and its toggle
     * are hidden.
     */
    public void openDrawerMenu() {
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Index 0 and index 1 use fixed page slugs; any other index uses the stored language name as a
     * prefix. For example, index 0 on its first call gives "hollywood-movie-trailers/?p=1".
     */
    private String getMoviesVideosUrl() {
        switch (mySharedPreference.getIntData("selected_lang_index")) {
            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood-movie-trailers/?p=" + ++videosCount;
            case Constants.LANG_HINDI_INDEX:
                return "bollywood-videos/?p=" + ++videosCount;
            default:
                return mySharedPreference.getLanguage() + "-movie-trailers/?p=" + ++videosCount;
        }
    }
    /**
     * Index 0 and index 1 both return the same events slug. Other indexes use the stored language
     * name as a prefix.
     */
    private String getEventsURL() {
        switch (mySharedPreference.getIntData("selected_lang_index")) {
            case Constants.LANG_ENGLISH_INDEX:
                return "bollywoodevents/?p=" + ++eventsCount;
            case Constants.LANG_HINDI_INDEX:
                return "bollywoodevents/?p=" + ++eventsCount;
            default:
                return mySharedPreference.getLanguage() + "-events/?p=" + ++eventsCount;
        }
    }

    /**
     * Follows the same language choice as the other URL builders. For example, index 1 on its
     * second call gives "bollywood-news/?p=2".
     */
    private String getNewsURL() {
        switch (mySharedPreference.getIntData("selected_lang_index")) {
            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood-news/?p=" + ++newsCount;
            case Constants.LANG_HINDI_INDEX:
                return "bollywood-news/?p=" + ++newsCount;
            default:
                return mySharedPreference.getLanguage() + "-movie-news/?p=" + ++newsCount;
        }
    }

    /**
     * Empties every cached list and the celebrity documents and starts the paged lists at their
     * first page again, so the next visit to each screen loads again. Exceptions are swallowed, so
     * an exception partway through leaves the later entries uncleared.
     */
    public void resetDocAll() {
        try {
            newsCount = 0;
            videosCount = 0;
            eventsCount = 0;
            storyItems.clear();
            galleryItems.clear();
            videoPromoItems.clear();
            videoSongsItems.clear();
            moviesFragment.nowRunningList.clear();
            moviesFragment.releasingSoonList.clear();
            moviesFragment.popularNowList.clear();
            topCricsMoviesFragment.nowRunningList.clear();
            topCricsMoviesFragment.releasingSoonList.clear();
            celebritiesFragment.picdoc = null;
            celebritiesFragment.walldoc = null;
        } catch (Exception ex) {
        }
    }


    /**
     * Sends two searches that both append to videoSongsItems. The first is the language plus
     * "video songs" plus the month and year, sent to BASE_VIDEO_API2. The second is the language
     * plus "cinema news", sent to BASE_VIDEO_API1. Whichever answers last sorts the list and
     * publishes it.
     */
    private void loadVideoSongsItems() {
        showLoading();
        videoSearchAnswers = 0;
        String year = searchsdf.format(new Date());
        String langsearchKey = getLangTypeMovie()+" video songs "+year;
        callVidedoList(langsearchKey, false);
        String cinemaLive = getLangTypeMovie()+" cinema news ";
        callVidedoList(cinemaLive, true);

    }

    /**
     * Gives the search prefix: fixed words for index 0 and index 1, otherwise the stored language
     * name.
     */
    private String getLangTypeMovie() {
        switch (mySharedPreference.getIntData("selected_lang_index")) {
            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood";
            case Constants.LANG_HINDI_INDEX:
                return "bollywood";
            default:
                return mySharedPreference.getLanguage();
        }
    }

    /** How many of loadVideoSongsItems' two searches have answered, with items or an error. */
    private int videoSearchAnswers;

    /**
     * Hides the overlay, sorts the list (by FeedItem's own ordering) and publishes it once both
     * searches have answered, in whichever order they come.
     */
    private void onVideoSearchAnswered() {
        if (++videoSearchAnswers < 2) return;
        setDismissLoading();
        Collections.sort(videoSongsItems);
        videosSongsFragment.setFeed(videoSongsItems);
    }

    /**
     * isCinemaNews chooses the base URL. Only spaces are percent-encoded, so "bollywood cinema news "
     * becomes "bollywood%20cinema%20news%20". The request goes through the app's shared
     * RequestQueue.
     */
    private void callVidedoList(final String langsearchKey, final boolean isCinemaNews) {
        String baseUrl;
        if (isCinemaNews){
            baseUrl=Constants.BASE_VIDEO_API1;
        }else {
            baseUrl=Constants.BASE_VIDEO_API2;
        }
        String url= baseUrl+langsearchKey.replaceAll(" ","%20");
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The JSON must hold an "items" array. Each entry needs id.videoId,
                            // snippet.title, and the default and high thumbnails; an entry missing
                            // any of these is skipped.
                            JSONArray items = jsonObj.getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                try {
                                    JSONObject item = items.getJSONObject(i);
                                    JSONObject id = item.getJSONObject("id");
                                    JSONObject snippet = item.getJSONObject("snippet");
                                    JSONObject imageobj = snippet.getJSONObject("thumbnails").getJSONObject("default");
                                    JSONObject highimageobj = snippet.getJSONObject("thumbnails").getJSONObject("high");
                                    FeedItem rssItem = new FeedItem();
                                    rssItem.setUrl("https://www.youtube.com/embed/"+id.getString("videoId"));
                                    rssItem.setStatus(snippet.getString("title"));
                                    rssItem.setType(FeedItem.TYPE.VIDEOS);
                                    String pubDate = snippet.getString("publishedAt");
                                    try {
                                        // Everything from the first dot onward is dropped before
                                        // parsing. If parsing fails, the item keeps no date and is
                                        // still added.
                                        Date paresedDate = sdf.parse(pubDate.split("\\.")[0]);
                                        rssItem.setDateTime(paresedDate);
                                        rssItem.setTimeStamp(paresedDate.getTime() + "");
                                    } catch (Exception ex) {
                                    }
                                    // The display name is the first space-separated word of the
                                    // trimmed title.
                                    rssItem.setName(rssItem.getStatus().trim().split(" ")[0]);
                                    rssItem.setProfilePic(imageobj.getString("url"));
                                    rssItem.setImage(highimageobj.getString("url"));
                                    videoSongsItems.add(rssItem);
                                }catch (Exception e){}
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onVideoSearchAnswered();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request adds nothing; the other one's items are still
                        // published.
                        error.printStackTrace();
                        onVideoSearchAnswered();
                    }
                });

        //set retry 30 sec time out
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Retries are sent with a 30-second initial timeout and Volley's default retry count and
        // backoff.
        requestQueue.add(stringRequest);
    }

    /**
     * Pauses the banner and StartApp, and counts the pause toward the interstitial threshold
     * checked in onResume.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        sCOUNT++;
        if (startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    /**
     * A visible banner is resumed once it has been loaded here (marked activated) and loaded
     * otherwise. A hidden banner means the StartApp banner is loaded instead. Any exception in
     * this block is swallowed, and the interstitial check below is then skipped for this resume.
     */
    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        try {
            if (mAdView.getVisibility() == View.VISIBLE) {
                if (mAdView.isActivated()) {
                    mAdView.resume();
                } else {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    mAdView.setActivated(true);
                }
            }else{
                startAppBanner.loadAd();
            }
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()){
                // sCOUNT starts at 1 and rises once per pause, so the interstitial appears on the
                // first resume after five pauses. The count then goes back to 1.
                if (sCOUNT>5) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (startAppAd != null) {
                                startAppAd.onResume();
                            }
                        }
                    });
                    sCOUNT=1;
                }
            }
        }catch (Exception e){
        }
        super.onResume();
    }

    /*
     * The final call you receive before your activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            // Releases the banner before the activity goes away.
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called on the UI thread from each loader's start.
     */
    public void showLoading() {
        layProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Exceptions are swallowed, so calls from Volley and AsyncTask completions never throw here.
     */
    public void setDismissLoading() {
        try {
            layProgress.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * The View parameter matches the signature required of a layout onClick handler. The options
     * and the client are built once and reused. enableAutoManage ties the client's connection to
     * this activity's lifecycle. The sign-in result returns through onActivityResult with
     * RC_SIGN_IN.
     */
    public void signIn(View view) {
        if (gso == null) {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
        }
        if (mGoogleApiClient == null){
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            // An unresolvable error has occurred and Google APIs (including Sign-In) will not
                            // be available.
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * On success, it stores the display name, the photo URL or a fallback image, the email, and a
     * profile link built from the account id. It then refreshes the drawer header through
     * loadUserInfo. A failure is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (result.isSuccess()) {
                // Signed in successfully, show authenticated UI.
                GoogleSignInAccount acct = result.getSignInAccount();
                Log.e("SignInResult", acct.getDisplayName() + "");
                mySharedPreference.saveData("username", acct.getDisplayName());
                mySharedPreference.saveData("userimage", acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "http://images.example/appimages/ic_actor.png");
                mySharedPreference.saveData("useremail", acct.getEmail());
                mySharedPreference.saveData("useracc", "https://plus.google.com/" + acct.getId());
                loadUserInfo();
            } else {
                Log.e("SignInResult", "fail");
            }
        } catch (Exception ex) {
        }
    }
}
