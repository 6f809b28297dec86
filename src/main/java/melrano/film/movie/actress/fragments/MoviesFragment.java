/*
 * Fetches movie listing pages over HTTP with Jsoup on AsyncTasks and parses them into Album rows
 * for a two-column grid. It also fills a shuffled photo collage from the now-running page. Three
 * categories each keep their own row list and cached parsed page, so switching tabs reuses data
 * already fetched instead of hitting the network again. The start category comes from the
 * "movietype" argument and later ones from the bottom navigation. After every load the grid tries
 * to scroll toward the "searchkey" argument. Loading tasks show and dismiss the MainActivity
 * loading indicator when that is the host.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.adapter.AlbumsAdapter;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.model.FeedItem;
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

public class MoviesFragment extends Fragment {
    /**
     * Per-category rows kept for the fragment's lifetime. A non-empty list is the signal that its
     * category can be shown without refetching.
     */
    public List<Album> nowRunningList = new ArrayList<>();
    public List<Album> releasingSoonList = new ArrayList<>();
    public List<Album> popularNowList = new ArrayList<>();
    private List<String> imageURls = new ArrayList<>();

    private static String TAG_FRAGMENT = "frag_tag";

    /**
     * Parsed pages cached per category. Once set, later loads of that category parse this page
     * again instead of connecting, so a tab re-selected after its list was cleared still skips the
     * network.
     */
    public Document nowrundoc = null;
    public Document comingsoondoc = null;
    public Document popularnowdoc = null;

    private AlbumsAdapter adapter;
    private RecyclerView recyclerView;
    private CollageView collageView;
    private View rootView;

    private MySharedPreference mySharedPreference;

    public MoviesFragment() {
    }

    public static MoviesFragment newInstance() {
        return new MoviesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_movies, container, false);
        mySharedPreference = MySharedPreference.getInstance(getActivity());

        initCollapsingToolbar();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        collageView = rootView.findViewById(R.id.collageView);

        // Starts on the now-running list, which is still empty here. The chosen prepare method
        // below swaps in the adapter for the right category.
        adapter = new AlbumsAdapter(getActivity(), nowRunningList, AlbumsAdapter.IS_MOVIE);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // Two columns to match the GridLayoutManager span, with 1dp converted to pixels as the gap
        // and outer edges included.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // If the arguments are missing, the index is out of range or anything else throws, the
        // catch falls back to the now-running category. A valid type other than the three handled
        // here loads nothing.
        try {
            switch (FeedItem.TYPE.values()[getArguments().getInt("movietype")]) {
                case NOW_IN_THEATERS:
                    prepareNowRunning();
                    break;
                case RELEASING_SOON:
                    prepareReleasingSoon();
                    break;
                case MOVIE_STILLS:
                    preparePopularNow();
                    break;
            }
        }catch (Exception e){
            prepareNowRunning();
        }


        // Gives the bottom navigation a custom coordinator behaviour. The cast requires its parent
        // to be a CoordinatorLayout.
        BottomNavigationView navigation = (BottomNavigationView) rootView.findViewById(R.id.navigation);
        CoordinatorLayout.LayoutParams layoutParamsBnv=(CoordinatorLayout.LayoutParams)navigation.getLayoutParams();
        layoutParamsBnv.setBehavior(new BottomNavigationViewBehavior());
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The first two items load their category directly. The third only opens a popup,
                // and the choice made there decides what happens.
                switch (item.getItemId()) {
                    case R.id.action_item1:
                        prepareNowRunning();
                        break;
                    case R.id.action_item2:
                        prepareReleasingSoon();
                        break;
                    case R.id.action_item3:
                        // Anchors the popup to the third navigation item's view, looked up in the
                        // activity's hierarchy rather than this fragment's root view.
                        PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_item3));
                        popup.getMenu().add("Top Rated");
                        popup.getMenu().add("Popular Now");
                        popup.show();
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                if (menuItem.getTitle().toString().equals("Popular Now")) {
                                    preparePopularNow();
                                } else {
                                    // Any popup entry other than "Popular Now" replaces this
                                    // fragment in frame_layout and adds the change to the back
                                    // stack, so Back returns here.
                                    TopCricsMoviesFragment fragment = TopCricsMoviesFragment.newInstance();
                                    FragmentManager fragmentManager = ((MainActivity) getActivity()).getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.frame_layout, fragment);
                                    fragmentTransaction.addToBackStack(TAG_FRAGMENT);
                                    fragmentTransaction.commit();
                                }
                                return false;
                            }
                        });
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
            // State kept across offset callbacks. The scroll range is read once, on the first
            // callback, and isShow avoids resetting the title on every offset while expanded.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 when expanded down to minus the total scroll range when
                // collapsed. With a range of 300, an offset of -300 sums to 0 and the app name is
                // shown. Any other offset after that restores the blank title.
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
     * An empty list starts a network load, whose onPostExecute does the rendering. Otherwise the
     * cached rows and collage images are shown at once. The URL joins BASE_API, a slash and the
     * language-specific path from getMovieRevUrl.
     */
    private void prepareNowRunning() {
        if (nowRunningList.isEmpty()) {
            new loadNowRunningItems().execute(Constants.BASE_API+"/"+getMovieRevUrl());
        } else {
            collageView.placeHolder(R.drawable.default_collage).maxWidth(100).useFirstAsHeader(false)
                    .placeHolder(R.drawable.default_collage).backgroundColor(Color.BLACK).photoFrameColor(Color.BLACK)
                    .loadPhotos(imageURls);
            adapter = new AlbumsAdapter(getActivity(), nowRunningList, AlbumsAdapter.IS_MOVIE);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();
            try {
                scrollToSearchPos(getArguments().getString("searchkey"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pattern for the previews category. This branch reloads the collage with the image URLs
     * kept from the last now-running load.
     */
    private void prepareReleasingSoon() {
        if (releasingSoonList.isEmpty()) {
            new loadReleasingSoonItems().execute(Constants.BASE_API+"/"+getMoviePrvUrl());
        } else {
            collageView.placeHolder(R.drawable.default_collage).maxWidth(100).useFirstAsHeader(false)
                    .placeHolder(R.drawable.default_collage).backgroundColor(Color.BLACK).photoFrameColor(Color.BLACK)
                    .loadPhotos(imageURls);
            adapter = new AlbumsAdapter(getActivity(), releasingSoonList, AlbumsAdapter.IS_MOVIE);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();
            try {
                scrollToSearchPos(getArguments().getString("searchkey"));
            } catch (Exception e) {
            }
        }
    }
    /**
     * The stored "selected_lang_index" picks a fixed path for the English and Hindi indexes. Every
     * other index builds the path from getLanguage() followed by "-movie-reviews/".
     */
    private String getMovieRevUrl(){
        int lang_index = mySharedPreference.getIntData("selected_lang_index");
        switch (lang_index){
            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood-movie-reviews/";
            case Constants.LANG_HINDI_INDEX:
                return "bollywood-movie-reviews/";
            default:
                return mySharedPreference.getLanguage()+"-movie-reviews/";
        }
    }
    private String getMoviePrvUrl(){
        int lang_index = mySharedPreference.getIntData("selected_lang_index");
        switch (lang_index){
            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood-movie-previews/";
            case Constants.LANG_HINDI_INDEX:
                return "bollywood-movie-previews/";
            default:
                return mySharedPreference.getLanguage()+"-movie-previews/";
        }
    }
    private String getMovieStillsUrl(){
        int lang_index = mySharedPreference.getIntData("selected_lang_index");
        switch (lang_index){
            case Constants.LANG_ENGLISH_INDEX:
                return "hollywood-movie-stills/";
            case Constants.LANG_HINDI_INDEX:
                return "bollywood-movie-stills/";
            default:
                return mySharedPreference.getLanguage()+"-movie-stills/";
        }
    }
    /**
     * Same pattern for the stills category, using the path from getMovieStillsUrl.
     */
    private void preparePopularNow() {
        if (popularNowList.isEmpty()) {
            new loadPopularNowItems().execute(Constants.BASE_API+"/"+getMovieStillsUrl());
        } else {
            collageView.placeHolder(R.drawable.default_collage).maxWidth(100).useFirstAsHeader(false)
                    .placeHolder(R.drawable.default_collage).backgroundColor(Color.BLACK).photoFrameColor(Color.BLACK)
                    .loadPhotos(imageURls);
            adapter = new AlbumsAdapter(getActivity(), popularNowList, AlbumsAdapter.IS_MOVIE);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();
            try {
                scrollToSearchPos(getArguments().getString("searchkey"));
            } catch (Exception e) {
            }
        }
    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Position modulo spanCount gives the column. With includeEdge, each column gets
         * spacing*(1 - column/spanCount) on the left and spacing*(column+1)/spanCount on the
         * right, using integer division. For spanCount 2 and spacing 4: column 0 gets left 4 and
         * right 2, column 1 gets left 2 and right 4. The gap between columns is therefore 4, equal
         * to each outer edge. Only the first row gets a top margin, and every item gets a bottom
         * margin.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, outer sides get no margin and the inner gap is split. With
                // spacing 4 and two columns, column 0 gets right 2 and column 1 gets left 2. Rows
                // after the first get a top margin.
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
        // Scales by the screen density and rounds to whole pixels. At density 3.0, 1dp becomes
        // 3px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Loads the now-running category. It is the only task that also refreshes the collage images.
     */
    class loadNowRunningItems extends AsyncTask<String, String, String> {
        /**
         * Filled in the background and handed to nowRunningList and imageURls on the main thread,
         * so the grid never sees its list change under it.
         */
        private final List<Album> rows = new ArrayList<>();
        private final List<String> images = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Clearing here runs on the main thread before the background work starts, so a
            // repeated load does not append duplicates. The grid may be showing the list, so it
            // is told.
            nowRunningList.clear();
            adapter.notifyDataSetChanged();
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Reuses the page parsed on the first fetch. A stalled server ends the request
                // after 30 seconds.
                if (nowrundoc == null) {
                    nowrundoc = Jsoup
                            .connect(params[0])
                            .userAgent(
                                    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                            .timeout(30000).get();
                }
                // Takes the first element with class detailSection, then every "movie-item-r"
                // entry inside it. If the page has no such section, get(0) throws and the catch
                // below ends the parse.
                Elements entryElements = nowrundoc.getElementsByClass("detailSection").get(0).getElementsByClass("movie-item-r");
                int imgCount = 0;
                for (Element bodyElement : entryElements) {
                    Element link = bodyElement.select("a").first();
                    String image = CommonMethods.getImage(link);
                    // The grid uses the image URL with every "/m/" segment collapsed to "/". The
                    // collage keeps the URL as found.
                    String socialImage = image.replaceAll("/m/", "/");
                    String href = link.attr("href");
                    String content = link.getElementsByTag("amp-img").attr("alt");
                    content = content.replaceAll("Review", "");
                    // The counter is incremented before the check, so only the first nine entries'
                    // images go to the collage, while every entry becomes a row.
                    imgCount++;
                    if(imgCount<10) {
                        images.add(image);
                    }
                    rows.add(new Album(content, Constants.BASE_API + href, socialImage));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String url) {
            // Skips all UI work when the fragment is no longer attached to an activity by the time
            // the background work ends.
            if(getActivity()!=null) {
                if(getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDismissLoading();
                }
                nowRunningList.addAll(rows);
                imageURls.clear();
                imageURls.addAll(images);
                // The collage order is shuffled on each fresh load. Cached displays in the prepare
                // methods reuse the order chosen here.
                Collections.shuffle(imageURls);
                collageView.placeHolder(R.drawable.default_collage).maxWidth(100).useFirstAsHeader(false)
                        .placeHolder(R.drawable.default_collage).backgroundColor(Color.BLACK).photoFrameColor(Color.BLACK)
                        .loadPhotos(imageURls);
                adapter = new AlbumsAdapter(getActivity(), nowRunningList, AlbumsAdapter.IS_MOVIE);
                recyclerView.setAdapter(adapter);
                recyclerView.invalidate();
                adapter.notifyDataSetChanged();
                try {
                    scrollToSearchPos(getArguments().getString("searchkey"));
                } catch (Exception e) {
                }
            }
        }

    }
    /**
     * Loads the releasing-soon category from "movie-item" entries, with no collage images of its
     * own.
     */
    class loadReleasingSoonItems extends AsyncTask<String, String, String> {
        /** Filled in the background and handed to releasingSoonList on the main thread. */
        private final List<Album> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            releasingSoonList.clear();
            adapter.notifyDataSetChanged();
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                if (comingsoondoc == null) {
                    comingsoondoc = Jsoup
                            .connect(params[0])
                            .userAgent(
                                    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                            .timeout(30000).get();
                }

                Elements entryElements = comingsoondoc.getElementsByClass("detailSection").get(0).getElementsByClass("movie-item");
                for (Element bodyElement : entryElements) {
                    Element link = bodyElement.select("a").first();
                    String image = CommonMethods.getImage(link);
                    String socialImage = image.replaceAll("/m/", "/");
                    String href = link.attr("href");
                    String content = link.getElementsByTag("amp-img").attr("alt");
                    // Strips the literal phrase "Tamil Movie Preview" from the alt text, whatever
                    // language path was fetched.
                    content = content.replaceAll("Tamil Movie Preview", "");
                    rows.add(new Album(content, Constants.BASE_API + href, socialImage));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDismissLoading();
            }
            // Unlike the now-running task, this runs without checking that an activity is still
            // attached.
            releasingSoonList.addAll(rows);
            adapter = new AlbumsAdapter(getActivity(), releasingSoonList, AlbumsAdapter.IS_MOVIE);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();
            try {
                scrollToSearchPos(getArguments().getString("searchkey"));
            } catch (Exception e) {
            }
        }
    }
    /**
     * Loads the popular-now (stills) category from "movie-item" entries.
     */
    class loadPopularNowItems extends AsyncTask<String, String, String> {
        /** Filled in the background and handed to popularNowList on the main thread. */
        private final List<Album> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            popularNowList.clear();
            adapter.notifyDataSetChanged();
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                if (popularnowdoc == null) {
                    popularnowdoc = Jsoup
                            .connect(params[0])
                            .userAgent(
                                    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                            .timeout(30000).get();
                }

                Elements entryElements = popularnowdoc.getElementsByClass("detailSection").get(0).getElementsByClass("movie-item");
                for (Element bodyElement : entryElements) {
                    Element link = bodyElement.select("a").first();
                    String image = CommonMethods.getImage(link);
                    String socialImage = image.replaceAll("/m/", "/");
                    String href = link.attr("href");
                    String content = link.getElementsByTag("amp-img").attr("alt");
                    // Removes every "Info" substring from the alt text. If nothing is left, the
                    // title falls back to the text of the entry's first "info" element. When that
                    // element is absent, get(0) throws and the outer catch ends the parse.
                    content = content.replaceAll("Info", "");
                    if(content.isEmpty()){
                        content= bodyElement.getElementsByClass("info").get(0).text();
                    }
                    rows.add(new Album(content, Constants.BASE_API + href, socialImage));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDismissLoading();
            }
            popularNowList.addAll(rows);
            adapter = new AlbumsAdapter(getActivity(), popularNowList, AlbumsAdapter.IS_MOVIE);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();
            try {
                scrollToSearchPos(getArguments().getString("searchkey"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posted 100 ms later, so it runs after the current call rather than inside it. It scrolls to
     * one before the position the adapter reports for the key. Any exception, such as a null key
     * or an invalid position, is swallowed, leaving the scroll where it was.
     */
    private void scrollToSearchPos(final String find) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    recyclerView.smoothScrollToPosition(adapter.getItemPosition(find)-1);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    /**
     * Dismisses the host's loading indicator here too, so a load still running when the fragment
     * is destroyed does not leave it showing.
     */
    @Override
    public void onDestroy() {
        if(getActivity()!=null){
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDismissLoading();
            }
        }
        super.onDestroy();
    }
}
