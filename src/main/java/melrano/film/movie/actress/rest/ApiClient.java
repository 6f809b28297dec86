/*
 * Lazily builds and caches three Retrofit instances that convert JSON bodies with Gson. Two are
 * rooted at Constants.BASE_API plus a slash, and one is rooted at Constants.BASE_URL_SERVICES.
 * Each getter builds its instance on the first call and returns that same instance afterwards.
 * Because the base URL is fixed at build time, the mutable base strings in Constants must be set
 * before the first call.
 */
package melrano.film.movie.actress.rest;

import melrano.film.movie.actress.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Computed once when the class loads, so a later change to Constants.BASE_API never reaches
     * this value or the clients built from it.
     */
    public static final String BASE_URL = Constants.BASE_API+"/";

    private static Retrofit retrofit = null;
    private static Retrofit retrofitTamilCol=null;
    private static Retrofit retrofitRunNo=null;
    public static Retrofit getClient() {
        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getClientTamilCol() {
        if (retrofitTamilCol==null) {
            retrofitTamilCol = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL_SERVICES)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitTamilCol;
    }

    public static Retrofit getClientRunNo() {
        if (retrofitRunNo==null) {
            retrofitRunNo = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitRunNo;
    }

}
