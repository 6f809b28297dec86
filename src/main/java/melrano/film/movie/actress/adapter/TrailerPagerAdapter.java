package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.activity.VideoPlayerActivity.VideoPlayerActivity;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.model.FeedItem;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * Pages of a movie's trailers (type 1) or events (type 2), one album per page. Tapping a trailer
 * opens the video player on its page address; tapping an event opens its gallery.
 */
public class TrailerPagerAdapter extends PagerAdapter {

    /**
     * Values for type: the same numbers MovieDetailFragment gives its pagers and indicators.
     */
    private static final int TYPE_TRAILER = 1, TYPE_EVENT = 2;

    private Activity activity;
    private String title;
    private List<Album> albumList;
    private int type;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public TrailerPagerAdapter(Activity activity, String title, List<Album> albumList, int type) {
        this.activity = activity;
        this.title = title;
        this.albumList = albumList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.trailer_item, container, false);
        NetworkImageView thumbnail = (NetworkImageView) view.findViewById(R.id.trailer_thumbnail);
        ImageView playBtn = (ImageView) view.findViewById(R.id.trailer_play);
        TextView name = (TextView) view.findViewById(R.id.trailer_title);

        final Album album = albumList.get(position);
        thumbnail.setImageUrl(album.getThumbnail(), imageLoader);
        name.setText(album.getName());
        // Only trailers carry the play sign.
        playBtn.setVisibility(type == TYPE_TRAILER ? View.VISIBLE : View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_TRAILER) {
                    // The trailer page address goes as the video ID; the player reads the page
                    // for its video.
                    Intent intent = new Intent();
                    intent.setClass(activity, VideoPlayerActivity.class);
                    intent.putExtra("youtubeID", album.getUrl());
                    intent.putExtra("name", title);
                    intent.putExtra("descr", album.getName());
                    activity.startActivity(intent);
                } else if (type == TYPE_EVENT) {
                    // The gallery id is the last path segment of the event address, query
                    // dropped.
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    intent.putExtra("title", album.getName());
                    intent.putExtra("profile_pic", album.getThumbnail());
                    intent.putExtra("type", album.getArticleType(FeedItem.TYPE.EVENT_PHOTOS));
                    intent.putExtra("articleID", album.getArticleID(album.getUrl(), FeedItem.TYPE.EVENT_PHOTOS));
                    intent.putExtra("articleURL", album.getUrl());
                    activity.startActivity(intent);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
