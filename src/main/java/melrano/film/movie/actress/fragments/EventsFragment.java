package melrano.film.movie.actress.fragments;

import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.adapter.EventsListAdapter;
import melrano.film.movie.actress.model.FeedItem;

import java.util.List;

/**
 * StoryFragment's growing list, for event galleries. Each row is an EVENT_PHOTOS item, so its image
 * opens the event's gallery, and the next page comes from the events loader.
 */
public class EventsFragment extends StoryFragment {

    public static EventsFragment newInstance() {
        EventsFragment f = new EventsFragment();
        return f;
    }

    @Override
    protected EventsListAdapter newAdapter(List<FeedItem> items) {
        return new EventsListAdapter(getActivity(), items);
    }

    @Override
    protected FeedItem.TYPE rowType() {
        return FeedItem.TYPE.EVENT_PHOTOS;
    }

    @Override
    protected void loadNextPage() {
        ((MainActivity) getActivity()).getEventsItems();
    }
}
