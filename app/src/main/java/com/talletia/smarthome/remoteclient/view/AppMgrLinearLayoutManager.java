package com.talletia.smarthome.remoteclient.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical layout of the app lists. Those lists are changed by AppModelMgr before the adapter
 * is told, so a layout pass in between can see an inconsistent item count; that pass is dropped
 * and the next notify lays the list out again.
 */
public class AppMgrLinearLayoutManager extends LinearLayoutManager {
    public AppMgrLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
