/*
 * Declares the Retrofit endpoints: a search, two paged picture listings and two plain pages. Each
 * returns a Call whose body Gson maps to the named response type, and the base URL comes from the
 * Retrofit instance that creates the interface.
 */
package melrano.film.movie.actress.rest;

import melrano.film.movie.actress.model.BaseResponse;
import melrano.film.movie.actress.model.CelebPictureResponse;
import melrano.film.movie.actress.model.GalleryResponse;
import melrano.film.movie.actress.model.SearchItemResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface
{

    /**
     * The leading slash makes Retrofit resolve this path against the host of the base URL,
     * dropping any path the base URL carries.
     */
    @GET("/api/search?")
    Call<SearchItemResponse> getSearchRes(@Query("searchTerm") String searchTerm);

    @GET("api/v1_0/celebpictures/?")
    Call<CelebPictureResponse> getCelebPictures(@Query("__amp_source_origin") String __amp_source_origin, @Query("items") String items, @Query("left") String left);

    /**
     * Both path values are marked encoded, so they are inserted as given without percent-encoding;
     * a value containing a slash therefore adds extra path segments.
     */
    @GET("api/v1_0/{gal_type}/{user_id}/?")
    Call<GalleryResponse> getGallery(@Path(value = "gal_type", encoded = true) String gal_type, @Path(value = "user_id", encoded = true) String user_id, @Query(value = "__amp_source_origin") String __amp_source_origin,
                                     @Query(value = "items") String items, @Query(value = "left") String left);

    @GET("get_movie_rulz.php?")
    Call<BaseResponse> getRulzPage(@Query(value = "langindex") String langindex);

    @GET("getalpha.php")
    Call<BaseResponse> getalpha();

}
