/*
 * Holds one entry of a content feed: its URL, name, image, status, date and TYPE, plus lists of
 * image URLs and Album details. getArticleType turns a TYPE into a category string, and
 * getArticleID cuts an identifier out of a URL path. Sorting by compareTo uses dateTime and puts
 * the newest items first.
 */
package melrano.film.movie.actress.model;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedItem implements Comparable<FeedItem>{
	private int id;
	private String url;
	/**
	 * name starts as an empty string, while the other text fields start as null.
	 */
	private String name = "", image, status, profilePic, timeStamp;
	private Date dateTime;
    /**
     * Both lists start as the shared immutable empty list, so adding to them before the setters
     * replace them throws UnsupportedOperationException.
     */
    private List imagesUrls = Collections.EMPTY_LIST;
    private List<Album> imagesDetList = Collections.EMPTY_LIST;
    public List getImagesUrls() {
        return imagesUrls;
    }

    public List<Album> getImagesDetails() {
        return imagesDetList;
    }
    /**
     * GALLERY and MOVIE_STILLS both map to MovieStill; every TYPE not listed here yields null.
     */
    public String getArticleType(TYPE type) {
        String articleType = null;
        switch (type) {
            case CELEBS_PICTURES:
                articleType = "CelebrityStill";
                break;
            case CELEBS_WALLPAPER:
                articleType = "CelebrityWallpaper";
                break;
            case MOVIE_STILLS:
                articleType = "MovieStill";
                break;
            case GALLERY:
                articleType = "MovieStill";
                break;
            case EVENT_PHOTOS:
                articleType = "Event";
                break;
        }
        return articleType;
    }

    /**
     * Works on this item's url. For celebrity types the URL is lowercased and the text between the
     * first celebrity/ and the next slash is taken, e.g. .../Celebrity/Abc-Def/photos gives
     * abc-def; movie types do the same after movie/. Event photos take the last non-empty path
     * segment without lowercasing, query string included. A missing marker, a null url or another
     * TYPE gives null, because every exception is caught.
     */
    public String getArticleID(TYPE type) {
        String articleID = null;
        try {


            switch (type) {
                case CELEBS_PICTURES:
                    articleID = getUrl().toLowerCase().split("celebrity/")[1].split("/")[0];
                    break;
                case CELEBS_WALLPAPER:
                    articleID = getUrl().toLowerCase().split("celebrity/")[1].split("/")[0];
                    break;
                case MOVIE_STILLS:
                    articleID = getUrl().toLowerCase().split("movie/")[1].split("/")[0];
                    break;
                case GALLERY:
                    articleID = getUrl().toLowerCase().split("movie/")[1].split("/")[0];
                    break;
                case EVENT_PHOTOS:
                    String[] tempArray = url.split("/");
                    int lengthOfArray = tempArray.length;
                    articleID = url.split("/")[lengthOfArray - 1];
                    break;
            }
        } catch (Exception e) {

        }
        return articleID;
    }
    /**
     * Follows the same rules for a given url, with two differences. Exceptions are not caught, so
     * a URL without the marker throws. For event photos the query string is cut off first, e.g.
     * a/b/123?x=1 gives 123.
     */
    public String getArticleID(String url, TYPE type) {
        String articleID = null;
        switch (type) {
            case CELEBS_PICTURES:
                articleID = url.toLowerCase().split("celebrity/")[1].split("/")[0];
                break;
            case CELEBS_WALLPAPER:
                articleID = url.toLowerCase().split("celebrity/")[1].split("/")[0];
                break;
            case MOVIE_STILLS:
                articleID = url.toLowerCase().split("movie/")[1].split("/")[0];
                break;
            case GALLERY:
                articleID = url.toLowerCase().split("movie/")[1].split("/")[0];
                break;

            case EVENT_PHOTOS:
                String tempstr=url.split("\\?")[0];
                String[] tempArray = tempstr.split("/");
                int lengthOfArray = tempArray.length;
                articleID = tempstr.split("/")[lengthOfArray - 1];
                break;
        }
        return articleID;
    }

    public void setImagesUrls(List imagesUrls) {
        this.imagesUrls = imagesUrls;
    }

    public void setImagesDetList(List<Album> imagesDetList) {
        this.imagesDetList = imagesDetList;
    }
    public enum TYPE{
        NOW_IN_THEATERS,
        GALLERY,
        EVENT_PHOTOS,
        STORY,
        RELEASING_SOON,
        VIDEOS,
        MOVIE_STILLS,
        MOVIE_DETAIL,
        TOP_MOVIES,
        CELEBS_PICTURES,
        CELEBS_WALLPAPER,
        G_NEWS;

        /**
         * Keeps one array from values(), so ordinal lookups reuse it instead of the fresh copy
         * that values() returns on each call.
         */
        public static final TYPE values[] = values();

    }

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


    private TYPE type;

	public TYPE getType() {
		return type;
	}

	public void setType(TYPE type) {
		this.type = type;
	}

    public FeedItem() {
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * Compares the other item's date with this one's, which reverses the natural order, so later
	 * dates sort first. A null dateTime on either item throws NullPointerException.
	 */
	@Override
	public int compareTo(FeedItem feedItem) {
		return feedItem.getDateTime().compareTo(this.getDateTime());
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}
