package melrano.film.movie.actress.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.adapter.AlbumsAdapter;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.MySharedPreference;
import melrano.film.movie.actress.views.BottomNavigationViewBehavior;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lopei.collageview.CollageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Shows one of two scraped celebrity lists (pictures, wallpapers) in a two-column grid, with a
 * photo collage above it. Each list and its parsed page are kept in fields after the first load,
 * so switching tabs again does not reach the network; the host clears picdoc and walldoc when the
 * language changes, which makes the next visit load again.
 */
public class CelebritiesFragment extends Fragment {
    private List<Album> celebPicturesList = new ArrayList<>();
    private List<Album> celebWallpapersList = new ArrayList<>();
    private List<String> imageURls = new ArrayList<>();

    public Document picdoc = null;
    public Document walldoc = null;

    private AlbumsAdapter adapter;
    private RecyclerView recyclerView;
    private CollageView collageView;
    private View rootView;

    private MySharedPreference mySharedPreference;

    public CelebritiesFragment() {
    }

    public static CelebritiesFragment newInstance() {
        return new CelebritiesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_celebrities, container, false);
        mySharedPreference = MySharedPreference.getInstance(getActivity());

        initCollapsingToolbar();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        collageView = rootView.findViewById(R.id.collageView);

        // Attaches an empty adapter so the grid has one before any load finishes; each prepare
        // method replaces it.
        adapter = new AlbumsAdapter(getActivity(), celebPicturesList, AlbumsAdapter.IS_CELE_PIC);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new MoviesFragment.GridSpacingItemDecoration(2, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        preparePictures();

        BottomNavigationView navigation = (BottomNavigationView) rootView.findViewById(R.id.navigation);
        CoordinatorLayout.LayoutParams layoutParamsBnv = (CoordinatorLayout.LayoutParams) navigation.getLayoutParams();
        layoutParamsBnv.setBehavior(new BottomNavigationViewBehavior());
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_item1:
                        preparePictures();
                        break;
                    case R.id.action_item2:
                        prepareWallpapers();
                        break;
                }
                return true;
            }
        });

        return rootView;
    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    private void preparePictures() {
        // A cleared page (language change) or an empty list loads again; otherwise the cached
        // list is shown.
        if (picdoc == null || celebPicturesList.isEmpty()) {
            new loadCelebItems(true).execute(Constants.BASE_API + "/" + getCelebUrl("pictures"));
        } else {
            showList(celebPicturesList, AlbumsAdapter.IS_CELE_PIC);
        }
    }

    private void prepareWallpapers() {
        if (walldoc == null || celebWallpapersList.isEmpty()) {
            new loadCelebItems(false).execute(Constants.BASE_API + "/" + getCelebUrl("wallpapers"));
        } else {
            showList(celebWallpapersList, AlbumsAdapter.IS_CELE_WALL);
        }
    }

    /**
     * Shows the collage of pictures and the given list in the grid, then scrolls to the
     * "searchkey" name.
     */
    private void showList(List<Album> albumList, int type) {
        collageView.placeHolder(R.drawable.default_collage).maxWidth(100).useFirstAsHeader(false)
                .placeHolder(R.drawable.default_collage).backgroundColor(Color.BLACK).photoFrameColor(Color.BLACK)
                .loadPhotos(imageURls);
        adapter = new AlbumsAdapter(getActivity(), albumList, type);
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
        adapter.notifyDataSetChanged();
        try {
            scrollToSearchPos(getArguments().getString("searchkey"));
        } catch (Exception e) {
        }
    }

    /**
     * Language index 0 and 1 map to fixed paths. Any other index builds the path from the stored
     * language name, for example "tamil" and "pictures" give "tamil-celebrity-pictures/".
     */
    private String getCelebUrl(String kind) {
        int lang_index = mySharedPreference.getIntData("selected_lang_index");
        switch (lang_index) {
            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood-celebrity-" + kind + "/";
            case Constants.LANG_HINDI_INDEX:
                return "bollywood-celebrity-" + kind + "/";
            default:
                return mySharedPreference.getLanguage() + "-celebrity-" + kind + "/";
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Reads the "movie-item" entries of the first "detailSection": the first link's href (relative,
     * prefixed with BASE_API), the amp-img alt as the name, and the item's image.
     */
    private void parseCelebItems(Document doc, List<Album> albumList, List<String> images, boolean fillCollage) {
        Elements entryElements = doc.getElementsByClass("detailSection").get(0).getElementsByClass("movie-item");
        int imgCount = 0;
        for (Element bodyElement : entryElements) {
            Element link = bodyElement.select("a").first();
            String image = CommonMethods.getImage(bodyElement);
            String href = link.attr("href");
            String content = bodyElement.getElementsByTag("amp-img").attr("alt");
            imgCount++;
            // Only the first 9 pictures feed the collage.
            if (fillCollage && imgCount < 10) {
                images.add(image);
            }
            albumList.add(new Album(content, Constants.BASE_API + href, image));
        }
    }

    /**
     * Loads the pictures or the wallpapers page and shows its items. The parsed page is kept in
     * picdoc or walldoc and reused until the host clears it.
     */
    class loadCelebItems extends AsyncTask<String, String, String> {
        private final boolean pictures;
        private final List<Album> albumList;
        /** Filled in the background and handed to albumList and imageURls on the main thread. */
        private final List<Album> rows = new ArrayList<>();
        private final List<String> images = new ArrayList<>();

        loadCelebItems(boolean pictures) {
            this.pictures = pictures;
            albumList = pictures ? celebPicturesList : celebWallpapersList;
        }

        @Override
        protected void onPreExecute() {
            albumList.clear();
            if (pictures) {
                imageURls.clear();
            }
            adapter.notifyDataSetChanged();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Document doc = pictures ? picdoc : walldoc;
                if (doc == null) {
                    doc = Jsoup
                            .connect(params[0])
                            .userAgent(
                                    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                            .timeout(30000).get();
                    if (pictures) {
                        picdoc = doc;
                    } else {
                        walldoc = doc;
                    }
                }
                parseCelebItems(doc, rows, images, pictures);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            // Skips the UI update if the fragment is detached by the time the load finishes.
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDismissLoading();
                }
                albumList.addAll(rows);
                imageURls.addAll(images);
                if (pictures) {
                    Collections.shuffle(imageURls);
                }
                showList(albumList, pictures ? AlbumsAdapter.IS_CELE_PIC : AlbumsAdapter.IS_CELE_WALL);
            }
        }
    }

    /**
     * Waits 100 ms so the new adapter has laid out before scrolling.
     */
    private void scrollToSearchPos(final String find) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Scrolls to one position before the one getItemPosition returns, as the
                    // movies screen does. Any failure, such as a null key, is ignored.
                    recyclerView.smoothScrollToPosition(adapter.getItemPosition(find) - 1);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        // Clears the host's loading indicator in case a load is still running when the fragment is
        // destroyed.
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDismissLoading();
            }
        }
        super.onDestroy();
    }
}
