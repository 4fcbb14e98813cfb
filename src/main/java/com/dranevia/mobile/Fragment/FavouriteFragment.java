/*
 * Shows the locally stored favourite movies in a three-column grid, reading them synchronously
 * from DatabaseHandler while the view is built, so the progress bar is hidden straight away. The
 * InterstitialAdView callback, handed to both Method and FavouriteAdapter, stacks a
 * MovieDetailFragment over the main frame. The fragment listens on GlobalBus from onCreateView
 * until onDestroyView, and on each Events.Favourite it re-reads the table and rebuilds the grid
 * through setData.
 */
package com.dranevia.mobile.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.mobile.Adapter.FavouriteAdapter;
import com.dranevia.mobile.DataBase.DatabaseHandler;
import com.dranevia.mobile.InterFace.InterstitialAdView;
import com.dranevia.mobile.Item.MovieList;
import com.dranevia.mobile.R;
import com.dranevia.mobile.Util.Events;
import com.dranevia.mobile.Util.GlobalBus;
import com.dranevia.mobile.Util.Method;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FavouriteFragment extends Fragment {
    private RecyclerView recyclerView;
    private FavouriteAdapter favouriteAdapter;
    private ProgressBar progressBar;
    private List<MovieList> favouriteLists;
    private TextView textView_noData;
    private DatabaseHandler db;
    private Method method;
    private InterstitialAdView interstitialAdView;
    private LayoutAnimationController animation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_fragment, container, false);
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers again while it is still registered.
        GlobalBus.getBus().register(this);
        // Depends on MainActivity's static toolbar already being set when this view is built.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.favorite));
        db = new DatabaseHandler(getActivity());
        favouriteLists = db.getMovieFav();

        interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos, String type, String id, String title) {
                MovieDetailFragment movieDetailFragment = new MovieDetailFragment();
                Bundle args = new Bundle();
                args.putString("id", id);
                args.putString("type", type);
                args.putString("title", title);
                args.putInt("position", pos);
                movieDetailFragment.setArguments(args);
                // Using add rather than replace keeps this fragment underneath; the title serves
                // as both the tag and the back-stack name, and commitAllowingStateLoss lets the
                // commit go through even after the activity has saved its state.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.framlayout_main, movieDetailFragment, title).addToBackStack(title).commitAllowingStateLoss();
            }
        };

        method = new Method(getActivity(), interstitialAdView);
        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = rootView.findViewById(R.id.progressbar_list);
        textView_noData = rootView.findViewById(R.id.textView_list);
        recyclerView = rootView.findViewById(R.id.recyclerView_list);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);

        progressBar.setVisibility(View.GONE);
        setData();

        return rootView;
    }

    private void setData() {

        // An empty list only shows the no-data text; it does not touch an adapter that an earlier
        // call set on the RecyclerView.
        if (favouriteLists.size() == 0) {
            textView_noData.setVisibility(View.VISIBLE);
        } else {
            textView_noData.setVisibility(View.GONE);

            // A fresh adapter is built on each call, bound to whichever list object favouriteLists
            // holds at that moment.
            favouriteAdapter = new FavouriteAdapter(getActivity(), favouriteLists, "favorites", interstitialAdView);
            recyclerView.setAdapter(favouriteAdapter);

            recyclerView.setLayoutAnimation(animation);
        }
    }

    @Subscribe
    public void getNotify(Events.Favourite clickEvent) {
        if (clickEvent != null) {
            // A plain @Subscribe runs on the thread that posted the event, and this method touches
            // views, so the event needs to be posted from the main thread.
            db = new DatabaseHandler(getActivity());
            favouriteLists.clear();
            // The shown adapter holds the cleared list; telling it keeps its rows in step when
            // setData below sets no new adapter.
            if (favouriteAdapter != null) {
                favouriteAdapter.notifyDataSetChanged();
            }
            favouriteLists = db.getMovieFav();
            setData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GlobalBus.getBus().unregister(this);
    }

}
