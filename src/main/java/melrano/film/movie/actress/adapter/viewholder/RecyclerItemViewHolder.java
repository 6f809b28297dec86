/*
 * Binds one FeedItem to a feed row that RecyclerView reuses. newInstance finds the row's views
 * once, and setData then fills them for each item. Constants.ALPHA decides most tap behaviour.
 * Above zero, taps open fragments in MainActivity's frame_layout, start GalleryActivity,
 * MovieDetailActivity or VideoPlayerActivity, or show an in-app web view or an image pop-up.
 * Otherwise URLs become plain links and those tap handlers are not set. CELEBS_PICTURES and
 * TOP_MOVIES items show a CollageView; every other type shows a single FeedImageView that falls
 * back to the profile picture.
 */
package melrano.film.movie.actress.adapter.viewholder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.activity.MovieDetailActivity;
import melrano.film.movie.actress.activity.VideoPlayerActivity.VideoPlayerActivity;
import melrano.film.movie.actress.fragments.CelebritiesFragment;
import melrano.film.movie.actress.fragments.StoryDetailFragment;
import melrano.film.movie.actress.fragments.TopCricsMoviesFragment;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;
import melrano.film.movie.actress.utils.views.ImageViewPopUpHelper;
import melrano.film.movie.actress.views.FeedImageView;

import com.android.volley.toolbox.ImageLoader;
import com.lopei.collageview.CollageView;
import com.thefinestartist.finestwebview.FinestWebView;

public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The Activity passed to newInstance for this holder. Click handlers cast it to MainActivity
     * for fragment and search navigation, so those clicks need a MainActivity host.
     */
    private Activity mActivity;
    /**
     * Row views filled in once by the constructor from newInstance's lookups; nothing in this
     * class reassigns them afterwards.
     */
    private TextView name=null, timestamp=null, statusMsg=null,url=null;
    private ImageView playBtnImg=null;
    private FeedImageView profilePic=null, feedImageView=null;
    private CollageView collageView=null;
    /**
     * Back-stack name used by every fragment transaction this holder commits, so each replacement
     * can be undone with Back.
     */
    private static  String TAG_FRAGMENT = "frag_tag";

    /**
     * Private, so holders are built only through newInstance, which also sets mActivity.
     */
    private RecyclerItemViewHolder(View itemView, TextView name, TextView timestamp,
                                   TextView statusMsg, TextView url, ImageView playBtnImg,
                                   FeedImageView profilePic, FeedImageView feedImageView, CollageView collageView) {
        super(itemView);
        this.name=name;
        this.timestamp=timestamp;
        this.statusMsg=statusMsg;
        this.url=url;
        this.playBtnImg=playBtnImg;
        this.profilePic=profilePic;
        this.feedImageView=feedImageView;
        this.collageView=collageView;
    }
    /**
     * Looks up all row views once so setData never calls findViewById. Any id missing from the row
     * layout leaves its field null, and setData then fails on first use.
     */
    public static RecyclerItemViewHolder newInstance(Activity activity, View view) {
        TextView name = (TextView) view.findViewById(R.id.title);
        TextView timestamp = (TextView) view.findViewById(R.id.timestamp);
        TextView statusMsg = (TextView) view.findViewById(R.id.txtStatusMsg);
        TextView url = (TextView) view.findViewById(R.id.txtUrl);
        ImageView playBtnImg  = (ImageView) view.findViewById(R.id.btn_play);
        FeedImageView profilePic = (FeedImageView) view.findViewById(R.id.profilePic);
        FeedImageView feedImageView = (FeedImageView) view.findViewById(R.id.feedImage1);
        CollageView collageView = (CollageView) view.findViewById(R.id.collageView);
        RecyclerItemViewHolder holder = new RecyclerItemViewHolder( view,  name,  timestamp,
                 statusMsg,  url,  playBtnImg,
                 profilePic,  feedImageView, collageView);
        // Set after construction because the constructor takes only views; the click handlers read
        // it when tapped, not when bound.
        holder.mActivity = activity;
        return holder;
    }
    /**
     * Works in three stages: the URL line by type and ALPHA, then the media area (collage or
     * single image) by type, then the name, time, status text, profile picture and the name and
     * time taps, which every type gets. Because rows are reused, each branch sets the visibility
     * of the views it owns so the previous item's layout does not carry over. The item must be
     * non-null, since getType is read first.
     */
    public void setData(final FeedItem item, final ImageLoader imageLoader){
        if(item.getType()==FeedItem.TYPE.G_NEWS){
            if(item.getUrl()!=null) {
                url.setVisibility(View.VISIBLE);
                // With ALPHA above zero the link is only underlined text, and a tap opens the URL
                // in an in-app FinestWebView; for a URL u the text becomes "<u>u</u> ". Otherwise
                // the text is a real anchor.
                if(Constants.ALPHA > 0){
                    url.setText(Html.fromHtml("<u>"+item.getUrl()+"</u> "));
                    url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new FinestWebView.Builder(mActivity).show(item.getUrl());
                        }
                    });
                }else{
                    url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">" + item.getUrl() + "</a> "));
                    // LinkMovementMethod makes the anchor respond to taps; without it the HTML
                    // link would show but do nothing.
                    url.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }else{
                // No link to show, whatever ALPHA is, so a recycled row shows none of its last one.
                url.setVisibility(View.INVISIBLE);
            }
        }else{
            // GONE removes the URL line and its space. The G_NEWS branch above uses INVISIBLE,
            // which keeps the space.
            if(Constants.ALPHA > 0){
                url.setVisibility(View.GONE);
            }else{
                // For non-G_NEWS items with ALPHA at zero or below, the URL is shown as a link; an
                // item without one shows none.
                url.setVisibility(item.getUrl() != null ? View.VISIBLE : View.GONE);
                // A null URL concatenates as the text "null", but the view is GONE in that case,
                // so nothing shows.
                url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">" + item.getUrl() + "</a> "));
                url.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // Collage types show several images at once, so the single image and the play button are
        // hidden.
        if(item.getType()== FeedItem.TYPE.CELEBS_PICTURES || item.getType()== FeedItem.TYPE.TOP_MOVIES ){
            playBtnImg.setVisibility(View.GONE);
            collageView.setVisibility(View.VISIBLE);
            feedImageView.setVisibility(View.GONE);
            // Tapping the status text opens the full list screen for that type. replace plus
            // addToBackStack swaps out the feed so that Back returns to it.
            if(Constants.ALPHA > 0){
                statusMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(item.getType()== FeedItem.TYPE.CELEBS_PICTURES) {
                            CelebritiesFragment celebritiesFragment = CelebritiesFragment.newInstance();
                            FragmentTransaction fragmentTransaction = ((MainActivity) mActivity).getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame_layout, celebritiesFragment);
                            fragmentTransaction.addToBackStack(TAG_FRAGMENT);
                            fragmentTransaction.commit();
                        }else if(item.getType()== FeedItem.TYPE.TOP_MOVIES) {
                            TopCricsMoviesFragment topCricsMoviesFragment = TopCricsMoviesFragment.newInstance();
                            FragmentTransaction fragmentTransaction = ((MainActivity) mActivity).getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame_layout, topCricsMoviesFragment);
                            fragmentTransaction.addToBackStack(TAG_FRAGMENT);
                            fragmentTransaction.commit();
                        }
                    }
                });
            }

            // The images load from getImagesUrls. The index given to onPhotoClick is used directly
            // with getImagesDetails, so both lists must have the same order and length.
            collageView
                    .placeHolder(R.drawable.default_collage)
                    .photoMargin(1)
                    .photoPadding(3)
                    .placeHolder(R.drawable.default_collage)
                    .backgroundColor(Color.WHITE)
                    .photoFrameColor(Color.WHITE)
                    .loadPhotos(item.getImagesUrls());
            if(Constants.ALPHA > 0) {
                collageView.setOnPhotoClickListener(new CollageView.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(final int i) {
                        // Logs the tapped photo index under the tag "selected".
                        Log.e("selected", "" + i);
                        if (item.getType() == FeedItem.TYPE.CELEBS_PICTURES) {
                            // The tapped photo's Album gives the title, thumbnail and URL. Here
                            // the article ID is derived from the album URL by the two-argument
                            // getArticleID, not from the item.
                            Album album = item.getImagesDetails().get(i);
                            Intent gallery_Intent = new Intent(mActivity, GalleryActivity.class);
                            gallery_Intent.putExtra("title", album.getName());
                            gallery_Intent.putExtra("profile_pic", album.getThumbnail());
                            gallery_Intent.putExtra("type", item.getArticleType(item.getType()));
                            gallery_Intent.putExtra("articleID", item.getArticleID(album.getUrl(), item.getType()));
                            gallery_Intent.putExtra("articleURL", album.getUrl());
                            mActivity.startActivity(gallery_Intent);
                        } else if (item.getType() == FeedItem.TYPE.TOP_MOVIES) {
                            // For top movies, both movie_det_url and articleURL carry the album's
                            // URL.
                            Album album = item.getImagesDetails().get(i);
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MovieDetailActivity.class);
                            intent.putExtra("movie_det_url", album.getUrl());
                            intent.putExtra("title", album.getName());
                            intent.putExtra("movie_det_thumb", album.getThumbnail());
                            intent.putExtra("articleURL", album.getUrl());
                            mActivity.startActivity(intent);
                        }
                    }
                });
            }
        }else {
            // Only the collage types open a screen from the status text; a recycled row drops
            // that tap.
            statusMsg.setOnClickListener(null);
            // Defaults for the single-image layout; the VIDEOS branch below turns the play button
            // back on.
            playBtnImg.setVisibility(View.GONE);
            collageView.setVisibility(View.GONE);
            feedImageView.setVisibility(View.VISIBLE);
            // With no image URL the image view is removed altogether, and none of the per-type tap
            // handlers below are set.
            if (item.getImage() != null) {
                feedImageView.setImageUrl(item.getImage(), imageLoader);
                feedImageView.setVisibility(View.VISIBLE);
                feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                    @Override
                    public void onError() {
                        // Fall back to the profile picture when the feed image fails to load
                        feedImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                feedImageView.setImageUrl(item.getProfilePic(), imageLoader);
                            }
                        });
                    }

                    // A successful load needs no action.
                    @Override
                    public void onSuccess() {
                    }
                });
                // STORY rows open StoryDetailFragment, and the item's URL is passed under
                // "storyID" as the fragment's argument.
                if(item.getType()== FeedItem.TYPE.STORY) {
                    playBtnImg.setVisibility(View.GONE);
                    if(Constants.ALPHA > 0){
                        feedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StoryDetailFragment storyDetailFragment = StoryDetailFragment.newInstance();
                                Bundle bundle = new Bundle();
                                bundle.putString("storyID", item.getUrl());
                                storyDetailFragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = ((MainActivity) mActivity).getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_layout, storyDetailFragment);
                                fragmentTransaction.addToBackStack(TAG_FRAGMENT);
                                fragmentTransaction.commit();
                            }
                        });
                    }
                } else if (item.getType()== FeedItem.TYPE.MOVIE_DETAIL ||
                        item.getType()== FeedItem.TYPE.NOW_IN_THEATERS ||
                        item.getType()== FeedItem.TYPE.RELEASING_SOON ) {
                    playBtnImg.setVisibility(View.GONE);
                    if(Constants.ALPHA > 0){
                        feedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, MovieDetailActivity.class);
                                intent.putExtra("movie_det_url", item.getUrl());
                                intent.putExtra("title", item.getName());
                                intent.putExtra("movie_det_thumb", item.getProfilePic());
                                mActivity.startActivity(intent);
                            }
                        });
                    }
                } else if (item.getType()== FeedItem.TYPE.VIDEOS) {
                    playBtnImg.setVisibility(View.VISIBLE);
                    if(Constants.ALPHA > 0){
                        feedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, VideoPlayerActivity.class);
                                intent.putExtra("youtubeID", item.getUrl());
                                intent.putExtra("name", item.getName());
                                intent.putExtra("descr", item.getStatus());
                                mActivity.startActivity(intent);
                            }
                        });
                    }
                } else if (item.getType()== FeedItem.TYPE.GALLERY || item.getType()== FeedItem.TYPE.EVENT_PHOTOS || item.getType()== FeedItem.TYPE.MOVIE_STILLS) {
                    if(Constants.ALPHA > 0) {
                        feedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, GalleryActivity.class);
                                intent.putExtra("title", item.getName());
                                intent.putExtra("profile_pic", item.getProfilePic());
                                intent.putExtra("type", item.getArticleType(item.getType()));
                                intent.putExtra("articleID", item.getArticleID(item.getType()));
                                intent.putExtra("articleURL", item.getUrl());
                                mActivity.startActivity(intent);
                            }
                        });
                    }
                }else {
                    // Any other type with an image gets a full-size pop-up on tap. On dismiss,
                    // setDrawableStateChanged is called so the row's image view refreshes its
                    // state.
                    if(Constants.ALPHA > 0){
                        ImageViewPopUpHelper.enablePopUpOnClick(mActivity, feedImageView, item.getImage(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                feedImageView.setDrawableStateChanged();
                            }
                        });
                    }
                }
            } else {
                feedImageView.setVisibility(View.GONE);
            }
        }
        // From here on, the code applies to every item type.
        name.setText(item.getName());
        // The raw timestamp is turned into relative text by CommonMethods.getTimeAgo.
        timestamp.setText(CommonMethods.getTimeAgo(item.getTimeStamp()));
        // Checking for null feed description
        if (!TextUtils.isEmpty(item.getStatus())) {
            // The status is parsed as HTML so its markup renders. A null or empty status hides the
            // line, so a reused row shows no old text.
            statusMsg.setText(Html.fromHtml(item.getStatus()));
            statusMsg.setVisibility(View.VISIBLE);
        } else {
            statusMsg.setVisibility(View.GONE);
        }
        // user profile pic
        profilePic.setImageUrl(item.getProfilePic(), imageLoader);
        // Set for every type and regardless of ALPHA. The tap passes the item type and the name
        // text as displayed at tap time to MainActivity.loadRespectiveStory, so it needs a
        // MainActivity host.
        timestamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)mActivity).loadRespectiveStory(item.getType(), name.getText().toString());
            }
        });
        // Tapping the name searches for whatever text the name view shows when tapped.
        name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity)mActivity).loadRespectiveSearch(name.getText().toString());
            }
        });

    }
}
