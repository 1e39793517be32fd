/*
 * Main screen: the base layout with its toolbar as the action bar, and a toggle icon that opens
 * and closes the navigation drawer.
 */
package com.lorvivo.onlinemp3looktung;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.settings, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        // Draws the toggle to match the drawer's current open or closed state.
        toggle.syncState();
    }
}
