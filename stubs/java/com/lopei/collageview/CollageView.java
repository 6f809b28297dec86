/*
 * Stand-in for CollageView (com.lopei:collageview): a vertical collage of photos loaded with
 * Volley through the app's ImageLoader. loadPhotos puts one NetworkImageView per address in rows
 * (the first photo alone on a full-width row when useFirstAsHeader is on, the default); each row
 * holds as many photos as fit at most maxWidth dp wide (3 when no maxWidth is set). A tapped photo
 * reports its index to the OnPhotoClickListener.
 */
package com.lopei.collageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import melrano.film.movie.actress.app.AppController;

/**
 * loadPhotos clears the view and rebuilds it on each call, so placeHolder, photoMargin,
 * photoPadding, photoFrameColor, maxWidth and useFirstAsHeader take effect only at the next
 * loadPhotos. Each row's height is the screen width divided by perRow (half the screen width for
 * the header row). Each photo gets one unit of the row's weight, so a short last row leaves its
 * unused share empty.
 */
public class CollageView extends LinearLayout {

    private int placeHolder;
    private int photoMargin;
    private int photoPadding;
    private int photoFrameColor;
    private int maxWidth;
    private boolean useFirstAsHeader = true;
    private OnPhotoClickListener onPhotoClickListener;

    public interface OnPhotoClickListener {
        void onPhotoClick(int index);
    }

    public CollageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CollageView placeHolder(int drawableRes) {
        placeHolder = drawableRes;
        return this;
    }

    public CollageView photoMargin(int px) {
        photoMargin = px;
        return this;
    }

    public CollageView photoPadding(int px) {
        photoPadding = px;
        return this;
    }

    public CollageView backgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public CollageView photoFrameColor(int color) {
        photoFrameColor = color;
        return this;
    }

    public CollageView maxWidth(int dp) {
        maxWidth = dp;
        return this;
    }

    public CollageView useFirstAsHeader(boolean useFirstAsHeader) {
        this.useFirstAsHeader = useFirstAsHeader;
        return this;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        onPhotoClickListener = listener;
    }

    public void loadPhotos(List<String> urls) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int perRow = maxWidth > 0 ? Math.max(1, (int) Math.ceil(screenWidth / (maxWidth * density))) : 3;
        LinearLayout row = null;
        int inRow = 0;
        for (int i = 0; i < urls.size(); i++) {
            boolean header = i == 0 && useFirstAsHeader;
            if (row == null || header || inRow == perRow) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(header ? 1 : perRow);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, header ? screenWidth / 2 : screenWidth / perRow));
                inRow = 0;
            }
            row.addView(photo(i, urls.get(i)), photoParams());
            inRow++;
            if (header) {
                row = null;
            }
        }
    }

    private View photo(final int index, String url) {
        NetworkImageView photo = new NetworkImageView(getContext());
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setPadding(photoPadding, photoPadding, photoPadding, photoPadding);
        photo.setBackgroundColor(photoFrameColor);
        photo.setDefaultImageResId(placeHolder);
        photo.setErrorImageResId(placeHolder);
        photo.setImageUrl(url, AppController.getInstance().getImageLoader());
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onPhotoClick(index);
                }
            }
        });
        return photo;
    }

    private LayoutParams photoParams() {
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.setMargins(photoMargin, photoMargin, photoMargin, photoMargin);
        return params;
    }
}
