/*
 * Builds a list of distinct song folders from the device's songs and shows it in a searchable,
 * animated RecyclerView. Tapping a folder opens FolderMusicFragment for that folder's path.
 * onCreateView works out each folder from the song URLs and fills folderlist, then wraps
 * FolderAdapter in alpha and scale animation adapters. The adapter keeps a full copy of the
 * folders, and its filter method refills the fragment's folderlist from that copy, so binding and
 * clicks always index the filtered list.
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

public class FolderFragment extends Fragment {

  RecyclerView allFolderRecycler_view;
  FolderAdapter adapter;
  EditText edtFolderSearch;

  /**
   * Shared with FolderAdapter: it is the list on screen, and filter clears and refills it in
   * place.
   */
  ArrayList<FolderModel> folderlist = new ArrayList<>();
  ArrayList<SongModel> songList;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.folder_fragment, null);
    initializeView(view);
    PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.folder));
    try {
      // If loading fails, songList stays null and no folders are listed.
      songList = PlayerUtils.getAllSongList(getActivity(), -1);
    } catch (Exception e) {
      e.printStackTrace();
    }

    String rootfoldername = "";
    if (songList != null && songList.size() > 0) {


      for (int i = 0; i < songList.size(); i++) {

        String rootFolderPath = "";
        if (songList.get(i) != null) {
          // Splitting "/storage/emulated/0/Music/a.mp3" on "/" gives 6 parts with an empty first
          // part, so the name is part 4, "Music".
          int sizeOfArray = songList.get(i).getSongUrl().split("/").length;
          rootfoldername = songList.get(i).getSongUrl().split("/")[sizeOfArray > 1 ? sizeOfArray - 2 : 0];

          // The loop joins parts 0 to 3 into "/storage/emulated/0/", because the empty first part
          // becomes the leading "/". A URL with no "/" uses the whole URL as both the name and the
          // path plus "/".
          if (sizeOfArray > 1) {
            for (int j = 0; j < sizeOfArray - 2; j++) {
              rootFolderPath = rootFolderPath + songList.get(i).getSongUrl().split("/")[j] + "/";
            }
          } else {
            rootFolderPath = songList.get(i).getSongUrl().split("/")[0] + "/";
          }
          System.out.println(rootFolderPath);
          // A folder counts as a duplicate only when both its name and its parent path match an
          // entry already listed.
          boolean isListed = false;
          for (int j = 0; j < folderlist.size(); j++) {
            if (folderlist.get(j).getRootFolderName().equals(rootfoldername)
                && folderlist.get(j).getRootFolderPath().equals(rootFolderPath)) {
              isListed = true;

              break;
            }
          }
          if (!isListed) {
            folderlist.add(new FolderModel(rootfoldername,rootFolderPath));
          }
        }
      }
    }
    // An adapter created earlier is reused, so its full copy keeps the folders from the first
    // build.
    if (adapter == null && folderlist != null) {
      adapter = new FolderAdapter(folderlist);
    }
    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
    allFolderRecycler_view.setAdapter(scaleAdapter);
    allFolderRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allFolderRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The parent path plus the name plus "/" rebuilds the folder's full path, for example
        // "/storage/emulated/0/Music/".
        bundle.putString("folderpath", folderlist.get(position).getRootFolderPath()+folderlist.get(position).getRootFolderName()+"/");
        System.out.println(folderlist.get(position).getRootFolderPath()+folderlist.get(position).getRootFolderName() + "/");
        FolderMusicFragment folderMusicFragment = new FolderMusicFragment();
        folderMusicFragment.setArguments(bundle);
        // Replaces whatever is in R.id.container with the folder's song list, using slide
        // animations.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, folderMusicFragment, "FolderMusicFragment").commit();
      }

      @Override
      public void onItemLongClick(View view, int position) {

      }
    }));


    edtFolderSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (adapter != null) {
          // Filters on the trimmed text as the user types; an empty result shows every folder
          // again.
          adapter.filter(s.toString().trim());
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    return view;
  }

  private void initializeView(View view) {
    allFolderRecycler_view = view.findViewById(R.id.allFolderRecycler_view);
    allFolderRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
    edtFolderSearch = view.findViewById(R.id.edtFolderSearch);
  }

  /**
   * Setting the text fires onTextChanged, so this also applies the search filter.
   */
  public void setEditTextVisibility(String searchText) {
    edtFolderSearch.setText(searchText);
  }
  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int POST_TYPE = 1;  //View Type
    private int AD_TYPE = 2;    //View Add Type
    ArrayList<FolderModel> listAdapter;

    /**
     * Copies the fragment's folderlist field rather than the parameter. They are the same list at
     * the only call site, and the copy must happen after folderlist is filled.
     */
    FolderAdapter(ArrayList<FolderModel> folderlist) {
      this.listAdapter = new ArrayList<>();
      listAdapter.addAll(FolderFragment.this.folderlist);
    }

    /**
     * Matching is a case-insensitive substring test on the folder name only, using the default
     * locale, so a path can't be searched. The notify call redraws the RecyclerView after
     * folderlist is rebuilt.
     */
    public void filter(String charText) {
      charText = charText.toLowerCase(Locale.getDefault());
      FolderFragment.this.folderlist.clear();
      if (charText.length() == 0) {
        FolderFragment.this.folderlist.addAll(listAdapter);
      } else {
        for (FolderModel folder : listAdapter) {
          if (folder != null)
            if (folder.getRootFolderName().toLowerCase(Locale.getDefault()).contains(charText)) {
              FolderFragment.this.folderlist.add(folder);
            }
        }
      }
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      // Counts the filtered list, so positions given to onBindViewHolder and onItemClick match
      // folderlist.
      return (FolderFragment.this.folderlist != null) ? FolderFragment.this.folderlist.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ((FodlerViewHolder) holder).bindView(FolderFragment.this.folderlist.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // viewType is ignored, and every row uses the artist_list_item layout. The row isn't
      // attached to the parent here because the RecyclerView attaches it.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_list_item, parent, false);
      return new FodlerViewHolder(v);
    }
  }
}
