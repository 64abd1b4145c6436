/*
 * Shows the device's artists in a scrolling list with a search box, and opens an album list for
 * the tapped artist. onCreateView loads the artists into the listArtist field, wraps an
 * ArtistAdapter in alpha and scale animation adapters, and wires the click and text listeners. The
 * adapter keeps its own full copy of the artists and rebuilds listArtist from it on each search,
 * so the item count, the binding and the click handler all use the same filtered positions.
 */
package com.cytevia.musicmp3player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Locale;

public class ArtistFragment extends Fragment {


    RecyclerView allArtistRecycler_view;
    /**
     * Artists currently on screen; filter rewrites this list in place, and both the adapter and
     * the click handler index into it.
     */
    ArrayList<ArtistsModel> listArtist;
    /**
     * Created only while still null and only once the artist list has loaded.
     */
    ArtistAdapter artistAdapter;
    EditText edtArtistSearch;


    public ArtistFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.artist_fragment, null);
        initializeView(rootView);
        // Sets the shared activity toolbar title each time this view is built.
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.artist));
        // A loading failure is only printed, so listArtist keeps its previous value, which is null
        // on first creation.
        try {
            listArtist = PlayerUtils.getArtistList(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (artistAdapter == null && listArtist!=null){
            artistAdapter = new ArtistAdapter(listArtist);
        }
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(artistAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        allArtistRecycler_view.setAdapter(scaleAdapter);
        allArtistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                allArtistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle args = new Bundle();
                // The position refers to the filtered list the user sees, because filter rewrites
                // listArtist itself; the artist ID goes to AlbumsFragment under the key artistid.
                args.putInt("artistid", listArtist.get(position).getArtistID());
                AlbumsFragment albumsFragment = new AlbumsFragment();
                albumsFragment.setArguments(args);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, albumsFragment, "AlbumsFragment").commit();
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        edtArtistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (artistAdapter != null) {
                    // Runs on every keystroke with surrounding spaces trimmed, so typing " ab "
                    // searches for "ab".
                    artistAdapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    //initialize all views from xml layout to is designated class instance.
    private void initializeView(View rootView) {
        allArtistRecycler_view=rootView.findViewById(R.id.allArtistRecycler_view);
        allArtistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtArtistSearch=rootView.findViewById(R.id.edtArtistSearch);
    }


    /**
     * Reads and rewrites the enclosing fragment's listArtist directly, and filters from the full
     * copy held in listAdapter.
     */
    class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private int POST_TYPE = 1, AD_TYPE = 2;

        ArrayList<ArtistsModel> listAdapter = new ArrayList<>();

        ArtistAdapter(ArrayList<ArtistsModel> listAdapter){
            // Snapshots the fragment's listArtist before any filtering, so later searches can
            // always rebuild from the complete set.
            this.listAdapter.addAll(listArtist);
        }

        // Filter the shown artists by name
        public void filter(String charText) {
            // Matching is case-insensitive under the default locale: "beat" matches "The Beatles".
            charText = charText.toLowerCase(Locale.getDefault());
            // Each call starts again from the full copy, so narrowing and then widening the search
            // works: "bea" followed by "be" shows every artist containing "be".
            listArtist.clear();
            if (charText.length() == 0) {
                listArtist.addAll(listAdapter);
            } else {
                for (ArtistsModel artist : listAdapter) {
                    // Null entries are skipped.
                    if (artist != null && artist.getArtistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listArtist.add(artist);
                    }
                }
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            // Reports zero items when loading failed, so the list is shown empty.
            if (listArtist!=null){
                return listArtist.size();
            }else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ArtistViewHolder) holder).bindView(listArtist.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View artistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_list_item,parent,false);
            return new ArtistViewHolder(artistView);
        }
    }

    public void setEditTextVisibility(String searchText) {
         // Setting the text fires the search watcher, so this both fills the box and filters the
         // list; an empty string restores every artist.
         edtArtistSearch.setText(searchText);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
