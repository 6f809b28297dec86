package melrano.film.movie.actress.listener;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.utils.CommonMethods;

/**
 * Follows a list's scrolling to slide a toolbar-high bar away and back. While the list moves,
 * onMoved gets how far the bar is pushed up (0 to the toolbar height); when the scroll stops, the
 * bar settles either fully shown (onShow) or fully hidden (onHide).
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    /**
     * A bar pushed up less than this when the scroll stops comes back; one pushed further is hidden.
     */
    private static final float HIDE_THRESHOLD = 10;
    /**
     * A hidden bar pulled back more than this when the scroll stops is shown again.
     */
    private static final float SHOW_THRESHOLD = 70;

    private final int mToolbarHeight;
    private int mToolbarOffset = 0;
    private boolean mControlsVisible = true;

    public HidingScrollListener(Context context) {
        mToolbarHeight = CommonMethods.getToolbarHeight(context);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mControlsVisible) {
                if (mToolbarOffset > HIDE_THRESHOLD) {
                    setInvisible();
                } else {
                    setVisible();
                }
            } else {
                if ((mToolbarHeight - mToolbarOffset) > SHOW_THRESHOLD) {
                    setVisible();
                } else {
                    setInvisible();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if ((mToolbarOffset < mToolbarHeight && dy > 0) || (mToolbarOffset > 0 && dy < 0)) {
            mToolbarOffset += dy;
        }
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
        onMoved(mToolbarOffset);
    }

    private void setVisible() {
        if (mToolbarOffset > 0) {
            onShow();
            mToolbarOffset = 0;
        }
        mControlsVisible = true;
    }

    private void setInvisible() {
        if (mToolbarOffset < mToolbarHeight) {
            onHide();
            mToolbarOffset = mToolbarHeight;
        }
        mControlsVisible = false;
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
