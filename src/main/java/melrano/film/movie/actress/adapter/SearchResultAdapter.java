/*
 * Binds each ResultItem's title, subtitle, description and thumbnail into a search_result_item
 * row, and gives each row a click listener that picks a destination from the item's address. The
 * adapter keeps the list it is given rather than a copy, so the caller's later changes show once
 * it is notified. The movie branch starts a new activity, while the other two branches push a
 * fragment into the host through showFragment.
 */
package melrano.film.movie.actress.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.MovieDetailActivity;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.fragments.CelebrityDetailFragment;
import melrano.film.movie.actress.fragments.StoryDetailFragment;
import melrano.film.movie.actress.model.ResultItem;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * One row per search result or saved follow-up. Tapping a row opens its page: a movie page
 * ("movie/" in the address) in MovieDetailActivity, a celebrity page ("celebrity/") in
 * CelebrityDetailFragment, and anything else in StoryDetailFragment.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyViewHolder> {

    private Activity activity;
    private List<ResultItem> resultItems;

    /**
     * Back stack entry name for every screen this adapter pushes.
     */
    private static String TAG_FRAGMENT = "frag_tag";

    /**
     * Taken from the application object when the adapter is built, so thumbnails share one bitmap
     * cache with the app's other screens.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTitle, descr;
        public NetworkImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.sub_title);
            descr = (TextView) view.findViewById(R.id.descr);
            thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
        }
    }

    public SearchResultAdapter(Activity activity, List<ResultItem> resultItems) {
        this.activity = activity;
        this.resultItems = resultItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_result_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final so the click listener keeps the item bound here; when a recycled row is bound
        // again, it gets a new listener for its new item.
        final ResultItem resultItem = resultItems.get(position);
        holder.title.setText(resultItem.getTitle());
        holder.subTitle.setText(resultItem.getSubTitle());
        holder.descr.setText(resultItem.getDescr());
        holder.thumbnail.setImageUrl(resultItem.getThumbnail(), imageLoader);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = resultItem.getUrl();
                // The checks run in order, so an address containing both "movie/" and "celebrity/"
                // opens the movie page.
                if (url.contains("movie/")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MovieDetailActivity.class);
                    // These three extras are passed on as MovieDetailFragment's arguments, which
                    // reads these same keys.
                    intent.putExtra("movie_det_url", url);
                    intent.putExtra("title", resultItem.getTitle());
                    intent.putExtra("movie_det_thumb", resultItem.getThumbnail());
                    activity.startActivity(intent);
                } else if (url.contains("celebrity/")) {
                    CelebrityDetailFragment fragment = CelebrityDetailFragment.newInstance();
                    Bundle args = new Bundle();
                    // The celebrity address goes under the "storyID" key, with the title
                    // alongside, the same key the story branch uses.
                    args.putString("storyID", url);
                    args.putString("title", resultItem.getTitle());
                    fragment.setArguments(args);
                    showFragment(fragment);
                } else {
                    StoryDetailFragment fragment = StoryDetailFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putString("storyID", url);
                    fragment.setArguments(args);
                    showFragment(fragment);
                }
            }
        });
    }

    /**
     * Both hosts, MainActivity (search) and FollowUpActivity (saved items), keep their pushed
     * screens in frame_layout. Added to the back stack so Back returns to the list.
     */
    private void showFragment(Fragment fragment) {
        // The host must be an AppCompatActivity to reach the support fragment manager; any other
        // Activity throws ClassCastException here.
        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_layout, fragment);
        ft.addToBackStack(TAG_FRAGMENT);
        ft.commit();
    }

    @Override
    public int getItemCount() {
        // Read each time, so the row count follows the list the caller passed in.
        return resultItems.size();
    }
}
