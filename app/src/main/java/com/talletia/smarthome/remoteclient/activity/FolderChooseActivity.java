/*
 * Lets the user pick one media folder, of images, videos or music, chosen by the integer
 * "FileType" extra (1, 2 or 3). onCreate binds the views, wires the listeners, then initData
 * registers a callback with MediaModelMgr for that type and starts the matching folder query. When
 * the callback fires it hides the progress bar, puts a summary entry carrying the total count
 * first, appends the returned buckets and refreshes the adapter. Tapping a row stores that
 * bucket's path under a per-type key through MediaStoreHelper and closes the screen with a slide
 * animation.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.DisplayManager;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonViewHolder;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.MediaStoreHelper;
import com.talletia.smarthome.remoteclient.manager.bean.BucketInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FolderChooseActivity extends Activity {
	private static final String TAG = "FolderChooseActivity";
	/**
	 * Intent extra key for the media type: 1 is image, 2 video, 3 music; any other value starts no
	 * query, so the list stays empty and the progress bar stays visible.
	 */
	public  static final String FILE_TYPE = "FileType";

	private ImageView 	mivwBack = null;
	private ProgressBar mProgressBar = null;
	private ListView 	mlvwFolderList = null;

	/**
	 * Backing list for the adapter, filled only by the bucket callbacks; row 0 is always the
	 * summary entry added there.
	 */
	private List<BucketInfo> mlistBucketInfo = new ArrayList<BucketInfo>();
	private FolderInfoAdapter madapter = null;

	/**
	 * Kept after initData because the click handler and getView both switch on it again to pick
	 * the storage key and the row layout.
	 */
	private int miCurFileType = 0;
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folder_list_activity);
		bindWidget();
		setWidgetListener();
		initData();
	}
	
	/**
	 * Cancels the manager's pending result task before the activity is torn down.
	 */
	protected void onDestroy() {
		MediaModelMgr.getInstance().cancelResultTask();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back key takes the same exit as the back icon, so both play the same slide-out
		// transition.
		finishWithAnimation();
	}
	
	private void initData() {
		madapter = new FolderInfoAdapter(this);
		mlvwFolderList.setAdapter(madapter);
		
		// Defaults to 0 when the extra is missing, which falls through to the empty default branch
		// below.
		miCurFileType = getIntent().getIntExtra(FILE_TYPE, 0);
		LogEx.e(TAG, "miCurFileType=" + miCurFileType);
		
		switch (miCurFileType) {
		// The callback is registered before the query call below, so it is in place when the image
		// buckets arrive.
		case 1:
			MediaModelMgr.getInstance().adBucketCallback(MediaModelMgr.TYPE_IMAGE, new MediaModelMgr.BucketDataCallback() {

				@Override
				public void onBucketDataLoaded(int type, Collection<BucketInfo> meidaList, int totalCount) {
					mProgressBar.setVisibility(View.GONE);
					LogEx.e(TAG, "miCurFileType= TYPE_IMAGE");
					// Rows are added only when the delivered type matches; each matching delivery
					// appends to the list without clearing it first.
					if(MediaModelMgr.TYPE_IMAGE == type){
						// Summary row: a localized label with the total count and no path set
						// here, e.g. totalCount 120 over buckets of 80 and 40 gives rows 120, 80,
						// 40.
						BucketInfo bucketTypeAll = new BucketInfo();
						bucketTypeAll.setDisplayName(getString(R.string.share_func_camera));
						bucketTypeAll.setItemCount(totalCount);
						mlistBucketInfo.add(bucketTypeAll);
						mlistBucketInfo.addAll(meidaList);
						madapter.notifyDataSetChanged();
					}
				}
				
			});
			MediaModelMgr.getInstance().queryImageFolders(this);
			break;
		case 2:
			MediaModelMgr.getInstance().adBucketCallback(MediaModelMgr.TYPE_VIDEO, new MediaModelMgr.BucketDataCallback() {

				@Override
				public void onBucketDataLoaded(int type, Collection<BucketInfo> meidaList, int totalCount) {
					mProgressBar.setVisibility(View.GONE);
					LogEx.e(TAG, "miCurFileType= TYPE_VIDEO");
					if(MediaModelMgr.TYPE_VIDEO == type){
						BucketInfo bucketTypeAll = new BucketInfo();
						bucketTypeAll.setDisplayName(getString(R.string.share_func_viedo));
						bucketTypeAll.setItemCount(totalCount);
						mlistBucketInfo.add(bucketTypeAll);
						mlistBucketInfo.addAll(meidaList);
						madapter.notifyDataSetChanged();
					}
				}
				
			});
			// Video and music branches repeat the image branch with their own type constant, label
			// and query.
			MediaModelMgr.getInstance().queryVideoFolders(this);
			break;
		case 3:
			MediaModelMgr.getInstance().adBucketCallback(MediaModelMgr.TYPE_MUSIC, new MediaModelMgr.BucketDataCallback() {

				@Override
				public void onBucketDataLoaded(int type, Collection<BucketInfo> meidaList, int totalCount) {
					mProgressBar.setVisibility(View.GONE);
					if(MediaModelMgr.TYPE_MUSIC == type){
						BucketInfo bucketTypeAll = new BucketInfo();
						bucketTypeAll.setDisplayName(getString(R.string.share_func_music));
						bucketTypeAll.setItemCount(totalCount);
						mlistBucketInfo.add(bucketTypeAll);
						mlistBucketInfo.addAll(meidaList);
						madapter.notifyDataSetChanged();
					}
				}
				
			});
			MediaModelMgr.getInstance().queryMusicFolders(this);
			break;
		default:
			break;
		}
	}
	
	private void setWidgetListener() {
		mivwBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishWithAnimation();
			}
		});
		
		mlvwFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bucket's path is saved under "imageFolder", "videoFolder" or "musicFolder"
				// to match the current type; an unknown type saves nothing.
				switch (miCurFileType) {
				case 2:
				{
					BucketInfo bucketInfo = (BucketInfo)madapter.getItem(position);
					String path = bucketInfo.getPath();
					MediaStoreHelper.getHelper().saveCurrentSelectedPath("videoFolder", path);
				}
					break;
					
				case 1:
				{
					BucketInfo bucketInfo = (BucketInfo)madapter.getItem(position);
					String path = bucketInfo.getPath();
					
					MediaStoreHelper.getHelper().saveCurrentSelectedPath("imageFolder", path);
				}	
					break;
					
				case 3:
				{
					BucketInfo bucketInfo = (BucketInfo)madapter.getItem(position);
					String path = bucketInfo.getPath();
					
					MediaStoreHelper.getHelper().saveCurrentSelectedPath("musicFolder", path);						
				}
					
					break;
				default:
					break;
				}

				// The result is RESULT_CANCELED even after a pick, so the choice reaches the
				// caller only through the path stored in MediaStoreHelper, not through the
				// activity result.
				FolderChooseActivity.this.setResult(RESULT_CANCELED);
				finishWithAnimation();
			}
		});
	}
	
	/**
	 * overridePendingTransition must follow finish() directly so the slide animation applies to
	 * this exit.
	 */
	private void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	private void bindWidget() {
		mivwBack = (ImageView) findViewById(R.id.folder_ivw_title);
		mlvwFolderList = (ListView) findViewById(R.id.folder_list_lvw);
		mProgressBar = (ProgressBar) findViewById(R.id.folder_progress_bar);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reads mlistBucketInfo and miCurFileType of the enclosing activity directly, so it only works
	 * as an inner class of it.
	 */
	class FolderInfoAdapter extends BaseAdapter{
		
		LayoutInflater mInflater = null;
		
		public FolderInfoAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() {
			return mlistBucketInfo.size();
		}

		public Object getItem(int position) {
			return mlistBucketInfo.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as the id, as the list is only ever appended to.
			return position;
		}

		/**
		 * Rows are recycled: a new view is inflated and scaled only when convertView is null,
		 * otherwise the holder stored in its tag is reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LogEx.d(TAG, "FolderInfoAdapter ["+position+"]start");
			ViewHolderFolderInfo viewHolder = null;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.folder_list_item, parent, false);
				viewHolder = new ViewHolderFolderInfo();
				viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rlyaout_folder_item);
				DisplayManager.scaleView(viewHolder.background);
				viewHolder.ivwFolderIcon = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
				DisplayManager.scaleView(viewHolder.ivwFolderIcon);
				viewHolder.txtFolderName = (TextView) convertView.findViewById(R.id.id_dir_item_name);
				DisplayManager.scaleView(viewHolder.txtFolderName);
				viewHolder.txtFolderNum = (TextView) convertView.findViewById(R.id.id_dir_item_count);
				DisplayManager.scaleView(viewHolder.txtFolderNum);
				convertView.setTag(viewHolder);	
			}else{
				viewHolder = (ViewHolderFolderInfo) convertView.getTag();
			}
			
			BucketInfo bucketInfo = (BucketInfo)getItem(position);
			// Empty defaults mean an unknown type shows a row with blank text and the icon left
			// from any recycled view.
			String strFolderName = "";
			String strNum = "";
			File file = null;
			// Image and video rows load the bucket path into the icon with Glide; music rows treat
			// the display name as a path and show only its last segment, e.g. "/sdcard/Music/Rock"
			// shows "Rock", with the artwork of the bucket's first track as the icon.
			switch (miCurFileType) {
			case 2:
				strFolderName = bucketInfo.getDisplayName();
				Glide.with(FolderChooseActivity.this).load(bucketInfo.getPath()).into(viewHolder.ivwFolderIcon);
				// The count is formatted into a per-type string resource, e.g. getItemCount() 40
				// fills that resource's placeholder with 40.
				strNum = String.format(getString(R.string.video_count), bucketInfo.getItemCount());
				break;
				
			case 1:
				strFolderName = bucketInfo.getDisplayName();
				Glide.with(FolderChooseActivity.this).load(bucketInfo.getPath()).into(viewHolder.ivwFolderIcon);
				strNum = String.format(getString(R.string.images_count), bucketInfo.getItemCount());
				break;
				
			case 3:
				file = new File(bucketInfo.getDisplayName());
				strFolderName = file.getName();
				Bitmap bp = MediaStoreHelper.getHelper().getArtwork(FolderChooseActivity.this,
						bucketInfo.getFirstItemId(), bucketInfo.getFirstItemAlbumId(), true);
				viewHolder.ivwFolderIcon.setImageBitmap(bp);
				strNum = String.format(getString(R.string.music_count), bucketInfo.getItemCount());
				break;
			default:
				break;
			}
			LogEx.d(TAG, "strFolderName="+strFolderName);
			viewHolder.txtFolderName.setText(strFolderName);
			viewHolder.txtFolderNum.setText(strNum);
			return convertView;
		}
		
	}
	
	/**
	 * Holds the four child views of a row so getView can skip findViewById and rescaling on
	 * recycled views.
	 */
	private class ViewHolderFolderInfo extends CommonViewHolder{
		RelativeLayout background;
		ImageView ivwFolderIcon;
		TextView txtFolderName;
		TextView txtFolderNum;
	}
}
