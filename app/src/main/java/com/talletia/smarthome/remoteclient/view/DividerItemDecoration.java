package com.talletia.smarthome.remoteclient.view;

import android.content.Context;

/**
 * The divider line between the rows of the app lists. orientation: 0 horizontal list, 1 vertical
 * list (lines between rows).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
