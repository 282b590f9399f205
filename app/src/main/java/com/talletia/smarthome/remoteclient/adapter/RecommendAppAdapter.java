/*
 * Binds recommended-app records to RecyclerView rows showing an image, a name and a description,
 * plus a status button that mirrors each record's status and progress. onBindViewHolder fills the
 * row, then calls setAppStatusBtn and setItemClick. Open and install taps are forwarded by
 * position to the optional IAppStatusClickListener. A row tap toggles the record's expand flag,
 * which controls how many description lines show, and each bind reapplies that flag so recycled
 * holders stay consistent.
 */
package com.talletia.smarthome.remoteclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppInfo;
import com.talletia.smarthome.remoteclient.view.AppMgrStatusBtn;

import java.util.List;

public class RecommendAppAdapter extends RecyclerView.Adapter<RecommendAppAdapter.ViewHolder> {
    private static final String STR_TAG = "RecommendAppAdapter";
    private Context mContext;
    /**
     * Held by reference from the constructor; every bind and every row tap reads entries from it
     * directly.
     */
    private List<RecommendAppInfo> mlstAppInfos;
    private IAppStatusClickListener mListener;

    public void setListener(IAppStatusClickListener listener) {
        mListener = listener;
    }

    public RecommendAppAdapter(Context context, List<RecommendAppInfo> lstAppInfos) {
        mContext = context;
        mlstAppInfos = lstAppInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_app_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Logs the string form of the entire list on every bind, so it runs once per row that
        // becomes visible.
        LogEx.i(STR_TAG, "list= " + mlstAppInfos);
        final RecommendAppInfo appInfo = mlstAppInfos.get(position);
        Glide.with(mContext).load(appInfo.getImageUrl()).placeholder(R.mipmap.ic_launcher).
                into(holder.ivAppIcon);
        holder.txtAppName.setText(appInfo.getName());
        holder.txtAppDesc.setText(appInfo.getDescription());
        setItemExpandOrFold(holder, appInfo.isExpand());
        LogEx.i(STR_TAG, "pkg= " + appInfo.getPackagename() + " status= " + appInfo.getStatus());
        // Status and progress are passed straight to AppMgrStatusBtn, so a row only reflects a
        // changed record after the adapter is notified for that position.
        holder.btnAppStatus.setStatus(appInfo.getStatus());
        holder.btnAppStatus.setProgress(appInfo.getProgress());
        setAppStatusBtn(holder, position);
        setItemClick(holder, position);
    }

    @Override
    public int getItemCount() {
        return mlstAppInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlayRoot;
        private ImageView ivAppIcon;
        private TextView txtAppName;
        private TextView txtAppDesc;
        private AppMgrStatusBtn btnAppStatus;
        private ImageView ivAppExpand;
        private ImageView ivAppFold;

        public ViewHolder(View itemView) {
            super(itemView);
            rlayRoot = (RelativeLayout) itemView.findViewById(R.id.relative_layout_item_app_recommend);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.image_view_icon_app_recommend);
            txtAppName = (TextView) itemView.findViewById(R.id.text_view_name_app_recommend);
            txtAppDesc = (TextView) itemView.findViewById(R.id.text_view_desc_app_recommend);
            btnAppStatus = (AppMgrStatusBtn) itemView.findViewById(R.id.status_btn_app_recommend);
            ivAppExpand = (ImageView) itemView.findViewById(R.id.image_view_arrow_expand);
            ivAppFold = (ImageView) itemView.findViewById(R.id.image_view_arrow_fold);
        }
    }


    private void setItemClick(final ViewHolder holder, final int position) {
        holder.rlayRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is fetched at tap time using the bind-time position, so the toggle
                // applies to whichever entry sits at that index when the tap happens.
                RecommendAppInfo appInfo = mlstAppInfos.get(position);
                if (appInfo.isExpand()) {
                    appInfo.setIsExpand(false);
                    setItemExpandOrFold(holder, false);
                } else {
                    appInfo.setIsExpand(true);
                    setItemExpandOrFold(holder, true);
                }
            }
        });
    }

    /**
     * Both callbacks report the bind-time position; when no listener is set, taps do nothing.
     */
    private void setAppStatusBtn(ViewHolder holder, final int position) {
        holder.btnAppStatus.setOnStatusClickListener(new AppMgrStatusBtn.OnStatusClickListener() {
            @Override
            public void onClickOpen() {
                if (mListener != null) {
                    mListener.onAppOpen(position);
                }
            }

            @Override
            public void onClickInstall() {
                if (mListener != null) {
                    mListener.onAppInstall(position);
                }
            }
        });
    }


    /**
     * Expanded rows show up to 5 description lines and the fold arrow; folded rows are capped at 2
     * lines and show the expand arrow.
     */
    private void setItemExpandOrFold(ViewHolder holder, boolean isExpand) {
        if (isExpand) {
            holder.ivAppExpand.setVisibility(View.GONE);
            holder.ivAppFold.setVisibility(View.VISIBLE);
            holder.txtAppDesc.setMaxLines(5);
        } else {
            holder.ivAppExpand.setVisibility(View.VISIBLE);
            holder.ivAppFold.setVisibility(View.GONE);
            holder.txtAppDesc.setMaxLines(2);
        }
    }

    /**
     * APP状态回调接口
     */
    public interface IAppStatusClickListener {
        void onAppOpen(int position);

        /**
         * Called when AppMgrStatusBtn reports an install tap on the row at this position.
         */
        void onAppInstall(int position);
    }
}
