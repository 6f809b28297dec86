/*
 * A Robolectric test that favourites a celebrity from a card's pop-up menu and opens the follow-up
 * screen from the drawer. From there it opens the saved celebrity's page and unfavourites it. It
 * then checks that, after going back, the follow-up list has lost the row in both its view and its
 * adapter. The helpers row, choose and shown wait for a RecyclerView row to be laid out, pick a
 * pop-up menu item and return MainActivity's current fragment.
 */
package melrano.film.movie.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import melrano.film.movie.actress.activity.FollowUpActivity;
import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.fragments.CelebritiesFragment;
import melrano.film.movie.actress.fragments.CelebrityDetailFragment;
import melrano.film.movie.actress.realm.RealmController;
import melrano.film.movie.actress.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.realm.Realm;

public class FollowUpTest extends AppTestBase {

    /** The row view at a list position, once frames have run so the list has laid it out. */
    static View row(RecyclerView list, int position) {
        idleUntil("row " + position + " laid out", () -> {
            // Each poll advances the main looper by 100 ms so the RecyclerView's frame callbacks
            // run and lay out the row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looks the holder up again after the wait, since it is only known to exist once the poll
        // has succeeded.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item of the card menu (an AppCompat PopupMenu) that is showing. */
    static void choose(int itemId) {
        // The pop-up menu shows its items in a ListView inside the latest pop-up window, so it is
        // found there.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            // Every item with a matching id is clicked. A null view is passed because only the
            // position is used to pick the item.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, 0);
        }
    }

    /** The fragment MainActivity shows in its frame_layout. */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void savedCelebrityIsListedOpensItsPageAndIsGoneOnceUnfavoured() {
        MainActivity main = launchMain();
        // the store outlives each test in this JVM: start from none saved
        Realm realm = RealmController.with(main).getRealm();
        // The clear runs inside a Realm transaction, since the saved-news collection can only be
        // changed within one.
        realm.beginTransaction();
        RealmController.with(main).getSavedNews().clear();
        realm.commitTransaction();
        idleUntil("getalpha.php's answer (card menus act only while it is positive)", () -> Constants.ALPHA > 0);

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_celebrity, 0);
        idleUntil("celebrity pictures", () -> shown(main) instanceof CelebritiesFragment && rows(shown(main).getView()) > 0);
        // The overflow button on the first card opens the pop-up menu that choose reads.
        row(shown(main).getView().findViewById(R.id.recycler_view), 0).findViewById(R.id.overflow).performClick();
        choose(R.id.action_followup);

        nav.getMenu().performIdentifierAction(R.id.nav_followup, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The follow-up activity is built from the intent the drawer recorded, since Robolectric
        // does not launch it.
        FollowUpActivity followUp = Robolectric.buildActivity(FollowUpActivity.class, started).setup().get();
        View list = followUp.findViewById(R.id.fragment);
        // Exactly one row, because the store was emptied before the single celebrity was saved.
        assertEquals(1, rows(list));
        row(list.findViewById(R.id.recycler_view), 0).performClick();
        idleUntil("celebrity page", () -> followUp.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        Fragment page = followUp.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(page instanceof CelebrityDetailFragment);
        CheckBox favourite = page.getView().findViewById(R.id.favorite_checkbox);
        // The box starts checked because this celebrity is in the saved store.
        assertTrue(favourite.isChecked());
        favourite.performClick();

        // Going back leaves the celebrity page. The list must then show no rows, hold an empty
        // adapter and make the error message visible.
        followUp.onBackPressed();
        assertEquals(0, rows(list));
        assertEquals("the removed story's row is gone, not just hidden",
                0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.error_msg).getVisibility());
    }
}
