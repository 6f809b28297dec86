/*
 * Holds the views of one native-ad row in a RecyclerView. The constructor finds the
 * UnifiedNativeAdView with id ad_view inside the row. It then registers that view's children
 * (media, headline, body, call to action, icon, price, stars, store, advertiser) with it, so code
 * that binds an ad through getAdView() only has to fill the registered views.
 */
package melrano.film.movie.actress.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

 public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

     public UnifiedNativeAdView getAdView() {
         return adView;
     }

     private UnifiedNativeAdView adView;

     public UnifiedNativeAdViewHolder(View view) {
         super(view);
         // The row layout must contain ad_view; if it does not, findViewById returns null and the
         // setMediaView call below throws.
         adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);

         adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
         adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
         adView.setBodyView(adView.findViewById(R.id.ad_body));
         adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
         adView.setIconView(adView.findViewById(R.id.ad_icon));
         adView.setPriceView(adView.findViewById(R.id.ad_price));
         adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
         adView.setStoreView(adView.findViewById(R.id.ad_store));
         adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

     }

 }
