/*
 * Shows a two-column grid of movies scraped from web pages, with a collage of up to nine posters
 * above it, and a bottom bar that switches between the current year's top list, the current year's
 * top-rated list, and the top-rated list for one of the ten previous years. Two AsyncTasks fetch a
 * page with Jsoup, turn the "movie_s" entries of its first "detailSection" into Album rows in the
 * background, and swap them into nowRunningList or releasingSoonList on the main thread before
 * binding a fresh AlbumsAdapter. Both lists double as caches: the prepare methods fetch only when
 * their list is empty and otherwise just rebind it. A host MainActivity gets showLoading when a
 * load starts and setDismissLoading when it ends or the fragment is destroyed.
 */
package melrano.film.movie.actress.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Top Crics Movies
 */
public class TopCricsMoviesFragment extends Fragment {

    private RecyclerView recyclerView;
    private CollageView collageView;
    private AlbumsAdapter adapter;
    /**
     * Rows of the current year's top list; while non-empty, prepareTopMovies rebinds them instead
     * of fetching again.
     */
    public List<Album> nowRunningList = new ArrayList<>();
    /**
     * Rows of the last top-rated list loaded, whether for the current year or a year picked from
     * the popup.
     */
    public List<Album> releasingSoonList = new ArrayList<>();
    /**
     * Collage poster URLs, filled only by loadTopMoviesItems (at most nine, shuffled); the
     * top-rated paths reuse whatever it last stored.
     */
    private List<String> imageURls = new ArrayList<>();
    private View rootView;
    private MySharedPreference mySharedPreference;

    public static TopCricsMoviesFragment newInstance() {
        TopCricsMoviesFragment fragment = new TopCricsMoviesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_top_crics_movies, container, false);
        // Must be set before prepareTopMovies runs, because getLangUrl reads it to build the
        // request URL.
        mySharedPreference = MySharedPreference.getInstance(getActivity());
        initCollapsingToolbar();

        recyclerView =  rootView.findViewById(R.id.recycler_view);
        collageView = rootView.findViewById(R.id.collageView);

        // The adapter has to exist before the first load, since loadTopMoviesItems.onPreExecute
        // calls notifyDataSetChanged on it.
        adapter = new AlbumsAdapter(getActivity(), nowRunningList, AlbumsAdapter.IS_MOVIE);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // Two columns with a 1 dp gap, converted to pixels, including the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        prepareTopMovies();
        BottomNavigationView navigation = rootView.findViewById(R.id.navigation);
        // The cast needs the bar to sit directly in a CoordinatorLayout; any other parent makes it
        // throw ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) navigation.getLayoutParams();
        params.setBehavior(new BottomNavigationViewBehavior());

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_item1:
                        // Reuses the cached current-year list if one was already loaded.
                        prepareTopMovies();
                        break;
                    case R.id.action_item2:
                        // Cleared here and not in the task's onPreExecute, so the list is emptied
                        // before the check in prepareTopRatedMovies, which then always fetches
                        // again. The grid may be showing it, so it is told.
                        releasingSoonList.clear();
                        adapter.notifyDataSetChanged();
                        prepareTopRatedMovies();
                        break;
                    case R.id.action_item3:
                        moreYears(item);
                        break;
                }
                // Returning true lets the tapped item show as selected.
                return true;
            }
        });

        return rootView;
    }

    /**
     * Offers the ten years before the current one in a popup anchored to the third bar item; if
     * the current year is Y, the entries run from Y-1 down to Y-10. Picking one loads that year's
     * top-rated list into releasingSoonList.
     */
    private void moreYears(final MenuItem mainItem) {
        Calendar calendar = Calendar.getInstance();

        PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_item3));
        for (int i = 1; i < 11; i++) {
            int year = calendar.get(Calendar.YEAR) - i;
            // The year is stored as the item title and read back from it in the click listener.
            popup.getMenu().add(year + "");
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                releasingSoonList.clear();
                adapter.notifyDataSetChanged();
                String year = item.getTitle().toString().trim();
                // Relabels the bar item so it shows which year is on screen.
                mainItem.setTitle(year);
                Toast.makeText(getActivity(), year + " top list loading..", Toast.LENGTH_SHORT).show();
                // Fetches directly without the cache check, so every pick reloads. The result
                // lands in releasingSoonList, which the second bar item clears before loading the
                // current year again.
                new loadTopRatedMoviesItems().execute(Constants.BASE_API + "/top-rated-" + getLangUrl() + "-movies/" + year + "/");
                return false;
            }
        });

    }

    /**
     * Keeps the collapsing toolbar's title blank while the app bar is open and shows the app name
     * only when it is fully collapsed.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total range is read on the first offset callback and kept for later
                // callbacks.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 (open) to minus the scroll range (closed). With a
                // range of 300, an offset of -300 sums to 0 and shows the name, while -299 blanks
                // it again; isShow stops the title being reset on every callback.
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

    /**
     * Builds BASE_API + "/top-" + language + "-movies/" + current four-digit year + "/" when
     * nothing is cached. Otherwise it redraws the collage from imageURls and binds a new adapter
     * over the cached rows.
     */
    private void prepareTopMovies() {
        if (nowRunningList.isEmpty()) {
            new loadTopMoviesItems().execute(Constants.BASE_API + "/top-" + getLangUrl() + "-movies/" + new SimpleDateFormat("yyyy").format(new Date()) + "/");
        } else {
            collageView.placeHolder(R.drawable.default_collage)
                    .maxWidth(100)
                    .useFirstAsHeader(false) // no header item in the collage
                    .placeHolder(R.drawable.default_collage)
                    .backgroundColor(Color.BLACK)
                    .photoFrameColor(Color.BLACK)
                    .loadPhotos(imageURls);

            // The field is reassigned so later notifyDataSetChanged calls reach the adapter now in
            // the grid, which may have been showing the top-rated list.
            adapter = new AlbumsAdapter(getActivity(), nowRunningList, AlbumsAdapter.IS_MOVIE);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as prepareTopMovies but for the "/top-rated-" path and releasingSoonList. The collage
     * still shows the posters from the last top-list load.
     */
    private void prepareTopRatedMovies() {
        if (releasingSoonList.isEmpty()) {
            new loadTopRatedMoviesItems().execute(Constants.BASE_API + "/top-rated-" + getLangUrl() + "-movies/" + new SimpleDateFormat("yyyy").format(new Date()) + "/");
        } else {
            collageView.placeHolder(R.drawable.default_collage)
                    .maxWidth(100)
                    .useFirstAsHeader(false) // no header item in the collage
                    .placeHolder(R.drawable.default_collage)
                    .backgroundColor(Color.BLACK)
                    .photoFrameColor(Color.BLACK)
                    .loadPhotos(imageURls);

            adapter = new AlbumsAdapter(getActivity(), releasingSoonList, AlbumsAdapter.IS_MOVIE);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Language segment used in the list URLs, taken from the saved preferences.
     */
    private String getLangUrl() {
        return mySharedPreference.getLanguage();
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Columns in the grid; must match the GridLayoutManager span count for the column math to
         * line up.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits the gap so that every column gets the same total horizontal inset, using integer
         * division, which evaluates column * spacing before dividing. With 2 columns, 3 px and
         * edges on, column 0 gets left 3 and right 3/2 = 1, and column 1 gets left 3 - 3/2 = 2 and
         * right 6/2 = 3. The middle gap is 1 + 2 = 3, the same as the outer edges. Without edges,
         * column 0 gets 0/2 and column 1 gets 1/0, and only rows after the first get a top gap.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every item gets a bottom gap, so the rows are
                // spaced by one gap.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onDestroy() {
        // A load that finishes after detaching skips its own dismiss, so the indicator is cleared
        // here.
        if (getActivity() != null && getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setDismissLoading();
        super.onDestroy();
    }

    /**
     * Run with one URL argument. The background step returns null and the result string is unused;
     * the parsed data travels in the task's own lists.
     */
    class loadTopMoviesItems extends AsyncTask<String, String, String> {
        /**
         * Filled in the background and handed to nowRunningList and imageURls on the main thread,
         * so the grid never sees its list change under it.
         */
        private final List<Album> rows = new ArrayList<>();
        /**
         * Poster URLs for the collage, taken from the first nine entries only.
         */
        private final List<String> images = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Cleared on the main thread before the background fill starts; the grid may be
            // showing it, so it is told.
            nowRunningList.clear();
            adapter.notifyDataSetChanged();
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).showLoading();
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                // A stalled connection ends the request after 30 seconds.
                Document doc = Jsoup.connect(args[0]).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(30000).get();
                // Only the first "detailSection" is read. If the page has none, get(0) throws, the
                // outer catch ends the parse, and rows stays empty.
                Elements sections = doc.getElementsByClass("detailSection");
                Elements movieElements = sections.get(0).getElementsByClass("movie_s");

                int elCount = 0;

                for (Element el : movieElements) {

                    try {
                        // The entry's first anchor supplies the image, the link and the name. An
                        // entry that fails before its image is read is skipped and not counted.
                        Element link = el.select("a").first();
                        String image = CommonMethods.getImage(link);
                        // The grid thumbnail drops each "/m/" segment from the poster URL, so
                        // ".../m/a.jpg" becomes ".../a.jpg"; the collage keeps the original URL.
                        String thumbnail = image.replaceAll("/m/", "/");
                        try {
                            // elCount 0 to 8 covers the first nine readable entries.
                            if (elCount < 9) {
                                images.add(image);
                            }

                            String url = link.attr("href");
                            String name = link.getElementsByTag("amp-img").attr("alt");
                            // Removes every "Info" in the alt text, so "Title Info" becomes "Title
                            // " with its trailing space.
                            name = name.replaceAll("Info", "");

                            // The href is appended to BASE_API, so it is treated as a
                            // site-relative path.
                            rows.add(new Album(name, Constants.BASE_API + url, thumbnail));
                        } catch (Exception e) {
                        }
                        // counted once the image was read, even if the rest failed
                        elCount++;
                    } catch (Exception e) {
                    }

                }
            } catch (Throwable t) {
                // Rows parsed before a failure are kept and still shown.
                t.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            // When the fragment is no longer attached, the rows and images are dropped and no
            // views are touched.
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).setDismissLoading();
                // This load's rows replace any that another load put in meanwhile.
                nowRunningList.clear();
                nowRunningList.addAll(rows);
                imageURls.clear();
                imageURls.addAll(images);

                // Only the collage order is shuffled; the grid keeps the page order.
                Collections.shuffle(imageURls);
                collageView.placeHolder(R.drawable.default_collage)
                        .maxWidth(100)
                        .useFirstAsHeader(false) // no header item in the collage
                        .placeHolder(R.drawable.default_collage)
                        .backgroundColor(Color.BLACK)
                        .photoFrameColor(Color.BLACK)
                        .loadPhotos(imageURls);

                // Rebinds the grid to the top list even if the user switched tabs while this load
                // ran.
                adapter = new AlbumsAdapter(getActivity(), nowRunningList, AlbumsAdapter.IS_MOVIE);
                recyclerView.setAdapter(adapter);
                recyclerView.invalidate();
                adapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Parses the same way as loadTopMoviesItems but collects no collage images and does not clear
     * its list on start; its callers clear releasingSoonList before executing it.
     */
    class loadTopRatedMoviesItems extends AsyncTask<String, String, String> {
        /** Filled in the background and handed to releasingSoonList on the main thread. */
        private final List<Album> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // showing refresh animation before making http call
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).showLoading();
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                Document doc = Jsoup.connect(args[0]).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(30000).get();
                Elements sections = doc.getElementsByClass("detailSection");
                Elements movieElements = sections.get(0).getElementsByClass("movie_s");

                for (Element el : movieElements) {

                    try {
                        Element link = el.select("a").first();
                        String image = CommonMethods.getImage(link);
                        String thumbnail = image.replaceAll("/m/", "/");
                        String url = link.attr("href");
                        String name = link.getElementsByTag("amp-img").attr("alt");
                        name = name.replaceAll("Info", "");

                        rows.add(new Album(name, Constants.BASE_API + url, thumbnail));
                    } catch (Exception e) {
                    }

                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        /**
         * Replaces releasingSoonList with this load's rows and rebinds the grid. The collage is
         * left unchanged.
         */
        protected void onPostExecute(String file_url) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).setDismissLoading();
            releasingSoonList.clear();
            releasingSoonList.addAll(rows);

            adapter = new AlbumsAdapter(getActivity(), releasingSoonList, AlbumsAdapter.IS_MOVIE);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();

        }
    }
}
