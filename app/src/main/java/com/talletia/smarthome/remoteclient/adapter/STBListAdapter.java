/*
 * Fills a ListView with one row per known set-top box, followed by two fixed rows: a scan row and
 * a tip row. getItemViewType works out each row's kind from its position relative to the list
 * size, and getView inflates the matching layout, keeping a ViewHolder only for box rows. The box
 * whose IP equals the stored connected IP is drawn in a highlight colour. setConnectedIp changes
 * that IP and triggers a redraw.
 */
package com.talletia.smarthome.remoteclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.socket.info.StbInfo;

import java.util.List;

public class STBListAdapter extends BaseAdapter {

    private List<StbInfo> mLstStbInfos;
    private Context mContext;
    /**
     * A null or empty value means no box is highlighted.
     */
    private String mStrConnectedIp;
    public static final int TYPE_STB = 0;
    public static final int TYPE_SCAN = 1;
    public static final int TYPE_TIP = 2;

    public STBListAdapter(Context context, List<StbInfo> mSTBInfos) {
        mContext = context;
        mLstStbInfos = mSTBInfos;
    }

    public void setConnectedIp(String ip){
        mStrConnectedIp = ip;
        notifyDataSetChanged();
    }

    public String getStrConnectedIp() {
        return mStrConnectedIp;
    }

    @Override
    public int getCount() {
        // Adds two rows after the boxes, so an empty list still yields 2 rows: the scan row and
        // the tip row.
        return mLstStbInfos.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below the list size map to a box; the two trailing rows have no backing
        // entry.
        return mLstStbInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types make ListView hand back only a convertView of the same type, and the
        // ViewHolder cast in getView depends on this.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 boxes, positions 0–2 are TYPE_STB, 3 is TYPE_SCAN and 4 is TYPE_TIP.
        return position == mLstStbInfos.size() ? TYPE_SCAN : position == mLstStbInfos.size() + 1 ? TYPE_TIP : TYPE_STB;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case TYPE_STB:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_popup_stb_list, parent, false);
                    viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_tv_stb_name);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_SCAN:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_popup_stb_scan, parent, false);
                    break;
                case TYPE_TIP:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_popup_stb_tips, parent, false);
                    break;
                default:
                    break;
            }
        } else {
            // Only box rows carry a ViewHolder tag; scan and tip rows are returned as inflated,
            // with no binding.
            if (type == STBListAdapter.TYPE_STB) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        if (viewHolder != null && type == STBListAdapter.TYPE_STB) {
            String ip = mLstStbInfos.get(position).getIp();
            viewHolder.nameTv.setText(mLstStbInfos.get(position).getName() + "(" + ip + ")");
            // The row text is the name followed by the IP in parentheses; a box is highlighted
            // only when a non-empty connected IP matches its IP exactly.
            if (TextUtils.isEmpty(mStrConnectedIp) || !mStrConnectedIp.equals(ip)) {
                viewHolder.nameTv.setTextColor(mContext.getResources().getColor(R.color.backup_tips_color));
            } else {
                viewHolder.nameTv.setTextColor(mContext.getResources().getColor(R.color.media_bottom_tab_press));
            }
        }

        return convertView;
    }


    class ViewHolder {
        private TextView nameTv;
    }

}
