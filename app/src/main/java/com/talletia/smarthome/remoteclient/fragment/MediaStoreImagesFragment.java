/*
 * Shows the images of one folder in a grid and lets the user select, preview and delete them.
 * initData asks MediaModelMgr to query images for the parent folder of a stored path. The callback
 * registered in initListeners copies the result into mlstImageInfo, which backs ImageGridAdapter.
 * Selection lives in MediaModelMgr, keyed by path. Row binding, the hint text, select-all, preview
 * return and deletion all read or change that shared selection and then redraw the grid.
 * MainHomeActivity forwards select-all taps here, and the parent MediaPushFragment is told whether
 * push and delete are usable.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.activity.ImagePreviewActivity;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.MediaStoreHelper;
import com.talletia.smarthome.remoteclient.manager.bean.MediaInfo;
import com.talletia.smarthome.remoteclient.util.MediaFileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreImagesFragment extends Fragment implements MainHomeActivity.IAllSelectListener {
    private static final String LOG_TAG = "MediaStoreImagesFragment";

    /**
     * Matched in onActivityResult, so returning from the preview redraws the grid from the current
     * selection.
     */
    private static final int INT_REQUEST_CODE_IMG_PREVIEW = 1;

    private View m_vewMediaStoreImages = null;
    private RelativeLayout m_rlayoutLoading = null;
    private GridView m_gvewPhotoShare = null;
    private TextView mtxtSeletedView;
    private TextView mtxtvewNodata = null;
    /**
     * Filled in place with clear and addAll, so the adapter and MediaModelMgr.setImageInfoList
     * keep working on this same list object.
     */
    private List<MediaInfo> mlstImageInfo = new ArrayList<MediaInfo>();
    private ImageGridAdapter mImageAdapter = null;
    private String mSeletcedHint = "";
    private String mstrCurrentPath = "";
    /**
     * True after select-all added every image; onAllSelectCallBack flips between adding all images
     * and clearing the selection.
     */
    private boolean mbAllSelectStatus = false;
    /**
     * Holds the selection while files are deleted, because the manager's selection is cleared
     * after the loop.
     */
    private List<MediaInfo> selectedMedias = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogEx.i(LOG_TAG, "onAttach");
        // Runs before onCreateView, so the adapter is still null here and only the selection reset
        // and hint update take effect.
        registerAllSelectListener();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogEx.i(LOG_TAG, "onCreateView start.");
        m_vewMediaStoreImages = inflater.inflate(R.layout.fragment_media_store_images, container, false);
        // Must run before initListeners and initData, which use the adapter, the loading view and
        // the no-data label that are bound here.
        bindWidget(inflater);
        initListeners();
        initData();
        container.removeView(m_vewMediaStoreImages);
        return m_vewMediaStoreImages;
    }

    private void initListeners() {
        MediaModelMgr.getInstance().addMediaDataCallback(MediaModelMgr.TYPE_IMAGE, new MediaModelMgr.MediaDataCallback() {
            @Override
            public void onMediaDataLoaded(int type, List<MediaInfo> meidaList) {
                // Replaces the grid contents, hides the loading view and shows the no-data label
                // only when the query returned no images.
                LogEx.i(LOG_TAG, "type:" + type + ",data size:" + meidaList.size());
                mlstImageInfo.clear();
                mlstImageInfo.addAll(meidaList);
                MediaModelMgr.getInstance().setImageInfoList(mlstImageInfo);
                mImageAdapter.notifyDataSetChanged();
                m_rlayoutLoading.setVisibility(View.GONE);
                if (mlstImageInfo.isEmpty()) {
                    mtxtvewNodata.setVisibility(View.VISIBLE);

                } else {
                    mtxtvewNodata.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Removes the selected images from the grid first. Then, for each selected file that still
     * exists, it deletes the file, calls MediaFileUtil.deleteImage and broadcasts a media scan for
     * that file. Afterwards it clears the selection and resets select-all.
     */
    public void deleteSelectedImages() {
        selectedMedias.clear();
        selectedMedias.addAll(MediaModelMgr.getInstance().getSelectedImageList());
        mlstImageInfo.removeAll(MediaModelMgr.getInstance().getSelectedImageList());
        mImageAdapter.notifyDataSetChanged();
        for (MediaInfo mediaInfo : selectedMedias) {
            String path = mediaInfo.getPath();
            File file = new File(path);
            // Missing files are only dropped from the grid; no delete or scan is attempted for
            // them.
            if (file.exists()) {
                file.delete();
                MediaFileUtil.deleteImage(getContext(), path);
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }
        MediaModelMgr.getInstance().clearImageSelectList();
        // Nothing is selected now, so the next select-all selects again.
        mbAllSelectStatus = false;
        ((MainHomeActivity) getActivity()).setAllSelectStatus(mbAllSelectStatus);
        refreshSelectedHint();
    }

    private void initData() {
        LogEx.i(LOG_TAG, "initData");
        m_rlayoutLoading.setVisibility(View.VISIBLE);
        // The stored value is a file path, and its parent folder is queried; for example
        // "/sdcard/DCIM/a.jpg" becomes "/sdcard/DCIM". An empty value is passed on unchanged.
        mstrCurrentPath = MediaStoreHelper.getHelper()
                .getCurrentSelectedPath("imageFolder");
        if (!TextUtils.isEmpty(mstrCurrentPath)) {
            File file = new File(mstrCurrentPath);
            mstrCurrentPath = file.getParent();
        }
        MediaModelMgr.getInstance().queryImageInfos(getActivity(), mstrCurrentPath);
    }

    public void refreshImages() {
        // Clears the selection before reloading, so no earlier selection survives in the new list.
        MediaModelMgr.getInstance().clearImageSelectList();
        refreshSelectedHint();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogEx.i(LOG_TAG, "onResume start.");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogEx.i(LOG_TAG, "onStop start.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogEx.i(LOG_TAG, "onDestroyView start.");
    }

    private void bindWidget(LayoutInflater inflater) {
        LogEx.d(LOG_TAG, "bindWidget start.");
        mtxtSeletedView = (TextView) m_vewMediaStoreImages.findViewById(R.id.image_selected_hint);
        m_gvewPhotoShare = (GridView) m_vewMediaStoreImages.findViewById(R.id.gvew_photoshare);
        m_rlayoutLoading = (RelativeLayout) m_vewMediaStoreImages.findViewById(R.id.rlayout_loading);
        mtxtvewNodata = (TextView) m_vewMediaStoreImages.findViewById(R.id.txtvew_no_data);
        // Format string that takes the selected count and the total image count;
        // refreshSelectedHint applies it.
        mSeletcedHint = getResources().getString(R.string.local_upload_hint);
        mImageAdapter = new ImageGridAdapter(inflater);
        m_gvewPhotoShare.setAdapter(mImageAdapter);
    }


    /**
     * 获取status_bar_height值
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id from the internal dimen class by reflection,
            // then converts it to pixels. Any exception, such as a missing class or field, leaves
            // the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    class ImageGridAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        private ViewHolder mViewHolder;

        public ImageGridAdapter(LayoutInflater inflater) {
            this.mLayoutInflater = inflater;
        }

        @Override
        public int getCount() {
            return mlstImageInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mlstImageInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so an id changes when items before it are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            if (null == convertView) {
                // Click listeners are attached only when a row is first inflated. They read the
                // item from view tags set on every bind, so a recycled row acts on its current
                // item.
                mViewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.view_image_grid_item, null);
                mViewHolder.mrlayoutSelect = (RelativeLayout) convertView.findViewById(R.id.rlayout_item_select);
                mViewHolder.mivewImage = (ImageView) convertView.findViewById(R.id.id_item_image);
                mViewHolder.mivewImage.setImageResource(R.mipmap.pictures_no);
                mViewHolder.mivewSelect = (ImageView) convertView.findViewById(R.id.id_item_select);
                mViewHolder.mivewSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the check mark and records the new state in the manager by path.
                        // The dimming filter changes only on the next bind.
                        v.setSelected(!v.isSelected());
                        MediaInfo selectedInfo = (MediaInfo) v.getTag();
                        MediaModelMgr.getInstance().selectImage(v.isSelected(), selectedInfo.getPath(), selectedInfo);
                        refreshSelectedHint();
                    }
                });

                mViewHolder.mivewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                        // The position comes from the tag set in getView.
                        int position = (int) v.getTag(R.id.id_item_image);

                        int iSelectedCount = MediaModelMgr.getInstance().getSelectedImageList().size();
                        int iAllCount = mImageAdapter.getCount();

                        LogEx.d(LOG_TAG, "iSelectedCount=" + iSelectedCount + ",iAllCount=" + iAllCount);
                        intent.putExtra("position", position);
                        int[] location = new int[2];
                        // use the clicked image, not the most recently bound holder
                        v.getLocationOnScreen(location);
                        int  titileStatusBar  = getStatusBarHeight(getActivity());
                        intent.putExtra("locationX", location[0]);
                        // Y is made relative to the area below the status bar. For example, a
                        // screen Y of 300 with a status bar of 75 gives 225.
                        intent.putExtra("locationY", location[1]-titileStatusBar);
                        intent.putExtra("width", v.getWidth());
                        intent.putExtra("height", v.getHeight());
                        intent.putExtra("AllCount", iAllCount);
                        intent.putExtra("SelectedCount", iSelectedCount);
                        startActivityForResult(intent, INT_REQUEST_CODE_IMG_PREVIEW);
                        // Zero animations turn off the system transition when the preview opens.
                        getActivity().overridePendingTransition(0, 0);
                    }
                });
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.mivewImage.setTag(R.id.id_item_image, position);
            MediaInfo info = (MediaInfo) getItem(position);
            String path = info.getPath();
            Glide.with(MediaStoreImagesFragment.this).load(info.getPath()).into(mViewHolder.mivewImage);
            mViewHolder.mivewSelect.setTag(info);
            // Selection comes from the manager by path. Selected images get a translucent black
            // filter, and others get the filter cleared, because a recycled view may still carry
            // one.
            mViewHolder.mivewSelect.setSelected(MediaModelMgr.getInstance()
                    .isImageSelected(path));
            if (mViewHolder.mivewSelect.isSelected()) {
                mViewHolder.mivewImage.setColorFilter(Color.parseColor("#77000000"));
            } else {
                mViewHolder.mivewImage.setColorFilter(null);
            }
            return convertView;
        }

        class ViewHolder {

            RelativeLayout mrlayoutSelect;
            ImageView mivewImage;
            ImageView mivewSelect;
        }

    }

    /**
     * Makes this fragment the activity's select-all target and resets selection. The activity and
     * adapter checks cover calls made before attach and before the view exists.
     */
    public void registerAllSelectListener() {
        MediaModelMgr.getInstance().clearImageSelectList();
        mbAllSelectStatus = false;
        MainHomeActivity activity;
        activity = (MainHomeActivity) getActivity();
        if (activity != null) {
            activity.setAllSelectListener(this);
            activity.setAllSelectStatus(mbAllSelectStatus);
        }
        refreshSelectedHint();

        if(mImageAdapter != null)
            mImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllSelectCallBack() {

        // With no select-all active, adds every loaded image to the selection; otherwise clears
        // the selection.
        if (!mbAllSelectStatus) {
            MediaModelMgr.getInstance().addImageSelectList(mlstImageInfo);
            mbAllSelectStatus = true;
        } else {
            MediaModelMgr.getInstance().clearImageSelectList();
            mbAllSelectStatus = false;
        }
        refreshSelectedHint();
        mImageAdapter.notifyDataSetChanged();

        MainHomeActivity activity;
        activity = (MainHomeActivity) getActivity();
        if (activity != null) {

            activity.setAllSelectStatus(mbAllSelectStatus);
        }

    }

    /**
     * With 3 of 20 images selected, the hint becomes the format string filled with 3 and 20. The
     * parent fragment is cast to MediaPushFragment, so this fragment must be hosted in one.
     */
    private void refreshSelectedHint() {
        if (MediaModelMgr.getInstance().getSelectedImageList()
                .size() > 0) {
            String strHint = String.format(mSeletcedHint,
                    MediaModelMgr.getInstance().getSelectedImageList()
                            .size(), mlstImageInfo.size());
            if (mtxtSeletedView != null) {
                mtxtSeletedView.setText(strHint);
                mtxtSeletedView.setVisibility(View.VISIBLE);
            }
            ((MediaPushFragment) getParentFragment()).setPushAndDeleteUseable(true);
        } else {
            if (mtxtSeletedView != null) {
                mtxtSeletedView.setText("");
                mtxtSeletedView.setVisibility(View.GONE);
            }
            ((MediaPushFragment) getParentFragment()).setPushAndDeleteUseable(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the preview request is handled, and resultCode and data are ignored. The hint and
        // grid are re-read from the manager's selection.
        switch (requestCode) {
            case INT_REQUEST_CODE_IMG_PREVIEW: {
                refreshSelectedHint();
                mImageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
