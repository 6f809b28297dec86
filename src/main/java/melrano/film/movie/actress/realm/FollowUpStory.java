/*
 * Realm-persisted follow-up story holding a title, subtitle, description, thumbnail and url, with
 * url as the primary key so each stored story is identified by its url. Realm needs the public
 * no-argument constructor, while the five-argument constructor fills every field in one call.
 */
package melrano.film.movie.actress.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FollowUpStory extends RealmObject {

    private String descr;

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Realm keeps primary key values unique across stored stories, so two stories with the same
     * url cannot both be stored as separate rows.
     */
    @PrimaryKey
    private String url;
    public FollowUpStory() {
    }

    public FollowUpStory(String title, String subTitle, String descr, String thumbnail, String url) {
        this.title = title;
        this.subTitle = subTitle;
        this.descr = descr;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    private String title;
    private String subTitle;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
