/*
 * Binds a list of Album objects to cards that show a title and a network-loaded thumbnail, in one
 * of three modes set by movOrCele: movie, celebrity pictures or celebrity wallpapers. Tapping a
 * thumbnail opens MovieDetailActivity or GalleryActivity with extras taken from the album,
 * depending on the mode. The overflow icon opens a popup menu whose follow-up label depends on
 * whether the album's derived index URL is already stored through RealmController. The menu
 * listener then opens a stills gallery, shows CelebrityDetailFragment, or adds or removes a
 * FollowUpStory in Realm. The popup and the listener derive that URL key the same way, so the
 * label and the toggle refer to the same stored entry.
 */
package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.GalleryActivity;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.activity.MovieDetailActivity;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.fragments.CelebrityDetailFragment;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.realm.FollowUpStory;
import melrano.film.movie.actress.realm.RealmController;
import melrano.film.movie.actress.utils.CommonMethods;
import melrano.film.movie.actress.utils.Constants;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {

    /**
     * Held as a Context but passed the constructor's Activity; it starts intents and is cast to
     * MainActivity or MovieDetailActivity when the profile fragment is shown.
     */
    private Context activity;
    private List<Album> albumList;
    /**
     * Values for movOrCele, passed in as the constructor's movOrCele argument.
     */
    public static  int IS_MOVIE = 1, IS_CELE_PIC = 2, IS_CELE_WALL =3;
    /**
     * Any value other than the three mode constants leaves thumbnail taps with no action and makes
     * the popup use the celebrity menu.
     */
    private int movOrCele = 0;
    /**
     * Realm instance used for the write transactions in the follow-up toggle.
     */
    private Realm realm;

    /**
     * Back-stack name given to the profile fragment transaction.
     */
    private static String TAG_FRAGMENT = "frag_tag";


    /**
     * Returns the index of the first album whose name contains title, for example "Ra" matches
     * "Rani" at index 2. An empty title or no match both give 0, which cannot be told apart from a
     * match on the first item. Title must not be null, since isEmpty is called on it.
     */
    public  int  getItemPosition(String title){
        if(!title.isEmpty()){
            int index = 0;
            for (Album album : albumList) {
                if (album.getName().contains(title)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public NetworkImageView thumbnail;
        public ImageView overflow;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
        }
    }


    /**
     * Shared Volley ImageLoader from AppController, which NetworkImageView uses to fetch and cache
     * thumbnails.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public AlbumsAdapter(Activity activity, List<Album> albumList, int movOrCele) {
        this.activity = activity;
        this.albumList = albumList;
        this.movOrCele = movOrCele;
        realm = RealmController.with(activity).getRealm();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The album is final so both click listeners can capture it; the listeners are set again
        // on each bind, so a recycled holder acts on its current album.
        final Album album = albumList.get(position);
        holder.title.setText(album.getName());
        holder.thumbnail.setImageUrl(album.getThumbnail(), imageLoader);

        // The thumbnail click listener is attached only when Constants.ALPHA is positive.
        if(Constants.ALPHA > 0.0f) {
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (movOrCele == IS_MOVIE) {
                        Intent in = new Intent();
                        in.setClass(activity, MovieDetailActivity.class);
                        // The movie detail screen receives the album URL, name and thumbnail.
                        in.putExtra("movie_det_url", album.getUrl());
                        in.putExtra("title", album.getName());
                        in.putExtra("movie_det_thumb", album.getThumbnail());
                        activity.startActivity(in);

                    } else if (movOrCele == IS_CELE_PIC) {

                        Intent in = new Intent(activity, GalleryActivity.class);
                        in.putExtra("title", album.getName());
                        in.putExtra("profile_pic", album.getThumbnail());

                        // Passing CELEBS_PICTURES lets the album return the type and article ID of
                        // its pictures variant; the wallpaper branch below passes CELEBS_WALLPAPER
                        // instead.
                        in.putExtra("type", album.getArticleType(FeedItem.TYPE.CELEBS_PICTURES));
                        in.putExtra("articleID", album.getArticleID(FeedItem.TYPE.CELEBS_PICTURES));
                        in.putExtra("articleURL", album.getUrl());
                        activity.startActivity(in);

                    } else if (movOrCele == IS_CELE_WALL) {

                        Intent in = new Intent(activity, GalleryActivity.class);
                        in.putExtra("title", album.getName());
                        in.putExtra("profile_pic", album.getThumbnail());

                        in.putExtra("type", album.getArticleType(FeedItem.TYPE.CELEBS_WALLPAPER));
                        in.putExtra("articleID", album.getArticleID(FeedItem.TYPE.CELEBS_WALLPAPER));
                        in.putExtra("articleURL", album.getUrl());
                        activity.startActivity(in);

                    }
                }
            });
        }

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(holder.overflow, album);
            }
        });
    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view, Album album) {
        // inflate menu
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        // The movie mode uses the movie menu, and every other mode uses the celebrity menu. Each
        // branch checks its own URL key against saved follow-ups.
        if(movOrCele == IS_MOVIE) {
            inflater.inflate(R.menu.menu_movie, popup.getMenu());
            String jsonURLStr = CommonMethods.getMovieIndexUrl(album.getUrl());
            if( RealmController.getInstance().isSavedNews(jsonURLStr)){
                // Relabels the item when the movie is already followed, so the same menu entry
                // acts as an unfollow.
                popup.getMenu().findItem(R.id.action_followup).setTitle("Un Followup");
            }
        }else{
            inflater.inflate(R.menu.menu_celeb, popup.getMenu());
            // Builds the celebrity key. For example, "x/wallpaper.htm#3" is cut at "#" to
            // "x/wallpaper.htm" and becomes "x/index.htm", and "x/gallery/" becomes
            // "x/index.htm/". Every occurrence of "gallery" is replaced, not only the last path
            // part.
            String jsonURLStr = album.getUrl().split("#")[0].replaceAll("wallpaper.htm", "index.htm");
            jsonURLStr = jsonURLStr.replaceAll("gallery.htm", "index.htm").replaceAll("gallery", "index.htm");
            if (RealmController.getInstance().isSavedNews(jsonURLStr)) {
                popup.getMenu().findItem(R.id.action_followup).setTitle("Un Followup");
            }
        }

        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(album));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private Album album;

        public MyMenuItemClickListener(Album album) {
            this.album = album;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // When ALPHA is not positive, no item is handled and the method returns false.
            if(Constants.ALPHA > 0.0f) {
                switch (menuItem.getItemId()) {
                    case R.id.action_poster:
                        Intent in = new Intent(activity, GalleryActivity.class);
                        in.putExtra("title", album.getName());
                        in.putExtra("profile_pic", album.getThumbnail());

                        in.putExtra("type", album.getArticleType(FeedItem.TYPE.MOVIE_STILLS));
                        in.putExtra("articleID", album.getArticleID(FeedItem.TYPE.MOVIE_STILLS));
                        // Gallery URLs are used as they are. Otherwise review and trailer path
                        // parts are collapsed and "gallery/" is appended, so "m/review/" becomes
                        // "m/gallery/".
                        if (album.getUrl().contains("/gallery")) {
                            in.putExtra("articleURL", album.getUrl());
                        } else {
                            in.putExtra("articleURL", album.getUrl().replaceAll("/reviews/", "/").replaceAll("/review/", "/").replaceAll("/trailer-video/", "/") + "gallery/");
                        }

                        activity.startActivity(in);
                        return true;
                    case R.id.action_profile: {

                        CelebrityDetailFragment fragment = CelebrityDetailFragment.newInstance();
                        Bundle bundle = new Bundle();
                        // Uses the same celebrity key as the popup, passed as storyID to the
                        // fragment.
                        String jsonURLStr = album.getUrl().split("#")[0].replaceAll("wallpaper.htm", "index.htm");
                        jsonURLStr = jsonURLStr.replaceAll("gallery.htm", "index.htm").replaceAll("gallery", "index.htm");
                        bundle.putString("storyID", jsonURLStr);
                        fragment.setArguments(bundle);
                        FragmentTransaction ft;
                        // The activity must be either MainActivity or MovieDetailActivity, because
                        // any other type fails the cast. Each of these has a different container
                        // id for the fragment.
                        if (activity instanceof MainActivity) {
                            ft = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame_layout, fragment);
                        } else {
                            ft = ((MovieDetailActivity) activity).getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment, fragment);
                        }

                        // Adding the transaction to the back stack lets Back return to the album
                        // list.
                        ft.addToBackStack(TAG_FRAGMENT);
                        ft.commit();

                        return true;
                    }

                    case R.id.action_followup:


                        // Toggles the follow-up: if the key is saved, the matching entry is
                        // removed, otherwise a new entry is stored with category "Movie".
                        if (movOrCele == IS_MOVIE) {
                            String jsonURLStr = CommonMethods.getMovieIndexUrl(album.getUrl());
                            if(RealmController.getInstance().isSavedNews(jsonURLStr)){
                                RealmResults<FollowUpStory> stories = RealmController.getInstance().getSavedNews();
                                // itempos counts the entries before the first one whose URL equals
                                // the key, so it ends as that entry's index in the results.
                                int itempos = 0;
                                for (FollowUpStory s : stories) {
                                    if (s.getUrl().equals(jsonURLStr)) {
                                        break;
                                    }
                                    itempos++;
                                }
                                // Realm requires writes to run inside a transaction, so the
                                // removal is wrapped in begin and commit.
                                realm.beginTransaction();
                                stories.remove(itempos);
                                realm.commitTransaction();
                            }else {
                                realm.beginTransaction();
                                realm.copyToRealm(new FollowUpStory(album.getName(), "Movie", "", album.getThumbnail(), jsonURLStr));
                                realm.commitTransaction();
                            }
                        } else {

                            // Derived exactly as in showPopupMenu, so the toggle acts on the entry
                            // that the menu label was based on.
                            String jsonURLStr = album.getUrl().split("#")[0].replaceAll("wallpaper.htm", "index.htm");
                            jsonURLStr = jsonURLStr.replaceAll("gallery.htm", "index.htm").replaceAll("gallery", "index.htm");
                            if (RealmController.getInstance().isSavedNews(jsonURLStr)) {
                                RealmResults<FollowUpStory> stories = RealmController.getInstance().getSavedNews();
                                int itempos = 0;
                                for (FollowUpStory s : stories) {
                                    if (s.getUrl().equals(jsonURLStr)) {
                                        break;
                                    }
                                    itempos++;
                                }
                                realm.beginTransaction();
                                stories.remove(itempos);
                                realm.commitTransaction();

                            } else {
                                realm.beginTransaction();
                                // New celebrity follow-ups are stored with category "Celebrity"
                                // and an empty third field.
                                realm.copyToRealm(new FollowUpStory(album.getName(), "Celebrity", "", album.getThumbnail(), jsonURLStr));
                                realm.commitTransaction();
                            }


                        }

                        return true;

                    default:


                }
            }
            // Returning false for unhandled items, or when the ALPHA gate is closed, leaves the
            // click to the default menu handling.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // One card per album in the list passed to the constructor.
        return albumList.size();
    }

}
