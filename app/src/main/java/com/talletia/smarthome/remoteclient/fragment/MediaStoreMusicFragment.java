/*
 * Shows the music stored on the device as a list with a checkbox on each row. The user can play a
 * track in an external player, select tracks one at a time or all at once, and delete the selected
 * files. On creation it binds the views, registers a load callback with MediaModelMgr and queries
 * the parent folder of the music path chosen on the home page. The callback then refills
 * mlstMusicInfo and hides the spinner. Which tracks are selected is kept in MediaModelMgr and
 * looked up by path, so getView, refreshSelectedHint and the all-select toggle all read it from
 * there. The parent MediaPushFragment enables or disables push and delete whenever the selected
 * count changes between zero and non-zero.
 */
package com.talletia.smarthome.remoteclient.fragment;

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

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.DisplayManager;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonViewHolder;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.MediaStoreHelper;
import com.talletia.smarthome.remoteclient.manager.bean.MediaInfo;
import com.talletia.smarthome.remoteclient.manager.bean.MediaMusicInfo;
import com.talletia.smarthome.remoteclient.util.MediaFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备存储音乐界面
 *
 */

public class MediaStoreMusicFragment extends Fragment implements MainHomeActivity.IAllSelectListener
{
	private static final String TAG = "MediaStoreMusicFragment";
	private ListView mlvwSong;

	private ProgressBar mProgressBarLoading = null;
	// no show music data
	private TextView m_txtvew_no_data = null;

	private TextView mSeletedView = null;
	private String mSeletcedHint = "";

	/**
	 * Backs the adapter directly. Each load callback replaces its contents, and
	 * deleteSelectedMusics shrinks it.
	 */
	private List<MediaInfo> mlstMusicInfo = new ArrayList<MediaInfo>(); //每个音乐信息的list集合
	private MusicFileInfoAdapter mMusicAdapter = null;
	/**
	 * Shared buffer handed to formatElapsedTime each time a row's duration is drawn.
	 */
	private StringBuilder mstrRecycle = new StringBuilder(8);
	/**
	 * Holds the parent directory of the path picked on the home page. If the helper returns an
	 * empty path, the empty value is passed to the query unchanged.
	 */
	private String mstrCurrentPath = "";

	/**
	 * True after the all-select toggle has selected everything. onAllSelectCallBack flips it, and
	 * registerAllSelectListener and deleteSelectedMusics reset it to false.
	 */
	private boolean mbAllSelectStatus = false;
	/**
	 * Copy of the manager's selection, taken at the start of deleteSelectedMusics and walked to
	 * remove the files.
	 */
	private List<MediaInfo> selectedMedias = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogEx.i(TAG, "onCreateView start.");
		View musicFragmentView = inflater.inflate(R.layout.fragment_media_store_music, container, false);
		// Must run before initListeners and initData, because the callback and the query use the
		// spinner, the no-data text and the adapter it creates.
		bindWidget(musicFragmentView);
		initListeners();
		initData();
		return musicFragmentView;
	}

	private void initListeners() {
		// Each load replaces the list instead of appending to it. The no-data text is shown only
		// when the result is empty.
		MediaModelMgr.getInstance().addMediaDataCallback(MediaModelMgr.TYPE_MUSIC, new MediaModelMgr.MediaDataCallback() {
			@Override
			public void onMediaDataLoaded(int type, List<MediaInfo> meidaList) {
				mlstMusicInfo.clear();
				mlstMusicInfo.addAll(meidaList);
				mMusicAdapter.notifyDataSetChanged();

				mProgressBarLoading.setVisibility(View.GONE);

				if (mlstMusicInfo.isEmpty()) {
					m_txtvew_no_data.setVisibility(View.VISIBLE);
				} else {
					m_txtvew_no_data.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initData()
	{
		LogEx.i(TAG, "initData");
		// The spinner is hidden only by the load callback.
		mProgressBarLoading.setVisibility(View.VISIBLE);

		//当前首页选择的是哪个路径下的音乐列表
		this.mstrCurrentPath = MediaStoreHelper.getHelper().getCurrentSelectedPath("musicFolder");
		// Example: a stored path of /storage/emulated/0/Music/song.mp3 becomes
		// /storage/emulated/0/Music, and that folder is what gets queried.
		if(!TextUtils.isEmpty(this.mstrCurrentPath)) {
			//取出上级路径
			File file = new File(this.mstrCurrentPath);
			this.mstrCurrentPath = file.getParent();
		}

		// Results do not come back as a return value; they arrive later through the callback
		// registered in initListeners.
		MediaModelMgr.getInstance().queryMusicInfos(getActivity(), this.mstrCurrentPath);
	}

	public void refreshMusics() {
		// The selection is cleared first, so the hint disappears and push and delete are disabled
		// before the list reloads.
		MediaModelMgr.getInstance().clearMusicSelectList();
		refreshSelectedHint();
		initData();
	}

	// audio play method
	private void playAudio(String audioPath) {
		// 调用系统播放器播放音频
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + audioPath);
		i.setDataAndType(uri, "audio/*");
		// Any exception from startActivity, including having no app that can play audio, ends in
		// the not-supported toast instead of a crash.
		try {
			startActivity(i);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getActivity(),
					getActivity().getString(R.string.not_support_play_audio),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void deleteSelectedMusics() {
		selectedMedias.clear();
		selectedMedias.addAll(MediaModelMgr.getInstance().getSelectedMusic());
		// removeAll compares items with MediaInfo.equals, so the visible rows vanish before any
		// file is touched.
		mlstMusicInfo.removeAll(MediaModelMgr.getInstance().getSelectedMusic()); //更新fragment显示的list列表集合
		mMusicAdapter.notifyDataSetChanged();

		for (MediaInfo mediaInfo : selectedMedias) {
			String path = mediaInfo.getPath();
			File file = new File(path);
			// Paths that no longer exist are skipped entirely: no media-store row is removed and
			// no scan is broadcast for them.
			if (file.exists()) {
				file.delete(); //删除sdcard或外部存储的真实音频文件
				MediaFileUtil.deleteMusic(getContext(), path); //删除外部存储库音乐字段
				getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))); //重新扫描存储中声音信息
			}
		}

		//去掉选中音乐集合
		MediaModelMgr.getInstance().clearMusicSelectList();
		// Nothing is selected now, so the next select-all selects again.
		mbAllSelectStatus = false;
		((MainHomeActivity) getActivity()).setAllSelectStatus(mbAllSelectStatus);
		// With the selection now empty, this hides the hint and disables push and delete.
		refreshSelectedHint();
	}

	private void bindWidget(View musicFragmentView) {
		// This view belongs to the activity, not to this fragment's layout, so the fragment must
		// already be attached.
		getActivity().findViewById(R.id.flayout_fragment_common_operation).setVisibility(View.VISIBLE);
		mlvwSong = (ListView) musicFragmentView.findViewById(R.id.lvw_song);
		DisplayManager.scaleView(mlvwSong);
		mProgressBarLoading = (ProgressBar) musicFragmentView.findViewById(R.id.progressbar_loading);
		mSeletedView = (TextView) musicFragmentView.findViewById(R.id.image_selected_hint);
		DisplayManager.scaleView(mSeletedView);
		m_txtvew_no_data = (TextView) musicFragmentView.findViewById(R.id.txtvew_no_data);
		mMusicAdapter = new MusicFileInfoAdapter();
		mlvwSong.setAdapter(mMusicAdapter);
		// audio list item click and play media
		mlvwSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MediaInfo mucicInfo = (MediaInfo) mMusicAdapter.getItem(position);
				playAudio(mucicInfo.getPath());
			}
		});
		// Used as a format string, filled with the selected count and then the total count.
		mSeletcedHint = getString(R.string.local_upload_hint);
	}

	/**
	 * 注册全选监听
	 */
	public void registerAllSelectListener() {
		// Resets both the selection and the toggle, so the activity's all-select button starts in
		// the unselected state for this list.
		MediaModelMgr.getInstance().clearMusicSelectList(); //全选前清空之前的选中项
		mbAllSelectStatus = false;
		MainHomeActivity activity = (MainHomeActivity) getActivity();
		// The activity is null when the fragment is detached; in that case the listener is not
		// registered.
		if (activity != null) {
			activity.setAllSelectListener(this);
			activity.setAllSelectStatus(mbAllSelectStatus);
		}

		refreshSelectedHint();
		if (mMusicAdapter != null) {
			mMusicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAllSelectCallBack() {
		//加入到集合
		if (!mbAllSelectStatus) {
			// First press adds every loaded item; the next press clears them. Example: with 12
			// tracks, one press selects 12 and a second press leaves 0 and hides the hint.
			MediaModelMgr.getInstance().addMusicSelectList(mlstMusicInfo);
			mbAllSelectStatus = true;
		} else {
			MediaModelMgr.getInstance().clearMusicSelectList();
			mbAllSelectStatus = false;
		}

		refreshSelectedHint();
		// Redraws the rows, so each checkbox reads its new state from the manager.
		mMusicAdapter.notifyDataSetChanged();
		MainHomeActivity activity = (MainHomeActivity) getActivity();
		if (activity != null) {
			activity.setAllSelectStatus(mbAllSelectStatus);
		}
	}

	/**
	 * 更新底部文案
	 */
	private void refreshSelectedHint() {
		// getParentFragment must be a MediaPushFragment, or the cast below throws.
		if(MediaModelMgr.getInstance().getSelectedMusic().size() > 0) {
			// Example: 3 selected out of 20 loaded calls format(hint, 3, 20).
			String strHint = String.format(mSeletcedHint, MediaModelMgr.getInstance().getSelectedMusic().size(), mlstMusicInfo.size());
			if(mSeletedView != null) {
				mSeletedView.setText(strHint);
				mSeletedView.setVisibility(View.VISIBLE);
			}
			((MediaPushFragment)getParentFragment()).setPushAndDeleteUseable(true);
		} else {
			if(mSeletedView != null) {
				mSeletedView.setText("");
				mSeletedView.setVisibility(View.GONE);
			}
			((MediaPushFragment)getParentFragment()).setPushAndDeleteUseable(false);
		}
	}

	private void updateText(long time, TextView textView) {
		if(textView != null) {
			// Converts milliseconds to whole seconds by truncation. Example: 185900 ms gives 185
			// s, shown as 03:05.
			long seconds = time/1000;
			String text=  DateUtils.formatElapsedTime(mstrRecycle, seconds);
			textView.setText(text);
		}
	}

	/**
	 * Reads mlstMusicInfo in place and uses the position as the item id.
	 */
	class MusicFileInfoAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public MusicFileInfoAdapter() {
			mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mlstMusicInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mlstMusicInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			LogEx.d(TAG, "MusicFileInfoAdapter [" + postion + "]start");
			ViewHolderMusicFileInfo viewHolder;
			// A view is inflated only when none is recycled. The checkbox listener is attached
			// once per inflated row and reads the current item from the tag, so it stays correct
			// after the row is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.music_list_item, parent, false);
				viewHolder = new ViewHolderMusicFileInfo();
				viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rlayout_music_list);
				viewHolder.ivwIcon = (ImageView) convertView
						.findViewById(R.id.ivw_icon);
				viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_song_name);
				viewHolder.txtSinger = (TextView) convertView.findViewById(R.id.txt_song_singer);
				viewHolder.ivwCheckbox = (ImageView) convertView
						.findViewById(R.id.ivw_checkbox);
				viewHolder.txtDuration = (TextView)convertView.findViewById(R.id.txt_song_duration);
				viewHolder.ivwCheckbox.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						v.setSelected(!v.isSelected());
						MediaMusicInfo selectedInfo = (MediaMusicInfo) v.getTag();
						// Passes the checkbox's new state together with the item's path to the
						// manager, then updates the hint and buttons to match.
						MediaModelMgr.getInstance().selectMusic(v.isSelected(), selectedInfo.getPath(), selectedInfo);
						refreshSelectedHint();
					}
				});

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderMusicFileInfo) convertView.getTag();
			}

			// Every loaded item must be a MediaMusicInfo, or this cast throws.
			MediaMusicInfo info = (MediaMusicInfo) getItem(postion);
			viewHolder.ivwCheckbox.setTag(info);
			// The checked state is recomputed on every bind, because a recycled row still carries
			// the previous item's state.
			viewHolder.ivwCheckbox.setSelected(MediaModelMgr.getInstance().isMusicSelected(info.getPath()));
			viewHolder.txtName.setText(info.getDisplayName());
			String singer = info.getSinger();
			// A null or empty singer is shown as the unknown-singer string.
			if(TextUtils.isEmpty(singer)) {
				singer = getString(R.string.media_store_music_singer_unknown);
			}
			viewHolder.txtSinger.setText(singer);
			updateText(info.getDuration(), viewHolder.txtDuration);

			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only when the row is
	 * inflated.
	 */
	private class ViewHolderMusicFileInfo extends CommonViewHolder {
		RelativeLayout background;
		ImageView ivwIcon;
		TextView txtName;
		ImageView ivwCheckbox;
		TextView txtDuration;
		TextView txtSinger;
	}
}
