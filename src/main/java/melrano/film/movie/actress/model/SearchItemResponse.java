/*
 * Gson wrapper that parses a JSON items array into SearchItem objects; the list stays null when
 * the key is absent.
 */
package melrano.film.movie.actress.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchItemResponse {

    @SerializedName("items")
    private List<SearchItem> Items;

    public List<SearchItem> getItems() {
        return Items;
    }

    public void setItems(List<SearchItem> items) {
        Items = items;
    }
}
