package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.fragments.StoryDetailFragment;
import melrano.film.movie.actress.model.FeedItem;

import java.util.List;

/**
 * Feed list for story items, in the event list's rows. Tapping a story image opens the story page
 * in the host's frame_layout.
 */
public class StroyListAdapter extends EventsListAdapter {
    private static String TAG_FRAGMENT = "frag_tag";

    public StroyListAdapter(Activity activity, List<FeedItem> feedItems) {
        super(activity, feedItems);
    }

    /**
     * The story URL is passed on as the story ID. The host must be MainActivity, which keeps its
     * screens in frame_layout.
     */
    @Override
    protected void openItem(FeedItem item) {
        StoryDetailFragment storyDetailFragment = StoryDetailFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("storyID", item.getUrl());
        storyDetailFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, storyDetailFragment);
        fragmentTransaction.addToBackStack(TAG_FRAGMENT);
        fragmentTransaction.commit();
    }
}
