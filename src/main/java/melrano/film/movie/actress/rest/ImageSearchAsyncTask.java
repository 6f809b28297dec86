/*
 * Runs an image search off the main thread. doInBackground builds a request URL from string
 * resources around the URL-encoded search term, reads the JSON reply and turns each entry of its
 * items array into a FeedItem. onPostExecute then hands the list and any recorded Error to the
 * ImageCallback on the main thread. The middle part of the URL comes from a static counter shared
 * by all instances, so successive searches step through 22 string resources in turn. Failures
 * while reading the items are only logged, so the callback can receive a partial or empty list
 * with a null error.
 */
package melrano.film.movie.actress.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.utils.CommonMethods;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSearchAsyncTask extends AsyncTask<Void, Void, Void> {

private final String TAG = getClass().getName();
private String mSearchStr;
/**
 * Filled during doInBackground and handed to the callback as is; onPreExecute empties it before
 * the background work starts.
 */
private ArrayList<FeedItem> imageSearchResults = new ArrayList<FeedItem>();
/**
 * Stays null unless the request fails or the reply is not a JSON object, for example on a
 * connection timeout.
 */
private Error mError;
private ImageCallback mCallback;
private Context context;

public ImageSearchAsyncTask(String search, Context context, ImageCallback callBack) {
        this.mSearchStr = search;
        mCallback = callBack;
        this.context=context;
        }

@Override
protected void onPreExecute() {
        imageSearchResults.clear();
        super.onPreExecute();
        }


        /**
         * Static, so it is shared by every task and keeps counting across searches; starting at -1
         * makes the first pick land on index 0.
         */
        static int ran=-1;
@Override
protected Void doInBackground(Void... params) {
        try {
        String pre = context.getString(R.string.preval);
        String post = context.getString(R.string.postStr);
        String mid=pickMidstr();
        String url = pre+mid+post;

        // The term is encoded with the platform default charset, so "red car" is appended as
        // "red+car".
        url = url+ URLEncoder.encode(mSearchStr, Charset.defaultCharset().name());

        URL urlToRequest = new URL(url);
        URLConnection yc = urlToRequest.openConnection();
        // Both timeouts are 30 seconds; a timeout throws into the outer catch and is stored in
        // mError.
        yc.setConnectTimeout(30000);
        yc.setReadTimeout(30000);
        StringBuilder response = new StringBuilder();
        // The reader, and with it the connection's stream, is closed even when reading fails.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()))) {
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
                }
        }
        // A reply that is not a JSON object throws here, outside the inner try, so the outer
        // handler turns it into mError instead of only logging it.
        JSONObject obj = new JSONObject(response.toString());
        try {

                FeedItem feeditem;

                JSONArray arr = obj.getJSONArray("items");
                for (int i = 0; i < arr.length(); i++) {
                JSONObject itemObj = (JSONObject) arr.get(i);
                String title = itemObj.getString("title");

                // Keeps at most the first 20 characters: a 50-character title is cut to 20, while
                // a 7-character title stays whole.
                String shortName =title.substring(0, Math.min(title.length(), 20));
                String link = itemObj.getString("link");

                JSONObject image = (JSONObject) itemObj.get("image");
                String contextLink = image.getString("contextLink");
                String thumbNail = image.getString("thumbnailLink");

                feeditem = new FeedItem();
                // The display name is derived from the image link by CommonMethods.getProfileName,
                // which falls back to "anonymous" when nothing usable remains.
                feeditem.setName(CommonMethods.getProfileName(link));
                feeditem.setImage(link);
                    feeditem.setStatus(shortName+ " \nclick here to see more");
                feeditem.setType(FeedItem.TYPE.G_NEWS);
                // The id is the enum's ordinal, so every item from this search gets the same id.
                feeditem.setId(FeedItem.TYPE.G_NEWS.ordinal());
                feeditem.setProfilePic(thumbNail);
                // The moment of parsing, in epoch milliseconds as decimal text, which is the
                // format CommonMethods.getTimeAgo parses.
                feeditem.setTimeStamp(new Date().getTime()+"");
                feeditem.setUrl(contextLink);
                imageSearchResults.add(feeditem);
                }
        } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JSON try/catch error", "There was an error with your JSONObject request :-(");
                }
        } catch (Exception e) {
        e.printStackTrace();
        mError = new Error(e.getMessage(), e);
        }

        return null;
        }

private String pickMidstr(){
        ran++;
        System.out.println("ran--"+ran);
        // ran % 22 yields 0 to 21, picking val1 to val22 in turn. For example, the first call sets
        // ran to 0 and picks val1, the 22nd call picks val22, and the 23rd call sets ran to 22, so
        // the remainder is 0 and val1 comes round again.
        switch (ran %22) {
        case 0: return context.getString(R.string.val1);
        case 1: return context.getString(R.string.val2);
        case 2: return context.getString(R.string.val3);
        case 3: return context.getString(R.string.val4);
        case 4: return context.getString(R.string.val5);
        case 5: return context.getString(R.string.val6);
        case 6: return context.getString(R.string.val7);
        case 7: return context.getString(R.string.val8);
        case 8: return context.getString(R.string.val9);
        case 9: return context.getString(R.string.val10);
        case 10: return context.getString(R.string.val11);
        case 11: return context.getString(R.string.val12);
        case 12: return context.getString(R.string.val13);
        case 13: return context.getString(R.string.val14);
        case 14: return context.getString(R.string.val15);
        case 15: return context.getString(R.string.val16);
        case 16: return context.getString(R.string.val17);
        case 17: return context.getString(R.string.val18);
        case 18: return context.getString(R.string.val19);
        case 19: return context.getString(R.string.val20);
        case 20: return context.getString(R.string.val21);
        case 21: return context.getString(R.string.val22);
        case 22: {ran=-1;return context.getString(R.string.val23);}


        default: return "";
        }
        }


@Override
protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground returns, so the callback can update views
        // directly.
        super.onPostExecute(result);
        try{
        // An exception thrown by the callback is logged and goes no further.
        if(mCallback != null)
                mCallback.onComplete(imageSearchResults, mError);
        }catch(Exception e){
                Log.e("ImageSearch", "result callback failed", e);
        }
        }
        }
