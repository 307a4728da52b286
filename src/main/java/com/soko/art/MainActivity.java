/*
 * Shows the server's list of other apps: the activity starts with an empty adapter, asks Config_2
 * for the list, and puts the answer into the adapter once it arrives.
 */
package com.soko.art;

import Adapters.AppsAdapter;

import Config.Config_2;

import Interfaces.moreAppsCallback;

import Models.AppModel;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The launcher: the list of the other apps that the server names.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with a null list, which the adapter shows as no rows until the answer replaces
        // it.
        final AppsAdapter adapter = new AppsAdapter(null, this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        Config_2.getMoreApps(new moreAppsCallback() {
            @Override
            public void onDataReady(List<AppModel> list) {
                // A failed request answers null, so the list stays empty and no row is added.
                adapter.list = list;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
