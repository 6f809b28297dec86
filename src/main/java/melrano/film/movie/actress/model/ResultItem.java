package melrano.film.movie.actress.model;

import com.google.gson.annotations.SerializedName;

/**
 * One search result or saved follow-up: a page address with its title, subtitle, description and
 * thumbnail. Gson fills it from JSON; any key that is absent leaves its field null.
 */
public class ResultItem {

    @SerializedName("title")
    private String title;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName("descr")
    private String descr;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("url")
    private String url;

    /**
     * Gson needs a no-argument constructor.
     */
    public ResultItem() {
    }

    public ResultItem(String title, String subTitle, String descr, String thumbnail, String url) {
        this.title = title;
        this.subTitle = subTitle;
        this.descr = descr;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescr() {
        return descr;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}
