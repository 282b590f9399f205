/*
 * Shows the videos stored on the device as a list with a checkbox on each row. The user can play a
 * video externally, select items one at a time or all at once, and delete the selected files. On
 * creation it binds the views, registers a MediaModelMgr load callback and queries the parent
 * folder of the video path chosen on the home page. The callback then replaces mlstVideoInfo and
 * hides the spinner. Selection is kept in MediaModelMgr and looked up by path. refreshSelectedHint
 * reports the selected count to the parent MediaPushFragment, which turns push and delete on or
 * off. Each row shows a thumbnail loaded with Glide, the duration and a formatted date.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.PreferenceHelper;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonViewHolder;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.MediaStoreHelper;
import com.talletia.smarthome.remoteclient.manager.bean.MediaInfo;
import com.talletia.smarthome.remoteclient.manager.bean.MediaVideoInfo;
import com.talletia.smarthome.remoteclient.util.MediaFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaStoreVideoFragment extends Fragment implements MainHomeActivity.IAllSelectListener {

	private static final String TAG = "MediaStoreVideoFragment";

	private VideoFileInfoAdapter mVideoFileInfoAdapter = null;

	private ListView mlvwView = null;

	private ProgressBar mProgressBarLoading = null;
	// no show video data
	private TextView m_txtvew_no_data = null;

	private TextView mSeletedView = null;
	private String mSeletcedHint = "";

	private PreferenceHelper helper = null;

	//每个视频信息的list集合
	private List<MediaInfo> mlstVideoInfo = new ArrayList<>();
	/**
	 * The adapter actually bound to the list and refreshed by the load callback, by deletion and
	 * by the toggle.
	 */
	private VideoFileInfoAdapter mVideodapter = null;
	/**
	 * Shared buffer passed to formatElapsedTime each time a row's duration is drawn.
	 */
	private StringBuilder mstrRecycle = new StringBuilder(8);
	/**
	 * getView uses this single instance to format each video's date in the default locale and time
	 * zone.
	 */
	private SimpleDateFormat msDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	/**
	 * Holds the parent directory of the home page's selected video path. If the helper returns an
	 * empty path, the empty value is passed to the query unchanged.
	 */
	private String mstrCurrentPath = "";

	/**
	 * True after the all-select toggle has selected everything. It is reset to false on
	 * registration and after deletion.
	 */
	private boolean mbAllSelectStatus = false;
	/**
	 * Copy of the manager's selection, taken before deletion and walked to delete the files.
	 */
	private List<MediaInfo> selectedMedias = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogEx.i(TAG, "onCreateView start.");
		View videoFragmentView = inflater.inflate(R.layout.fragment_media_store_video, container, false);
		// Must run before setWidgetListener and initData, which use the list, the spinner and the
		// adapter it creates.
		bindWidget(videoFragmentView);
		setWidgetListener();
		initData();
		return videoFragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogEx.i(TAG, "onResume start.");
	}

	private void initData() {
		LogEx.i(TAG, "initData");
		// The spinner stays visible until the load callback hides it.
		mProgressBarLoading.setVisibility(View.VISIBLE);
		//当前首页选择的是哪个路径下的视频列表
		this.mstrCurrentPath = MediaStoreHelper.getHelper().getCurrentSelectedPath("videoFolder");
		// Example: /storage/emulated/0/DCIM/clip.mp4 becomes /storage/emulated/0/DCIM, and that
		// folder is what gets queried.
		if(!TextUtils.isEmpty(this.mstrCurrentPath)) {
			//取出上级路径
			File file = new File(this.mstrCurrentPath);
			this.mstrCurrentPath = file.getParent();
		}

		// Results arrive asynchronously through the TYPE_VIDEO callback registered in
		// setWidgetListener.
		MediaModelMgr.getInstance().queryVideoInfos(getActivity(), this.mstrCurrentPath);
	}

	private void setWidgetListener() {
		// Each load replaces the whole list. The no-data text appears only when the result is
		// empty.
		MediaModelMgr.getInstance().addMediaDataCallback(MediaModelMgr.TYPE_VIDEO, new MediaModelMgr.MediaDataCallback() {
			@Override
			public void onMediaDataLoaded(int type, List<MediaInfo> meidaList) {
				mlstVideoInfo.clear();
				mlstVideoInfo.addAll(meidaList);
				mVideodapter.notifyDataSetChanged();

				mProgressBarLoading.setVisibility(View.GONE);

				if (mlstVideoInfo.isEmpty()) {
					m_txtvew_no_data.setVisibility(View.VISIBLE);
				} else {
					m_txtvew_no_data.setVisibility(View.GONE);
				}
			}
		});

		mlvwView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads mlstVideoInfo directly, so the position must match what the adapter last
				// showed.
				String path = mlstVideoInfo.get(position).getPath();
				LogEx.d(TAG, "path=" + path);
				playVideo(path);
			}
		});
	}

	public void refreshVideos() {
		// Clearing the selection first hides the hint and disables push and delete while the list
		// reloads.
		MediaModelMgr.getInstance().clearVideoSelectList();
		refreshSelectedHint();
		initData();
	}

	private void playVideo(String videoPath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + videoPath);
		i.setDataAndType(uri, "video/*");
		try {
			startActivity(i);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.not_support_play_audio), Toast.LENGTH_SHORT).show();
		}
	}

	private void bindWidget(View videoFragmentView) {
		// Makes the activity's shared operation bar visible, which requires the fragment to be
		// attached.
		getActivity().findViewById(R.id.flayout_fragment_common_operation).setVisibility(View.VISIBLE);
		mlvwView = (ListView) videoFragmentView.findViewById(R.id.lvw_video);
		mProgressBarLoading = (ProgressBar) videoFragmentView.findViewById(R.id.progressbar_loading);
		mSeletedView = (TextView) videoFragmentView.findViewById(R.id.image_selected_hint);
		m_txtvew_no_data = (TextView) videoFragmentView.findViewById(R.id.txtvew_no_data);
		mVideodapter = new VideoFileInfoAdapter();
		mlvwView.setAdapter(mVideodapter);
		// Format string filled with the selected count and then the total count.
		mSeletcedHint = getString(R.string.local_upload_hint);
	}

	public void deleteSelectedVideos() {
		selectedMedias.clear();
		selectedMedias.addAll(MediaModelMgr.getInstance().getSelectedVideos());
		// removeAll matches items with MediaInfo.equals and drops the selected rows from the
		// display before any file is deleted.
		mlstVideoInfo.removeAll(MediaModelMgr.getInstance().getSelectedVideos());
		mVideodapter.notifyDataSetChanged();

		for (MediaInfo mediaInfo : selectedMedias) {
			String path = mediaInfo.getPath();
			File file = new File(path);
			// Missing files are skipped, with no media-store delete and no scan broadcast.
			if (file.exists()) {
				file.delete(); //删除sdcard或外部存储的视频真实文件
				MediaFileUtil.deleteVideo(getContext(), path); //删除外部存储视频字段
				// After the file is deleted, this asks the media scanner to look at that path
				// again.
				getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))); //重新扫描存储中视频信息
			}
		}

		MediaModelMgr.getInstance().clearVideoSelectList(); //清楚删除的视频缓存集合
		// Nothing is selected now, so the next select-all selects again.
		mbAllSelectStatus = false;
		((MainHomeActivity) getActivity()).setAllSelectStatus(mbAllSelectStatus);
		// With the selection cleared, this hides the hint and disables push and delete.
		refreshSelectedHint();
	}

	/**
	 * 注册全选监听
	 */
	public void registerAllSelectListener() {
		// Starts the all-select toggle for this list from an empty selection and the unselected
		// state.
		MediaModelMgr.getInstance().clearVideoSelectList(); //全选前清空之前的选中项
		mbAllSelectStatus = false;
		MainHomeActivity activity = (MainHomeActivity) getActivity();
		// Skips registration when the fragment is detached and has no activity.
		if (activity != null) {
			activity.setAllSelectListener(this);
			activity.setAllSelectStatus(mbAllSelectStatus);
		}

		refreshSelectedHint();
		if (mVideodapter != null) {
			mVideodapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAllSelectCallBack() {
		//加入到集合
		if(!mbAllSelectStatus) {
			// First press adds every loaded video; the next press clears them. Example: with 8
			// videos, one press selects 8 and a second press leaves 0.
			MediaModelMgr.getInstance().addVideoSelectList(mlstVideoInfo);
			mbAllSelectStatus = true;
		} else {
			MediaModelMgr.getInstance().clearVideoSelectList();
			mbAllSelectStatus = false;
		}
		refreshSelectedHint();
		// Redraws the rows, so each checkbox picks up the manager's new state.
		mVideodapter.notifyDataSetChanged();
		MainHomeActivity activity = (MainHomeActivity)getActivity();
		if(activity != null) {
			activity.setAllSelectStatus(mbAllSelectStatus);
		}
	}

	private void refreshSelectedHint() {
		// The parent must be a MediaPushFragment, or the cast in either branch throws.
		if (MediaModelMgr.getInstance().getSelectedVideos().size() > 0) {
			// Example: 2 selected out of 15 loaded calls format(hint, 2, 15).
			String strHint = String.format(mSeletcedHint,
					MediaModelMgr.getInstance().getSelectedVideos().size(),
					mlstVideoInfo.size());
			if (mSeletedView != null) {
				mSeletedView.setText(strHint);
				mSeletedView.setVisibility(View.VISIBLE);
			}
			((MediaPushFragment) getParentFragment()).setPushAndDeleteUseable(true);
		} else {
			if (mSeletedView != null) {
				mSeletedView.setText("");
				mSeletedView.setVisibility(View.GONE);
			}
			((MediaPushFragment) getParentFragment()).setPushAndDeleteUseable(false);
		}
	}

	private void updateText(long time, TextView textView) {
		if (textView != null) {
			// Converts milliseconds to whole seconds by truncation. Example: 61500 ms gives 61 s,
			// shown as 01:01.
			long seconds = time / 1000;
			String text = DateUtils.formatElapsedTime(mstrRecycle, seconds);
			textView.setText(text);
		}
	}

	/**
	 * Reads mlstVideoInfo in place and uses the position as the item id.
	 */
	class VideoFileInfoAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public VideoFileInfoAdapter() {
			mInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mlstVideoInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mlstVideoInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			LogEx.d(TAG, "VideoFileInfoAdapter [" + postion + "]start");
			ViewHolderVideoFileInfo viewHolder;
			// A view is inflated only when none is recycled. The checkbox listener is attached
			// once and reads its item from the tag, so it follows the row through reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.video_list_item, parent, false);
				viewHolder = new ViewHolderVideoFileInfo();
				viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rlayout_video_list);
				viewHolder.ivwIcon = (ImageView) convertView
						.findViewById(R.id.ivw_icon);
				viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_video_name);
				viewHolder.ivwCheckbox = (ImageView) convertView
						.findViewById(R.id.ivw_checkbox);
				viewHolder.txtDuration = (TextView)convertView.findViewById(R.id.txt_video_duration);
				viewHolder.txtTakeDate = (TextView)convertView.findViewById(R.id.txt_video_date);
				viewHolder.ivwCheckbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						MediaVideoInfo selectedInfo = (MediaVideoInfo) v.getTag();
						// Passes the checkbox's new state together with the item's path to the
						// manager, then updates the hint and buttons.
						MediaModelMgr.getInstance().selectVideo(v.isSelected(), selectedInfo.getPath(), selectedInfo);
						refreshSelectedHint();
					}
				});

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderVideoFileInfo) convertView.getTag();
			}

			// Every loaded item must be a MediaVideoInfo, or this cast throws.
			MediaVideoInfo info = (MediaVideoInfo) getItem(postion);
			viewHolder.ivwCheckbox.setTag(info);
			// Recomputed on each bind, so a reused row does not show the previous item's check
			// state.
			viewHolder.ivwCheckbox.setSelected(MediaModelMgr.getInstance().isVideoSelected(info.getPath()));
			//显示图标->视频第一帧
			Glide.with(MediaStoreVideoFragment.this).load(info.getPath()).into(viewHolder.ivwIcon);
			viewHolder.txtName.setText(info.getDisplayName());
			updateText(info.getDuration(), viewHolder.txtDuration);
			// The date value is turned into a Long and formatted as milliseconds since the epoch.
			viewHolder.txtTakeDate.setText(msDateFormat.format(Long.valueOf(info.getDate())));
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so the lookups run only when the row is
	 * inflated.
	 */
	private class ViewHolderVideoFileInfo extends CommonViewHolder {
		RelativeLayout background;
		ImageView ivwIcon;
		TextView txtName;
		ImageView ivwCheckbox;
		TextView txtDuration;
		TextView txtTakeDate;
	}
}
