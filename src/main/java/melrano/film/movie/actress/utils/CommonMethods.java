/*
 * Static helpers: deriving a display name from an image URL, trimming movie page URLs, theme and
 * density measurements, a network check, relative time text, reading an image URL from parsed
 * HTML, and queuing an image download. The methods share no state. downloadImage goes through the
 * private permission check and request before handing the URL to the system DownloadManager.
 */
package melrano.film.movie.actress.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import melrano.film.movie.actress.R;

import org.apache.commons.io.FilenameUtils;
import org.jsoup.nodes.Element;

/**
 * <p>
 * {@code CommonMethods} holds helper methods reused across the program
 */
public class CommonMethods {
    /**
     * Passed with the storage permission request, so the activity's permission result handler
     * receives this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1010;

    // generate profile name from url string
    public static String getProfileName(String input) {
        String defaultName = "anonymous";
        String name = "anonymous";
        try {
            String[] parts = null;
            String afterLastSlash = input.substring(input.lastIndexOf('/') + 1, input.lastIndexOf('.'));

            if (afterLastSlash.contains("bg") || afterLastSlash.contains("Poster")) {
                parts = input.split("/");
                name = parts[parts.length - 2].split("-")[0];
            } else if (afterLastSlash.contains("story")) {
                parts = input.split("/");
                name = parts[parts.length - 3].split("-")[0];
            } else {
                // Keeps the text before the first "1" and then before the first hyphen:
                // "sample-12" splits into "sample-" and "2", which leaves "sample".
                String[] removeNum = afterLastSlash.split("1");
                name = removeNum[0].split("-")[0];
            }
        } catch (StringIndexOutOfBoundsException e) {
            String[] parts = input.split("/");
            name = parts[parts.length - 1].split("-")[0];
        } catch (Exception e) {
            // do nothing
        }
        // Digits are removed before capitalizing, so "sample2" becomes "Sample". When every other
        // path fails, name stays "anonymous" and comes back as "Anonymous"; only an empty result
        // returns the lower-case default.
        String val = capitalizeFirstLetter(name.replaceAll("[0-9]", ""));
        return !val.isEmpty() ? val : defaultName;
    }

    public static String capitalizeFirstLetter(String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        // Only the first character is upper-cased and the rest keeps its case, so "aBC" becomes
        // "ABC".
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    public static int getToolbarHeight(Context context) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        // Reads the theme's action bar size in pixels, or 0 if the theme does not define it;
        // recycle must come after the read because it returns the array for reuse.
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }

    public static int pixelSizeFromDp(Context context, float dpSize) {
        Resources r = context.getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dpSize * r.getDisplayMetrics().density + 0.5f);
    }


    /** Returns whether a network connection is available or connecting */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    //to get movie index url from a movie page url
    public static String getMovieIndexUrl(String movieUrl) {
        // URLs already ending in index.htm come back unchanged. Every other URL loses each
        // "reviews/", "trailer-video/" and "gallery/" occurrence, and only one that then ends in
        // "/review/" is cut further.
        if (!movieUrl.endsWith("index.htm")) {
            movieUrl = movieUrl.replaceAll("reviews/", "");
            movieUrl = movieUrl.replaceAll("trailer-video/", "");
            movieUrl = movieUrl.replaceAll("gallery/", "");
            movieUrl = movieUrl.replaceAll("trailer-video/", "");
            int lastDot = 0;
            if (movieUrl.endsWith("/review/")) {
                movieUrl = movieUrl.replaceAll("/review/", "");
                lastDot = movieUrl.lastIndexOf("/");
                if (lastDot != -1)
                    movieUrl = movieUrl.substring(0, lastDot) + "/";
            }
        }
        return movieUrl;
    }

    public static void downloadImage(Activity activity, String url) {
        try {
            // requestPermission returns without waiting for the user's answer, and the download
            // setup below runs in the same call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkPermission(activity))
                    requestPermission(activity);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(
                        downloadUri);
                request.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(true);
                // The file name is the last segment of the URL path, so "/img/a/pic.jpg" gives
                // "pic.jpg". It serves as both the notification title and the saved file's name in
                // Downloads.
                String fileName = FilenameUtils.getName(downloadUri.getPath());
                request.setTitle(fileName);
                request.setDescription("downloading, just a moment...!");
                // Media scanning and the completion notification are set only on API 11 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                //Save the downloaded file to the public Downloads directory
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                mgr.enqueue(request);

            }
        } catch (Exception e) {
            // Any failure is only logged, for example a non-HTTP URL, which
            // DownloadManager.Request rejects.
            Log.e("tag", "e->" + e.getMessage());
        }
    }

    public static CharSequence getTimeAgo(String last_refreshed_time) {

        // The argument is epoch milliseconds as decimal text, and non-numeric text throws
        // NumberFormatException to the caller. The result reads like "5 minutes ago", with seconds
        // as the finest unit.
        long timeMilSec = Long.parseLong(last_refreshed_time);
        return DateUtils.getRelativeTimeSpanString(timeMilSec, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    private static boolean checkPermission(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //request runtime permission on Android 6.0 and above
    private static void requestPermission(Activity activity) {

        // After an earlier refusal, only a toast pointing to the settings is shown and no new
        // request is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    public static String getImage(Element element) {
        // Resolves the src of the first amp-img under the element to an absolute URL and replaces
        // spaces with %20. An element with no amp-img makes first() return null, so the call
        // throws NullPointerException.
        return element.select("amp-img").first().absUrl("src").replaceAll(" ", "%20");
    }
}
