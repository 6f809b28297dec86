/*
 * Gson-mapped record of one celebrity: its id, name, image URL and page URL, each filled from the
 * JSON key of the same name. There are no setters, so the values are fixed once parsing is done.
 */
package melrano.film.movie.actress.model;

import com.google.gson.annotations.SerializedName;

public class CelebItem {

    @SerializedName("celebrityId")
    private String celebrityId;


    @SerializedName("celebrityName")
    private String celebrityName;


    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("pageUrl")
    private String pageUrl;

    public String getCelebrityId() {
        return celebrityId;
    }

    public String getCelebrityName() {
        return celebrityName;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
