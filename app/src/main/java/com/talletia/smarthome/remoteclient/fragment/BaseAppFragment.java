/*
 * Abstract base for the app list pages. onCreateView inflates a shared layout and binds a
 * swipe-refresh container, a list, an empty-data text and a progress bar into protected fields.
 * onActivityCreated then calls the subclass's requestData to load content, and AppMgrFragment also
 * calls requestData to reload both pages.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.R;

public abstract class BaseAppFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mvBase;
    protected RecyclerView mrecyclerViewAppList;
    protected TextView mtxtNoData;
    protected ProgressBar mprobarLoadData;
    protected SwipeRefreshLayout mrefreshLayout;  //刷新布局

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mvBase = inflater.inflate(R.layout.fragment_app_base, container, false);
        bindWidget();
        return mvBase;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has bound the widgets, so requestData can use them.
        requestData();
    }

    private void bindWidget() {
        mrefreshLayout = (SwipeRefreshLayout) mvBase.findViewById(R.id.layout_swipe_refresh);
        mrecyclerViewAppList = (RecyclerView) mvBase.findViewById(R.id.recyclerView_list_app);
        mtxtNoData = (TextView) mvBase.findViewById(R.id.textView_no_data);
        mprobarLoadData = (ProgressBar) mvBase.findViewById(R.id.progressBar_load_data);

        mrefreshLayout.setColorSchemeResources(R.color.media_bottom_tab_press);
        // This fragment is the pull-to-refresh listener, but onRefresh below is empty, so a pull
        // has no effect unless a subclass overrides it.
        mrefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 请求数据并刷新页面
     */
    public abstract void requestData();
}
