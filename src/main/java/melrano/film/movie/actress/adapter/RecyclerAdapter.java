/*
 * Adapts one shared list of mixed objects to RecyclerView rows. The view type is chosen per
 * position from the item's class, a layout and holder are built per type, and binding uses the
 * same test to cast both holder and item. A position only works if its item's class matches the
 * holder built for its type, so the list's contents decide which row layout each position gets.
 */
package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.adapter.viewholder.RecyclerItemViewHolder;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.holder.UnifiedNativeAdViewHolder;
import melrano.film.movie.actress.model.FeedItem;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

/**
 * Main feed list. The list mixes FeedItem rows with native ads (UnifiedNativeAd); each kind gets
 * its own row layout and view holder.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: a feed row, or a native ad row.
     */
    private static final int FEED_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    private Activity activity;
    /**
     * The caller's list reference is stored as is, so rows the caller adds or removes show up once
     * it notifies this adapter.
     */
    private List<Object> mRecyclerViewItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public RecyclerAdapter(Activity activity, List<Object> recyclerViewItems) {
        this.activity = activity;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    /**
     * Gives the feed item at this place. An ad at this place throws ClassCastException.
     */
    public FeedItem getItem(int position) {
        return (FeedItem) mRecyclerViewItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only UnifiedNativeAd counts as an ad. Any other object, a FeedItem or not, gets the feed
        // type and is later cast to FeedItem.
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return FEED_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_unified, parent, false);
                return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
            case FEED_ITEM_VIEW_TYPE:
            // An unknown view type also gets a feed row rather than failing here.
            default:
                View feedItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_item, parent, false);
                return RecyclerItemViewHolder.newInstance(activity, feedItemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item, not read from the holder, so the casts below
        // agree with getItemViewType for the current list.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // The ads SDK places the ad's assets into the views the holder registered.
                ((UnifiedNativeAdViewHolder) holder).getAdView().setNativeAd((UnifiedNativeAd) mRecyclerViewItems.get(position));
                break;
            case FEED_ITEM_VIEW_TYPE:
            default:
                // If no loader was available when the adapter was built, it is fetched again on
                // the first feed row bound.
                if (imageLoader == null)
                    imageLoader = AppController.getInstance().getImageLoader();
                ((RecyclerItemViewHolder) holder).setData((FeedItem) mRecyclerViewItems.get(position), imageLoader);
        }
    }
}
