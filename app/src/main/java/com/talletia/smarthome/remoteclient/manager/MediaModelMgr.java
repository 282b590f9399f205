/*
 * Keeps one shared instance that queries the device media store for images, MP3 audio and video,
 * either as item lists or grouped into folders, and remembers which items the user has picked.
 * Each query starts a loader whose id is the media type. When the cursor arrives, the rows become
 * info objects, or are grouped into buckets on a background task. The result goes to the callback
 * registered for that type, and the loader is then destroyed so the next query for that type runs
 * again. Selections are kept per type in maps keyed by file path, so each path is held at most
 * once.
 */
package com.talletia.smarthome.remoteclient.manager;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.manager.bean.BucketInfo;
import com.talletia.smarthome.remoteclient.manager.bean.MediaInfo;
import com.talletia.smarthome.remoteclient.manager.bean.MediaMusicInfo;
import com.talletia.smarthome.remoteclient.manager.bean.MediaVideoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MediaModelMgr {
	private static final String TAG = MediaModelMgr.class.getSimpleName();
	
	/**
	 * Media type codes; they serve as loader ids and as keys of both callback arrays, so item and
	 * folder queries of one type share a loader id and each code must stay distinct.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_MUSIC = 2;
	public static final int TYPE_VIDEO = 3;
	
	/**
	 * Created on the first getInstance call and never cleared, so selections and registered
	 * callbacks outlive the screens that set them.
	 */
	private static MediaModelMgr instance;
	
	/**
	 * Image item projection; parsing reads these columns by name, so a column removed here makes
	 * its getColumnIndex lookup fail.
	 */
	private static final String[] STORE_IMAGES = new String[] {
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DATA
    };
	
	/**
	 * Music projection, used both for the item list and for folder grouping, because grouping
	 * music needs the file path, id and album id rather than a bucket column.
	 */
	private static final String[] STORE_MUSIC = {
		MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.DATE_ADDED,
		MediaStore.Audio.Media.YEAR
	};
	
	/**
	 * Video item projection; date taken and duration are read only if the cursor actually has
	 * them.
	 */
	private static final String[] STORE_VIDEO = {
		MediaStore.Video.Media.DISPLAY_NAME,
		MediaStore.Video.Media._ID,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.DURATION,
		MediaStore.Video.Media.DATE_TAKEN
	};
	
	/**
	 * Image folder projection: bucket id for grouping, path and bucket name for the first image
	 * found in each bucket.
	 */
	private static final String[] STORE_IMAGE_BUCKET = {
		MediaStore.Images.Media.BUCKET_ID,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
	
	private static final String[] STORE_VIDEO_BUCKET = {
		MediaStore.Video.Media.BUCKET_ID,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.BUCKET_DISPLAY_NAME
    };
	
	/**
	 * Click handlers stored here for other views to fetch; setting either one fires the event
	 * listener with type 0.
	 */
	private View.OnClickListener mSelectOnClickLisrener = null;
	private View.OnClickListener mDeleteOnClickLisrener = null;
	
	private OnEventChangedListener mOnEventChangedListener = null;
	
	/**
	 * Callbacks keyed by media type; a later registration for a type replaces the earlier one.
	 */
	private SparseArray<MediaDataCallback> mMediaDataCallbacks = new SparseArray<MediaModelMgr.MediaDataCallback>();
	private SparseArray<BucketDataCallback> mBucketDataCallbacks = new SparseArray<MediaModelMgr.BucketDataCallback>();
	
	/**
	 * Selections keyed by file path; the values are the info objects the pickers passed in, not
	 * copies made here.
	 */
	private HashMap<String, MediaInfo> mlstImageSelect = new HashMap<String, MediaInfo>();
	private HashMap<String, MediaMusicInfo> mlstSelectedMusic = new HashMap<String, MediaMusicInfo>();
	private HashMap<String, MediaVideoInfo> mlstSelectedVideo = new HashMap<String, MediaVideoInfo>();
	
	/**
	 * Latest folder-grouping task, kept so cancelResultTask can stop it; each finished folder load
	 * overwrites it.
	 */
	private AsyncTask<Cursor, Void, Collection<BucketInfo>> mAsyncTask;
	/**
	 * Image list set by callers; in this class it is only stored and returned.
	 */
	private List<MediaInfo> mlstImageInfo;


	public List<MediaInfo> getImageInfoList() {
		return mlstImageInfo;
	}

	public void setImageInfoList(List<MediaInfo> mlstImageInfo) {
		this.mlstImageInfo = mlstImageInfo;
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static MediaModelMgr getInstance() {
		if (instance == null) {
			instance = new MediaModelMgr();
		}
		return instance;
	}
	
	/**
	 * Receives the whole item list of one type; music and video entries are MediaMusicInfo and
	 * MediaVideoInfo objects behind the MediaInfo type.
	 */
	public interface MediaDataCallback {
		public void onMediaDataLoaded(int mediaType, List<MediaInfo> mediaInfos);
	}
	
	public interface OnEventChangedListener {
		public void onEvenetChanged(int nType);
	}
	
	/**
	 * totalCount is the number of cursor rows, that is, the items across all buckets, not the
	 * number of buckets.
	 */
	public interface BucketDataCallback{
		public void onBucketDataLoaded(int mediaType, Collection<BucketInfo> bucketColl, int totalCount);
	}

	
	
	public View.OnClickListener getmSelectOnClickLisrener() {
		return mSelectOnClickLisrener;
	}


	/**
	 * Stores the handler, then fires the event listener with type 0 so it can fetch the new
	 * handler.
	 */
	public void setmSelectOnClickLisrener(View.OnClickListener mSelectOnClickLisrener) {
		LogEx.i(TAG, "setmSelectOnClickLisrener");
		this.mSelectOnClickLisrener = mSelectOnClickLisrener;
		if(mOnEventChangedListener != null){
			LogEx.i(TAG, "mOnEventChangedListener.onEvenetChanged");
			this.mOnEventChangedListener.onEvenetChanged(0);
		}
	}
	
	public View.OnClickListener getmDeleteOnClickLisrener() {
		return mDeleteOnClickLisrener;
	}

	public void setmDeleteOnClickLisrener(View.OnClickListener mDeleteOnClickLisrener) {
		this.mDeleteOnClickLisrener = mDeleteOnClickLisrener;
		if(mOnEventChangedListener != null){
			this.mOnEventChangedListener.onEvenetChanged(0);
		}
	}

	public void setmOnEventChangedListener(OnEventChangedListener mOnEventChangedListener) {
		this.mOnEventChangedListener = mOnEventChangedListener;
	}

	/**
	 * Looks only among selected music, so a path that is not selected gives null.
	 */
	public MediaMusicInfo getMusicByPath(String path) {
		return mlstSelectedMusic.get(path);
	}

	/**
	 * Returns the map's live values view, which follows later selection changes.
	 */
	public Collection<MediaVideoInfo> getSelectedVideos() {
		return mlstSelectedVideo.values();
	}

	public Collection<MediaMusicInfo> getSelectedMusic() {
		return mlstSelectedMusic.values();
	}

	public MediaVideoInfo getVideoInfoByPath(String path) {
		return mlstSelectedVideo.get(path);		
	}

	/**
	 * Adds or removes one image by path; a null or empty path is ignored, and selecting a path
	 * already held keeps the first info object.
	 */
	public void selectImage(boolean selected, String path, MediaInfo imageInfo) {
		
		if(TextUtils.isEmpty(path))
			return;
		if(selected){
			if(!mlstImageSelect.containsKey(path))
				mlstImageSelect.put(path,imageInfo);
		}else{
			if(mlstImageSelect.containsKey(path))
				mlstImageSelect.remove(path);
		}
	}
	
	/**
	 * Same rules as selectImage for videos: empty path ignored, first info kept for a repeated
	 * path.
	 */
	public void selectVideo(boolean selected, String path, MediaVideoInfo mediaVideoInfo) {
		
		if(TextUtils.isEmpty(path))
			return;
		if(selected){
			if(!mlstSelectedVideo.containsKey(path))
				mlstSelectedVideo.put(path,mediaVideoInfo);
		}else{
			if(mlstSelectedVideo.containsKey(path))
				mlstSelectedVideo.remove(path);
		}
	}
	
	/**
	 * Same rules as selectImage for music.
	 */
	public void selectMusic(boolean selected, String path, MediaMusicInfo mediaMusicInfo) {
		
		if(TextUtils.isEmpty(path))
			return;
		if(selected){
			if(!mlstSelectedMusic.containsKey(path))
				mlstSelectedMusic.put(path,mediaMusicInfo);
		}else{
			if(mlstSelectedMusic.containsKey(path))
				mlstSelectedMusic.remove(path);
		}
	}
	
	public void clearImageSelectList(){
		mlstImageSelect.clear();
	}
	
	public void clearVideoSelectList(){
		mlstSelectedVideo.clear();
	}
	
	public void clearMusicSelectList(){
		mlstSelectedMusic.clear();
	}
	
	/**
	 * Replaces the whole selection with the list; two entries with the same path leave only the
	 * later one.
	 */
	public void addImageSelectList(List<MediaInfo> lstInfo){
		clearImageSelectList();
		for (MediaInfo imageInfo : lstInfo) {
			mlstImageSelect.put(imageInfo.getPath(), imageInfo);
		}
	}
	
	/**
	 * Each entry is cast to MediaVideoInfo, so the list must hold only video items, such as the
	 * video item query produces.
	 */
	public void addVideoSelectList(List<MediaInfo> lstInfo){
		clearVideoSelectList();
		for (MediaInfo videoInfo : lstInfo) {
			mlstSelectedVideo.put(videoInfo.getPath(), (MediaVideoInfo)videoInfo);
		}
	}
	
	/**
	 * Each entry is cast to MediaMusicInfo, so the list must hold only music items.
	 */
	public void addMusicSelectList(List<MediaInfo> lstInfo){
		clearMusicSelectList();
		for (MediaInfo musicInfo : lstInfo) {
			mlstSelectedMusic.put(musicInfo.getPath(), (MediaMusicInfo)musicInfo);
		}
	}
	
	public Collection<MediaInfo> getSelectedImageList(){
		return mlstImageSelect.values();
	}
	
	public boolean isImageSelected(String path){
		return mlstImageSelect.containsKey(path);
	}
	
	public boolean isVideoSelected(String path){
		return mlstSelectedVideo.containsKey(path);
	}
	
	public boolean isMusicSelected(String path){
		return mlstSelectedMusic.containsKey(path);
	}
	
	/**
	 * 
	 * @param activity
	 * @param path if settled, load child file from the settled path
	 */
	public void queryImageInfos(final Activity activity, final String path){
		// The path is matched as a prefix of the file path, so "/sdcard/Pic" matches both
		// "/sdcard/Pic/a.jpg" and "/sdcard/Pictures/b.jpg".
		queryMediaInfos(activity, TYPE_IMAGE, path);
	}
	
	public void queryMusicInfos(final Activity activity, final String path){
		queryMediaInfos(activity, TYPE_MUSIC, path);
	}
	
	public void queryVideoInfos(final Activity activity, final String path){
		LogEx.i(TAG, "queryVideoInfos");
		queryMediaInfos(activity, TYPE_VIDEO, path);
	}
	
	public void queryVideoFolders(final Activity activity){
		LogEx.i(TAG, "queryVideoFolders");
		queryMediaBuckets(activity, TYPE_VIDEO);
	}
	
	public void queryImageFolders(final Activity activity){
		queryMediaBuckets(activity, TYPE_IMAGE);
	}
	
	public void queryMusicFolders(final Activity activity){
		queryMediaBuckets(activity, TYPE_MUSIC);
	}
	
	
	/**
	 * Loads every item of the type, then counts the items into folders on a background task; the
	 * result goes to the bucket callback for that type.
	 */
	private void queryMediaBuckets(final Activity activity, final int type){
		final LoaderManager loaderManager = activity.getLoaderManager();
		// initLoader reuses a loader that already holds this id, which is why each delivery ends
		// by destroying the loader.
		loaderManager.initLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>(){
			
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				Uri mediaUri = null;
				final int iType = id;
				String[] mediaColumns = null;
				String strSelection = null;
				String[] selectionArgs = null;
				switch(iType){
				case MediaModelMgr.TYPE_IMAGE:
					LogEx.i(TAG, "queryMediaBuckets for TYPE_IMAGE");
					mediaColumns = STORE_IMAGE_BUCKET;
					mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					break;
				case MediaModelMgr.TYPE_MUSIC:
					LogEx.i(TAG, "queryMediaBuckets for TYPE_MUSIC");
					mediaColumns = STORE_MUSIC;
					mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					// Only MP3 files are grouped, matching the filter of the music item query.
					strSelection = MediaStore.Audio.Media.MIME_TYPE + "=?";
					selectionArgs = new String[]{"audio/mpeg"};
					break;
				case MediaModelMgr.TYPE_VIDEO:
					LogEx.i(TAG, "queryMediaBuckets for TYPE_VIDEO");
					mediaColumns = STORE_VIDEO_BUCKET;
					mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					break;
				}
				LogEx.i(TAG, "uri:" + mediaUri + ",type:" + iType);
				// No sort order is given, so which file becomes a folder's first item depends on
				// the provider's row order.
				CursorLoader cursorLoader = new CursorLoader(activity, 
						mediaUri, mediaColumns, strSelection, selectionArgs, null);
				return cursorLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				// Captured before grouping, because the task's methods run later; totalCount
				// counts all rows, whatever the grouping gives.
				final int iType = loader.getId();
				final int totalCount = data.getCount();
				LogEx.i(TAG, "onLoadFinished:" + data.getCount());
				
				// Grouping runs off the main thread; the loader's cursor is passed in as the task
				// argument.
				mAsyncTask = new AsyncTask<Cursor, Void, Collection<BucketInfo>>() {
					private Cursor data;
					@Override
					protected Collection<BucketInfo> doInBackground(
							Cursor... params) {
						this.data = params[0];
						HashMap<Integer, BucketInfo> bucketInfoHashMap = new HashMap<Integer, BucketInfo>();
						HashMap<String, BucketInfo> musicBucketInfoHashMap = new HashMap<String, BucketInfo>();
						// A cancelled task stops reading: the screen cancels it before its loaders
						// close this cursor.
						while (!isCancelled() && this.data.moveToNext())
						{
							switch (iType) {
							case MediaModelMgr.TYPE_IMAGE:
								LogEx.i(TAG, "MediaBucketResults for TYPE_IMAGE");
								// Rows with the same bucket id share one entry; the first row
								// supplies path and name, later rows only raise the count. Three
								// photos in Camera and one in Screenshots give two buckets,
								// counted 3 and 1.
								int id = this.data.getInt(this.data.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
								if(!bucketInfoHashMap.containsKey(id)){
									BucketInfo bucketInfo = new BucketInfo();
									bucketInfo.setId(id);
									bucketInfo.setPath(this.data.getString(this.data.getColumnIndex(MediaStore.Images.Media.DATA)));
									bucketInfo.setDisplayName(this.data.getString(this.data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
									bucketInfo.setItemCount(1);
									bucketInfoHashMap.put(id, bucketInfo);
								}else{
									BucketInfo bucketInfo = bucketInfoHashMap.get(id);
									int count = bucketInfo.getItemCount() + 1;
									bucketInfo.setItemCount(count);
									bucketInfoHashMap.put(id, bucketInfo);
								}
								break;
							case MediaModelMgr.TYPE_MUSIC:
								LogEx.i(TAG, "MediaBucketResults for TYPE_MUSIC");
								String musicPath = this.data.getString(this.data.getColumnIndex(MediaStore.Audio.Media.DATA));
								// The parent is everything before the last slash:
								// "/sdcard/Music/a.mp3" gives "/sdcard/Music", so only files
								// directly in one directory share a bucket.
								String musicPathParent = musicPath.substring(0, musicPath.lastIndexOf("/"));
								LogEx.e(TAG, "music path:" + musicPath + ",parent:" + musicPathParent);
								if(!musicBucketInfoHashMap.containsKey(musicPathParent)){
									BucketInfo bucketInfo = new BucketInfo();
									// Music buckets get no id. The display name is the full parent
									// directory, and the path, song id and album id are those of the
									// first file found in it (the folder's artwork).
									bucketInfo.setPath(musicPath);
									bucketInfo.setFirstItemId(this.data.getLong(this.data.getColumnIndex(MediaStore.Audio.Media._ID)));
									bucketInfo.setFirstItemAlbumId(this.data.getLong(this.data.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
									bucketInfo.setDisplayName(musicPathParent);
									bucketInfo.setItemCount(1);
									musicBucketInfoHashMap.put(musicPathParent, bucketInfo);
								}else{
									BucketInfo bucketInfo = musicBucketInfoHashMap.get(musicPathParent);
									int count = bucketInfo.getItemCount() + 1;
									bucketInfo.setItemCount(count);
									musicBucketInfoHashMap.put(musicPathParent, bucketInfo);
								}
								break;
							case MediaModelMgr.TYPE_VIDEO:
								LogEx.i(TAG, "MediaBucketResults for TYPE_VIDEO");
								// Same grouping as for images, keyed by the video bucket id.
								int idVideo = this.data.getInt(this.data.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
								if(!bucketInfoHashMap.containsKey(idVideo)){
									BucketInfo bucketInfo = new BucketInfo();
									bucketInfo.setId(idVideo);
									bucketInfo.setPath(this.data.getString(this.data.getColumnIndex(MediaStore.Video.Media.DATA)));
									bucketInfo.setDisplayName(this.data.getString(this.data.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
									bucketInfo.setItemCount(1);
									bucketInfoHashMap.put(idVideo, bucketInfo);
								}else{
									BucketInfo bucketInfo = bucketInfoHashMap.get(idVideo);
									int count = bucketInfo.getItemCount() + 1;
									bucketInfo.setItemCount(count);
									bucketInfoHashMap.put(idVideo, bucketInfo);
								}
								break;
							}
						}
						// Music uses the path-keyed map and the other types the id-keyed one;
						// bucket order follows HashMap iteration and is not sorted.
						return MediaModelMgr.TYPE_MUSIC == iType ? musicBucketInfoHashMap.values() : bucketInfoHashMap.values();
					}

					@Override
					protected void onPostExecute(
							Collection<BucketInfo> bucketInfos) {
						// Runs on the main thread after grouping; with no callback for the type
						// the result is dropped, but the loader is still destroyed.
						if(mBucketDataCallbacks != null && mBucketDataCallbacks.get(iType) != null){
							if(MediaModelMgr.TYPE_MUSIC == iType){
								mBucketDataCallbacks.get(iType).onBucketDataLoaded(iType, bucketInfos, totalCount);
							}else{
								mBucketDataCallbacks.get(iType).onBucketDataLoaded(iType, bucketInfos, totalCount);
							}
						}
						loaderManager.destroyLoader(iType);
					}
					
					@Override
					protected void onCancelled() {
						try{
							loaderManager.destroyLoader(iType);
							this.data.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					// Runs on the main thread after a cancel; the callback still gets the buckets
					// counted up to the row where the loop stopped, with totalCount covering all
					// rows.
					@Override
					protected void onCancelled(Collection<BucketInfo> result) {
						if(mBucketDataCallbacks != null && mBucketDataCallbacks.get(iType) != null){
							if(MediaModelMgr.TYPE_MUSIC == iType){
								mBucketDataCallbacks.get(iType).onBucketDataLoaded(iType, result, totalCount);
							}else{
								mBucketDataCallbacks.get(iType).onBucketDataLoaded(iType, result, totalCount);
							}
						}
						loaderManager.destroyLoader(iType);
					}
				};
				mAsyncTask.execute(data);

			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
				
			}});
	}
	
	/**
	 * Requests cancellation with interruption; the loop checks isCancelled before each row, so
	 * grouping stops at the next row. The reference is then dropped, so a second call does
	 * nothing.
	 */
	public void cancelResultTask(){
		if(mAsyncTask != null){
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
	}
	
	/**
	 * Loads the item list for one type, limited to paths starting with path when it is given and
	 * sorted newest-modified first. Parsing runs in onLoadFinished on the main thread.
	 */
	private void queryMediaInfos(final Activity activity, final int type, final String path){
		LogEx.i(TAG, "type:" + type + ",path:" + path);
		final LoaderManager loaderManager = activity.getLoaderManager();
		loaderManager.initLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>(){
			
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				Uri mediaUri = null;
				final int iType = id;
				String[] mediaColumns = null;
				String strSelection = null;
				String[] selectionArgs = null;
				String sort = null;
				switch(iType){
				case MediaModelMgr.TYPE_IMAGE:
					mediaColumns = STORE_IMAGES;
					mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					if(!TextUtils.isEmpty(path)){
						strSelection = MediaStore.Images.Media.DATA + " like ? ";
						selectionArgs = new String[]{path + "%"};
					}
					sort = MediaStore.Images.Media.DATE_MODIFIED + " desc";
					break;
				case MediaModelMgr.TYPE_MUSIC:
					mediaColumns = STORE_MUSIC;
					mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					if(!TextUtils.isEmpty(path)){
						// With a path, the MP3 filter is written into the clause and the prefix is
						// the only argument; without one, the MIME type is the argument.
						strSelection = MediaStore.Audio.Media.DATA + " like ? and " 
								+ MediaStore.Audio.Media.MIME_TYPE +"= 'audio/mpeg'";
						selectionArgs = new String[]{path + "%"};
					}else{
						strSelection = MediaStore.Audio.Media.MIME_TYPE + "=? ";
						selectionArgs = new String[]{"audio/mpeg"};
					}
					sort = MediaStore.Audio.Media.DATE_MODIFIED + " desc";
					break;
				case MediaModelMgr.TYPE_VIDEO:
					mediaColumns = STORE_VIDEO;
					mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					if(!TextUtils.isEmpty(path)){
						strSelection = MediaStore.Video.Media.DATA + " like ? ";
						selectionArgs = new String[]{path + "%"};
					}
					sort = MediaStore.Video.Media.DATE_MODIFIED + " desc";
					break;
				}
				LogEx.i(TAG, "uri:" + mediaUri + ",type:" + iType);
				CursorLoader cursorLoader = new CursorLoader(activity, 
						mediaUri, mediaColumns, strSelection, selectionArgs, sort);
				return cursorLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
				int iType = loader.getId();
				
				// Unlike bucket grouping, each row is parsed here on the main thread, so a large
				// library delays the callback by the full parse.
				while (data.moveToNext())
				{
					switch (iType) {
					case MediaModelMgr.TYPE_IMAGE: {
						MediaInfo mediaInfo = new MediaInfo();
						mediaInfo.setDisplayName(data.getString(data.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
						mediaInfo.setImageId(data.getInt(data.getColumnIndex(MediaStore.Images.Media._ID)));
						mediaInfo.setPath(data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA)));
						mediaInfos.add(mediaInfo);
						break;
					}
					case MediaModelMgr.TYPE_MUSIC: {
						MediaMusicInfo mediaInfo = new MediaMusicInfo();
						mediaInfo.setDisplayName(data.getString(data.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
						// The row id is stored through setImageId for every type, including music
						// and video.
						mediaInfo.setImageId(data.getInt(data.getColumnIndex(MediaStore.Audio.Media._ID)));
						mediaInfo.setPath(data.getString(data.getColumnIndex(MediaStore.Audio.Media.DATA)));
						int artistColumn = data.getColumnIndex(MediaStore.Audio.Media.ARTIST);
						if(artistColumn > 0){
							mediaInfo.setSinger(data.getString(artistColumn));
						}
						// A zero or negative duration leaves the info's duration as it was when
						// constructed.
						int duration = data.getInt(data.getColumnIndex(MediaStore.Audio.Media.DURATION));
						if(duration > 0)
							mediaInfo.setDuration(duration);
						mediaInfos.add(mediaInfo);
						break;
					}
					case MediaModelMgr.TYPE_VIDEO: {
						MediaVideoInfo mediaInfo = new MediaVideoInfo();
						mediaInfo.setDisplayName(data.getString(data.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
						mediaInfo.setImageId(data.getInt(data.getColumnIndex(MediaStore.Video.Media._ID)));
						mediaInfo.setPath(data.getString(data.getColumnIndex(MediaStore.Video.Media.DATA)));
						// Date taken and duration are read only when the cursor has the column, so
						// a missing column leaves the default value.
						int dateTatenClumn = data.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
						if(dateTatenClumn >= 0)
							mediaInfo.setDate(data.getLong(dateTatenClumn));
						int durationClumn = data.getColumnIndex(MediaStore.Video.Media.DURATION);
						if(durationClumn >= 0)
							mediaInfo.setDuration(data.getLong(durationClumn));
						mediaInfos.add(mediaInfo);
						break;
					}
					}
				}
				// The callback is looked up at delivery time, so one registered after the query
				// started still receives the list.
				if(mMediaDataCallbacks != null)
					mMediaDataCallbacks.get(iType).onMediaDataLoaded(iType, mediaInfos);
				// Destroying by id makes the next call for this type build a fresh loader and
				// query again.
				loaderManager.destroyLoader(loader.getId());
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
				
			}});
	}
	
	/**
	 * Registers by type, replacing any earlier callback; the singleton keeps the callback until it
	 * is replaced.
	 */
	public void addMediaDataCallback(int type, MediaDataCallback mediaDataCallback){
		mMediaDataCallbacks.put(type, mediaDataCallback);
	}
	
	/**
	 * Registers the folder result callback by type, replacing any earlier one.
	 */
	public void adBucketCallback(int type, BucketDataCallback bucketDataCallback){
		mBucketDataCallbacks.put(type, bucketDataCallback);
	}


}
