/*
 * Lists apps recommended for the set-top box and lets the user open or install them. Each load or
 * pull-to-refresh sends two presenter requests, one for the recommended list and one for the
 * installed list, and only when there is WiFi. The recommended response rebuilds the list view
 * around its data. The installed-list response only redraws those rows, and an error restores the
 * pull-to-refresh state. Row actions need a live box connection and send the picked app through
 * the same presenter.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.adapter.RecommendAppAdapter;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppInfo;
import com.talletia.smarthome.remoteclient.manager.bean.STBAppInfo;
import com.talletia.smarthome.remoteclient.presenter.AppPresenter;
import com.talletia.smarthome.remoteclient.socket.client.STBConnector;
import com.talletia.smarthome.remoteclient.view.AppMgrLinearLayoutManager;
import com.talletia.smarthome.remoteclient.view.DividerItemDecoration;

import java.util.List;

/**
 * 推荐应用
 */
public class RecommendAppFragment extends BaseAppFragment implements AppPresenter.IAppCallback {
    private static final String STR_TAG = "RecommendAppFragment";

    /**
     * Context saved in onAttach; the adapter, divider and layout manager are built from it.
     */
    private Context mContext;

    /**
     * Latest recommended list; the adapter shares it, and row positions index into it.
     */
    private List<RecommendAppInfo> mlstRecommendAppInfos;

    private RecommendAppAdapter mAdapter;
    private RecyclerView.ItemDecoration mItemDecoration;
    private AppPresenter mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onRefresh() {
        LogEx.i(STR_TAG, "onRefresh");
        if (mPresenter == null) {
            mPresenter = new AppPresenter(STR_TAG, this);
        }
        // The refresh spinner is stopped only by the recommended response or its error; the
        // installed-list response leaves it running.
        if (((MainHomeActivity) getActivity()).isWifiNetworkAvailable()) {
            mPresenter.getRecommendAppList();
            mPresenter.getSTBAppList();
        } else {
            // Without WiFi nothing is sent, so the spinner is stopped at once.
            mrefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void requestData() {
        LogEx.i(STR_TAG, "RecommendAppFragment requestData");
        // 设置不可下拉刷新
        mrefreshLayout.setEnabled(false);
        mprobarLoadData.setVisibility(View.VISIBLE);
        mtxtNoData.setVisibility(View.GONE);
        // Cleared in place so the adapter on screen empties while loading.
        if (mlstRecommendAppInfos != null) {
            mlstRecommendAppInfos.clear();
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (mPresenter == null) {
            mPresenter = new AppPresenter(STR_TAG, this);
        }
        if (((MainHomeActivity) getActivity()).isWifiNetworkAvailable()) {
            // Both requests are sent only with WiFi. Without it no response arrives, so the
            // progress bar is hidden and pull-to-refresh enabled here.
            mPresenter.getRecommendAppList();
            mPresenter.getSTBAppList();
        } else {
            mrefreshLayout.setEnabled(true);
            mprobarLoadData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecommendAppListResponse(List<RecommendAppInfo> list) {
        LogEx.i(STR_TAG, "onRecommendAppListResponse");
        mrefreshLayout.setEnabled(true);
        mrefreshLayout.setRefreshing(false);
        mprobarLoadData.setVisibility(View.GONE);
        // An empty list shows the no-data text and still gets an empty adapter.
        if (list.size() == 0) {
            mtxtNoData.setVisibility(View.VISIBLE);
        } else {
            mtxtNoData.setVisibility(View.GONE);
        }
        mlstRecommendAppInfos = list;
        mAdapter = new RecommendAppAdapter(mContext, mlstRecommendAppInfos);
        // The old divider is removed before the new one is added, so dividers don't stack over
        // reloads.
        mrecyclerViewAppList.removeItemDecoration(mItemDecoration);
        mItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        mrecyclerViewAppList.setLayoutManager(new AppMgrLinearLayoutManager(mContext));
        mrecyclerViewAppList.addItemDecoration(mItemDecoration);
        mAdapter.setListener(new RecommendAppAdapter.IAppStatusClickListener() {
            @Override
            public void onAppOpen(int position) {
                // Open and install both need a live box connection; without one a toast is shown.
                if (!STBConnector.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), R.string.unconnect_stb, Toast.LENGTH_SHORT).show();
                } else {
                    mPresenter.sendOpenApp(mlstRecommendAppInfos.get(position));
                }
            }

            @Override
            public void onAppInstall(int position) {
                if (!STBConnector.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), R.string.unconnect_stb, Toast.LENGTH_SHORT).show();
                } else {
                    mPresenter.sendInstallApp(mlstRecommendAppInfos.get(position));
                }
            }
        });
        mrecyclerViewAppList.setAdapter(mAdapter);
    }

    @Override
    public void onRecommendAppListRefresh() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendAppListError() {
        // No list came, so the progress bar goes and pull-to-refresh is offered to try again.
        mrefreshLayout.setEnabled(true);
        mrefreshLayout.setRefreshing(false);
        mprobarLoadData.setVisibility(View.GONE);
    }

    @Override
    public void onSTBAppListResponse(List<STBAppInfo> list) {
        LogEx.i(STR_TAG, "onSTBAppListResponse");
        // Only a redraw; the recommended rows are not replaced. Before the first recommended
        // response there is no adapter, and nothing happens.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSTBAppListError() {

    }

    @Override
    public void onSTBAppListRefresh() {

    }

    @Override
    public void onSTBAppListReget() {

    }

    @Override
    public void onPause() {
        super.onPause();
        LogEx.i(STR_TAG, "RecommendAppFragment onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogEx.i(STR_TAG, "RecommendAppFragment onStop");
    }

    @Override
    public void onDestroyView() {
        LogEx.i(STR_TAG, "RecommendAppFragment onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter that the request methods created.
        mPresenter.destory();
        LogEx.i(STR_TAG, "RecommendAppFragment onDestroy");
    }
}
