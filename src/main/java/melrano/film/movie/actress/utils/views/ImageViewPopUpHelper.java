package melrano.film.movie.actress.utils.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.utils.CommonMethods;

/**
 * Makes an image open in a full-screen pop-up when tapped; the pop-up's button downloads the image.
 */
public class ImageViewPopUpHelper {

    /**
     * Sets imageView's click listener (replacing any earlier one): a tap shows the image at url in
     * a dialog, with a download button that hands url to CommonMethods.downloadImage. onDismiss is
     * called when the dialog closes.
     */
    public static void enablePopUpOnClick(final Activity activity, ImageView imageView, final String url,
                                          final DialogInterface.OnDismissListener onDismissListener) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_image_view);
                NetworkImageView popupImage = dialog.findViewById(R.id.popup_image);
                popupImage.setImageUrl(url, AppController.getInstance().getImageLoader());
                dialog.findViewById(R.id.btn_popup_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonMethods.downloadImage(activity, url);
                    }
                });
                dialog.setOnDismissListener(onDismissListener);
                dialog.show();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        });
    }
}
