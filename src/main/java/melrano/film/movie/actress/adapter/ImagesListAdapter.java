/*
 * Supplies gallery rows for a ListView of FeedItem entries, using the feed_item_gallery layout.
 * Each row shows the profile picture, name, relative time and status, plus a main image. If the
 * main image fails to load it falls back to the profile picture; once it loads, tapping it opens a
 * pop-up view of the item URL. A status containing a "Click <a" link becomes a tap target that
 * parses the link to choose between movie-stills and event-photos galleries. isAlreadyPresent lets
 * callers skip items whose image is already listed.
 */
package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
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
import melrano.film.movie.actress.utils.views.ImageViewPopUpHelper;
import melrano.film.movie.actress.views.FeedImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class ImagesListAdapter extends BaseAdapter {
    /**
     * Host activity, used for the inflater, the image pop-ups and the gallery launches.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;

     /**
      * Shared Volley image loader for both images in each row.
      */
     ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public ImagesListAdapter(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses a recycled row when one is passed; each view below is filled again for the new
        // item.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.feed_item_gallery, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        TextView name = (TextView) convertView.findViewById(R.id.title);
        TextView timestamp = (TextView) convertView
                .findViewById(R.id.timestamp);
        TextView statusMsg = (TextView) convertView
                .findViewById(R.id.txtStatusMsg);
        FeedImageView profilePic = (FeedImageView) convertView
                .findViewById(R.id.profilePic);
        final FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage1);

        final FeedItem item = feedItems.get(position);
        // Loaded for every row, with or without a main image.
        profilePic.setImageUrl(item.getProfilePic(), imageLoader);

        if (item.getImage() != null) {
            feedImageView.setImageUrl(item.getImage(), imageLoader);
            feedImageView.setVisibility(View.VISIBLE);
            feedImageView
                    .setResponseObserver(new FeedImageView.ResponseObserver() {
                        @Override
                        public void onError() {
                            // On failure the main image is reloaded with the profile picture,
                            // posted to the view's thread.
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
                            // The tap pop-up is enabled only after a successful load. The dismiss
                            // callback calls setDrawableStateChanged on the image when the pop-up
                            // closes.
                            feedImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageViewPopUpHelper.enablePopUpOnClick(activity, feedImageView, item.getUrl(), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            feedImageView.setDrawableStateChanged();
                                        }
                                    });
                                }
                            });
                        }
                    });
        } else {
            // Items with no image hide the main image; the status and profile picture still show.
            feedImageView.setVisibility(View.GONE);
        }

        // item name
        name.setText(item.getName());

        // Converting timestamp into x ago format
        CharSequence timeAgo = CommonMethods.getTimeAgo(item.getTimeStamp());
        timestamp.setText(timeAgo);

        // Chcek for empty status message
        if (!TextUtils.isEmpty(item.getStatus())) {
            statusMsg.setText(Html.fromHtml(item.getStatus()));
            statusMsg.setVisibility(View.VISIBLE);
            try {
                // Only a status containing "Click <a" gets a tap target, and its link is parsed
                // when the tap happens.
                if(item.getStatus().contains("Click <a")) {
                    statusMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, GalleryActivity.class);
                            intent.putExtra("title", item.getName());
                            intent.putExtra("profile_pic", item.getProfilePic());
                            // Takes the first href value and drops any fragment: Click <a
                            // href="x/movie/abc/gallery.htm#2"> yields "x/movie/abc/gallery.htm".
                            String url = item.getStatus().split("href=\"")[1].split("#")[0].split("\"")[0];
                            // A "/movie/" path means movie stills; any other link is treated as
                            // event photos.
                            if (url.contains("/movie/")) {
                                intent.putExtra("articleID", item.getArticleID(url,FeedItem.TYPE.MOVIE_STILLS));
                                intent.putExtra("type", item.getArticleType(FeedItem.TYPE.MOVIE_STILLS));
                            } else {
                                intent.putExtra("articleID", item.getArticleID(url,FeedItem.TYPE.EVENT_PHOTOS));
                                intent.putExtra("type", item.getArticleType(FeedItem.TYPE.EVENT_PHOTOS));
                            }
                            // articleURL is the item's URL; the parsed link only feeds the article
                            // ID.
                            intent.putExtra("articleURL", item.getUrl());
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    // A recycled row must not keep another item's gallery tap.
                    statusMsg.setOnClickListener(null);
                }
            }catch (Exception e){}
        } else {
            // status is empty, remove from view
            statusMsg.setVisibility(View.GONE);
        }
        // The same row object comes back for reuse on later getView calls.
        return convertView;
    }
    /**
     * Returns true if any item has the same image URL; items without an image match only each
     * other.
     */
    public boolean isAlreadyPresent(FeedItem item){
        for (FeedItem feedItem : feedItems) {
            if( TextUtils.equals(feedItem.getImage(), item.getImage()) ){
                return true;
            }
        }
        return false;
    }
}
