package melrano.film.movie.actress.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One entry read from a list page: title, page link, description, publish date and image address.
 */
public class RSSItem {
    private static final SimpleDateFormat PUB_DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

    private String title;
    private String link;
    private String description;
    private String img;
    private Date dateTime;

    /**
     * pubDate is read in the RSS form "EEE, dd MMM yyyy HH:mm:ss zzz"; when it is empty or not in
     * that form, the item is dated when it is made, so getDateTime never returns null. The kind
     * marker (the list loaders pass "i") is not read by anything and is not kept.
     */
    public RSSItem(String title, String link, String description, String pubDate, String kind, String img) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.img = img;
        this.dateTime = new Date();
        if (pubDate != null && !pubDate.isEmpty()) {
            try {
                synchronized (PUB_DATE_FORMAT) {
                    this.dateTime = PUB_DATE_FORMAT.parse(pubDate);
                }
            } catch (ParseException e) {
                // keeps the time the item was made
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String get_img() {
        return img;
    }

    public Date getDateTime() {
        return dateTime;
    }
}
