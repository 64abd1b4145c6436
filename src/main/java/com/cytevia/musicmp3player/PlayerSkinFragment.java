/*
 * Lists the image files in Constant.SKIN_BG_PATH, sorted by pathname, as rows with a
 * Picasso-loaded thumbnail and a checkbox. The box is ticked for the file whose absolute path
 * equals the saved skin preference. Tapping a row saves that path, asks PlayerMainActivity.context
 * to reload the skin, and rebinds every row so that only the new choice stays checked. The list is
 * built once in onCreateView, and the inner SkinAdapter reads it from the enclosing fragment.
 */
package com.cytevia.musicmp3player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PlayerSkinFragment extends Fragment {

    RecyclerView allSkinRecycler_view;
    ArrayList<File> listSkin;
    SkinAdapter skinAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the XML root are dropped, because no
        // container generates them.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.player_skin_fragment, null);
        allSkinRecycler_view = rootView.findViewById(R.id.allSkinRecycler_view);
        allSkinRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.player_skin));

        // the skins copied to the sd card by PlayerMainActivity
        listSkin = new ArrayList<>();
        File[] files = new File(Constant.SKIN_BG_PATH).listFiles();
        // listFiles gives null when the folder is missing or unreadable, which leaves an empty
        // list.
        if (files != null) {
            Arrays.sort(files);
            listSkin.addAll(Arrays.asList(files));
        }
        skinAdapter = new SkinAdapter();
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(skinAdapter);
        // The scale wrapper's bind calls the alpha wrapper's bind, which binds the skin row and
        // starts the fade; the scale animation then starts, so each row both fades and grows.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        allSkinRecycler_view.setAdapter(scaleAdapter);
        return rootView;
    }

    class SkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return listSkin.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String skinPath = listSkin.get(position).getAbsolutePath();
            // The cast holds because onCreateViewHolder only ever returns a SkinViewHolder.
            SkinViewHolder skinHolder = (SkinViewHolder) holder;
            Picasso.with(getActivity()).load(listSkin.get(position)).into(skinHolder.img);
            skinHolder.chkSelectedSkin.setChecked(skinPath.equals(Constant.getSkinPathToPref(getActivity())));
            skinHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.setSkinPathToPref(getActivity(), skinPath);
                    PlayerMainActivity.context.loadPlayerSkin();
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View skinView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_list_item, parent, false);
            return new SkinViewHolder(skinView);
        }
    }
}
