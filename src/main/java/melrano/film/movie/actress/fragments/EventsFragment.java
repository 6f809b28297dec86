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
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.model.RSSItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of event galleries that grows as the host activity supplies more pages. Each
 * row is an EVENT_PHOTOS item, so its image opens the event's gallery. It can jump to the row
 * matching the "searchkey" argument.
 */
public class EventsFragment extends Fragment {

    public static EventsFragment newInstance() {
        EventsFragment f = new EventsFragment();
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
        listAdapter = new EventsListAdapter(getActivity(), feedItems);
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
     * Appends the given events to the list and enables loading more on scroll.
     */
    public void setFeed(final List<RSSItem> arrEvents) {
        // Clearing the flag lets the scroll listener ask for the next page again; an empty page
        // (past the list's end) keeps it set, so no further pages are requested.
        isLoading = arrEvents.isEmpty();
        int id = 0;
        for (RSSItem item : arrEvents) {
            FeedItem feedItem = new FeedItem();
            feedItem.setId(id);
            feedItem.setName(item.getTitle());
            feedItem.setImage(item.get_img());
            feedItem.setStatus(item.getDescription());
            feedItem.setProfilePic(item.get_img());
            // Event rows open their gallery when the image is tapped.
            feedItem.setType(FeedItem.TYPE.EVENT_PHOTOS);
            feedItem.setTimeStamp(item.getDateTime().getTime()+"");
            feedItem.setUrl(item.getLink());
            feedItems.add(feedItem);
            id++;
        }
        listAdapter.notifyDataSetChanged();

        try {
            scrollToSearchPos(getArguments().getString("searchkey"));
        }catch (Exception e){}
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
                    // Fires when the last visible row reaches the end of the list. isLoading
                    // blocks repeat requests until setFeed runs again.
                    if (!isLoading && (visibleItemCount + currentPosition >= totalItemCount) && currentPosition >= 0) {
                        isLoading = true;
                        ((MainActivity) getActivity()).getEventsItems();
                    }
                }
            });
        }catch (Exception e){}
    }
}
