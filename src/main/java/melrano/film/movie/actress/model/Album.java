package melrano.film.movie.actress.model;

/**
 * A card of a movie, celebrity, trailer or event: its name, page address and thumbnail. Some
 * callers use the slots for other text (a review author and body, a crew role and names).
 * getArticleType and getArticleID come from FeedItem and work on the page address.
 */
public class Album extends FeedItem {

    public Album(String name, String url, String thumbnail) {
        setName(name);
        setUrl(url);
        setImage(thumbnail);
    }

    public String getThumbnail() {
        return getImage();
    }
}
