/*
 * Holds shared key strings, content type names, language names and indexes, and a few mutable
 * static settings. BASE_API, BASE_VIDEO_API1, BASE_VIDEO_API2 and BASE_URL_SERVICES start empty
 * and are plain static fields, so they must be assigned before any code reads them. ApiClient
 * reads BASE_API when its class loads and BASE_URL_SERVICES when its services client is first
 * built.
 */
package melrano.film.movie.actress.utils;

/**
 * <p>
 * {@code Constants} holds various static keys used across the application
 */
public class Constants {
    /**
     * A mutable static shared by every reader in the process; it is 0 until something assigns it.
     */
    public static float ALPHA;

    // key for [user profile image, gif, text, news ...,]
    public static final String KEY_TYPE = "type";
    public static final String KEY_FEEDS = "feed";
    public static final String KEY_NAME = "name";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCR = "descr";
    public static final String KEY_MOVIE_TYPE = "movietype";
    public static final String KEY_PROFILE_PIC = "profile_pic";
    public static final String KEY_ALPHA = "alpha";

    public static final String KEY_SELECTED_LANG = "selected_lang";

    public static final String KEY_SEARCH_KEY = "searchkey";

    public static final String KEY_SELECTED_LANG_INDEX = "selected_lang_index";

    public static final String TYPE_ARTICLE_CELEB_WALLPAPER = "CelebrityWallpaper";

    public static final String TYPE_ARTICLE_CELEB_STILL = "CelebrityStill";
    public static final String TYPE_ARTICLE_MOVIE_STILL = "MovieStill";

    public static final String TYPE_ARTICLE_EVENT = "Event";

    public static final String KEY_USER_ACCOUNT = "useracc";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_USER_EMAIL_ID = "useremail";
    public static final String KEY_USER_IMAGE = "userimage";
    public static final String KEY_MOVIE_DETAIL_URL = "movie_det_url";
    public static final String KEY_MOVIE_DETAIL_THUMB = "movie_det_thumb";

    public static final String KEY_ARTICLE_URL = "articleURL";
    public static final String KEY_STORY_ID = "storyID";
    public static final String KEY_ARTICLE_ID = "articleID";
    public static final String KEY_YOUTUBE_ID = "youtubeID";
    public static final String FROMNOTI = "fromnoti";
    public static final String ISFIRST = "isfirst";

    public static final String IMAGE_BASE_URL = "http://media-host.example/appimages/";
    /**
     * A plain mutable static that starts at 0 and lasts only as long as the process.
     */
    public static int AdCount;

    /**
     * Ends with a dot, so it is a prefix that needs a suffix appended to form a full URL.
     */
    public final static String ENTIWEB = "https://news.google.com/news/rss/headlines/section/topic/ENTERTAINMENT.";
    public static String BASE_API = "";
    public static String BASE_VIDEO_API1 = "";
    public static String BASE_VIDEO_API2 = "";
    public static String BASE_URL_SERVICES = "";
    public final static String LANG_TAMIL = "tamil";
    public final static  String LANG_HINDI = "hindi";
    public final static  String LANG_MALAYALAM = "malayalam";
    public final static  String LANG_TELUGU = "telugu";
    public final static  String LANG_KANNADA = "kannada";
    public final static  String LANG_ENGLISH = "english";
    public final static  String LANG_HINDI_MOV = "bollywood";
    public final static  String LANG_ENGLISH_MOV = "hollywood";
    /**
     * Each index is the position of that language's code in LANG_KEY_ARRAY: LANG_TAMIL_INDEX 3
     * picks "ta_in", and LANG_ENGLISH_INDEX 0 picks "en_in".
     */
    public final static  int LANG_TAMIL_INDEX = 3;
    public final static  int LANG_HINDI_INDEX = 1;
    public final static  int LANG_MALAYALAM_INDEX = 2;
    public final static  int LANG_TELUGU_INDEX = 4;
    public final static  int LANG_ENGLISH_INDEX = 0;
    public final static  int LANG_KANNADA_INDEX = 5;
    /**
     * Six codes at indexes 0 to 5, matching the LANG_*_INDEX values above; any index outside 0 to
     * 5 throws ArrayIndexOutOfBoundsException.
     */
    public final static  String[] LANG_KEY_ARRAY ={"en_in","hi_in","ml_in","ta_in","te_in","kn_in"};


}
