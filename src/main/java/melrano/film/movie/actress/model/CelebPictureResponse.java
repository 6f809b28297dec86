/*
 * Gson wrapper that parses a JSON items array into CelebItem objects; the list stays null when the
 * key is absent.
 */
package melrano.film.movie.actress.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CelebPictureResponse {

    @SerializedName("items")
    private List<CelebItem> Items;

    public List<CelebItem> getItems() {
        return Items;
    }

    public void setItems(List<CelebItem> items) {
        Items = items;
    }
}
