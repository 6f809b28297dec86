package melrano.film.movie.actress.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An ImageView that loads its picture from an address through a Volley ImageLoader and tells a
 * ResponseObserver whether the load worked. The load starts once the view has a size (at layout
 * when it has none yet), and the observer is told after the current call returns, so an observer
 * set just after setImageUrl still hears about that load.
 */
public class FeedImageView extends ImageView {

    public interface ResponseObserver {
        void onError();

        void onSuccess();
    }

    private ResponseObserver mObserver;
    private String mUrl;
    private ImageLoader mImageLoader;
    private ImageLoader.ImageContainer mImageContainer;

    public FeedImageView(Context context) {
        super(context);
    }

    public FeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setResponseObserver(ResponseObserver observer) {
        mObserver = observer;
    }

    /**
     * Shows the image at url; an empty or null url clears the view. Setting the address already
     * shown (or being fetched) does nothing.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        loadImageIfNecessary();
    }

    /**
     * Refreshes the view's drawable state and redraws it, e.g. after a pop-up over it closed.
     */
    public void setDrawableStateChanged() {
        drawableStateChanged();
        invalidate();
    }

    private void loadImageIfNecessary() {
        int width = getWidth();
        int height = getHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        boolean wrapsContent = params != null
                && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not laid out yet: onLayout loads it.
        if (width == 0 && height == 0 && !wrapsContent) {
            return;
        }
        if (TextUtils.isEmpty(mUrl) || mImageLoader == null) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setImageBitmap(null);
            return;
        }
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                return;
            }
            mImageContainer.cancelRequest();
            setImageBitmap(null);
        }
        final String requestUrl = mUrl;
        mImageContainer = mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only when this view still shows the address that failed.
                        if (mObserver != null && requestUrl.equals(mUrl)) {
                            mObserver.onError();
                        }
                    }
                });
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (isImmediate) {
                    // A cached image arrives inside setImageUrl (or a layout pass): handled after it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null && requestUrl.equals(mUrl)) {
                    setImageBitmap(bitmap);
                    if (mObserver != null) {
                        mObserver.onSuccess();
                    }
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }
}
