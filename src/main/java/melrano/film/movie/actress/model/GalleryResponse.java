/*
 * Gson wrapper that parses a JSON items array into GalleryItem objects; the list stays null when
 * the key is absent.
 */
package melrano.film.movie.actress.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryResponse {

    @SerializedName("items")
    private List<GalleryItem> Items;

    public List<GalleryItem> getItems() {
        return Items;
    }

    public void setItems(List<GalleryItem> items) {
        Items = items;
    }
}
