package melrano.film.movie.actress.utils;

import android.util.Xml;

import melrano.film.movie.actress.model.FeedItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an RSS 2.0 news feed (rss/channel/item with title, link, pubDate and description) into
 * G_NEWS feed items. Call it off the main thread: it downloads the feed itself.
 */
public class GoogleNewsXmlParser {
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final SimpleDateFormat pubDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

    /**
     * Each item becomes a FeedItem: the title as its name, the description (HTML) as its status,
     * the link as its url, the first image in the description (if any) as its image and profile
     * picture, and the pubDate as its date and time stamp in milliseconds. An item without a
     * pubDate is dated now; a pubDate in another form throws ParseException.
     */
    public List<FeedItem> getRSSFeed(String url) throws IOException, ParseException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21");
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        InputStream in = connection.getInputStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            return readItems(parser);
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    private List<FeedItem> readItems(XmlPullParser parser) throws IOException, ParseException, XmlPullParserException {
        List<FeedItem> items = new ArrayList<>();
        String title = null, link = null, pubDate = null, description = null;
        boolean inItem = false;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("item".equals(tag)) {
                    inItem = true;
                    title = link = pubDate = description = null;
                } else if (inItem) {
                    if ("title".equals(tag)) {
                        title = parser.nextText();
                    } else if ("link".equals(tag)) {
                        link = parser.nextText();
                    } else if ("pubDate".equals(tag)) {
                        pubDate = parser.nextText();
                    } else if ("description".equals(tag)) {
                        description = parser.nextText();
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                inItem = false;
                items.add(toFeedItem(title, link, pubDate, description));
            }
            event = parser.next();
        }
        return items;
    }

    private FeedItem toFeedItem(String title, String link, String pubDate, String description) throws ParseException {
        Date date = (pubDate == null || pubDate.trim().isEmpty()) ? new Date() : pubDateFormat.parse(pubDate.trim());
        String image = null;
        if (description != null) {
            Matcher matcher = IMG_SRC.matcher(description);
            if (matcher.find()) {
                image = matcher.group(1);
            }
        }
        FeedItem feedItem = new FeedItem();
        feedItem.setId(FeedItem.TYPE.G_NEWS.ordinal());
        feedItem.setType(FeedItem.TYPE.G_NEWS);
        feedItem.setName(title != null ? title.trim() : "");
        feedItem.setStatus(description);
        feedItem.setUrl(link != null ? link.trim() : null);
        feedItem.setImage(image);
        feedItem.setProfilePic(image);
        feedItem.setDateTime(date);
        feedItem.setTimeStamp(date.getTime() + "");
        return feedItem;
    }
}
