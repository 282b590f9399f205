package common.mcspevtmanager;

/**
 * McspCompCommun组件.
 * 
 */
public class McspCompCommun {
	private static final String TAG = "McspCompCommun";
	private int hCompHandler;
	private String mComName;

	static {
		// Runs once, when the class is first initialized, so the native library is bound before
		// any MCSP_ method can be called; if loading fails, the class cannot be used.
		System.loadLibrary("jnieventmanager");
	}

	/**
	 * McspComm初始化.
	 * 
	 */
	public McspCompCommun(String comName) {
		// Stored as given, with no null check; getComName returns this same value.
		mComName = comName;
	}

	/**
	 * 获取组件名称
	 * 
	 * @return 组件名称
	 */
	public String getComName() {
		return mComName;
	}

	/**
	 * 事件发布
	 * 
	 * @param eventid
	 *            事件id
	 * @param v
	 *            数据内容
	 * @param length
	 *            数据长度
	 */
	public native int MCSP_EVTPost(int eventid, byte[] v, int length);

	/**
	 * 将当前的组件订阅事件.
	 * 
	 */
	public native int MCSP_EVTSubscribe(int eventids[], int count);

	/**
	 * 取消当前的组建订阅事件。
	 * 
	 * @param eventids
	 *            eventids[] 事件id
	 */
	public native int MCSP_EVTUnsubscribe(int eventids[], int count);

	/**
	 * 注册MCSP方法
	 */
	public native int MCSP_RegisterMethod(Object lib, String name,
			String format, String id);

	/**
	 * 调用MCSP方法
	 */
	public native int MCSP_InvokeService(String ServiceName, int method,
			byte[] Input, int InSize, byte[] Output, int[] Size);

	/**
	 * 查询MCSP方法
	 */
	public native int MCSP_QueryService(String ServiceName);

	/**
	 * 初始化事件及方法.
	 * 
	 */
	public native int MCSP_SrvEvt_Init();

	/**
	 * 去初始化事件及方法.
	 * 
	 */
	public native int MCSP_SrvEvt_Uninit();

}
