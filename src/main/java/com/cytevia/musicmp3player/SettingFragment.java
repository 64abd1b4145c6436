/*
 * Builds the settings screen: onCreateView inflates the layout, initializeView binds the views and
 * sets the shake icon from the stored shake flag, and then click handlers are attached. Tapping
 * the shake icon flips the flag held through Constant and swaps the icon to match. Tapping the
 * visualizer row opens a picker dialog. The chosen visualizer is kept in the shared static
 * Constant.visualizerPosition, and the changeSkin label shows the list entry at that index, both
 * when the view is created and after each pick.
 */
package com.cytevia.musicmp3player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingFragment extends Fragment {

    RelativeLayout relChangePlayerVisualizer;
    TextView changeSkin;
    ImageView imgShakeOnOff;
    LinearLayout nativeFbSetting;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment,null);

        // Must run before the listeners below are attached, because they use the fields it fills.
        initializeView(view);

        relChangePlayerVisualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVisualizerAlert();
            }
        });

        imgShakeOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The stored value decides the new one: true becomes false with the off icon, and
                // false becomes true with the on icon, so the icon and the flag stay in step.
                if (Constant.getShakeOnOff(getActivity())){
                    Constant.setShakeOnOff(getActivity(), false);
                    imgShakeOnOff.setImageResource(R.drawable.shake_off);
                }
                else {
                    Constant.setShakeOnOff(getActivity(), true);
                    imgShakeOnOff.setImageResource(R.drawable.shake_on);
                }
            }
        });

        // The label follows the shared static index; that index must be within visualizeList's
        // bounds or this throws ArrayIndexOutOfBoundsException.
        changeSkin.setText(Constant.visualizeList[Constant.visualizerPosition]);


        return view;
    }

    void initializeView(View view){

        relChangePlayerVisualizer = view.findViewById(R.id.relChangePlayerVisualizer);
        changeSkin = view.findViewById(R.id.changeSkin);
        imgShakeOnOff = view.findViewById(R.id.imgShakeOnOff);
        nativeFbSetting = view.findViewById(R.id.nativeFbSetting);

        // Sets the starting icon so it matches the stored flag before any tap happens.
        if (Constant.getShakeOnOff(getActivity())){
            imgShakeOnOff.setImageResource(R.drawable.shake_on);
        }
        else {
            imgShakeOnOff.setImageResource(R.drawable.shake_off);
        }
    }

    /**
     * Shows a single-choice dialog of visualizeList entries 0 to 5. Picking one stores its index
     * in Constant.visualizerPosition and refreshes the label; cancel only closes the dialog.
     */
    public void showVisualizerAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Visualizer");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);

        // Rows are added in array order, so row n holds entry n.
        arrayAdapter.add(Constant.visualizeList[0]);
        arrayAdapter.add(Constant.visualizeList[1]);
        arrayAdapter.add(Constant.visualizeList[2]);
        arrayAdapter.add(Constant.visualizeList[3]);
        arrayAdapter.add(Constant.visualizeList[4]);
        arrayAdapter.add(Constant.visualizeList[5]);

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                // The index is found by comparing the picked text with entries 0 to 5 in turn, and
                // the first equal entry wins. Example: picking row 3 stores 3, unless an earlier
                // entry has the same text, in which case that lower index is stored. If nothing
                // matches, the position stays unchanged.
                String strName = arrayAdapter.getItem(which);

                if (strName.equals(Constant.visualizeList[0])) {
                    Constant.visualizerPosition = 0;
                }
                else if (strName.equals(Constant.visualizeList[1])) {
                    Constant.visualizerPosition = 1;
                }
                else if (strName.equals(Constant.visualizeList[2])) {
                    Constant.visualizerPosition = 2;
                }
                else if (strName.equals(Constant.visualizeList[3])) {
                    Constant.visualizerPosition = 3;
                }
                else if (strName.equals(Constant.visualizeList[4])) {
                    Constant.visualizerPosition = 4;
                }
                else if (strName.equals(Constant.visualizeList[5])) {
                    Constant.visualizerPosition = 5;
                }

                // Refreshes the label from the stored index, not from strName, so the label always
                // shows whatever position was kept.
                changeSkin.setText(Constant.visualizeList[Constant.visualizerPosition]);

            }
        });

        builder.show();
    }
}
