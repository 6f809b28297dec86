package melrano.film.movie.actress.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons, one per page of a pager, with ids 1..count (page position + 1). When a
 * button gets checked, the SetPage controller is told its id together with this indicator's type,
 * so one controller can drive several pagers.
 */
public class PagerIndicator extends RadioGroup {

    public interface SetPage {
        void setPage(int page, int type);
    }

    private final int type;
    private SetPage pagerController;

    public PagerIndicator(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        this.type = type;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (pagerController != null && checkedId != NO_ID) {
                    pagerController.setPage(checkedId, PagerIndicator.this.type);
                }
            }
        });
    }

    /**
     * Adds count buttons with ids 1..count and checks the first, which stands for the pager's
     * first page.
     */
    public void init(int count) {
        removeAllViews();
        for (int i = 1; i <= count; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setId(i);
            addView(radioButton);
        }
        if (count > 0) {
            check(1);
        }
    }

    public void setPagerController(SetPage pagerController) {
        this.pagerController = pagerController;
    }
}
