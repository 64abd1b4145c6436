/*
 * Shows a list of albums, optionally for one artist, with a search box that filters by album name.
 * Tapping an album opens an AllMusicFragment for it. onCreateView loads albums through
 * PlayerUtils.getAlbumsList, wraps AlbumsAdapter in fade and scale animations, and wires the click
 * and text listeners. AlbumsAdapter keeps a full copy of the loaded albums and rewrites the
 * fragment's listAlbums in place on each search, so rows and click positions both come from the
 * list being shown.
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

public class AlbumsFragment extends Fragment {

    RecyclerView allAlbumeRecycler_view;
    /**
     * Shared with AlbumsAdapter, which binds rows from it and rewrites it on each search. A click
     * index therefore refers to the albums currently shown.
     */
    ArrayList<AlbumsModel> listAlbums;
    EditText edtAlbumSearch;
    AlbumsAdapter albumsAdapter;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View v = mInflater.inflate(R.layout.albums_fragment,null);
        initializeView(v);

        Bundle bundle =getArguments();
        // Stays -1 when there are no arguments or no "artistid" key. It is passed to getAlbumsList
        // as is, and the toolbar title changes only when an id was given.
        int artistid=-1;
        if(bundle!=null)
        {
            artistid=bundle.getInt("artistid",-1);
            if(artistid != -1) {

                PlayerMainActivity.context.setToolBarText("Artist Songs");
            }
        }

        try {
            listAlbums = PlayerUtils.getAlbumsList(getActivity(),artistid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // If loading throws, listAlbums stays null and no AlbumsAdapter is built. An adapter left
        // from an earlier onCreateView on this instance is kept, and it reads the fragment's
        // current listAlbums.
        if(albumsAdapter == null && listAlbums != null) {
            albumsAdapter = new AlbumsAdapter(listAlbums);
        }
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(albumsAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(animationAdapter);
        allAlbumeRecycler_view.setAdapter(scaleAdapter);

        allAlbumeRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allAlbumeRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // After a search, listAlbums holds only the matching albums, so this position
                // gives the album that was tapped.
                int albumid = listAlbums.get(position).getAlbumID();

                Bundle bundle = new Bundle();
                bundle.putInt("albumid",albumid);
                AllMusicFragment allMusicFragment = new AllMusicFragment();
                allMusicFragment.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.container, allMusicFragment, "AllMusicFragment")
                        .commit();
            }



            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        edtAlbumSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change using the trimmed text. It is skipped when no
                // adapter was built.
                if(albumsAdapter != null) {
                    albumsAdapter.filter(s.toString().trim());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return v;
    }

    private void initializeView(View v) {
        allAlbumeRecycler_view = v.findViewById(R.id.allAlbumeRecycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        allAlbumeRecycler_view.setLayoutManager(llm);
        edtAlbumSearch = v.findViewById(R.id.edtAlbumSearch);
    }
    /**
     * Setting the text fires the TextWatcher, so this also applies the filter for s.
     */
    public void setEditTextVisibility(String s){
        edtAlbumSearch.setText(s);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class AlbumsAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder>{


        private int POST_TYPE = 1;
        private int AD_TYPE = 2;
        /**
         * Copy of all albums taken at construction. filter always rebuilds from it, so clearing
         * the search restores the full list.
         */
        ArrayList<AlbumsModel> listAdapter =new ArrayList<>();

        AlbumsAdapter(ArrayList<AlbumsModel> listAlbums)
        {
            listAdapter.addAll(listAlbums);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.album_list_item, parent, false);
            return new AlbumeViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AlbumeViewHolder albumHolder =(AlbumeViewHolder) holder;
            albumHolder.bindView(listAlbums.get(position));
        }



        @Override
        public int getItemCount() {
            return (listAlbums != null ? listAlbums.size() : 0);
        }


        /**
         * Lowercases the query with the default locale and rebuilds listAlbums from the copy.
         * Empty text restores every album; otherwise only albums whose lowercased name contains
         * the query are kept. Example: "rock" keeps "Classic Rock" but not "Jazz". Null entries
         * are dropped.
         */
        public void filter(String charText)
        {
            charText = charText.toLowerCase(Locale.getDefault());
            listAlbums.clear();
            if (charText.length() == 0)
            {
                listAlbums.addAll(listAdapter);
            }
            else
            {
                for (AlbumsModel album : listAdapter)
                {
                    if(album != null) {
                        if (album.getAlbumName().toLowerCase(Locale.getDefault())
                                .contains(charText))
                        {
                            listAlbums.add(album);
                        }
                    }

                }
            }
            notifyDataSetChanged();
        }
    }

}
