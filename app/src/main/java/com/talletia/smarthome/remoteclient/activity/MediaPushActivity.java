/*
 * Shows a remote-playback screen that pushes a queue of selected music or video files to another
 * device through FileServerMgr, and mirrors that playback on a seek bar, time labels and
 * prev/play/next buttons. onCreate binds the views, registers the activity as the push listener,
 * then reads the file type and loads the queue, which triggers the first push. Status callbacks
 * from FileServerMgr only store progress and duration and forward the status code to mHandler.
 * mHandler then updates the widgets, applies a pending seek-bar drag, and moves to the next file
 * when one ends. Button clicks and the back key send playback commands or leave the screen,
 * removing the listener first.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.MarqueeTextView;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.bean.MediaInfo;
import com.talletia.smarthome.remoteclient.manager.bean.MediaMusicInfo;
import com.talletia.smarthome.remoteclient.manager.bean.MediaVideoInfo;
import com.talletia.smarthome.remoteclient.socket.http.FileServerMgr;
import com.talletia.smarthome.remoteclient.util.MusicUtil;

import java.io.File;
import java.util.ArrayList;

public class MediaPushActivity extends Activity implements FileServerMgr.PushMediaListener{

    private static final String TAG = "MediaPushActivity";

    //seekbar 进度最大值, 用这个数据计算出实际进度
    private static final int SEEKBAR_PROGRESS_MAX = 1000;

    private TextView mtxtTitle = null;//标题
    private TextView mtxtStartTime = null;//起始时间
    private TextView mtxtEndTime = null;//结束时间
    private ImageView mimgBack = null;//退出
    private MarqueeTextView mvPushName = null;//投屏名称
    private ImageView mimgPuchIcon = null;//投屏图片
    private SeekBar msbPlayTime = null;//进度条
    private ImageButton mbtnPrew = null;//上一首
    private ImageButton mbtnPlay = null;//播放暂停
    private ImageButton mbtnNext = null;//下一首

    private ArrayList<MediaInfo> mDatas = new ArrayList<MediaInfo>();

    /**
     * Seek-bar position where the user last released a drag, or -1 when no drag waits to be
     * applied; the next status-1 message turns it into a seek command and resets it to -1.
     */
    private int StopTrackingTouchSeekBarProgress = -1;
    private int miCurFileIndex = 0;//音乐列表中当前文件的序号
    private int miDuration = 0;//视频时长
    private int miCurProgress = 0;//当前视频进度
    /**
     * Holds the last status code applied by mHandler (0, 1, 2 or 7), or 3 once the final file has
     * ended; onSeekFinish also sets it to 1. The play button and pause-time dragging branch on it.
     */
    private int miCurStatus = -1;//当前文件的投屏状态, -1为初始状态

    private String mstrCurFileUrl = ""; //当前投屏的文件链接
    private MediaMusicInfo mSong = null;

    private int miAllCount = 0;//音乐列表中所有文件的个数
    /**
     * 3 loads the selected music and 2 the selected videos; any other value leaves the queue
     * empty, so nothing is pushed.
     */
    private int mFileType = 0;//数据类型
    /**
     * Length in milliseconds of the current file, taken from MediaModelMgr in pushCurMedia or,
     * when that is not positive, from the duration reported with status 0.
     */
    private long mlDuration = 0;
    /**
     * Time of the last seek sent while dragging in pause, used to keep those seeks more than 300
     * ms apart.
     */
    private long mCurTime = 0;

    /**
     * Created with the activity, so it runs on the activity's thread and the status codes posted
     * from onPushMediaStatusChange update the widgets there; msg.what is the remote status code.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            LogEx.e(TAG, "handleMessage what=" + msg.what);
            if(msg.what == 0)
            {
                LogEx.w(TAG, "MediaPushActivity mlDuration=" + mlDuration);
                miCurStatus = msg.what;
                // Tag 1 marks the button as showing the pause icon and tag 2 the play icon; other
                // branches read the tag to decide whether to change the look.
                mbtnPlay.setTag(1);
                mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_pause);
                // The play button is disabled after prev and next presses; it is enabled again
                // only here, once the new file reports status 0.
                mbtnPlay.setEnabled(true);
                if(0 >= mlDuration)//时长未知时, 使用回调中的时长
                {
                    mlDuration = miDuration;
                    mtxtEndTime.setText(getTimeFormat(miDuration));
                }
                String startTime = "";
                int progress = 0;
                // With no drag pending, the display starts at 00:00:00. Otherwise the label and
                // bar show the dragged spot; for example, progress 500 on a 60000 ms file gives
                // 00:00:30.
                if(0 >= StopTrackingTouchSeekBarProgress)
                {
                    startTime = getTimeFormat(0);
                    progress = 0;
                    mtxtStartTime.setText(startTime);
                    msbPlayTime.setProgress(progress);
                }
                else
                {
                    long seekduration = StopTrackingTouchSeekBarProgress;
                    seekduration = mlDuration*seekduration /SEEKBAR_PROGRESS_MAX;
                    startTime = getTimeFormat(seekduration);
                    progress = StopTrackingTouchSeekBarProgress;
                    mtxtStartTime.setText(startTime);
                    msbPlayTime.setProgress(progress);
                }
                mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_pause);
            }
            else if(msg.what == 1)
            {
                //拖动结束后, 收到进度更新时跳转到拖动的位置
                if(0 < StopTrackingTouchSeekBarProgress)
                {
                    // A drag released earlier is applied on the first progress update: the
                    // position is converted to milliseconds, sent as command 6 with that offset,
                    // and shown. The pending value is then cleared so later updates follow the
                    // remote again.
                    LogEx.e(TAG, "what：" + msg.what + "   StopTrackingTouchSeekBarProgress: " + StopTrackingTouchSeekBarProgress);
                    long seekduration = StopTrackingTouchSeekBarProgress;
                    seekduration = mlDuration*seekduration /SEEKBAR_PROGRESS_MAX;
                    FileServerMgr.getInstance().pushPlayCmd(TAG, mstrCurFileUrl, 6, seekduration);
                    mtxtStartTime.setText(getTimeFormat(seekduration));
                    msbPlayTime.setProgress(StopTrackingTouchSeekBarProgress);
                    StopTrackingTouchSeekBarProgress = -1;
                }
                else
                {
                    LogEx.e(TAG, "MediaPushActivity miCurProgress=" + miCurProgress);
                    mtxtStartTime.setText(getTimeFormat(miCurProgress));
                    // Maps the reported position onto the 0..1000 scale; for example, 30000 ms of
                    // a 120000 ms file gives 250. The float cast keeps the product from
                    // overflowing int.
                    int progress = (int) ((float)miCurProgress * SEEKBAR_PROGRESS_MAX / mlDuration);
                    msbPlayTime.setProgress(progress);
                    // Switches back to the playing look only when the tag is not 2, which prev,
                    // next and the pause click set.
                    if( 2 != Integer.valueOf(String.valueOf(mbtnPlay.getTag())))
                    {
                        miCurStatus = msg.what;
                        mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_pause);
                        mbtnPlay.setTag(1);
                    }
                }
            }
            else if(msg.what == 2)
            {
                LogEx.e(TAG, "MediaPushActivity STATUS_PAUSE");

                miCurStatus = msg.what;
                if( 2 == Integer.valueOf(String.valueOf(mbtnPlay.getTag())))
                {
                    mbtnPlay.setTag(2);
                    mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_play);
                }
            }
            else if(msg.what == 7)
            {
                LogEx.e(TAG, "MediaPushActivity STATUS_END");

                // Status 7 fills the bar, then advances the queue and pushes the next file. After
                // the last file the status becomes 3, so a play click pushes the current file
                // again.
                miCurStatus = msg.what;
                //进度条置满
                msbPlayTime.setProgress(msbPlayTime.getMax());

                //自动播放下一首
                if( miCurFileIndex < mDatas.size()-1)
                {
                    miCurFileIndex++;
                    mbtnNext.setEnabled(miCurFileIndex < mDatas.size()-1);
                    pushCurMedia();
                    mbtnPrew.setEnabled(true);
                }
                else
                {
                    miCurStatus = 3;
                    mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_play);
                    mbtnNext.setEnabled(false);
                }

            }
            else if( msg.what == 4 )
            {
                LogEx.e(TAG, "MediaPushActivity STATUS_ERROR");
                // Status 4 only shows a toast; the buttons and bar keep their state.
                Toast.makeText(getApplicationContext(),  getApplicationContext().getString(R.string.push_failed_toast), Toast.LENGTH_SHORT).show();

            }
            else if( msg.what == 8 )
            {
                //当前界面退出
                finish();
            }
        }
    };

    /**
     * bindWidget must run before getDataFromIntent, which writes to the icon, title and buttons it
     * looks up. The listener is registered before the first push so early status callbacks reach
     * this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogEx.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediapush);
        bindWidget();
        //注册监听
        FileServerMgr.getInstance().setMediaListener(this);
        getDataFromIntent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定IDView
     */
    private void bindWidget(){
        RelativeLayout rlPushHead = (RelativeLayout) findViewById(R.id.mediapush_rlayout_title);
        RelativeLayout rlSeekBar = (RelativeLayout) findViewById(R.id.mediapush_rlayout_seekbar);
        mtxtTitle = (TextView) findViewById(R.id.mediapush_txt_title);//标题
        mimgBack = (ImageView) findViewById(R.id.mediapush_ivw_title);//退出
        mvPushName = (MarqueeTextView) findViewById(R.id.mediapush_tv_name);//投屏文件名称
        mimgPuchIcon = (ImageView) findViewById(R.id.mediapush_iv_icon);//投屏图标
        mtxtStartTime = (TextView) findViewById(R.id.mediapush_tv_starttime);//播放开始时间
        mtxtEndTime = (TextView) findViewById(R.id.mediapush_tv_endtime);//总时长
        msbPlayTime = (SeekBar) findViewById(R.id.mediapush_sb_time);//播放进度
        mbtnPrew = (ImageButton) findViewById(R.id.mediapush_btn_prew);//上一首
        mbtnNext = (ImageButton) findViewById(R.id.mediapush_btn_next);//下一首
        mbtnPlay = (ImageButton) findViewById(R.id.mediapush_btn_play);//播放/暂停

        //触摸进度条所在区域时, 交给seekbar处理
        rlSeekBar.setOnTouchListener(new View.OnTouchListener() {
            // Forwards touches anywhere in the seek-bar row to the bar itself, so the whole row
            // acts as the drag area.
            public boolean onTouch(View v, MotionEvent event) {
                LogEx.e("LayoutSeekBar", "On Touch!");
                return msbPlayTime.onTouchEvent(event);
            }
        });

        mbtnPrew.setOnClickListener(listenerControl);
        mbtnNext.setOnClickListener(listenerControl);
        mbtnPlay.setOnClickListener(listenerControl);
        mimgBack.setOnClickListener(listenerControl);
        mvPushName.setSelected(true);
        // Starts in the playing look, with tag 1 to match.
        mbtnPlay.setTag(1);
        mtxtTitle.setText("");
        //上一首默认不可用
        mbtnPrew.setEnabled(false);
        //投屏参数中有可能没有投屏的文件名称
        if(mDatas.size() > 0)
        {
            pushCurMedia();
        }

        //设置最大进度
        msbPlayTime.setMax(SEEKBAR_PROGRESS_MAX);

        //设置滑动条监听
        msbPlayTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only records the release position; the seek itself is sent when the next progress
            // update reaches mHandler.
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogEx.e(TAG, "onStopTrackingTouch，mstrCurFileUrl"
                    + mstrCurFileUrl);
                StopTrackingTouchSeekBarProgress = seekBar.getProgress();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // While paused (status 2), each change is converted to milliseconds and sent at once
            // as command 6, at most once per 300 ms. Status 2 is cleared by onSeekFinish, so later
            // changes send nothing until the next pause.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //暂停状态下拖动时, 每隔300毫秒以上发送一次跳转命令
                if (2 == miCurStatus
                        && (System.currentTimeMillis() - mCurTime) > 300) {
                    long seekduration = progress;
                    seekduration = seekduration * mlDuration / SEEKBAR_PROGRESS_MAX;
                    String startTime = getTimeFormat(seekduration);
                    mtxtStartTime.setText(startTime);

                    FileServerMgr.getInstance().pushPlayCmd(TAG, mstrCurFileUrl, 6, seekduration);
                    mCurTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Reads the count and type extras; the queue itself comes from MediaModelMgr's current
     * selection rather than from the intent. The title starts at 0 of the queue size, and next is
     * disabled when the queue holds one file or none.
     */
    private void getDataFromIntent() {
        miAllCount = getIntent().getIntExtra("allcount", 0);
        mFileType = getIntent().getIntExtra("filetype", 0);
        LogEx.i(TAG, "miAllCount= " + miAllCount + " mFileType= " + mFileType);
        if (mFileType == 3) {
            mDatas.addAll(MediaModelMgr.getInstance().getSelectedMusic());
            mimgPuchIcon.setImageResource(R.mipmap.media_push_music_img_default);
        } else if (mFileType == 2) {
            mDatas.addAll(MediaModelMgr.getInstance().getSelectedVideos());
            mimgPuchIcon.setImageResource(R.mipmap.media_push_video_img_default);
        }

        mtxtTitle.setText(getResources().getString(R.string.local_push_pushing,0, mDatas.size()));
        if (mDatas.size() <= 1) {
            mbtnNext.setEnabled(false);
        }
        if (mDatas.size() > 0) {
            pushCurMedia();
        }
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none, because
     * lastIndexOf then gives -1.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Pushes mDatas[miCurFileIndex]. It updates the 1-based title counter, name, start time and
     * bar, then looks up duration and display name by path from MediaModelMgr, shows the cover,
     * and asks FileServerMgr to send the file with its byte length cast to int. An empty path
     * skips all of this. Videos are also registered with addTask before sending.
     */
    private void pushCurMedia() {
        LogEx.i(TAG, "pushCurMedia miCurFileIndex= " + miCurFileIndex);
        mstrCurFileUrl = mDatas.get(miCurFileIndex).getPath();
        if(!TextUtils.isEmpty(mstrCurFileUrl))
        {
            mtxtTitle.setText(getResources().getString(R.string.local_push_pushing,(miCurFileIndex+1),mDatas.size()));
            mvPushName.setText(getFileName(mstrCurFileUrl));
            mtxtStartTime.setText("00:00:00");
            msbPlayTime.setProgress(0);


            // 音乐按路径获取投屏信息
            if( mFileType == 3)
            {
                MediaMusicInfo song;
                song = MediaModelMgr.getInstance().getMusicByPath(mstrCurFileUrl);
                mlDuration = song.getDuration();
                MusicUtil.showImageView(this.getApplicationContext(), mimgPuchIcon, song, mHandler);
                mvPushName.setText(song.getDisplayName());//文件名称
                mtxtEndTime.setText(getTimeFormat((song.getDuration())));//展示总时长

                File file = new File(mstrCurFileUrl);
                FileServerMgr.getInstance().sendPushFile(TAG, mstrCurFileUrl, mDatas.get(miCurFileIndex).getDisplayName(),
                        12, (int)file.length(), 3);
            }else if( mFileType == 2)
            {
                // 视频按路径获取投屏信息
                LogEx.e(TAG, "push video");
                MediaVideoInfo video ;
                video = MediaModelMgr.getInstance().getVideoInfoByPath(mstrCurFileUrl);
                mlDuration = 0;
                mlDuration = video.getDuration();
                Glide.with(MediaPushActivity.this).load(mstrCurFileUrl).into(mimgPuchIcon);
                mvPushName.setText(video.getDisplayName());//文件名称
                mtxtEndTime.setText( getTimeFormat(mlDuration) );//展示总时长

                File file = new File(mDatas.get(miCurFileIndex).getPath());
                FileServerMgr.getInstance().addTask(mDatas.get(miCurFileIndex).getPath());
                FileServerMgr.getInstance().sendPushFile(TAG, mDatas.get(miCurFileIndex).getPath(), mDatas.get(miCurFileIndex).getDisplayName(),
                        12, (int)file.length(), 2);
            }
        }
    }

    /**
     * 点击事件监听
     */
    View.OnClickListener listenerControl = new View.OnClickListener(){

        // Prev and next switch the play button to its play look and disable it until the new file
        // reports status 0, then push the neighbouring file.
        public void onClick(View v) {
            LogEx.i(TAG, "onClick v= " + v);
            if(mbtnPrew == v)
            {
                //播放暂停改成播放, 下一首改成可用
                mbtnPlay.setTag(2);
                mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_play);
                mbtnPlay.setEnabled(false);//防止连点
                mbtnNext.setEnabled(true);

                // At index 1 the step back reaches the first file, so prev is disabled first; at
                // index 0 nothing is pushed.
                if( 1 == miCurFileIndex)
                {
                    mbtnPrew.setEnabled(false);
                }
                if(miCurFileIndex > 0)
                {
                    miCurFileIndex--;
                    pushCurMedia();
                }
            }
            else if(mbtnNext == v)
            {
                LogEx.i(TAG, "onClick btnNext miCurFileIndex= " + miCurFileIndex + " miAllCount= " + miAllCount);
                //播放暂停改成播放, 上一首改成可用
                mbtnPlay.setTag(2);
                mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_play);
                mbtnPlay.setEnabled(false);//防止连点
                mbtnPrew.setEnabled(true);

                // Next is bounded by miAllCount from the intent. With 5 files, pressing at index 3
                // disables next and moves to index 4, the last.
                if(miCurFileIndex == miAllCount - 2)
                {
                    mbtnNext.setEnabled(false);
                }

                if(miAllCount-1 > miCurFileIndex)
                {
                    miCurFileIndex++;
                    pushCurMedia();
                }
            }
            else if(mbtnPlay == v)
            {
                LogEx.i(TAG, "onClick btnPlay curStatus= " + miCurStatus);
                // While playing or just started it sends command 2 and shows the play icon; when
                // paused it sends command 1. After the queue has ended (status 3) it pushes the
                // current file again.
                if( 1 == miCurStatus ||
                    0 == miCurStatus)
                {

                    //播放暂停改成播放
                    mbtnPlay.setTag(2);
                    mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_play);
                    FileServerMgr.getInstance().pushPlayCmd(TAG, mstrCurFileUrl, 2, 0);
                }
                else if( 2 == miCurStatus)
                {
                    mbtnPlay.setTag(1);
                    mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_pause);
                    FileServerMgr.getInstance().pushPlayCmd(TAG, mstrCurFileUrl, 1, 0);
                }
                else if( 3 == miCurStatus)
                {
                    pushCurMedia();
                }
            }
            else if(mimgBack == v)
            {
                // The listener is removed before finishing so status callbacks stop reaching this
                // screen.
                FileServerMgr.getInstance().removeMediaListener();
                finish();
            }
        }

    };

    @Override
    public void onPushMediaStatusChange(String strUrl, int iStatus, int lProgress, int lDuration) {
        LogEx.i(TAG, mstrCurFileUrl + " : " + strUrl + "  --  iStatus: " + iStatus + " --- lProgress: " + lProgress);
        if (!strUrl.contains(mstrCurFileUrl)){
            LogEx.e(TAG, "onPushMediaStatusChange return");
            return;
        }
        //准备成功, 开始播放
        if (0 == iStatus){
            miCurProgress = lProgress;
            miDuration = lDuration;
            mHandler.sendEmptyMessage(iStatus);
        }

        //更新播放进度
        if (1 == iStatus){
            miCurProgress = lProgress;
            miDuration = lDuration;
            mHandler.sendEmptyMessage(iStatus);
        }

        //暂停
        if (2 == iStatus){
            mHandler.sendEmptyMessage(iStatus);
        }

        //播放结束
        if (7 == iStatus){
            mHandler.sendEmptyMessage(iStatus);
        }

        //播放失败
        if (4 == iStatus){
            mHandler.sendEmptyMessage(iStatus);
        }

        //退出投屏
        if (8 == iStatus){
            mHandler.sendEmptyMessage(iStatus);
        }


    }

    @Override
    public void onSeekFinish(String strUrl) {
        // Marks playback as running once a seek for the current file completes, which also stops
        // pause-time drags from sending further seeks.
        if (mstrCurFileUrl.equals(strUrl)){
            miCurStatus = 1;
        }
    }

    /**
     * 时间数字转换为字符串
     * @param iTime
     * @return
     */
    private String getTimeFormat(long iTime) {
        long ihour = iTime/(3600*1000);
        long imin = (iTime-ihour*3600*1000)/(60*1000);
        long itime = (iTime - ihour*3600*1000 - imin*60*1000)/1000;
        String time = "";
        if(ihour < 10)
        {
            time += "0" + ihour;
        }
        else
        {
            time += ihour;
        }
        time += ":";
        if(imin < 10)
        {
            time += "0" + imin;
        }
        else
        {
            time += imin;
        }
        time += ":";
        if(itime < 10)
        {
            time += "0" + itime;
        }
        else
        {
            time += itime;
        }
        LogEx.e(TAG, "format duration：  " + time);
        return time;
    }



    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent event) {
        // 退出
        if (iKeyCode == KeyEvent.KEYCODE_BACK) {
            // Back removes the listener and finishes, then still passes the key on to the default
            // handling.
            FileServerMgr.getInstance().removeMediaListener();
            finish();
        }

        return super.onKeyDown(iKeyCode, event);
    }
}
