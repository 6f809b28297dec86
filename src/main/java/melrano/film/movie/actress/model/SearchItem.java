package melrano.film.movie.actress.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson maps the JSON "results" array here; when the key is absent, getResults returns null.
 */
public class SearchItem {

    @SerializedName("results")
    private List<ResultItem> results;

    public List<ResultItem> getResults() {
        return results;
    }
}
