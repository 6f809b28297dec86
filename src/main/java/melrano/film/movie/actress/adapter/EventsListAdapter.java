/*
 * Supplies rows for a ListView of FeedItem entries, inflating feed_item and filling in the name,
 * relative time, status text and two images. When the main image fails to load, the row falls back
 * to the item's profile picture. A global Constants.ALPHA value decides the row's tap behaviour.
 * If it is above zero, tapping the image opens the item through openItem; otherwise the row shows
 * the item URL as a tappable link. getItemPosition lets callers find a row by item name.
 */
package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.views.FeedImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class EventsListAdapter extends BaseAdapter {
    /**
     * Protected so subclasses can start their own screens from the host activity in openItem.
     */
    protected Activity activity;
    /**
     * Created on the first getView from the activity's layout inflater service.
     */
    private LayoutInflater inflater;
    /**
     * Caller's list, kept by reference; position arguments index it directly.
     */
    private List<FeedItem> feedItems;
    ImageLoader imageLoader = AppController.getInstance()
            .getImageLoader();

    public EventsListAdapter(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }

    public int getItemPosition(String title){
        // An empty title never matches. The title must not be null, since isEmpty is called on it.
        if(title.isEmpty())
            return -1;
        int i=0;
        // Linear scan for the first row whose name equals the title exactly; names ["A", "B", "B"]
        // searched for "B" give 1.
        for (FeedItem feedItem: feedItems) {
            if(feedItem.getName().equals(title)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses a recycled row when the ListView passes one; the views below are filled again for
        // the new item.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.feed_item, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        TextView name = (TextView) convertView.findViewById(R.id.title);
        TextView timestamp = (TextView) convertView
                .findViewById(R.id.timestamp);
        TextView statusMsg = (TextView) convertView
                .findViewById(R.id.txtStatusMsg);
        TextView url = (TextView) convertView.findViewById(R.id.txtUrl);
        FeedImageView profilePic = (FeedImageView) convertView
                .findViewById(R.id.profilePic);
        final FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage1);

        // Final so the callbacks below read this row's item.
        final FeedItem item = feedItems.get(position);

        // Items with no image hide the main image and the link. The click and link set-up below
        // is skipped for them.
        if (item.getImage() != null) {
            feedImageView.setImageUrl(item.getImage(), imageLoader);
            feedImageView.setVisibility(View.VISIBLE);
            feedImageView
                    .setResponseObserver(new FeedImageView.ResponseObserver() {
                        @Override
                        public void onError() {
                            // The retry with the profile picture is posted so it runs on the
                            // view's thread after the failed load reports back.
                            feedImageView
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            feedImageView.setImageUrl(item.getProfilePic(), imageLoader);
                                        }
                                    });
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
            // With ALPHA above zero, the image is the tap target and the raw link is hidden. With
            // zero or less, the URL is shown as an HTML anchor.
            if (Constants.ALPHA > 0) {
                url.setVisibility(View.GONE);
                feedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(item);
                    }
                });
            } else {
                url.setVisibility(View.VISIBLE);
                url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">"
                        + item.getUrl() + "</a> "));
                // LinkMovementMethod makes the anchor in the text respond to taps.
                url.setMovementMethod(LinkMovementMethod.getInstance());
            }

        } else {
            feedImageView.setVisibility(View.GONE);
            url.setVisibility(View.GONE);
        }

        // item name
        name.setText(item.getName());

        // Converting timestamp into x ago format
        CharSequence timeAgo = CommonMethods.getTimeAgo(item.getTimeStamp());
        timestamp.setText(timeAgo);

        // Chcek for empty status message
        if (!TextUtils.isEmpty(item.getStatus())) {
            // Status text is rendered as HTML markup.
            statusMsg.setText(Html.fromHtml(item.getStatus()));
            statusMsg.setVisibility(View.VISIBLE);
        } else {
            // status is empty, remove from view
            statusMsg.setVisibility(View.GONE);
        }

        // The profile picture is set for every row, whether or not the item has a main image.
        profilePic.setImageUrl(item.getProfilePic(), imageLoader);

        return convertView;
    }

    /**
     * Opens a tapped row's gallery; the story and video lists, which reuse these rows, open
     * their own pages.
     */
    protected void openItem(FeedItem item) {
        // The item's own type selects both the article type and the article ID passed to the
        // gallery.
        Intent intent=new Intent(activity, GalleryActivity.class);
        intent.putExtra("title", item.getName());
        intent.putExtra("profile_pic", item.getProfilePic());
        intent.putExtra("type", item.getArticleType(item.getType()));
        intent.putExtra("articleID", item.getArticleID(item.getType()));
        intent.putExtra("articleURL", item.getUrl());
        activity.startActivity(intent);
    }

}
