/*
 * Receives image search results together with the Error, if any, raised while fetching them.
 */
package melrano.film.movie.actress.rest;

import melrano.film.movie.actress.model.FeedItem;

import java.util.ArrayList;

public interface ImageCallback {
    void onComplete(ArrayList<FeedItem> comList, Error error);
}
