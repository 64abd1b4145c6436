/*
 * Shows the drawer's titles from a string array resource and reports taps to the host activity,
 * which must implement NavigationDrawerCallbacks or the cast in the click handler throws
 * ClassCastException. setup must be called before any row is tapped, because the click handler
 * closes the drawer through the DrawerLayout field that setup assigns. setup also makes the
 * toolbar's navigation icon open the drawer from the start edge.
 */
package com.cytevia.musicmp3player;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class NavigationDrawerFragment extends Fragment {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);
        mDrawerList = view.findViewById(R.id.drawerList);
        // Row positions equal indices in navigation_drawer_items, so tapping the first title
        // reports position 0.
        mDrawerList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.navigation_drawer_items)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });
        return view;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        toolbar.setNavigationIcon(R.drawable.ic_launcher);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }
}
