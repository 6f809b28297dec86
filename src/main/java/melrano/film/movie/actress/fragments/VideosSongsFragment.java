/*
 * Shows a list of video entries that MainActivity supplies whole through setFeed, replacing the
 * list and its adapter on each call. Until then the list is empty; onResume refreshes rows that
 * are already there, and onDestroy clears the host's loading indicator.
 */
package melrano.film.movie.actress.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.adapter.VideosListAdapter;
import melrano.film.movie.actress.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos
 */
public class VideosSongsFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private VideosListAdapter listAdapter;
    /**
     * Starts empty and is swapped for the caller's list on each setFeed.
     */
    private List<FeedItem> feedItems = new ArrayList<>();

    public static VideosSongsFragment newInstance() {
        VideosSongsFragment fragment = new VideosSongsFragment();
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

        if (!feedItems.isEmpty()) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs onCreateView to have run, since it uses listView. The caller's list is kept as given,
     * not copied into the old one.
     */
    public void setFeed(List<FeedItem> feedItems) {
        this.feedItems = feedItems;
        // A new adapter is needed because the old one still holds the previous list.
        listAdapter = new VideosListAdapter(getActivity(), this.feedItems);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onDestroy() {
        // Clears any loading indicator MainActivity may still be showing for this feed.
        if(getActivity()!=null && getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).setDismissLoading();
        super.onDestroy();
    }
}
