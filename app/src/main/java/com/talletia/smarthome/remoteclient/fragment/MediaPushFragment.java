/*
 * Hosts a three-page pager of picture, video and music lists, kept in step with a tab radio group
 * and a sliding indicator. Push, delete and folder-choice actions go to whichever page is current.
 * The pager index (0, 1 or 2) is the shared key: it picks the stored-path key for the folder
 * label, which child fragment is cast and called, and the file-type code sent to other activities.
 * Returning from the folder chooser reloads the current page's media, and onResume relabels the
 * folder chooser.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.activity.FolderChooseActivity;
import com.talletia.smarthome.remoteclient.activity.ImagePushActivtiy;
import com.talletia.smarthome.remoteclient.activity.MediaPushActivity;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.MediaStoreHelper;
import com.talletia.smarthome.remoteclient.socket.client.STBConnector;
import com.talletia.smarthome.remoteclient.view.DeleteDialog;

import java.io.File;
import java.util.ArrayList;

public class MediaPushFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = MediaPushFragment.class.getSimpleName();

    /**
     * Page indices must match the order pages are added in initData and the order of the three
     * radio buttons.
     */
    private static final int INT_INDEX_PIC = 0;
    private static final int INT_INDEX_VIDEO = 1;
    private static final int INT_INDEX_MUSIC = 2;

    /**
     * Matched in onActivityResult to reload media after the folder chooser returns.
     */
    private static final int INT_REQUEST_CODE_FOLDER_CHOOSE = 1;

    private Context mContext;
    /**
     * Holds the pages by page index; instantiateItem overwrites each entry with the fragment
     * actually attached, so the casts elsewhere reach live pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private TextView mitxtPush;
    private TextView mitxtDelete;
    private ViewPager mViewPager;
    private RadioGroup mrgrpIndexChooser;
    private RadioButton mrbtnPic, mrbtnVideo, mrbtnMusic;
    private RelativeLayout mrlayFolder;

    /**
     * Tab indicator, moved horizontally in onPageScrolled.
     */
    private ImageView mivewSlide;
    private TextView mtxtFolderChooser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the delete dialog has a context to build with.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_push, null);
        // Must run before initData, which sets the adapter on the pager found here.
        bindWidget(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        // Initialized before any page exists, since refreshFolderChooser and the pages read the
        // selected paths from this helper.
        MediaStoreHelper.getHelper().init(getActivity());
        // onCreateView can run again when the view is rebuilt; without clearing, the list would
        // grow past three and getCount would report extra pages.
        fragments.clear();
        fragments.add(new MediaStoreImagesFragment());
        fragments.add(new MediaStoreVideoFragment());
        fragments.add(new MediaStoreMusicFragment());
        // The child fragment manager nests the pages inside this fragment, so they are kept with
        // it and found again when the view is rebuilt.
        MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the label changes after returning from the folder chooser.
        refreshFolderChooser();
    }

    /**
     * 根据当前索引界面，刷新选择文件夹
     */
    private void refreshFolderChooser() {
        // An empty stored path shows the default label for that media type; otherwise the label is
        // the parent directory's name. For example, a stored path a/b/c shows b.
        int currentIndex = mViewPager.getCurrentItem();
        String mstrCurrentPath = "";
        switch (currentIndex) {
            case INT_INDEX_PIC:
                mstrCurrentPath = MediaStoreHelper.getHelper().getCurrentSelectedPath("imageFolder");
                if (TextUtils.isEmpty(mstrCurrentPath)) {
                    mstrCurrentPath = getString(R.string.share_func_camera);
                } else {
                    File file = new File(mstrCurrentPath);
                    mstrCurrentPath = file.getParentFile().getName();
                }
                break;
            case INT_INDEX_VIDEO:
                mstrCurrentPath = MediaStoreHelper.getHelper().getCurrentSelectedPath("videoFolder");
                if (TextUtils.isEmpty(mstrCurrentPath)) {
                    mstrCurrentPath = getString(R.string.share_func_viedo);
                } else {
                    File file = new File(mstrCurrentPath);
                    mstrCurrentPath = file.getParentFile().getName();
                }
                break;
            case INT_INDEX_MUSIC:
                mstrCurrentPath = MediaStoreHelper.getHelper().getCurrentSelectedPath("musicFolder");
                if (TextUtils.isEmpty(mstrCurrentPath)) {
                    mstrCurrentPath = getString(R.string.share_func_music);
                } else {
                    File file = new File(mstrCurrentPath);
                    mstrCurrentPath = file.getParentFile().getName();
                }
                break;
        }
        mtxtFolderChooser.setText(mstrCurrentPath);
    }

    /**
     * 根据当前索引界面，刷新媒体文件数据
     */
    private void refreshMediaData() {
        // Reloads only the visible page; each cast relies on fragments holding the page types in
        // index order.
        int currentIndex = mViewPager.getCurrentItem();
        switch (currentIndex) {
            case INT_INDEX_PIC:
                ((MediaStoreImagesFragment) fragments.get(INT_INDEX_PIC)).refreshImages();
                break;
            case INT_INDEX_VIDEO:
                ((MediaStoreVideoFragment) fragments.get(INT_INDEX_VIDEO)).refreshVideos();
                break;
            case INT_INDEX_MUSIC:
                ((MediaStoreMusicFragment) fragments.get(INT_INDEX_MUSIC)).refreshMusics();
                break;
        }
    }

    private void bindWidget(View rootView) {
        mitxtPush = (TextView) rootView.findViewById(R.id.txtvew_func_push);
        mitxtDelete = (TextView) rootView.findViewById(R.id.txtvew_func_delete);
        mrgrpIndexChooser = (RadioGroup) rootView.findViewById(R.id.rg_tab_media_store);
        mrbtnPic = (RadioButton) rootView.findViewById(R.id.rb_media_tab_pic);
        mrbtnVideo = (RadioButton) rootView.findViewById(R.id.rb_media_tab_video);
        mrbtnMusic = (RadioButton) rootView.findViewById(R.id.rb_media_tab_music);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager_fragment_contrainer);
        mrlayFolder = (RelativeLayout) rootView.findViewById(R.id.rlayout_media_choose_folder);
        mivewSlide = (ImageView)rootView.findViewById(R.id.ivw_tab_slide);
        mtxtFolderChooser = (TextView) rootView.findViewById(R.id.txt_media_choose_folder_tabname);

        // The fragment itself handles clicks and tab changes, dispatching by view id in onClick.
        mrlayFolder.setOnClickListener(this);
        mrgrpIndexChooser.setOnCheckedChangeListener(this);
        mitxtPush.setOnClickListener(this);
        mitxtDelete.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogEx.i(TAG, "position:" + position + ",positionOffsetPixels:" + positionOffsetPixels);
                // Each tab takes one third of the radio group's width. For example, with a group
                // width of 900 the offset is 300; at position 1 scrolled 450 pixels toward page 2,
                // leftEdge is 300 + 150 = 450.
                int offset = mrgrpIndexChooser.getWidth() / 3;
                int leftEdge = offset*position + positionOffsetPixels/3;
                mivewSlide.setTranslationX(leftEdge);
            }

            @Override
            public void onPageSelected(int position) {
                // The default applies only if position falls outside 0 to 2.
                int checkedId = R.id.rb_media_tab_pic;
                switch (position){
                    case INT_INDEX_PIC:
                        checkedId = R.id.rb_media_tab_pic;
                        ((MediaStoreImagesFragment) fragments.get(INT_INDEX_PIC)).registerAllSelectListener();
                        break;
                    case INT_INDEX_VIDEO:
                        checkedId= R.id.rb_media_tab_video;
                        ((MediaStoreVideoFragment) fragments.get(INT_INDEX_VIDEO)).registerAllSelectListener();
                        break;
                    case INT_INDEX_MUSIC:
                        checkedId = R.id.rb_media_tab_music;
                        ((MediaStoreMusicFragment) fragments.get(INT_INDEX_MUSIC)).registerAllSelectListener();
                        break;
                }
                // Checking the tab calls onCheckedChanged, which sets the page that is already
                // current, so the two listeners settle instead of looping.
                mrgrpIndexChooser.check(checkedId);
                // The folder label follows the page, because each media type keeps its own
                // selected path.
                refreshFolderChooser();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The text colour shows the state: the normal bottom-tab colour when usable, the common gray
     * when not.
     */
    public void setPushAndDeleteUseable(boolean useable) {
        if (useable) {
            mitxtPush.setClickable(true);
            mitxtDelete.setClickable(true);
            mitxtPush.setTextColor(getResources().getColor(R.color.media_bottom_tab_unpress));
            mitxtDelete.setTextColor(getResources().getColor(R.color.media_bottom_tab_unpress));
        } else {
            mitxtPush.setClickable(false);
            mitxtDelete.setClickable(false);
            mitxtPush.setTextColor(getResources().getColor(R.color.common_gray_color));
            mitxtDelete.setTextColor(getResources().getColor(R.color.common_gray_color));
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        int index;
        switch (v.getId()) {
            case R.id.rlayout_media_choose_folder: {
                // Maps page index 0, 1, 2 to file-type codes 1, 2, 3 for the chooser. For example,
                // the video page sends 2.
                index = mViewPager.getCurrentItem();
                switch (index){
                    case INT_INDEX_PIC:
                        index = 1;
                        break;
                    case INT_INDEX_VIDEO:
                        index = 2;
                        break;
                    case INT_INDEX_MUSIC:
                        index = 3;
                        break;
                }
                Intent intent = new Intent(getActivity(), FolderChooseActivity.class);
                intent.putExtra("FileType", index);
                // The result returns to onActivityResult under this request code.
                startActivityForResult(intent, INT_REQUEST_CODE_FOLDER_CHOOSE);
                break;
            }
            case R.id.txtvew_func_push:
                // Pushing needs a live connector; without one, a toast is shown and no activity
                // starts.
                if(!STBConnector.getInstance().isConnected()){
                    Toast.makeText(getActivity(), R.string.unconnect_stb, Toast.LENGTH_SHORT).show();
                    break;
                }
                index = mViewPager.getCurrentItem();
                switch (index){
                    case INT_INDEX_PIC:
                        Intent intent=new Intent(getActivity(), ImagePushActivtiy.class);
                        // Pictures open the image push screen at position 0 with the count of
                        // selected images. Video and music share MediaPushActivity and are told
                        // apart by filetype 2 or 3, the same codes sent to the folder chooser.
                        intent.putExtra("position",0);
                        intent.putExtra("AllCount", MediaModelMgr.getInstance().getSelectedImageList().size());
                        intent.putExtra("ispush",true);
                        startActivity(intent);
                        break;
                    case INT_INDEX_VIDEO:
                        Intent videointent = new Intent(getActivity(), MediaPushActivity.class);
                        videointent.putExtra("filetype", 2);
                        videointent.putExtra("allcount", MediaModelMgr.getInstance().getSelectedVideos().size());
                        startActivity(videointent);
                        break;
                    case INT_INDEX_MUSIC:
                        Intent musicintent = new Intent(getActivity(), MediaPushActivity.class);
                        musicintent.putExtra("filetype", 3);
                        musicintent.putExtra("allcount", MediaModelMgr.getInstance().getSelectedMusic().size());
                        startActivity(musicintent);
                        break;
                }
                break;
            case R.id.txtvew_func_delete:
                // Files are deleted only on confirm; cancel does nothing.
                new DeleteDialog(mContext, new DeleteDialog.IConfirmDialog() {
                    @Override
                    public void onConfirmOK() {
                        deleteSelectedFile();
                    }

                    @Override
                    public void onConfirmCancel() {

                    }
                });
                break;
        }
    }

    /**
     * 删除选中的媒体文件
     */
    private void deleteSelectedFile() {
        // Acts on the page current when the dialog is confirmed, not when delete was tapped.
        int index = mViewPager.getCurrentItem();
        switch (index) {
            case INT_INDEX_PIC:
                ((MediaStoreImagesFragment) fragments.get(INT_INDEX_PIC)).deleteSelectedImages();
                break;
            case INT_INDEX_VIDEO:
                ((MediaStoreVideoFragment) fragments.get(INT_INDEX_VIDEO)).deleteSelectedVideos();
                break;
            case INT_INDEX_MUSIC:
                ((MediaStoreMusicFragment) fragments.get(INT_INDEX_MUSIC)).deleteSelectedMusics();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so any return from the chooser, cancel included,
        // reloads the current page.
        switch (requestCode) {
            case INT_REQUEST_CODE_FOLDER_CHOOSE:
                refreshMediaData();
                break;
        }
    }

    /**
     * 按钮选择
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // A tab tap moves the pager; the pager's onPageSelected then updates the folder label.
        switch (checkedId){
            case R.id.rb_media_tab_pic:
                mViewPager.setCurrentItem(INT_INDEX_PIC);
                break;
            case R.id.rb_media_tab_video:
                mViewPager.setCurrentItem(INT_INDEX_VIDEO);
                break;
            case R.id.rb_media_tab_music:
                mViewPager.setCurrentItem(INT_INDEX_MUSIC);
                break;
        }
    }

    /**
     * 媒体库适配器
     */
    class MediaPagerAdapter extends FragmentPagerAdapter {
        /**
         * Serves the three pages from fragments on the child manager.
         */
        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Left empty, so pages that scroll off-screen are never detached and each keeps its view
         * and selection state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the base instantiateItem only when the child manager has no fragment for
            // this position yet.
            return fragments.get(position);
        }

        /**
         * Overwriting the entry keeps every cast in this fragment aimed at the attached page
         * rather than the unused instance initData just created.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A rebuilt view gets the page the child manager kept, so fragments holds that page.
            fragments.set(position, (Fragment) super.instantiateItem(container, position));
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Always three after initData.
            return fragments.size();
        }

    }
}
