/*
 * Binds one image address per banner page into web_banner_item, loading it through the app's
 * shared ImageLoader. Taps go to whatever listener is stored at the moment of the tap.
 */
package melrano.film.movie.actress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.app.AppController;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.library.banner.BannerLayout;

import java.util.List;

/**
 * Banner pages of poster images, one image address per page. A tap on a page reports its position
 * to the listener set through setOnBannerItemClickListener.
 */
public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MyViewHolder> {

    private Context context;
    private List<String> urlList;
    /**
     * Null until setOnBannerItemClickListener is called; taps before then do nothing.
     */
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public WebBannerAdapter(Context context, List<String> urlList) {
        this.context = context;
        this.urlList = urlList;
    }

    /**
     * Can be set after pages are bound, since the listener is read only when a tap happens.
     */
    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (NetworkImageView) view.findViewById(R.id.banner_image);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's.
        View itemView = LayoutInflater.from(context).inflate(R.layout.web_banner_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Shares the application's cache, so a poster seen on another screen can show without a
        // new download.
        holder.imageView.setImageUrl(urlList.get(position), imageLoader);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerItemClickListener != null) {
                    // Reports the position captured when this page was bound.
                    onBannerItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }
}
