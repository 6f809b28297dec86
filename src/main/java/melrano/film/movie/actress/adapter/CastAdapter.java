/*
 * Binds a list of Album entries to cast_card rows in a RecyclerView and routes taps by a mode
 * value fixed at construction. A thumbnail tap on an album with a URL opens a movie detail screen,
 * a picture or wallpaper gallery, or a celebrity profile fragment, depending on the mode. An album
 * with no URL starts a web search for its name instead. The overflow button opens a popup menu
 * chosen by the same mode, and its follow-up item adds or deletes a FollowUpStory record in Realm,
 * keyed by a URL derived from the album's. The popup title and the toggle derive that key the same
 * way, so the shown title matches the stored state.
 */
package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class CastAdapter extends RecyclerView.Adapter<CastAdapter.MyViewHolder> {
    /**
     * Mode values for movOrCele. With any value outside 1 to 4, a thumbnail tap on an album with a
     * URL does nothing and the popup uses the celebrity menu.
     */
    public static int IS_MOVIE = 1;
    public static int IS_CELE_PIC = 2;
    public static int IS_CELE_WALL = 3;
    public static int IS_CAST = 4;
    /**
     * Back-stack name shared by every profile fragment transaction this adapter commits.
     */
    private static String TAG_FRAGMENT = "frag_tag";

    /**
     * Realm used for the follow-up write transactions; saved-state lookups go through
     * RealmController.getInstance() instead.
     */
    private Realm realm;
    /**
     * Display mode, one of the IS_ constants, read on every thumbnail tap and popup to choose the
     * target.
     */
    private int movOrCele = 0;

    /**
     * Shared Volley image loader that fetches and caches the card thumbnails.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Held as a Context but used to start activities. The profile path casts it to MainActivity
     * or, failing that, to MovieDetailActivity, so the adapter must be hosted by one of those two.
     */
    private Context activity;
    /**
     * Caller's list, kept by reference; the item count and each binding read it directly.
     */
    private List<Album> albumList;

    /**
     * Holds the title, thumbnail and overflow views of one card so binding skips the view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView overflow;
        public NetworkImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
        }
    }

    public CastAdapter(Activity activity, List<Album> albumList,int movOrCele) {
        this.activity = activity;
        this.albumList = albumList;
        this.movOrCele=movOrCele;
        // Gets the Realm once per adapter, for the follow-up writes.
        realm=RealmController.with(activity).getRealm();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent is still
        // passed so the card's layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cast_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final so the listeners below capture the album bound now. Rebinding a recycled holder
        // replaces both listeners.
        final Album album = albumList.get(position);
        holder.title.setText(album.getName());

        // loading album cover
        holder.thumbnail.setImageUrl(album.getThumbnail(), imageLoader);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Albums with a URL pick a screen by mode; without one, the only action is a
                // search by name.
                if (album.getUrl() != null) {
                    if (movOrCele == IS_MOVIE) {
                        Intent i = new Intent();
                        i.setClass(activity, MovieDetailActivity.class);
                        i.putExtra("movie_det_url",album.getUrl());
                        i.putExtra("title",album.getName());
                        i.putExtra("movie_det_thumb", album.getThumbnail());
                        activity.startActivity(i);
                    } else if (movOrCele == IS_CELE_PIC) {
                        Intent i = new Intent(activity, GalleryActivity.class);
                        i.putExtra("title", album.getName());
                        i.putExtra("profile_pic", album.getThumbnail());
                        // Type and article ID come from the album for the pictures category; the
                        // wallpaper branch differs only in that category.
                        i.putExtra("type", album.getArticleType(FeedItem.TYPE.CELEBS_PICTURES));
                        i.putExtra("articleID", album.getArticleID(FeedItem.TYPE.CELEBS_PICTURES));
                        i.putExtra("articleURL", album.getUrl());
                        activity.startActivity(i);
                    } else if (movOrCele == IS_CELE_WALL) {
                        Intent i = new Intent(activity, GalleryActivity.class);
                        i.putExtra("title", album.getName());
                        i.putExtra("profile_pic", album.getThumbnail());
                        i.putExtra("type", album.getArticleType(FeedItem.TYPE.CELEBS_WALLPAPER));
                        i.putExtra("articleID", album.getArticleID(FeedItem.TYPE.CELEBS_WALLPAPER));
                        i.putExtra("articleURL", album.getUrl());
                        activity.startActivity(i);
                    } else if (movOrCele == IS_CAST) {
                        CelebrityDetailFragment fragment = CelebrityDetailFragment.newInstance();
                        Bundle args = new Bundle();
                        args.putString("title", album.getName());
                        // Derives the story ID: drop any fragment, then map wallpaper and gallery
                        // pages to index.htm. For example, ".../abc/wallpaper.htm#4" becomes
                        // ".../abc/index.htm". The popup and follow-up code repeat this
                        // derivation, so any change must be made in every copy.
                        String storyID = album.getUrl().split("#")[0].replaceAll("wallpaper.htm", "index.htm").replaceAll("gallery.htm", "index.htm").replaceAll("gallery", "index.htm");
                        args.putString("storyID", storyID);
                        fragment.setArguments(args);
                        FragmentTransaction transaction;
                        // MainActivity shows fragments in frame_layout; any other host is cast to
                        // MovieDetailActivity and uses its fragment container.
                        if(activity instanceof MainActivity){
                            transaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_layout, fragment);
                        }else{
                            transaction = ((MovieDetailActivity) activity).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment, fragment);
                        }
                        // On the back stack so Back returns from the profile to the list.
                        transaction.addToBackStack(TAG_FRAGMENT);
                        transaction.commit();
                    }
                } else {
                    // When there is no URL, falls back to a web search for the name. If no app
                    // handles ACTION_WEB_SEARCH, startActivity throws, and the catch opens a
                    // browser search URL instead, with the name percent-encoded.
                    try {
                        Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
                        i.putExtra(SearchManager.QUERY, album.getName() + " movie actor");
                        // NEW_TASK and MULTIPLE_TASK launch the search in a task of its own.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(i);
                    } catch (Exception e) {
                        // Uri.encode escapes the query, so "A B movie actor" becomes
                        // "A%20B%20movie%20actor".
                        String googleSearchUrl = "https://www.google.co.in/search?q=" + Uri.encode(album.getName() + " movie actor");
                        Uri webpage = Uri.parse(googleSearchUrl);
                        Intent i = new Intent(Intent.ACTION_VIEW, webpage);
                        activity.startActivity(i);
                    }
                }
            }
        });
        // overflow click listener; every menu item acts on the album's page, so an album without
        // one shows no overflow
        holder.overflow.setVisibility(album.getUrl() != null ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled holder opens the menu for its current album.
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
        // The menu resource follows the mode. The follow-up title switches to "Un Followup" when
        // the derived key is already saved, so one item both adds and removes.
        if (movOrCele == IS_MOVIE) {
            inflater.inflate(R.menu.menu_movie, popup.getMenu());
            // Movies are keyed by CommonMethods.getMovieIndexUrl, the same key the follow-up
            // toggle stores for movies.
            String url = CommonMethods.getMovieIndexUrl(album.getUrl());
            if (RealmController.getInstance().isSavedNews(url)) {
                popup.getMenu().findItem(R.id.action_followup).setTitle("Un Followup");
            }
        } else if (movOrCele == IS_CAST) {
            inflater.inflate(R.menu.menu_cast, popup.getMenu());
            String storyID = album.getUrl().split("#")[0].replaceAll("wallpaper.htm", "index.htm").replaceAll("gallery.htm", "index.htm").replaceAll("gallery", "index.htm");
            if (RealmController.getInstance().isSavedNews(storyID)) {
                popup.getMenu().findItem(R.id.action_followup).setTitle("Un Followup");
            }
        } else {
            inflater.inflate(R.menu.menu_celeb, popup.getMenu());
            String storyID = album.getUrl().split("#")[0].replaceAll("wallpaper.htm", "index.htm").replaceAll("gallery.htm", "index.htm").replaceAll("gallery", "index.htm");
            if (RealmController.getInstance().isSavedNews(storyID)) {
                popup.getMenu().findItem(R.id.action_followup).setTitle("Un Followup");
            }
        }
        // menu item click listener
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(album));
        // The listener is bound to this album, so each popup acts on the card that opened it.
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Album of the card whose overflow opened the popup.
         */
        private Album album;

        public MyMenuItemClickListener(Album album) {
            this.album = album;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Handled items return true to mark the click consumed; other IDs fall through to
            // false.
            switch (menuItem.getItemId()) {
                case R.id.action_pictures:
                    Intent i = new Intent(activity, GalleryActivity.class);
                    i.putExtra("title", album.getName());
                    i.putExtra("profile_pic", album.getThumbnail());
                    i.putExtra("type", album.getArticleType(FeedItem.TYPE.CELEBS_PICTURES));
                    i.putExtra("articleID", album.getArticleID(FeedItem.TYPE.CELEBS_PICTURES));
                    // Builds the gallery address from the album URL: ".../abc/index.htm" becomes
                    // ".../abc/gallery/".
                    i.putExtra("articleURL", album.getUrl().replaceAll("/index.htm", "") + "/gallery/");
                    activity.startActivity(i);
                    return true;
                case R.id.action_poster:
                    i = new Intent(activity, GalleryActivity.class);
                    i.putExtra("title", album.getName());
                    i.putExtra("profile_pic", album.getThumbnail());
                    // Same as the pictures item, but typed and identified as movie stills.
                    i.putExtra("type", album.getArticleType(FeedItem.TYPE.MOVIE_STILLS));
                    i.putExtra("articleID", album.getArticleID(FeedItem.TYPE.MOVIE_STILLS));
                    i.putExtra("articleURL", album.getUrl().replaceAll("/index.htm", "") + "/gallery/");
                    activity.startActivity(i);
                    return true;
                case R.id.action_followup:
                    // Index of the matching saved story, counted up while the saved results are
                    // scanned.
                    int position=0;
                    if (movOrCele == IS_MOVIE) {
                        String url = CommonMethods.getMovieIndexUrl(album.getUrl());
                        // The add-or-remove choice reads the saved state at click time, not the
                        // title shown when the popup opened.
                        if (RealmController.getInstance().isSavedNews(url)) {

                            RealmResults<FollowUpStory> followUpStories=RealmController.getInstance().getSavedNews();
                            // Stops at the first entry whose URL equals the key, leaving position
                            // at that entry's index in the saved results.
                            for (FollowUpStory story : followUpStories) {

                                if (story.getUrl().equals(url)) {
                                    break;
                                }
                                position++;
                            }

                            // Removing from RealmResults deletes the stored object, so it must run
                            // inside a write transaction.
                            realm.beginTransaction();
                            followUpStories.remove(position);
                            realm.commitTransaction();
                        } else {
                            realm.beginTransaction();
                            // Stores a story with category "Movie" under the movie index URL, the
                            // key that the popup and this toggle look up.
                            realm.copyToRealm(new FollowUpStory(album.getName(), "Movie", "", album.getThumbnail(), url));
                            realm.commitTransaction();
                        }
                    } else {
                       String storyID = album.getUrl().split("#")[0].replaceAll("wallpaper.htm", "index.htm").replaceAll("gallery.htm", "index.htm").replaceAll("gallery", "index.htm");
                        if (RealmController.getInstance().isSavedNews(storyID)) {
                            RealmResults<FollowUpStory> followUpStories=RealmController.getInstance().getSavedNews();
                            for (FollowUpStory story : followUpStories) {
                                if (story.getUrl().equals(storyID)) {
                                    break;
                                }
                                position++;
                            }
                            realm.beginTransaction();
                            followUpStories.remove(position);
                            realm.commitTransaction();

                        } else {
                            realm.beginTransaction();
                            // Celebrity entries are stored under the derived story ID, the key the
                            // popup checks for its title.
                            realm.copyToRealm(new FollowUpStory(album.getName(), "Celebrity", "", album.getThumbnail(), storyID));
                            realm.commitTransaction();
                        }
                    }
                    return true;
                case R.id.action_profile:
                    // Same profile navigation as a thumbnail tap in cast mode.
                    CelebrityDetailFragment fragment = CelebrityDetailFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putString("title", album.getName());
                    String storyID = album.getUrl().split("#")[0].replaceAll("wallpaper.htm", "index.htm").replaceAll("gallery.htm", "index.htm").replaceAll("gallery", "index.htm");
                    args.putString("storyID", storyID);
                    fragment.setArguments(args);
                    FragmentTransaction transaction;
                    if(activity instanceof MainActivity){
                        transaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_layout, fragment);
                    }else{
                        transaction = ((MovieDetailActivity) activity).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment, fragment);
                    }
                    transaction.addToBackStack(TAG_FRAGMENT);
                    transaction.commit();
                    return true;
                default:
            }
            // Unknown item IDs are left unhandled.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
