/*
 * Shows the stories saved in the local Realm store as a vertical list, reloading them each time
 * the fragment resumes. The host must be a FollowUpActivity, whose loading indicator is dismissed
 * after each load. A button in the layout opens an app's store page.
 */
package melrano.film.movie.actress.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.R;
import melrano.film.movie.actress.activity.FollowUpActivity;
import melrano.film.movie.actress.adapter.SearchResultAdapter;
import melrano.film.movie.actress.model.ResultItem;
import melrano.film.movie.actress.realm.FollowUpStory;
import melrano.film.movie.actress.realm.RealmController;

import java.util.ArrayList;
import java.util.List;

public class FollowUpFragment extends Fragment {

    RecyclerView recyclerView;
    private SearchResultAdapter adapter = null;

    private static String TAG_FRAGMENT = "frag_tag";

    TextView error_msg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_followup, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        error_msg = rootView.findViewById(R.id.error_msg);

        // Tries the store app's market scheme first. When no activity can handle it, it falls back
        // to the same listing on the web.
        rootView.findViewById(R.id.adbtn).setOnClickListener(v -> {
            try {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fakechat.org")));
            } catch (ActivityNotFoundException anfe) {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fakechat.org")));
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The list starts hidden and only becomes visible once loadSavedNews finds at least one
        // story.
        recyclerView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Copies each saved story's title, subtitle, description, thumbnail and URL into a fresh
     * ResultItem. A new adapter is built on every call, so repeated loads never append to an older
     * list.
     */
    private void loadSavedNews(){
        List<ResultItem> resultItems = new ArrayList<>();
        for (FollowUpStory followUpStory : RealmController.with(this).getSavedNews()) {
            ResultItem resultItem = new ResultItem(followUpStory.getTitle(), followUpStory.getSubTitle(),
                    followUpStory.getDescr(), followUpStory.getThumbnail(), followUpStory.getUrl());
            resultItems.add(resultItem);
        }
        adapter = new SearchResultAdapter(getActivity(), resultItems);
        // With zero stories the empty adapter replaces the old one and the list is hidden, and the
        // error message shows instead. Both branches end the loading state on the host.
        if(resultItems.size()!=0){
            error_msg.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                ((FollowUpActivity)getActivity()).setDismissLoading();
            }
        }else {
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.GONE);
            error_msg.setVisibility(View.VISIBLE);
            ((FollowUpActivity)getActivity()).setDismissLoading();
        }
    }
    /**
     * Reloading here rather than in onCreateView means stories saved or removed elsewhere show up
     * when the user returns to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSavedNews();
    }
}
