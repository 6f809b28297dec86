/*
 * Shows a paged list of video entries. MainActivity pushes each page of RSSItems through setFeed,
 * which converts them to FeedItems and appends them to the list behind the adapter. After a page
 * arrives, a scroll listener asks MainActivity.getVideosItems for the next page once the last row
 * is visible, and isLoading keeps one request in flight at a time. If a "searchkey" argument is
 * present, the list scrolls to the matching item after each page and on resume.
 */
package melrano.film.movie.actress.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.adapter.VideosListAdapter;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.model.RSSItem;
import melrano.film.movie.actress.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos
 */
public class VideosPromoFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private VideosListAdapter listAdapter;
    /**
     * Holds every page received so far; the adapter holds this same list, so appending plus
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<FeedItem> feedItems = new ArrayList<>();
    /**
     * True while a page request is pending, or after an empty page has ended the paging.
     */
    private boolean isLoading = false;

    public static VideosPromoFragment newInstance() {
        VideosPromoFragment fragment = new VideosPromoFragment();
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_item_one, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        listAdapter = new VideosListAdapter(getActivity(), feedItems);
        listView.setAdapter(listAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no arguments, getArguments() is null; the resulting exception is swallowed and no
        // scroll happens.
        if (!feedItems.isEmpty()) {
            listAdapter.notifyDataSetChanged();
            try {
                scrollToSearchPos(getArguments().getString("searchkey"));
            }catch (Exception e) {

            }
        }
    }

    public void setFeed(List<RSSItem> rssItems) {
        // Lets the scroll listener ask for the next page again once this page is in; an empty page
        // (past the list's end) ends the paging.
        isLoading = rssItems.isEmpty();
        // Ids restart at 0 for each page, so items on different pages share ids.
        int id = 0;
        for (RSSItem item : rssItems) {
            FeedItem curFeedItem = new FeedItem();
            curFeedItem.setId(id);
            // The display name is derived from the image URL, which also serves as both the item
            // image and its profile picture.
            curFeedItem.setName(CommonMethods.getProfileName(item.get_img()));
            curFeedItem.setImage(item.get_img());
            curFeedItem.setStatus(item.getDescription());
            curFeedItem.setProfilePic(item.get_img());
            curFeedItem.setTimeStamp(item.getDateTime().getTime()+"");
            curFeedItem.setUrl(item.getLink());
            feedItems.add(curFeedItem);
            id++;
        }

        listAdapter.notifyDataSetChanged();
        try {
            scrollToSearchPos(getArguments().getString("searchkey"));
        } catch (Exception e) {
            
        }
        // Installed after each page; each call replaces the previous listener.
        setScrollListener();
    }

    private void scrollToSearchPos(final String find) {
        // Runs 100 ms later, by which point the list has taken in the new rows. A failed position
        // lookup is ignored.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.setSelection(listAdapter.getItemPosition(find));
                } catch (Exception e) {
                    
                }
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        // Clears any loading indicator the activity may still be showing for a page request.
        if(getActivity()!=null && getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).setDismissLoading();
        super.onDestroy();
    }

    private void setScrollListener() {
        try {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    int first = listView.getFirstVisiblePosition();
                    // Fires when the last visible row reaches the end; with first 8, 5 visible and
                    // 13 in total, 8 + 5 >= 13 requests the next page.
                    if (!isLoading && (visibleItemCount + first >= totalItemCount) && first >= 0) {
                        // Set before the request, so scroll callbacks during the fetch do not send
                        // it again.
                        isLoading = true;
                        ((MainActivity) getActivity()).getVideosItems();
                    }
                }
            });
        } catch (Exception e) {
            
        }
    }
}
