package melrano.film.movie.actress.model;

import com.google.gson.annotations.SerializedName;

/**
 * One image of a gallery page; Gson fills it from JSON, and any key that is absent leaves its
 * field null.
 */
public class GalleryItem {

    @SerializedName("mobileImage")
    private String mobileImage;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("description")
    private String description;

    public String getMobileImage() {
        return mobileImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
