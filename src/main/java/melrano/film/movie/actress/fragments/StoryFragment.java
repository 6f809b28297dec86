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
import melrano.film.movie.actress.adapter.EventsListAdapter;
import melrano.film.movie.actress.adapter.StroyListAdapter;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.model.RSSItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of stories that grows as the host activity supplies more pages. It can jump to
 * the row matching the "searchkey" argument.
 */
public class StoryFragment extends Fragment {

    public static StoryFragment newInstance() {
        StoryFragment f = new StoryFragment();
        return f;
    }

    private EventsListAdapter listAdapter;
    private ListView listView;
    private List<FeedItem> feedItems = new ArrayList<>();
    private View rootView;
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_one, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        listAdapter = newAdapter(feedItems);
        listView.setAdapter(listAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh and jump happen only when data has already arrived, for example when the
        // fragment comes back into view.
        if(!feedItems.isEmpty()) {
            listAdapter.notifyDataSetChanged();
            try {
                scrollToSearchPos(getArguments().getString("searchkey"));
            }catch (Exception e){}
        }
    }

    /**
     * Appends the given stories to the list and enables loading more on scroll.
     */
    public void setFeed(final List<RSSItem> arrStory) {
        // Clearing the flag lets the scroll listener ask for the next page again; an empty page
        // (past the list's end) keeps it set, so no further pages are requested.
        isLoading = arrStory.isEmpty();
        // Ids restart at 0 on every call, so each appended batch repeats the ids of earlier ones.
        int id = 0;
        for (RSSItem item : arrStory) {
            FeedItem feedItem = new FeedItem();
            feedItem.setId(id);
            feedItem.setName(item.getTitle());
            feedItem.setImage(item.get_img());
            feedItem.setStatus(item.getDescription());
            feedItem.setProfilePic(item.get_img());
            feedItem.setType(rowType());
            // The timestamp is stored as epoch milliseconds in text form.
            feedItem.setTimeStamp(item.getDateTime().getTime()+"");
            feedItem.setUrl(item.getLink());
            feedItems.add(feedItem);
            id++;
        }
        listAdapter.notifyDataSetChanged();

        try {
            scrollToSearchPos(getArguments().getString("searchkey"));
        }catch (Exception e){}
        // Each call installs a new listener, which replaces the previous one.
        setScrollListener();
    }

    private void scrollToSearchPos(final String find) {
        // The 100 ms delay gives the list time to lay out new rows before the selection is
        // applied. A missing key or position is ignored.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                 try {
                    listView.setSelection(listAdapter.getItemPosition(find));
                }catch(Exception e){}
            }
        }, 100l);
    }

    private void setScrollListener() {
        try {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    int currentPosition = listView.getFirstVisiblePosition();
                    // This fires when the last visible row reaches the end of the list. isLoading
                    // blocks repeat requests until setFeed runs again.
                    if (!isLoading && (visibleItemCount + currentPosition >= totalItemCount) && currentPosition >= 0) {
                        isLoading = true;
                        loadNextPage();
                    }
                }
            });
        }catch (Exception e){}
    }

    /** The rows' adapter: a story row opens its story. */
    protected EventsListAdapter newAdapter(List<FeedItem> items) {
        return new StroyListAdapter(getActivity(), items);
    }

    protected FeedItem.TYPE rowType() {
        return FeedItem.TYPE.STORY;
    }

    /** Asks the host for the next page. The host must be MainActivity, or the cast fails. */
    protected void loadNextPage() {
        ((MainActivity) getActivity()).getStoryItems();
    }
}
