/*
 * Binds a list of installed-app records to RecyclerView rows that show icon, name, version and
 * size, and that expand to reveal top and uninstall buttons. onBindViewHolder fills each row, then
 * hands off to the private set* helpers, which attach click listeners and set visibility. Open,
 * top and uninstall taps are forwarded by row position to the single IAppBtnClickListener, if one
 * is set. Each row's expanded state lives on its STBAppInfo rather than on the view, so a recycled
 * holder is restored from the data on every bind.
 */
package com.talletia.smarthome.remoteclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.manager.bean.STBAppInfo;
import com.talletia.smarthome.remoteclient.view.AppMgrStatusBtn;

import java.util.List;

public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller by reference; getItemCount and every bind read it directly, so
     * callers must notify the adapter after changing it.
     */
    private List<STBAppInfo> mlstAppInfos;
    /**
     * Optional and may stay null; every forwarding site checks for null before calling it.
     */
    private IAppBtnClickListener mListener;

    public MyAppAdapter(Context context, List<STBAppInfo> lstAppInfos) {
        mContext = context;
        mlstAppInfos = lstAppInfos;
    }

    public void setListener(IAppBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_app_my, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final STBAppInfo appInfo = mlstAppInfos.get(position);
        // Glide loads the icon asynchronously and shows the launcher mipmap as a placeholder until
        // the image arrives.
        Glide.with(mContext).load(appInfo.getIcon()).placeholder(R.mipmap.ic_launcher).
                into(holder.ivAppIcon);
        holder.txtAppName.setText(appInfo.getName());
        // String.concat throws a NullPointerException on a null argument, so getVersion() here and
        // getApksize() on the next line must both return non-null strings.
        holder.txtAppVersion.setText(mContext.getString(R.string.app_version_code).concat(appInfo.getVersion()));
        holder.txtAppSize.setText(mContext.getString(R.string.app_size).concat(appInfo.getApksize()));
        // Every row gets the fixed status code 3 on its status button, whatever appInfo's own
        // status is.
        holder.btnAppStatus.setStatus(3);
        // Reapplies the stored expand state, because a recycled holder may still show the previous
        // item's layout.
        setItemExpandOrFold(holder, appInfo.isExpand());
        setTopBtn(holder, position);
        setUninstallBtn(holder, appInfo, position);
        setAppMgrStatusBtn(holder, position);
        setItemClick(holder, appInfo);
    }

    @Override
    public int getItemCount() {
        return mlstAppInfos.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds avoid repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlayRoot;
        private ImageView ivAppIcon;
        private TextView txtAppName;
        private TextView txtAppVersion;
        private TextView txtAppSize;
        private AppMgrStatusBtn btnAppStatus;
        private ImageView ivAppExpand;
        private ImageView ivAppFold;
        private Button btnAppTop;
        private Button btnAppUninstall;

        public ViewHolder(View itemView) {
            super(itemView);
            rlayRoot = (RelativeLayout) itemView.findViewById(R.id.relative_layout_item_app_my);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.image_view_icon_app_my);
            txtAppName = (TextView) itemView.findViewById(R.id.text_view_name_app_my);
            txtAppVersion = (TextView) itemView.findViewById(R.id.text_view_version_app_my);
            txtAppSize = (TextView) itemView.findViewById(R.id.text_view_size_app_my);
            btnAppStatus = (AppMgrStatusBtn) itemView.findViewById(R.id.status_btn_app_my);
            ivAppExpand = (ImageView) itemView.findViewById(R.id.image_view_arrow_expand_my);
            ivAppFold = (ImageView) itemView.findViewById(R.id.image_view_arrow_fold_my);
            btnAppTop = (Button) itemView.findViewById(R.id.btn_top_app_my);
            btnAppUninstall = (Button) itemView.findViewById(R.id.btn_uninstall_app_my);
        }
    }

    /**
     * The toggle changes appInfo and updates only this holder's views without notifying the
     * adapter; later binds pick up the new state from the data object.
     */
    private void setItemClick(final ViewHolder holder, final STBAppInfo appInfo) {
        holder.rlayRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * position is captured at bind time, so the listener reports the index the row had when it was
     * last bound.
     */
    private void setTopBtn(final ViewHolder holder, final int position) {
        holder.btnAppTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAppTop(position);
                }
            }
        });
        // 置顶按钮第一个item不可用
        if (0 == position) {
            // This must come after setOnClickListener, because setting a listener makes a view
            // clickable again; in the reverse order the first row's top button would stay active.
            holder.btnAppTop.setClickable(false);
            holder.btnAppTop.setTextColor(mContext.getResources().getColor(R.color.common_gray_color));
        } else {
            holder.btnAppTop.setClickable(true);
            holder.btnAppTop.setTextColor(mContext.getResources().getColor(R.color.backup_tips_color));
        }
    }

    /**
     * status is read once at bind time, and both the label and the click behaviour follow that
     * value until the row is rebound.
     */
    private void setUninstallBtn(final ViewHolder holder, final STBAppInfo appInfo, final int position) {
        final int status = appInfo.getStatus();
        // Statuses 4, 5 and 6 each select their own label: app_uninstall, app_uninstalling and
        // app_uninstall_waiting.
        if (4 == status) {
            holder.btnAppUninstall.setText(R.string.app_uninstall);
        } else if (5 == status) {
            holder.btnAppUninstall.setText(R.string.app_uninstalling);
        } else if (6 == status) {
            holder.btnAppUninstall.setText(R.string.app_uninstall_waiting);
        }
        holder.btnAppUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 4 forwards an uninstall request; taps in any other state are
                // ignored.
                if (4 == status) {
                    if (mListener != null) {
                        mListener.onAppUninstall(position);
                    }
                }
            }
        });
    }

    /**
     * AppMgrStatusBtn reports open and install taps separately, and only open is forwarded here.
     */
    private void setAppMgrStatusBtn(ViewHolder holder, final int position) {
        holder.btnAppStatus.setOnStatusClickListener(new AppMgrStatusBtn.OnStatusClickListener() {
            @Override
            public void onClickOpen() {
                if (mListener != null) {
                    mListener.onAppOpen(position);
                }
            }

            @Override
            public void onClickInstall() {
                // we don't support installAPK in myapp
            }
        });
    }


    /**
     * Expanded rows swap the expand arrow for the fold arrow and show both action buttons; folded
     * rows reverse this, and GONE means the hidden buttons take no space.
     */
    private void setItemExpandOrFold(ViewHolder holder, boolean isExpand) {
        if (isExpand) {
            holder.ivAppExpand.setVisibility(View.GONE);
            holder.ivAppFold.setVisibility(View.VISIBLE);
            holder.btnAppTop.setVisibility(View.VISIBLE);
            holder.btnAppUninstall.setVisibility(View.VISIBLE);
        } else {
            holder.ivAppExpand.setVisibility(View.VISIBLE);
            holder.ivAppFold.setVisibility(View.GONE);
            holder.btnAppTop.setVisibility(View.GONE);
            holder.btnAppUninstall.setVisibility(View.GONE);
        }
    }

    /**
     * Each callback receives the bind-time adapter position, which the implementer maps back into
     * the shared list.
     */
    public interface IAppBtnClickListener {
        void onAppOpen(int position);

        void onAppTop(int position);

        void onAppUninstall(int position);
    }
}
