/*
 * Adapter for a song list with an in-place name search. Rows are bound from the caller's list, and
 * filter rewrites that same list from a copy taken at construction, so the caller also sees the
 * filtered contents. Each row passes clicks to the given OnViewClicked along with its position.
 */
package com.cytevia.musicmp3player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

public class AllMusicAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    Context context;
    private ArrayList<SongModel> listSongs;
    /**
     * Unfiltered copy made once in the constructor. Songs added to the caller's list later are not
     * in it.
     */
    private ArrayList<SongModel> listAdapter;
    private OnViewClicked rippleClickItem;
    AllMusicAdapter(Context context, ArrayList<SongModel> listSongs,OnViewClicked rippleClickItem){

        this.context = context;
        this.listSongs = listSongs;
        this.listAdapter = new ArrayList<>();
        this.listAdapter.addAll(this.listSongs);
        this.rippleClickItem = rippleClickItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.all_song_listitem, parent, false);
        return new AllMusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        SongModel model =listSongs.get(i);
        ((AllMusicViewHolder) holder).bindView(model,rippleClickItem,i);
    }
    /**
     * An empty query restores every song. Otherwise only names containing the lowercased query are
     * kept, e.g. "love" matches "Lovely Day". Null entries are skipped.
     */
    public void filter(String charText)
    {
        charText = charText.toLowerCase(Locale.getDefault());
        listSongs.clear();
        if (charText.length() == 0)
        {
            listSongs.addAll(listAdapter);
        }
        else
        { for (SongModel song : listAdapter)
        {
            if(song != null) {
                if (song.getSongName().toLowerCase(Locale.getDefault())
                        .contains(charText))
                {
                    listSongs.add(song);
                }
            }

        }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return listSongs.size();
    }
}
