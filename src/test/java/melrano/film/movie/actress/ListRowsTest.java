package melrano.film.movie.actress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import melrano.film.movie.actress.activity.MainActivity;
import melrano.film.movie.actress.adapter.CastAdapter;
import melrano.film.movie.actress.adapter.EventsListAdapter;
import melrano.film.movie.actress.adapter.ImagesListAdapter;
import melrano.film.movie.actress.adapter.viewholder.RecyclerItemViewHolder;
import melrano.film.movie.actress.app.AppController;
import melrano.film.movie.actress.model.Album;
import melrano.film.movie.actress.model.FeedItem;
import melrano.film.movie.actress.utils.Constants;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rows of the feed, the event, gallery and cast lists: a reused row keeps nothing of its last item. */
public class ListRowsTest extends AppTestBase {

    private final float alpha = Constants.ALPHA;

    @After
    public void restoreTheAdSwitch() {
        Constants.ALPHA = alpha;
    }

    private static FeedItem item(FeedItem.TYPE type, String image, String status) {
        FeedItem item = new FeedItem();
        item.setType(type);
        item.setName("Ava");
        item.setImage(image);
        item.setStatus(status);
        item.setUrl(image == null ? null : Constants.BASE_API + "/event/ava-premiere/");
        item.setImagesUrls(new ArrayList<>());
        item.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        return item;
    }

    @Test
    public void aReusedRowKeepsNoLinkOrTapOfTheItemItShowedBefore() {
        MainActivity main = launchMain();
        String image = Constants.BASE_API + "/img/event/premiere.png";
        FrameLayout parent = new FrameLayout(main);

        // feed: a collage row's status opens the celebrities list; as a story row its status opens nothing
        Constants.ALPHA = 1;
        RecyclerItemViewHolder feedRow = RecyclerItemViewHolder.newInstance(main,
                LayoutInflater.from(main).inflate(R.layout.feed_item, parent, false));
        feedRow.setData(item(FeedItem.TYPE.CELEBS_PICTURES, image, "Ava and more"), AppController.getInstance().getImageLoader());
        feedRow.setData(item(FeedItem.TYPE.STORY, image, "Ava's story"), AppController.getInstance().getImageLoader());
        assertFalse(feedRow.itemView.findViewById(R.id.txtStatusMsg).hasOnClickListeners());

        // gallery: a status with a gallery link opens it; the next item's plain status does not
        List<FeedItem> pictures = new ArrayList<>(List.of(item(FeedItem.TYPE.GALLERY, image, "Click <a href=\"" + Constants.BASE_API
                + "/event/ava-premiere/#1\">here</a>"), item(FeedItem.TYPE.GALLERY, image, "Premiere night")));
        ImagesListAdapter gallery = new ImagesListAdapter(main, pictures);
        View row = gallery.getView(0, null, parent);
        assertTrue(row.findViewById(R.id.txtStatusMsg).hasOnClickListeners());
        assertFalse(gallery.getView(1, row, parent).findViewById(R.id.txtStatusMsg).hasOnClickListeners());

        // events, ads off: an item's address shows as a link; an item without an image shows none
        Constants.ALPHA = 0;
        EventsListAdapter events = new EventsListAdapter(main, List.of(item(FeedItem.TYPE.EVENT_PHOTOS, image, "Premiere"),
                item(FeedItem.TYPE.EVENT_PHOTOS, null, "No pictures yet")));
        row = events.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtUrl).getVisibility());
        assertEquals(View.GONE, events.getView(1, row, parent).findViewById(R.id.txtUrl).getVisibility());
    }

    @Test
    public void itemsWithoutAnImageOrAnAddressAreShownSafely() {
        MainActivity main = launchMain();
        // a gallery page that repeats no picture of a list holding an item without an image is no repeat
        ImagesListAdapter gallery = new ImagesListAdapter(main, new ArrayList<>(List.of(item(FeedItem.TYPE.GALLERY, null, "text only"))));
        assertFalse(gallery.isAlreadyPresent(item(FeedItem.TYPE.GALLERY, Constants.BASE_API + "/img/a.png", "")));

        // a cast member without a page has no card menu, whose every item opens that page
        CastAdapter cast = new CastAdapter(main, List.of(new Album("Dana Cole", null, Constants.BASE_API + "/img/dana.png")), CastAdapter.IS_CAST);
        CastAdapter.MyViewHolder card = cast.onCreateViewHolder(new FrameLayout(main), 0);
        cast.onBindViewHolder(card, 0);
        assertEquals(View.GONE, card.overflow.getVisibility());
    }
}
