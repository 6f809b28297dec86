package melrano.film.movie.actress.realm;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Gives the screens one Realm and the follow-up queries they share. with() makes the controller on
 * first use; getInstance() returns it afterwards (null before any with() call).
 */
public class RealmController {

    private static RealmController instance;
    private final Realm realm;

    private RealmController() {
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Fragment fragment) {
        if (instance == null) {
            instance = new RealmController();
        }
        return instance;
    }

    public static RealmController with(Activity activity) {
        if (instance == null) {
            instance = new RealmController();
        }
        return instance;
    }

    public static RealmController getInstance() {
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * Every saved follow-up story, as live results: removing from them deletes the stored story.
     */
    public RealmResults<FollowUpStory> getSavedNews() {
        return realm.where(FollowUpStory.class).findAll();
    }

    /**
     * Whether a follow-up story is saved under exactly this url.
     */
    public boolean isSavedNews(String url) {
        return realm.where(FollowUpStory.class).equalTo("url", url).findFirst() != null;
    }
}
