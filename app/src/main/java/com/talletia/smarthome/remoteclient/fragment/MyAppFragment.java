/*
 * Shows the apps installed on the set-top box and lets the user open, uninstall or pin them.
 * requestData and pull-to-refresh ask an AppPresenter for the list, but only when MainHomeActivity
 * reports WiFi. The presenter answers through onSTBAppListResponse, which rebuilds the adapter,
 * divider and layout manager around the returned list. Row buttons map a position back into that
 * list and send the matching command through the same presenter. Whichever request method runs
 * first creates the presenter, and onDestroy releases it.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.adapter.MyAppAdapter;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppInfo;
import com.talletia.smarthome.remoteclient.manager.bean.STBAppInfo;
import com.talletia.smarthome.remoteclient.presenter.AppPresenter;
import com.talletia.smarthome.remoteclient.socket.client.STBConnector;
import com.talletia.smarthome.remoteclient.view.AppMgrLinearLayoutManager;
import com.talletia.smarthome.remoteclient.view.DeleteDialog;
import com.talletia.smarthome.remoteclient.view.DividerItemDecoration;
import com.talletia.smarthome.remoteclient.view.UninstallConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的应用
 */
public class MyAppFragment extends BaseAppFragment implements AppPresenter.IAppCallback {
    /**
     * Log tag, also passed to each AppPresenter this fragment creates.
     */
    private static final String STR_TAG = "MyAppFragment";

    /**
     * Context saved in onAttach; the divider and the layout manager are built from it.
     */
    private Context mContext;

    private List<STBAppInfo> mlstDeleteAppInfos = new ArrayList<>(); // 待删除的应用
    /**
     * List from the latest response; the adapter shares it, and row positions index into it.
     */
    private List<STBAppInfo> mlstSTBAppInfos;

    private MyAppAdapter mAdapter;
    private RecyclerView.ItemDecoration mItemDecoration;

    private AppPresenter mAppPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onRefresh() {
        LogEx.i(STR_TAG, "onRefresh");
        if (mAppPresenter == null) {
            mAppPresenter = new AppPresenter(STR_TAG, this);
        }
        // 刷新时需要判断WIFI网络断开的情况
        if (((MainHomeActivity) getActivity()).isWifiNetworkAvailable()) {
            // Without WiFi no request goes out and no response arrives, so the refresh state is
            // reset here.
            mAppPresenter.getSTBAppList();
        } else {
            mrefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void requestData() {
        LogEx.i(STR_TAG, "MyAppFragment requestData");
        // 设置不可下拉刷新
        mrefreshLayout.setEnabled(false);
        mprobarLoadData.setVisibility(View.VISIBLE);
        mtxtNoData.setVisibility(View.GONE);
        // Clearing the old list in place and notifying the adapter empties the screen while the
        // progress bar shows.
        if (mlstSTBAppInfos != null) {
            mlstSTBAppInfos.clear();
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (mAppPresenter == null) {
            mAppPresenter = new AppPresenter(STR_TAG, this);
        }
        // 更新前判断WIFI网络断开的情况
        if (((MainHomeActivity) getActivity()).isWifiNetworkAvailable()) {
            mAppPresenter.getSTBAppList();
        } else {
            // No request goes out without WiFi, so the loading state is undone here and the user
            // can pull to retry.
            mrefreshLayout.setEnabled(true);
            mprobarLoadData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSTBAppListResponse(List<STBAppInfo> list) {
        mrefreshLayout.setEnabled(true);
        mrefreshLayout.setRefreshing(false);
        mprobarLoadData.setVisibility(View.GONE);
        // An empty list shows the no-data text, and an empty adapter is still built below.
        if (list.size() == 0) {
            mtxtNoData.setVisibility(View.VISIBLE);
        } else {
            mtxtNoData.setVisibility(View.GONE);
        }
        mlstSTBAppInfos = list;
        // A new adapter is made for each response; the listeners below read the field
        // mlstSTBAppInfos, so they always see the latest list.
        mAdapter = new MyAppAdapter(getActivity(), mlstSTBAppInfos);
        // The previous divider is removed before a new one is added, so repeated responses don't
        // stack dividers.
        mrecyclerViewAppList.removeItemDecoration(mItemDecoration);
        mItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        mrecyclerViewAppList.setLayoutManager(new AppMgrLinearLayoutManager(mContext));
        mrecyclerViewAppList.addItemDecoration(mItemDecoration);
        mAdapter.setListener(new MyAppAdapter.IAppBtnClickListener() {
            @Override
            public void onAppOpen(final int position) {
                // Commands need a live box connection; without one only a toast is shown.
                if (!STBConnector.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), R.string.unconnect_stb, Toast.LENGTH_SHORT).show();
                } else {
                    mAppPresenter.sendOpenApp(mlstSTBAppInfos.get(position));
                }
            }

            @Override
            public void onAppUninstall(int position) {
                if (!STBConnector.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), R.string.unconnect_stb, Toast.LENGTH_SHORT).show();
                } else {
                    // A row whose apkflag is 1 gets a toast instead of the uninstall dialog.
                    if (1 == mlstSTBAppInfos.get(position).getApkflag()) {
                        Toast.makeText(getActivity(), R.string.app_not_uninstal, Toast.LENGTH_SHORT).show();
                    } else {
                        // 卸载
                        final STBAppInfo appInfo = mlstSTBAppInfos.get(position);
                        new UninstallConfirmDialog(getActivity(), appInfo.getName(), new DeleteDialog.IConfirmDialog() {
                            @Override
                            public void onConfirmOK() {
                                mAppPresenter.sendUninstallApp(appInfo);
                            }

                            @Override
                            public void onConfirmCancel() {

                            }
                        });
                    }
                }
            }

            @Override
            public void onAppTop(int position) {
                // The list is redrawn right after sending, without waiting for a reply.
                mAppPresenter.sendTopApp(mlstSTBAppInfos.get(position));
                mAdapter.notifyDataSetChanged();
            }
        });
        mrecyclerViewAppList.setAdapter(mAdapter);
    }

    @Override
    public void onSTBAppListReget() {
        LogEx.i(STR_TAG, "onSTBAppListReget");
        if (mAppPresenter == null) {
            mAppPresenter = new AppPresenter(STR_TAG, this);
        }
        if (((MainHomeActivity) getActivity()).isWifiNetworkAvailable()) {
            // Without WiFi the reget is dropped, and nothing here retries it.
            mAppPresenter.getSTBAppList();
        }
    }

    @Override
    public void onSTBAppListError() {
    }

    @Override
    public void onSTBAppListRefresh() {
        LogEx.i(STR_TAG, "onSTBAppListRefresh");
        // Redraws the rows from the current list without sending a new request.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendAppListResponse(List<RecommendAppInfo> list) {
    }

    @Override
    public void onRecommendAppListError() {

    }

    @Override
    public void onRecommendAppListRefresh() {

    }

    @Override
    public void onPause() {
        super.onPause();
        LogEx.i(STR_TAG, "MyAppFragment onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogEx.i(STR_TAG, "MyAppFragment onStop");
    }

    @Override
    public void onDestroyView() {
        LogEx.i(STR_TAG, "MyAppFragment onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter that the request methods created.
        mAppPresenter.destory();
        LogEx.i(STR_TAG, "MyAppFragment onDestroy");
    }
}
