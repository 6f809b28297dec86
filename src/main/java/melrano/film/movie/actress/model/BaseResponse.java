package melrano.film.movie.actress.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills this from the services' JSON {"message": ...}; when the key is absent, getMessage
 * returns null.
 */
public class BaseResponse {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
