/*
 * Runs an operations settings screen with a six-row list and three debug-log buttons. Each row is
 * a map built by the inner adapter from stored settings: version code, update address, log level,
 * voice AI value, dynamic config server address, and a final confirm row. Edits in a row's field
 * are written back into that row's map by a text watcher, which finds the row from the row view's
 * id. Clicking the confirm row reads rows 0 to 4 back, stores the settings and closes the screen.
 * The log buttons drive the SDK log manager, and the upload result is passed through a Handler
 * that shows a success or failure toast.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.comm.IPTVClientBaseApplication;
import com.talletia.smarthome.remoteclient.util.OperationSharePre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Acts as its own click listener for the back title and the three log buttons. The list's click
 * and selection listeners are separate fields.
 */
public class OperationActivity extends Activity implements View.OnClickListener{
	
    private final static String TAG = "OperationActivity";
    private OperationSharePre mOperSharePre = null;
    private OperationAdapter mAdapter = null;
    private ListView lv = null;
    /**
     * Holds the window y coordinate of the most recently selected row, and is 140 until a row is
     * selected.
     */
    private int mYpos = 140;
    /**
     * Assigned by the adapter's initContent to the "voiceAI" preferences file. The confirm click
     * writes through it, so initData must run before any confirm.
     */
    private SharedPreferences mSharedPreferences = null;
    
	private TextView mOperationTitleBack;
	private EditText mLogCatchTimeEtx;
	
	private Button mStartBebugLogBtn;
	private Button mStopBebugLogBtn;
	private Button mUploadBebugLogBtn;

    /**
     * One constant per list row, in display order. initData pairs them with titles by index, and
     * the confirm handler reads content at fixed positions 0 to 4 that assume this order.
     */
    private enum TitleType{
    	VersionCode,
    	UpdateAddr,
    	LogLevel,
    	VoiceAI,
    	DynaConfigServerAddr,
    	Confirm,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_operation_setting);
        mOperSharePre = OperationSharePre.getInstance(this);
        mAdapter = new OperationAdapter(this);
        initView();
    }

    private void initView() {
    	mOperationTitleBack = (TextView) findViewById(R.id.operation_title);
    	mOperationTitleBack.setOnClickListener(this);
    	
    	mLogCatchTimeEtx = (EditText)findViewById(R.id.app_debug_log_time_editText);
    	
    	mStartBebugLogBtn = (Button)findViewById(R.id.start_debug_log_btn);
    	mStopBebugLogBtn = (Button)findViewById(R.id.stop_debug_log_btn);
    	mUploadBebugLogBtn = (Button)findViewById(R.id.upload_debug_log_btn);
    	
    	mStartBebugLogBtn.setOnClickListener(this);
    	mStopBebugLogBtn.setOnClickListener(this);
    	mUploadBebugLogBtn.setOnClickListener(this);
    	
        // Focus, click and selection are enabled so that D-pad navigation selects rows and fires
        // onItemSelected, not only touch clicks.
        lv = (ListView) findViewById(R.id.operation_listView);
        lv.setFocusable(true);
        lv.setFocusableInTouchMode(true);
        lv.setClickable(true);
        lv.setSelected(true);
        lv.setOnItemClickListener(myOnItemClickLis);
        lv.setOnItemSelectedListener(myOnItemSelectedLis);
        // The rows are filled before the adapter is attached, so the first layout already sees six
        // rows.
        mAdapter.initData();
        lv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.operation_title:
			finish();
			break;
		case R.id.start_debug_log_btn:
		{
			Toast.makeText(this, R.string.start_debug_log_begin, Toast.LENGTH_SHORT).show();
			// The field text is passed on as a string to the application's timeout timer before
			// logging starts, so the timer is armed when capture begins.
			String time = mLogCatchTimeEtx.getText().toString();
			IPTVClientBaseApplication.getInstance().startUploadLogTimeoutTimer(time);
			SDKLogMgr.createInstance().startDebugLog();
		}
			break;
		case R.id.stop_debug_log_btn:
			// Stopping clears the timeout timer first, then ends capture, then uploads at once. A
			// manual stop therefore always triggers an upload.
			Toast.makeText(this, R.string.stop_debug_log_begin, Toast.LENGTH_SHORT).show();
			IPTVClientBaseApplication.getInstance().clearUploadLogTimeoutTimer();
			SDKLogMgr.createInstance().stopDebugLog();
			uploadLogDebug();
			break;
		case R.id.upload_debug_log_btn:
			uploadLogDebug();
			break;
		default:
			break;
		}
    	
    }

	/**
	 * Builds the upload request from a fixed terminal type, the app name resource and the package
	 * version name. The result listener only posts a message with what 0, so the toast is raised
	 * by the handler on the thread that owns it.
	 */
	private void uploadLogDebug() {
		Toast.makeText(this, R.string.upload_debug_log_begin, Toast.LENGTH_SHORT).show();
		DebugLogReq req = new DebugLogReq();
		req.setTerminalType("aphone");
		req.setAppName(getApplicationContext().getResources().getString(R.string.app_name));
		req.setAppVersion(getVersionName());
		SDKLogMgr.createInstance().uploadDebugLog(req, new SDKLogMgr.OnDebugLogUploadReturnListener() {
			
			@Override
			public void OnDebugLogUploadReturn(String strErrorCode, String strErrorMsg) {
				LogEx.e(TAG, "OnDebugLogUploadReturn arg0 = " + strErrorCode);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = strErrorCode;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Returns versionName, or "" if the package info cannot be read.
	 */
	private String getVersionName() {
		String versionName = "";
		PackageManager manager;
		PackageInfo info = null;
		try {
			manager = getPackageManager();
			info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	 /**
	  * Created with the no-argument constructor while the activity is built, so it is bound to the
	  * main thread's looper. Only what 0, the upload result, is handled.
	  */
	 private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            String returncode = (String)msg.obj;
	            LogEx.e(TAG,"returncode = " + returncode);
	            
	            switch(msg.what){
	            case 0:
	            	// Only the code "0" counts as success. Any other code, for example "1", shows
	            	// the failure toast.
	            	if (StringUtil.isSameString("0", returncode)) {
	            		Toast.makeText(OperationActivity.this, R.string.upload_debug_log_success, Toast.LENGTH_SHORT).show();
	            	}else{
	            		Toast.makeText(OperationActivity.this, R.string.upload_debug_log_fail, Toast.LENGTH_SHORT).show();
	            	}
	            	break;
	          }
	        }
	    };
    
    /**
     * Only the Confirm row reacts to a click. Clicks on input rows just log their position and
     * type.
     */
    AdapterView.OnItemClickListener myOnItemClickLis = new AdapterView.OnItemClickListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TitleType type = (TitleType)mAdapter.getDate(position, OperationAdapter.TYPE);
            LogEx.e(TAG, "position=" + position + ",type=" + type);
            
            if (type.equals(TitleType.Confirm)) {
            	
            	 // Contents are read by position, not by type, so rows 0 to 4 must stay in
            	 // TitleType order. The version code is only logged and is never stored.
            	 String versionCode = (String)mAdapter.getDate(0, OperationAdapter.CONTENT);
            	 String updateUrl = (String) mAdapter.getDate(1, OperationAdapter.CONTENT);
            	 // Lower-casing makes the match case-insensitive, so "Debug" or "INFO" are
            	 // accepted; the English locale keeps "I" an "i" whatever the phone's locale.
            	 String logLevel = ((String) mAdapter.getDate(2, OperationAdapter.CONTENT)).toLowerCase(Locale.ENGLISH);
            	 String voiceAI = (String) mAdapter.getDate(3, OperationAdapter.CONTENT);
            	 String dynaUrl = (String) mAdapter.getDate(4, OperationAdapter.CONTENT);
            	 
            	 LogEx.e(TAG, "versionCode=" + versionCode + ",updateUrl=" + updateUrl + ", logLevel=" + logLevel + ", voiceAI=" + voiceAI + ", dynaUrl=" + dynaUrl);
            	 // The update address and dynamic config address are saved as typed, with no
            	 // check, so an empty field stores an empty string.
            	 mOperSharePre.setUpdateUrl(updateUrl);
            	 mOperSharePre.setDynaUrl(dynaUrl);
            	 
            	 // The voice AI value goes under key "content" in the "voiceAI" file, the same key
            	 // and file initContent reads with a default of "1". commit writes synchronously,
            	 // so the value is on disk before finish.
            	 SharedPreferences.Editor editor = mSharedPreferences.edit(); 
                 editor.putString("content", voiceAI);
                 editor.commit();
                 
                // Text matching none of the four words leaves the stored level unchanged. For
                // example, "verbose" or an empty field takes no branch.
                if (StringUtil.isSameString(logLevel, "debug")) {
                	mOperSharePre.setLogLevel(LogEx.LogLevelType.TYPE_LOG_LEVEL_DEBUG);
                }else if(StringUtil.isSameString(logLevel, "info")){
                	mOperSharePre.setLogLevel(LogEx.LogLevelType.TYPE_LOG_LEVEL_INFO);
                }else if(StringUtil.isSameString(logLevel, "warning")){
                	mOperSharePre.setLogLevel(LogEx.LogLevelType.TYPE_LOG_LEVEL_WARNING);
                }else if(StringUtil.isSameString(logLevel, "error")){
                	mOperSharePre.setLogLevel(LogEx.LogLevelType.TYPE_LOG_LEVEL_ERROR);
                }
                
                OperationActivity.this.finish();
			}
        }
    };

    /**
     * Fires when the selection moves by keys. It decides whether the selected row's edit field or
     * the list itself holds focus.
     */
    AdapterView.OnItemSelectedListener myOnItemSelectedLis = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            LogEx.e(TAG,"Selected position=" + position);
            try {
                int[] location = {0,0};
                // The y coordinate of the row in the window is kept. A failure is only printed and
                // leaves the previous value.
                view.getLocationInWindow(location);
                mYpos = location[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            EditText eTxt = (EditText)view.findViewById(R.id.edit);
            TextView txtVew = (TextView)view.findViewById(R.id.operation_title);
            TitleType type = (TitleType)mAdapter.getDate(position, OperationAdapter.TYPE);
            // The title colour comes from a colour state list, so the title tints according to its
            // own state.
            txtVew.setTextColor(OperationActivity.this.getResources().getColorStateList(R.color.selector_color_item_operation));
            if (!type.equals(TitleType.Confirm)){
            	// Input rows hand focus to their edit field
            	lv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); 
            	eTxt.requestFocus();
			}
			else{
				// The Confirm row's input layout is hidden, so its descendants are blocked and
				// focus goes back to the list. The selected row can then be clicked from the
				// keypad.
				lv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            	eTxt.clearFocus();
            	lv.requestFocus();
			}
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With no selection the list takes focus before its children.
            lv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    };

    @Override
    protected void onResume() {
    	super.onResume();
    }
    
   /**
    * Returns 0 for null, so null gives 0 and "abc" gives 3. The focus listener uses it to put the
    * cursor at the end of the text.
    */
   public static int getContentLength(String content){
	   int iLength = 0;
	   if (content != null)
	   {
		   iLength = content.length();
	   }
	   return iLength;
	}

    /**
     * Each row is a map with TITLE, TYPE and CONTENT keys in listItem. It is an inner class, so
     * initContent uses the activity's resources, its OperationSharePre and its mSharedPreferences
     * field.
     */
    public class OperationAdapter extends BaseAdapter{

        private static final String TAG = "OperationAdapter";

        /**
         * Must equal the number of TitleType rows, the length of the type array and the number of
         * operation_title strings. initData indexes all three arrays with it.
         */
        private final int mCount = 6;
        private Context mContext = null;
        private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
        private LayoutInflater mInflater = null;
        private Vector<ViewHolder> mHolderVec = new Vector<ViewHolder>();

        public final static String TITLE ="title";
        public final static String TYPE = "type";
        public final static String CONTENT = "content";
        
        public OperationAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 if reading the list size throws.
            int count = 0;
            try {
                count = listItem.size();
            } catch (Exception e) {
                LogEx.e(TAG,"listItem is null");
            }
            return count;
        }

        /**
         * Row data is read through getDate, not getItem, so getItem gives null and getItemId gives
         * 0.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v = null;
            // A new row view gets its holder stored as its tag. A recycled view gets its holder
            // back from the tag, so its child lookups are done only once.
            if (convertView == null) {
            	holder = new ViewHolder();
                convertView=mInflater.inflate(R.layout.layout_item_operation, null);
                holder.operationTitle = (TextView) convertView.findViewById(R.id.operation_title);
                holder.edit=(EditText)convertView.findViewById(R.id.edit);
                holder.inputLayout=(RelativeLayout) convertView.findViewById(R.id.input_layout);
                holder.confirmlayout=(RelativeLayout)convertView.findViewById(R.id.confirm_layout);
                v = convertView;
                convertView.setTag(holder);
                if (!mHolderVec.contains(holder)) {
                	mHolderVec.add(holder);
				}
            }else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            // The row view's id carries its list position for the listeners
            v.setId(position);
            // The listeners take the row view, not the position, so they read the current position
            // from its id when an event happens.
            holder.edit.addTextChangedListener(new myTextWatcher(v));
            holder.edit.setOnFocusChangeListener(new MyOnFocusChangeLis(v));
            holder.edit.setOnKeyListener(myOnKeyLis);
            // Setting the edit text here also runs the text watcher added above, which writes the
            // same content back into the row's map.
            showListInfo(holder,position);
            return convertView;
        }
        
        private void showListInfo(ViewHolder holder, int position) {
            showTitleName(holder, position);
            showInputContent(holder, position);
            showLeftInfo(holder,position);
        }
        
        private void showInputContent(ViewHolder holder, int position) {
            String content = (String) getDate(position, OperationAdapter.CONTENT);
            holder.edit.setText(content);
        }
               
        private void showTitleName(ViewHolder holder,int position) {
            String title = (String) getDate(position, OperationAdapter.TITLE);
            holder.operationTitle.setText(title);
        }
        
        /**
         * Input rows show their input layout and the Confirm row hides it. A null type only logs
         * and leaves visibility as it was.
         */
        private void showLeftInfo(ViewHolder holder,int position) {
            TitleType type = (TitleType)getDate(position, OperationAdapter.TYPE);
            if (type == null) {
                LogEx.e(TAG,"type is null");
            }else if (!type.equals(TitleType.Confirm)) {
                holder.inputLayout.setVisibility(View.VISIBLE);
            }else {
                holder.inputLayout.setVisibility(View.GONE);
            }
        }
         
        /**
         * Returns null when the index is out of range or the key is absent. For example,
         * getDate(6, CONTENT) catches the index error and returns null. Callers cast the result
         * without checking.
         */
        public Object getDate(int index,String key) {
            Object obj = null;
            HashMap<String, Object> map = null;
            try {
                map = listItem.get(index);
                obj = map.get(key);
            } catch (Exception e) {
            	LogEx.e(TAG, "listItem is null");
            }
            return obj;
        }

        public void initData() {
            Log.e(TAG, "enter initData");
            // Clearing first keeps repeated calls from appending a second set of six rows.
            listItem.clear();
            String[] title = getResources().getStringArray(R.array.operation_title);
            TitleType[] type = {TitleType.VersionCode, TitleType.UpdateAddr,TitleType.LogLevel, TitleType.VoiceAI,TitleType.DynaConfigServerAddr,TitleType.Confirm};
            String[] content = initContent();
            for(int i = 0; i < mCount; i++) {
            	HashMap<String, Object> map = new HashMap<String, Object>();
            	map.put(TITLE, title[i]);
                map.put(TYPE, type[i]);
                map.put(CONTENT, content[i]);
                listItem.add(map);
            }
            notifyDataSetChanged();
        }

        /**
         * Builds the six content strings in TitleType order. The stored log level becomes the
         * lower-case word the confirm handler matches. A level matching none of the four words
         * gives "". The Confirm row's content is always "".
         */
        private String[] initContent() {
        	String verisoncode = String.valueOf(mOperSharePre.getVersionCode());
            String updateUrl = mOperSharePre.getUpdateUrl();
            String logLevel = "";
            LogEx.LogLevelType logLeveltype = mOperSharePre.getLogLevel();
            
            // This also assigns the activity's mSharedPreferences, which the confirm click later
            // uses to save the voice AI value.
            mSharedPreferences = getSharedPreferences("voiceAI", Context.MODE_PRIVATE);
            String voiceAI = mSharedPreferences.getString("content", "1");
            LogEx.d(TAG, "voiceAI: " + voiceAI);
            
            String dynaUrl = mOperSharePre.getDynaUrl();
            
            if (logLeveltype.equals(LogEx.LogLevelType.TYPE_LOG_LEVEL_DEBUG)) {
                logLevel = "debug";
            }
            else if(logLeveltype.equals(LogEx.LogLevelType.TYPE_LOG_LEVEL_INFO)){
            	logLevel = "info";
            }else if(logLeveltype.equals(LogEx.LogLevelType.TYPE_LOG_LEVEL_WARNING)){
            	logLevel = "warning";
            } else if(logLeveltype.equals(LogEx.LogLevelType.TYPE_LOG_LEVEL_ERROR)){
            	logLevel = "error";
            }
            
            return new String[]{verisoncode, updateUrl, logLevel,voiceAI,dynaUrl,""};
        }

        class ViewHolder{
            public TextView operationTitle;
            public EditText edit;
            public RelativeLayout inputLayout;
            public RelativeLayout confirmlayout;
        }
        
        
        /**
         * Copies the field's text into the CONTENT entry of the row whose position is the bound
         * view's id. The edit is kept in the list even after the view is recycled.
         */
        class myTextWatcher implements TextWatcher{
        	private View mView = null;
        	
        	public myTextWatcher(View v){
        		mView = v;
        	}
        	
            @Override
            public void afterTextChanged(Editable s) {
            	int curIndex = mView.getId();
                String content = s.toString();
                LogEx.d(TAG, "curIndex: " + curIndex + " ,content: " + content);
                HashMap<String, Object> map = listItem.get(curIndex);
                map.put(CONTENT, content);
                // Removing and re-adding the same map at the same index leaves the list order
                // unchanged.
                listItem.remove(curIndex);
                listItem.add(curIndex, map);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }


        }


        // Consume DPAD right when the cursor is already at the end of the text
        View.OnKeyListener myOnKeyLis = new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Both the key-down and key-up events are consumed, but only when the cursor is at
				// the end. With "abc" and the cursor at 3, the key is swallowed. With the cursor
				// at 1, false lets the cursor move right.
				if ((KeyEvent.ACTION_UP == event.getAction() || event.getAction() == KeyEvent.ACTION_DOWN) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					EditText edit = (EditText)v;
					String content = edit.getText().toString();
					LogEx.e(TAG, "length=" + content.length() + ",index=" + edit.getSelectionStart());
					if (edit.getSelectionStart() == content.length()) {
						return true;
					}
				}
				return false;
			}
		};
        
        /**
         * On gaining focus the field is left-aligned with the cursor at the end. On losing focus
         * its background is cleared, the text turns dark and the field is right-aligned.
         */
        class MyOnFocusChangeLis implements View.OnFocusChangeListener{
        	private View mView = null;
        	public MyOnFocusChangeLis(View v){
        		mView = v;
        	}
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	final EditText editTxt = (EditText)v;
                    editTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                    String content = editTxt.getText().toString();
                    final int length = getContentLength(content);
                    // The cursor goes after the last character, so "debug" puts it at 5.
                    editTxt.setSelection(length);
                    editTxt.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                }else{
                    EditText editTxt = (EditText)v;
                    editTxt.setBackgroundResource(0);
                    String content = editTxt.getText().toString();
                    int length = getContentLength(content);
                    editTxt.setSelection(length);
                    // The focus-loss branch is the only place the text colour is set, so the
                    // colour stays dark after the field later regains focus.
                    editTxt.setTextColor(mContext.getResources().getColor(R.color.dark));
                    editTxt.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);              
                }
            }            
        }        
    }
    
    @Override
    protected void onPause() {
		super.onPause();
	}
	
}
