package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.content.Intent;

import melrano.film.movie.actress.activity.VideoPlayerActivity.VideoPlayerActivity;
import melrano.film.movie.actress.model.FeedItem;

import java.util.List;

/**
 * Feed list for video items, in the event list's rows. Tapping a video image opens the video
 * player.
 */
public class VideosListAdapter extends EventsListAdapter {

    public VideosListAdapter(Activity activity, List<FeedItem> feedItems) {
        super(activity, feedItems);
    }

    /**
     * The item URL is passed on as the video ID: an embed address plays directly, a trailer page is
     * read for its video first.
     */
    @Override
    protected void openItem(FeedItem item) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoPlayerActivity.class);
        intent.putExtra("youtubeID", item.getUrl());
        intent.putExtra("name", item.getName());
        intent.putExtra("descr", item.getStatus());
        activity.startActivity(intent);
    }
}
