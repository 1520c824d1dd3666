package com.open.opensdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.open.common.business.BusinessManager;
import com.open.common.crypt.Decrypter;
import com.open.common.crypt.Encrypter;
import com.open.common.log.Logger;
import com.open.common.params.OpenUserInfo;
import com.open.common.play.CloudPBCamera;
import com.open.common.play.HttpPBCamera;
import com.open.common.play.HttpRTCamera;
import com.open.common.play.PlayWindow;
import com.open.common.play.PlayerParams;
import com.open.common.play.RtspPBCamera;
import com.open.common.play.RtspRTCamera;
import com.open.opensdk.api.RestApiConfig;
import com.open.opensdk.listener.PlayerListenerAdapter;
import com.open.opensdk.login.LoginListener;
import com.open.opensdk.media.Device;
import com.open.opensdk.media.DevicePlayInfo;
import com.open.opensdk.media.GestureListener;
import com.open.opensdk.media.GetStreamUrlTask;
import com.open.opensdk.media.IPlayerListener;
import com.open.opensdk.media.RunnableRest;
import com.open.opensdk.media.VideoPlayParameter;
import com.open.opensdk.params.PlayCloudParams;
import com.open.opensdk.params.PlaybackParams;
import com.open.opensdk.params.RealTimeParams;
import com.open.opensdk.utils.MD5Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(19)
public class OpenSDK_PlayWindow
{
  private static final String TAG = "OpenSDK_PlayWindow";
  /**
   * Used as Message.what values so mBusinessHandler can route a prepared result to playBroInside
   * (1) or playInside (0).
   */
  private int PLAYER_TYPE_BROPLAYER = 1;
  private int PLAYER_TYPE_PLAYER = 0;
  /**
   * Reported by getCurrentStreamMode: 1 when the chosen URL is P2P, 2 when it is not, 0 when a
   * prepared JSON result carries no isP2pUrl flag.
   */
  private int mCurPlayProtocolType = 0;
  private PlayWindow mPlayWin;
  private PlayerListenerAdapter mListenerAdapter;
  private OpenSDK_EventListener mEventListener;
  private int mIndex;
  /**
   * Timestamp string passed to the player as "context" and handed back in onPlayerResult; it is
   * regenerated on each start and stop, so a stopped session's context no longer matches the
   * current one.
   */
  private String mContext = null;
  private String mBroContext = null;
  /**
   * Shared by every instance and created lazily on the first decryptPlayInfo call.
   */
  private static Decrypter msDecrypter;
  /**
   * Main request tag: starts at 1000 and only ever increases (playWithJsonString, stopPlay), while
   * the brother tag starts at 999 and only decreases, so a main tag can never equal a brother tag.
   */
  private int mPlayReqTag = 1000;
  private int mPlayBroReqTag = 999;
  private static final int ALARM_RECORD = 1000;
  protected String mErrorCode;
  private boolean isGetp2pPortSuccess = false;
  /**
   * True for the parameter paths (playRealTime, playback, playCloud) and false for the JSON paths;
   * getCurrentStreamMode and the onPlayBegan hook behave differently on each.
   */
  private boolean mIsOpensdk = true;
  /**
   * Taken from the request JSON by parseRequestIdFromJsonString and copied into every progress log
   * as "requestid".
   */
  private String mRequestId = "";
  /**
   * Set by parseRequestIdFromJsonString when a playback camera request carries a non-empty
   * recordFileList; the media stream then fetches URLs itself through mBusinessManager.
   */
  private boolean m_isGetUrlInMediaStream = false;
  /**
   * Kept alive only in media-stream URL mode; the next such play or uninitPlayWindow releases it.
   */
  BusinessManager mBusinessManager;
  /**
   * Stored by setViewProportion and copied into every JSON play request in playInside.
   */
  private int mViewProportionWidth = 0;/*用户设置宽高比例，0代表不限制*/
  private int mViewProportionHeight = 0;
  
  /**
   * Written by the URL getters of the tasks; read by isReplayWithMts, getCurrentStreamMode and the
   * RTSV encryption decision.
   */
  private boolean mIsUseP2P = false;   // 判断是否拉p2p流
  /**
   * Copies taken before the tasks run; the tasks overwrite playInfo on the objects they receive,
   * so a replay needs these untouched copies, which still hold the encrypted playInfo.
   */
  private RealTimeParams mRealTimeParams = null;
  private PlaybackParams mPlaybackParams = null;  // 用于拉纯流失败，重拉纯流使用
  private int mPullStreamType;  // 0 对应实况， 1对应回放
  private  VideoPlayParameter mVideoParameter;
  
  /**
   * The no-argument Handler binds to the Looper of the thread that constructs this object, so
   * prepared results are played on that thread and not on the worker thread.
   */
  private Handler mBusinessHandler = new Handler(){
	  @Override
	  public void handleMessage(Message msg){
		  // A result is accepted only if its tag still matches; e.g. a play sends tag 1001,
		  // stopPlay raises the tag to 1002, and the late 1001 result is ignored here.
		  if (mPlayReqTag != msg.arg1 && mPlayBroReqTag != msg.arg1)
		  {
			  Logger.d(TAG, "process has been stoped, so ignore this callback");
			  return;
		  }
		  
		  String result = (String)msg.obj;
		  // Progress entries inside the prepared JSON are forwarded to the listener before the
		  // result is played or rejected.
		  logHelperForP2POrMts(result);
		  
		  if (msg.what == PLAYER_TYPE_PLAYER)
		  {
			  playInside(result);
		  }
		  else if (msg.what == PLAYER_TYPE_BROPLAYER)
		  {
			  playBroInside(result);
		  }
		  
	  }
  };
  
  /**
   * Unsubscribed and cleared by every stop method.
   */
  private LoginListener.ILoginObserver loginObserver;
  /**
   * Time and touch position of the previous doTranslate call, used to turn absolute touch points
   * into deltas.
   */
  private long mCurrentTime = 0;
  private float preX;
  private float preY;
  
  /**
   * Runs once when the class is loaded, before any instance exists.
   */
  static 
  {
    Loader.init();
  }

  private String generateContext()
  {
	  String context = "" + System.currentTimeMillis();
	  return context;
  }
  
  private String generateBroContext()
  {
	  // The "brother+" prefix keeps a brother context distinct from a main context made in the
	  // same millisecond.
	  String context = "brother+" + System.currentTimeMillis();
	  return context;
  }
  
  /**
   * Reports a result to the listener adapter with the current main context; it does nothing before
   * an init method has created the adapter.
   */
  private void onPlayerResult(String code, int type)
  {
    if (this.mListenerAdapter != null) {
      this.mListenerAdapter.onPlayerResult(this.mContext, code, type);
    }
  }
  
  /**
   * Decides whether a failed P2P stream should be replayed without P2P; type is only logged.
   * Example: code "3" with mIsUseP2P true gives true, the same code on a non-P2P stream gives
   * false, and "0" never triggers a replay.
   */
  private boolean isReplayWithMts(Object code, Object type)
  {
	Logger.d(TAG, "isReplayWithMts code: " + code + ", type:" + type);
	
	if (mIsUseP2P == false)
	{
		return false;
	}
    // String.equals is used, so a code passed as a non-String object never matches any listed
    // value.
    if (code.equals("0"))
    {
      return false;
    }
    if ((code.equals("99")) || (code.equals("3")) || (code.equals("1")) || (code.equals("401000")) || (code.equals("5000")) ||( code.equals("503007") ))
    {
      return true;
    }
    if (code.equals("408000") || (code.equals("500000")) || (code.equals("504000")) || (code.equals("503000")) ||
    		(code.equals("403000")) || (code.equals("401011")) || (code.equals("400000"))
    		
    		)
    {
    	return true;
    }

    return false;
  }
  
  private boolean isReplayWithEasy4ip(Object code)
  {
	  return false;
  }
  
  private boolean isReplayWithLC(Object code, Object type)
  {
	  return false;
  }
  
  private boolean isAhReplay(Object code, Object type)
  {
	  return false;
  }
  
  /**
   * Substring test on the comma-joined ability string, so a token counts only when a comma comes
   * before it; mode 2 always yields false.
   */
  public boolean isSharedLink(Device device, int mode)
  {
    if (((device.getAbility().contains(",TSVS")) || (device.getAbility().contains(",TSV1")) || 
      (device.getAbility().contains(",TSV2"))) && 
      (mode != 2))
    {
      return true;
    }
    return false;
  }
  
  public void changePlayParams(String jsonParams)
  {
    // Only the logged copy has pwd and psk masked; the player receives the original string.
    String printJsonParams = OpenSDK_Utils.removeSensitiveOfString(jsonParams, new String[] { "pwd", "psk" });
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", changePlayParams jsonParams:" + printJsonParams);
    this.mPlayWin.changePlayParams(jsonParams);
  }
  
  public boolean chooseAudio(int channel, boolean open)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", chooseAudio channelId:" + channel + "flag:" + open);
	  return this.mPlayWin.chooseAudio(channel, open);
  }
  
  public int getAudioChannelNum()
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", getAudioChannelNum");
	  return this.mPlayWin.getAudioChannelNum();
  }
  
  public void setPlayMethod(int startTime, int slowTime, int fastTime, int failedTime)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + "setPlayMethod startTime:" + startTime + ",slowTime:" + 
	    slowTime + ",fastTime:" + fastTime + "," + "failedTime:" + failedTime);
	  this.mPlayWin.setPlayMethod(startTime, slowTime, fastTime, failedTime);
  }
  
  /**
   * Starts a JSON play asynchronously and returns 0 at once; success or failure arrives later
   * through the listener.
   */
  public int playWithJsonString(String jsonString)
  {
	// Must run before logHelperForPlayStart so the start log carries this request's id; it also
	// sets m_isGetUrlInMediaStream, which the worker reads.
	parseRequestIdFromJsonString(jsonString);
	logHelperForPlayStart();
	    
	// Returns the request with a LogID added, the LogID itself, and a masked copy for logging.
	String[] arrayString = handleLog(jsonString);
    final String newJsonString = arrayString[0];
    Logger.Dbd("REALPLAY", arrayString[1], "start","","",arrayString[2]);
    
    String tmpString = "playWithJsonString[index:"+ this.mIndex +  "]: " + arrayString[2];
    Logger.d(TAG, tmpString + "this:[" + System.identityHashCode(this) + "],mPlayWin:[" + System.identityHashCode(this.mPlayWin) + "],surfaceView:" + System.identityHashCode(this.mPlayWin.getSurfaceView()));
    
    // Marks a JSON session, so onPlayBegan emits a play-begin log and getCurrentStreamMode returns
    // the value playInside sets.
    this.mIsOpensdk = false;
    // The new tag both cancels older pending results and identifies this request's result to
    // mBusinessHandler.
    int tempTag = ++this.mPlayReqTag;
    this.mPlayWin.preparePlay();
    this.mPlayWin.showPlayRander();
    
    final int tempTag1 = tempTag;
    // BusinessManager.prepare runs on its own thread because it may block; the result returns to
    // the handler's thread as a Message.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // A stopPlay or a newer play between start() and now has changed mPlayReqTag, so the
        // request is abandoned before any work.
        if (tempTag1 != OpenSDK_PlayWindow.this.mPlayReqTag)
        {
          Logger.d("OpenSDK_PlayWindow", "playWithJsonString: The mission was canceled before it even started, so, WTF!");
          return;
        }
        
        OpenSDK_PlayWindow.this.mVideoParameter = null;
        OpenSDK_PlayWindow.this.mVideoParameter = new VideoPlayParameter().setJsonString(newJsonString);
		
		// The new context is made on the worker thread, after the cancellation check.
		OpenSDK_PlayWindow.this.mContext = OpenSDK_PlayWindow.this.generateContext();
		RestApiConfig restConfig = OpenSDK_RestApiParameter.getConfig();
        BusinessManager businessHandle = new BusinessManager();
        businessHandle.createBusiness("");
        businessHandle.initRestApi(restConfig);
        String jsonResultString = newJsonString;
        // In media-stream URL mode the request is passed on unprepared and the handle stays open;
        // otherwise the handle is used once for prepare and released at once.
        if (OpenSDK_PlayWindow.this.m_isGetUrlInMediaStream)
        {
        	// the media stream fetches the url itself, keep the business handle alive for it
        	// and release the one an earlier play kept
        	if (OpenSDK_PlayWindow.this.mBusinessManager != null)
        	{
        		OpenSDK_PlayWindow.this.mBusinessManager.uninitRestApi();
        		OpenSDK_PlayWindow.this.mBusinessManager.destroyObject();
        	}
        	OpenSDK_PlayWindow.this.mBusinessManager = businessHandle;
        }
        else
        {
            jsonResultString = businessHandle.prepare(newJsonString);
            businessHandle.uninitRestApi();
            businessHandle.destroyObject();
        }
        
        // arg1 carries the tag so mBusinessHandler can drop the result if the request has been
        // cancelled since.
        Message msg = new Message();
        msg.what = OpenSDK_PlayWindow.this.PLAYER_TYPE_PLAYER;
        msg.arg1 = tempTag1;
        msg.obj = jsonResultString;
        OpenSDK_PlayWindow.this.mBusinessHandler.sendMessage(msg);
      }
    }).start();
    
    return 0;
  }
  
  /**
   * Starts the secondary (brother) stream tied to the stream at baseIndex; it uses its own tag and
   * context and always prepares the request before posting it.
   */
  public int playBrotherWithJsonString(final int baseIndex, String strJson)
  {
	    String[] arrayString = handleLog(strJson);
	    final String newJsonString = arrayString[0];
	    Logger.Dbd("REALPLAY", arrayString[1], "start","","",arrayString[2]);
		Logger.d(TAG, "playWithJsonString: " + arrayString[2]);
	    this.mIsOpensdk = false;
	    // Decrementing moves the brother tag away from every earlier value, which stopBrotherPlay
	    // also relies on.
	    final int tempBroTag = --this.mPlayBroReqTag;
	    this.mPlayWin.preparePlay();
	    
	  new Thread(new Runnable()
	  {
	    @Override
	    public void run()
	    {
	    	OpenSDK_PlayWindow.this.mVideoParameter = null;
            OpenSDK_PlayWindow.this.mVideoParameter = new VideoPlayParameter().setJsonString(newJsonString);
	        
	    	OpenSDK_PlayWindow.this.mBroContext = OpenSDK_PlayWindow.this.generateBroContext();
		    // The adapter learns which main window index this brother stream belongs to.
		    OpenSDK_PlayWindow.this.mListenerAdapter.setBaseIndex(baseIndex);
			RestApiConfig restConfig = OpenSDK_RestApiParameter.getConfig();
		    BusinessManager businessHandle = new BusinessManager();
		    businessHandle.createBusiness("");
		    businessHandle.initRestApi(restConfig);
		    String jsonResultString = businessHandle.prepare(newJsonString);
		    businessHandle.uninitRestApi();
		    businessHandle.destroyObject();
	      
		    Message msg = new Message();
		    msg.what = OpenSDK_PlayWindow.this.PLAYER_TYPE_BROPLAYER;
		    msg.arg1 = tempBroTag;
		    msg.obj = jsonResultString;
		    OpenSDK_PlayWindow.this.mBusinessHandler.sendMessage(msg);
	    }
	  }).start();
	  
	  return 0;
  }
  
  /**
   * Converts the legacy arguments into RealTimeParams with shared links disabled; playRealTime
   * does the validation.
   */
  @Deprecated
  public void playRtspReal(String token, String deviceId, int channelId, int bateMode, String playInfo)
  {
	RealTimeParams realTimeParams = new RealTimeParams();
	realTimeParams.setDeviceId(deviceId);
	realTimeParams.setPlayInfo(playInfo);
	realTimeParams.setChannelId(channelId);
	realTimeParams.setStreamType(bateMode);
	realTimeParams.setDisableSharedLink(true);
	playRealTime(realTimeParams);
  }
  
  /**
   * Same conversion as the overload above; the key is masked in the log.
   */
  @Deprecated
  public void playRtspReal(String token, String deviceId, String encryptKey, int channelId, int bateMode, String playInfo)
  {
    Logger.d(TAG, "playRtspReal token:" + token + ", deviceID:" + deviceId + ", encryptKey:***, channelID:" + channelId + ", bateMode:" + bateMode);
	RealTimeParams realTimeParams = new RealTimeParams();
	realTimeParams.setDeviceId(deviceId);
	realTimeParams.setPlayInfo(playInfo);
	realTimeParams.setChannelId(channelId);
	realTimeParams.setStreamType(bateMode);
	realTimeParams.setDisableSharedLink(true);
	playRealTime(realTimeParams);
  }
  
  /**
   * Maps the legacy playback arguments into PlaybackParams and hands them to playback, which does
   * the validation.
   */
  public void playRtspPlayback(String token, String deviceId, int channelId, String encryptKey, String fileID, long beginTime, long endTime, int seekTime, String extInfo)
  {
    Logger.d(TAG, "playRtspPlayback token:" + token + ", deviceID:" + deviceId + ", encryptKey:***, channelID:" + channelId + ", fileId:" + fileID + ", startTime:" + beginTime + 
      ", endTime:" + endTime + ", offsetTime:" + seekTime);
    PlaybackParams playBackParams = new PlaybackParams();
    playBackParams.setDeviceId(deviceId);
    playBackParams.setFileId(fileID);
	playBackParams.setChannelId(channelId);
	playBackParams.setBeginTime(beginTime);
	playBackParams.setEndTime(endTime);
	playBackParams.setOffsetTime(seekTime);
	playBackParams.setPlayInfo(extInfo);
	playback(playBackParams);
  }
  
  /**
   * Validates the parameters on the caller's thread and reports "-1000"/99 without starting
   * anything if deviceId or playInfo is empty.
   */
  public void playCloud(PlayCloudParams cloudParams)
  {
      if (TextUtils.isEmpty(cloudParams.getDeviceId()))
      {
          Logger.d(TAG, "device id is null");
          onPlayerResult("-1000", 99);
          return;
      }
      
      if (TextUtils.isEmpty(cloudParams.getPlayInfo()))
      {
          Logger.e(TAG, "playInfo is empty");
          onPlayerResult("-1000", 99);
          return;
      }
      
      // A fresh context is made before the task starts, so the task's PlayerParams carry it.
      mContext = generateContext();
      mPlayWin.showPlayRander();
      mIsOpensdk = true;
      
      new Thread(new PlayCloudTask(cloudParams)).start();
      
  }
  
  public void stopCloud()
  {
	  Logger.i(TAG, "stopCloud...");
	  // New context so the next session's context differs from the one the stopped player was
	  // given.
	  this.mContext = generateContext();
	  // The stop runs as a queued RunnableRest task keyed by the player handle, while hiding the
	  // render happens at once on the caller's thread.
	  RunnableRest.addTask(new RunnableRest()
	  {
	    @Override
	    public void run(long param)
	    {
	    	OpenSDK_PlayWindow.this.mPlayWin.stop();
	    }
	  }, 
	  this.mPlayWin.getHandle() + "PlayWindow", 2, 0);
	  
	  this.mPlayWin.hidePlayRander();
  }
  
  /**
   * Validates, clones the parameters for a possible replay, then builds the stream on a worker
   * thread; every early failure reports "-1000"/99.
   */
  public void playRealTime(RealTimeParams realParams)
  {
	if (TextUtils.isEmpty(realParams.getDeviceId()))
	{
	    Logger.d(TAG, "device id is null");
	    onPlayerResult("-1000", 99);
	    return;
	}
	  
	if (TextUtils.isEmpty(realParams.getPlayInfo()))
	{
	    Logger.e(TAG, "playInfo is empty");
	    onPlayerResult("-1000", 99);
	    return;
	}
	
	try 
	{
		// The clone is taken before the task runs, because the task replaces playInfo with its
		// decrypted text and a replay must decrypt the original again.
		this.mRealTimeParams = (RealTimeParams) realParams.clone();
	}
	catch (CloneNotSupportedException  e)
	{
		Logger.d(TAG, e.toString());
		onPlayerResult("-1000", 99);
		return;
	}
	
	mContext = generateContext();
	mPlayWin.showPlayRander();
	mIsOpensdk = true;
	// Tells the replay in the listener proxy to call playRealTime rather than playback.
	this.mPullStreamType = 0; // real
	PlayRealTimeTask realTimeTask = new PlayRealTimeTask(realParams);
	new Thread(realTimeTask).start();
  }
  
  /**
   * Same flow as playRealTime, but for recorded video; the clone goes to mPlaybackParams and
   * mPullStreamType becomes 1.
   */
  public void playback(PlaybackParams playbackParams)
  {
	if (TextUtils.isEmpty(playbackParams.getDeviceId()))
	{
	    Logger.d(TAG, "device id is null");
	    onPlayerResult("-1000", 99);
	    return;
	}
	  
	if (TextUtils.isEmpty(playbackParams.getPlayInfo()))
	{
	    Logger.e(TAG, "playInfo is empty");
	    onPlayerResult("-1000", 99);
	    return;
	}
	
	try 
	{
		this.mPlaybackParams = (PlaybackParams) playbackParams.clone();
	}
	catch (CloneNotSupportedException  e)
	{
		Logger.d(TAG, e.toString());
		onPlayerResult("-1000", 99);
		return;
    }
	
	mContext = generateContext();
	mPlayWin.showPlayRander();
	mIsOpensdk = true;
	this.mPullStreamType = 1; // playback
	PlaybackTask playbackTask = new PlaybackTask(playbackParams);
    new Thread(playbackTask).start();
  }

  /**
   * Builds a live stream from RealTimeParams on a worker thread: decrypt and parse playInfo,
   * choose a protocol from the device abilities, fetch a URL, derive a key, then start the player.
   */
  public class PlayRealTimeTask extends GetStreamUrlTask
  {
	/**
	 * Captures the main tag when the task is created; stopPlay raises the tag, which cancels this
	 * task at its checkpoint before the URL fetch.
	 */
	private final int taskPlayReqTag = mPlayReqTag;
    private final RealTimeParams params;
    private DevicePlayInfo devicePlayInfo;
    private String encryptionMode;
    private String type;
    private String design;
    private String appendUrl;

    public PlayRealTimeTask(RealTimeParams params)
    {
        this.params = params;
    }

    @Override
    public void run()
    {
        // Runs the GetStreamUrlTask base setup before any of the URL helpers are used.
        super.run();
        Logger.d(TAG, "playReal......");
        // parse playInfo
        params.setPlayInfo(decryptPlayInfo(params.getDeviceId(), params.getPlayInfo()));
        // decryptPlayInfo returns "" when decryption yields no bytes, so an empty result here
        // means failure.
        if (TextUtils.isEmpty(params.getPlayInfo()))
        {
            Logger.d(TAG, "decrypt playInfo error");
            OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
            return;
        }
        devicePlayInfo = new DevicePlayInfo();
        // parsePlayInfo fills devicePlayInfo; any non-zero return counts as failure.
        if (OpenSDK_Utils.parsePlayInfo(devicePlayInfo, params.getPlayInfo()) != 0)
        {
            Logger.d(TAG, "parse playInfo error");
            OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
            return;
        }
        Logger.d(TAG, "abilities: " + devicePlayInfo.getAbility());
        String deviceId     = devicePlayInfo.getDeviceId();     //设备id
        int encryptType     = devicePlayInfo.getEncryptType();  //设备加密类型：0不加密，1加密码，2账号+token
        String loginToken   = devicePlayInfo.getToken();
        String deviceSN     = devicePlayInfo.getDeviceId();
        int channelId       = params.getChannelId();
        String userName 	= devicePlayInfo.getLoginName();
        String pwd 			= devicePlayInfo.getLoginPassword();
        // Defaults are RTSP and design "first"; the ability checks below may switch to RTSV1 and
        // design "second".
        type                = "RTSP";
        design              = "first";
        
        // Path tail for a plain play address; e.g. channel 0, stream 1, encrypted device with
        // RTSV1 and TCM abilities gives "/real/0/1/encrypt/RTSV1/TCM".
        appendUrl = "/real/" + params.getChannelId() + "/" + params.getStreamType();
        if (devicePlayInfo.getEncryptType() != 0) 
        {
            appendUrl += "/encrypt";
        }
        List<String> abilityList = devicePlayInfo.getAbilities();
        if (isSupportDHHttp(abilityList))
        {
            type = "RTSV1";
            appendUrl += "/RTSV1";
            // A shared link is used only when the caller has not disabled it and the device
            // supports one for its RTSV version.
            if (params.isDisableSharedLink() == false)
            {
                if (isSupportSharedLink(abilityList))
                {
                    design = "second";
                }
            }
        }
        if (abilityList.contains("TCM")) 
        {
            appendUrl += "/TCM";
        }

        // PrivateEncrypt is chosen when the device lists the private-encryption ability; it is
        // passed to the URL requests and decides RTSV encryption below.
        encryptionMode = "NotEncrypt";
        if(isSupportPrivateEncrypt(abilityList)) 
        {
            encryptionMode = "PrivateEncrypt";
        }
        // 判断app是否主动取消该请求
         if (taskPlayReqTag != mPlayReqTag)
         {
             Logger.d(TAG, "app cancel this request");
             return;
         }
        
        // The P2P timeout must be set before getRealTimeUrl, which may try P2P first.
        setP2PTimeout(params.getP2PTimeout());
        // get realtime url
        String realtimeUrl = getRealTimeUrl();
        // An empty URL means no source worked; the error code left in mErrorCode is reported with
        // type 99.
        if (TextUtils.isEmpty(realtimeUrl))
        {
            OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
            return;
        }

        
         // get key
         String key = generateKey(deviceId, deviceSN, devicePlayInfo.getPlatForm(), 
         		devicePlayInfo.getEncryptMode());
         // generateKey returns null or "" on failure, and either one aborts the play.
         if (key == null || key.isEmpty())
         {
             Logger.d(TAG, "encrypt key error");
             OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
             return;
         }
        
        PlayerParams playerParams = new PlayerParams();
        
        playerParams.setToken(loginToken);
        // The context made when the play started lets callbacks from this player be matched to the
        // session.
        playerParams.setContext(OpenSDK_PlayWindow.this.mContext);
        playerParams.setStreamSaveDirectory(OpenSDK_Utils.getStreamSaveDirectory());
        // Only RTSP uses RtspRTCamera; every other type (here RTSV1) uses HttpRTCamera.
        if (type.equals("RTSP"))
        {
            RtspRTCamera realTimeCamera = new RtspRTCamera();
            realTimeCamera.setRtspURL(realtimeUrl);
            realTimeCamera.setPsk(key);
            realTimeCamera.setPwd(pwd);
            realTimeCamera.setUsername(userName);
            realTimeCamera.setEncryptType(encryptType);
            RtspRTCamera.RtspExtInfo rtspInfo = new RtspRTCamera.RtspExtInfo();
            rtspInfo.setDeviceSN(deviceSN);
            rtspInfo.setChannelId(channelId);
            rtspInfo.setForceMts(false);
            rtspInfo.setStreamType(params.getStreamType());
            realTimeCamera.setRtspExtInfo(rtspInfo);
            playerParams.setClassName("RTSPRTCamera");
            playerParams.setCamera(realTimeCamera);
        } 
        else 
        {
            HttpRTCamera realTimeCamera = new HttpRTCamera();
            int cameraEncryptType = encryptType;
            // For the HTTP camera, device encrypt type 1 becomes camera encrypt type 2; other
            // values pass through unchanged.
            if (encryptType == 1) {
                cameraEncryptType = 2;
            }
            // Key made by joining the serial and the channel, e.g. "ABC" and 3 give "ABC3".
            String handleKey = deviceSN + channelId;
            
             int sharedLinkMode=0;
             if(design.equals("second")) 
             {
                 sharedLinkMode=1;
             } 
             else
             {
                 sharedLinkMode=0;
             }
             
            Logger.d(TAG, "sharedLinkMode:" + sharedLinkMode + ",handleKey:" + handleKey);
            realTimeCamera.setHttpURL(realtimeUrl);
            realTimeCamera.setHandleKey(handleKey);
            realTimeCamera.setPsk(key);
            realTimeCamera.setEncryptType(cameraEncryptType);
            realTimeCamera.setUsername(userName);
            realTimeCamera.setPwd(pwd);
            realTimeCamera.setTls(false); //不加密
            realTimeCamera.setSharedLinkMode(sharedLinkMode);
            
            // RTSV encryption is on when the base task's encryption mode is PrivateEncrypt, or
            // when the device supports it and the URL came over P2P.
            realTimeCamera.setRTSVEncrypt(false);
            
            //是否使能增强加密
            if(getEncryptionMode().equals("PrivateEncrypt") || 
            	(encryptionMode.equals("PrivateEncrypt") && OpenSDK_PlayWindow.this.mIsUseP2P))
            {
                realTimeCamera.setRTSVEncrypt(true);
                Logger.d(TAG, "enable RTSV encrypt");
            }
            
            realTimeCamera.setTransportProtocol(1);
            
            // Devices with the "Dormant" ability get a connection timeout of 30 instead of 10.
            realTimeCamera.setConnTimeout(10);
            
            if (isBatteryDevice(devicePlayInfo.getAbilities()))
            {
            	Logger.d(TAG, "isBatteryDevice, pull stream timeout 30s");
            	realTimeCamera.setConnTimeout(30);
            }
            
            HttpRTCamera.HttpExtInfo httpInfo = new HttpRTCamera.HttpExtInfo();
            httpInfo.setDeviceSN(deviceSN);
            realTimeCamera.setHttpExtInfo(httpInfo);
            playerParams.setCamera(realTimeCamera);
            playerParams.setClassName("HttpRTCamera");
        }
        // The player starts from the serialized parameters; the context set above ties its
        // callbacks to this session.
        mPlayWin.play(playerParams.toJson());
        return;
    }

    /**
     * Tries P2P first when enabled and records in mIsUseP2P which route was taken; otherwise picks
     * a server address by how the device is reached, returning null for an unknown source type.
     */
    private String getRealTimeUrl()
    {
        String url = null;
        if (params.isEnableP2P())
        {
            url = getP2PStreamUrlReal(devicePlayInfo, params.getChannelId(),
                    type, design, params.getStreamType());
            if (!TextUtils.isEmpty(url))
            {
                Logger.d(TAG, "use p2p: " + url);
                OpenSDK_PlayWindow.this.mIsUseP2P = true;
                return url;
            }
        }
        // Reset before each non-P2P attempt, so a stale true from an earlier stream cannot affect
        // the replay check or RTSV encryption.
        OpenSDK_PlayWindow.this.mIsUseP2P = false;
        // Without a long-link address the plain play address built from appendUrl is used.
        if (!devicePlayInfo.isHasLongLinkAddress())
        {
            return getPlayAddress(appendUrl, devicePlayInfo.getToken(),
                         devicePlayInfo.getDeviceId(), false, design, "");
        }

        switch(devicePlayInfo.getSourceType())
        {
	        case 1:
	        	{
		            String deviceSN = devicePlayInfo.getDeviceId();
		            // The channel is appended to the serial, e.g. "ABC" channel 2 gives "ABC-2".
		            String deviceID = deviceSN + "-" + params.getChannelId();
		            String streamType = convertStreamTypeToString();
		            // Design "first" requests a real-time stream URL and "second" a visual-talk
		            // URL, both with the same arguments.
		            if (design.equals("first"))
		            {
		                url = getPaasStreamUrlReal(devicePlayInfo.getToken(), streamType, type, String.valueOf(devicePlayInfo.getEncryptType()), deviceID, devicePlayInfo.getStreamInfo(), encryptionMode);
		            }
		            else
		            {
		                url = getPaasStreamUrlVisualTalk(devicePlayInfo.getToken(), streamType, type, String.valueOf(devicePlayInfo.getEncryptType()), deviceID, devicePlayInfo.getStreamInfo(), encryptionMode);
		            }
	            	break;
	        	}
	        case 3:
	        	{
		            url = getPlayAddressOpt(devicePlayInfo.getToken(),
		                    devicePlayInfo.getDeviceId(),
		                    String.valueOf(params.getChannelId()),
		                    String.valueOf(params.getStreamType()),
		                    "real", "device",
		                    type, design, String.valueOf(true),
		                    "", "", "", true, 1, devicePlayInfo.getStreamInfo(), "");
		                    
		                    break;
	        	}
	        // Leaves url null, which run() reports as an error.
	        default:
	        	{
	        		Logger.d(TAG, "device type param is error\n");
	        		break;
	        	}
        }
        
      return url;
    }

    /**
     * Maps stream type 1 to 4 to "extra1" to "extra4"; 0 and any other value give "main".
     */
    private String convertStreamTypeToString()
    {
        String streamType = "main";
        if (params.getStreamType() == 1)
        {
            streamType = "extra1";
        }
        if (params.getStreamType() == 2)
        {
            streamType = "extra2";
        }
        if (params.getStreamType() == 3)
        {
            streamType = "extra3";
        }
        if (params.getStreamType() == 4)
        {
            streamType = "extra4";
        }
        return streamType;
    }
  }
  
  /**
   * Builds a recorded-video stream from PlaybackParams on a worker thread; the flow matches
   * PlayRealTimeTask, but the URL is chosen by file id or by time range.
   */
  public class PlaybackTask extends GetStreamUrlTask
  {
	private final PlaybackParams params;
	/**
	 * Same cancellation tag as in PlayRealTimeTask, captured when the task is constructed.
	 */
	private final int taskPlayReqTag = mPlayReqTag;
    private DevicePlayInfo devicePlayInfo;
    private String encryptionMode;
    private String type;
    private String appendUrl;

    public PlaybackTask(PlaybackParams params)
    {
        this.params = params;
    }

    @Override
    public void run()
    {
        super.run();
        Logger.d(TAG, "playback");

        // Unlike the real-time task, an empty playInfo is rejected before decryption.
        if (TextUtils.isEmpty(params.getPlayInfo()))
        {
            Logger.e(TAG, "playInfo is empty");
            OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
            return;
        }
        
        // parse playInfo
        params.setPlayInfo(decryptPlayInfo(params.getDeviceId(), params.getPlayInfo()));
        if (TextUtils.isEmpty(params.getPlayInfo()))
        {
            Logger.d(TAG, "decrypt playInfo error");
            OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
            return;
        }
        devicePlayInfo = new DevicePlayInfo();
        if (OpenSDK_Utils.parsePlayInfo(devicePlayInfo, params.getPlayInfo()) != 0)
        {
            Logger.d(TAG, "parse playInfo error");
            OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
            return;
        }

        int encryptType = devicePlayInfo.getEncryptType();
        String userName = devicePlayInfo.getLoginName();
        String pwd = devicePlayInfo.getLoginPassword();

        // Credentials are sent only as a pair; if either is empty both become "".
        if (userName.isEmpty() || pwd.isEmpty())
        {
            userName = "";
            pwd = "";
        }
        type = "RTSP";
        
        // PBSV1 or PBSV2 switches the protocol from RTSP to RTSV1.
        List<String> abilityList = devicePlayInfo.getAbilities();
        
        // ability negotiation
        if (abilityList.contains("PBSV1") || abilityList.contains("PBSV2")) 
        {
            type = "RTSV1";
        }


        encryptionMode = "NotEncrypt";
        if(isSupportPrivateEncrypt(abilityList)) 
        {
            encryptionMode = "PrivateEncrypt";
        }

         // 判断app是否主动取消该请求
         if (taskPlayReqTag != mPlayReqTag)
         {
             // Reached when stopPlay ran after this task was created; nothing has been requested
             // yet.
             Logger.d(TAG, "app cancel this request");
             return;
         }
         
         // get playback url
         String url;
         // An empty file id means a time-range playback built from begin and end times.
         if (TextUtils.isEmpty(params.getFileId()))
         {
             url = getUrlByTime();
         }
         else
         {
             url = getUrlByFile();
         }
         // An empty URL aborts with the error code the URL helpers left.
         if (TextUtils.isEmpty(url))
         {
             OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
             return;
         }
         
         // get key
         String key = generateKey(devicePlayInfo.getDeviceId(),
                                        devicePlayInfo.getDeviceId(),
                                        devicePlayInfo.getPlatForm(),
                                        devicePlayInfo.getEncryptMode());
         // The key derives from the device id for both the id and the serial arguments, so
         // platform -1 uses the device id itself as key.
         if (key == null || key.isEmpty())
         {
             Logger.d(TAG, "encrypt key error");
             OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
             return;
         }
        
        PlayerParams playerParams = new PlayerParams();
        playerParams.setToken(devicePlayInfo.getToken());
        playerParams.setContext(OpenSDK_PlayWindow.this.mContext);
        playerParams.setStreamSaveDirectory(OpenSDK_Utils.getStreamSaveDirectory());
        if (type.equals("RTSP"))
        {
        	RtspPBCamera rtspPBCamera = new RtspPBCamera();
        	rtspPBCamera.setEncryptType(encryptType);
        	rtspPBCamera.setUsername(userName);
        	rtspPBCamera.setPwd(pwd);
        	rtspPBCamera.setPsk(key);
        	rtspPBCamera.setOffsetTime(params.getOffsetTime());
        	// Plays forward at speed 1 from the requested offset.
        	rtspPBCamera.setReverse(false);
        	rtspPBCamera.setSpeed(1);
        	rtspPBCamera.setRtspURL(url);
        	RtspPBCamera.RtspExtInfo rtspExtInfo = new RtspPBCamera.RtspExtInfo();
        	rtspExtInfo.setStreamType(params.getStreamType());
        	rtspExtInfo.setChannelId(params.getChannelId());
        	rtspExtInfo.setDeviceSN(devicePlayInfo.getDeviceId());
        	rtspExtInfo.setFileId(params.getFileId());
        	rtspExtInfo.setBeginTime(params.getBeginTime());
        	rtspExtInfo.setEndTime(params.getEndTime());
        	rtspExtInfo.setForceMts(false);
        	rtspPBCamera.setRtspExtInfo(rtspExtInfo);
        	playerParams.setCamera(rtspPBCamera);
        	playerParams.setContext(OpenSDK_PlayWindow.this.mContext);
        	playerParams.setClassName("RTSPPBCamera");
        }
        else
        {
        	HttpPBCamera httpPBCamera = new HttpPBCamera();
        	httpPBCamera.setEncryptType(encryptType);
        	httpPBCamera.setUsername(userName);
        	httpPBCamera.setPwd(pwd);
        	httpPBCamera.setPsk(key);
        	httpPBCamera.setOffsetTime(params.getOffsetTime());
        	// Playback never uses a shared link, so the HTTP camera gets mode 0 and an empty
        	// handle key.
        	httpPBCamera.setSharedLinkMode(0);
        	httpPBCamera.setHandleKey("");
        	httpPBCamera.setHttpURL(url);
        	boolean isTls = false; 
        	httpPBCamera.setTls(isTls);
        	// Same RTSV encryption rule as for live streams.
        	boolean isRtspvEncrypt = false;
        	
        	if(getEncryptionMode().equals("PrivateEncrypt") ||
        		(encryptionMode.equals("PrivateEncrypt") && OpenSDK_PlayWindow.this.mIsUseP2P) )
        	{
        		isRtspvEncrypt = true;
        	}
        	
        	httpPBCamera.setRTSVEncrypt(isRtspvEncrypt);
        	httpPBCamera.setTransportProtocol(1);
        	int timeout = 10;
        	httpPBCamera.setConnTimeout(timeout);
        	
        	// Devices with the "Dormant" ability get 30 instead of 10.
        	if (isBatteryDevice(devicePlayInfo.getAbilities()))
        	{
        		Logger.d(TAG, "isBatteryDevice, pull stream timeout 30s");
        		timeout = 30;
        		httpPBCamera.setConnTimeout(timeout);
        	}
        	
        	HttpPBCamera.HttpExtInfo httpExtInfo = new HttpPBCamera.HttpExtInfo();
        	httpExtInfo.setDeviceSN(devicePlayInfo.getDeviceId());
        	httpPBCamera.setHttpExtInfo(httpExtInfo);
            playerParams.setClassName("HttpPBCamera");
            playerParams.setCamera(httpPBCamera);
        }
        
        // Masks psk and pwd in the logged copy only.
        Logger.d("OpenSDK_PlayWindow", "params" + OpenSDK_Utils.removeSensitiveOfString(playerParams.toJson(), new String[] { "psk", "pwd" }));
        mPlayWin.play(playerParams.toJson());
        return;
    }

    /**
     * Chooses a URL for one recorded file: P2P first if enabled, else a plain address or a
     * source-type specific request; e.g. file "f1", encrypt type 3, RTSV1 gives
     * "/playback/f1/encrypt/TCM/PBSV1".
     */
    private String getUrlByFile()
    {
      String url = null;
      if (this.params.isEnableP2P())
      {
    	  url = this.getP2PPlaybackByFile(this.devicePlayInfo, this.type, this.params.getFileId());
    	  if (!TextUtils.isEmpty(url))
          {
              Logger.d(TAG, "use p2p");
              OpenSDK_PlayWindow.this.mIsUseP2P = true;
              return url;
          }
      }
      
      // Reset so a replay that skips P2P reports a non-P2P stream.
      OpenSDK_PlayWindow.this.mIsUseP2P = false;
      
      appendUrl = "/playback/" + this.params.getFileId();
      if (this.devicePlayInfo.getEncryptType() != 0) 
      {
          appendUrl += "/encrypt";
      }
      // Encrypt type 3 adds "/TCM" after "/encrypt", because any non-zero type already added
      // "/encrypt".
      if (this.devicePlayInfo.getEncryptType()==3)
      {
          appendUrl+="/TCM";
      }
      if (!(type.equals("RTSP")))
      {
          appendUrl += "/PBSV1";
      }

      // Same rule as for live streams: no long-link address means the plain play address.
      if (!devicePlayInfo.isHasLongLinkAddress())
      {
  		   return getPlayAddress(appendUrl, devicePlayInfo.getToken(),
  		           devicePlayInfo.getDeviceId(), false, "first", "");
      }
      
      switch(devicePlayInfo.getSourceType())
      {
	      case 1:
	    	  {
	    		  String deviceSN = devicePlayInfo.getDeviceId();
	    		  int channelId = params.getChannelId();
	    		  String deviceID = deviceSN + "-" + channelId;
	    		  String streamType = convertStreamTypeToString();
	    		  url = getPaasStreamUrlFilePlayback(devicePlayInfo.getToken(),
		                  String.valueOf(devicePlayInfo.getEncryptType()), type, params.getFileId(),
		                  deviceID, devicePlayInfo.getStreamInfo(), streamType, 0, encryptionMode);
	    		  break;
	    	  }
	      // Record-id playback sends the file id with empty begin and end times.
	      case 3:
	    	  {
		    	  url = getPlayAddressOpt(devicePlayInfo.getToken(),devicePlayInfo.getDeviceId(),
		                  String.valueOf(params.getChannelId()),
		                  String.valueOf(params.getStreamType()),"playbackByRecordId",
		                  "",type,"",String.valueOf(false),
		                  params.getFileId(),"","",true, 1, devicePlayInfo.getStreamInfo(), "");
		              break;
	    	  }	  
	      default:
	    	  {
	  	    	Logger.d(TAG, "device type param is error\n");
	  	    	break;
	    	  }
      }

      return url;
    }
    
    /**
     * Chooses a URL for a time range; begin and end are epoch milliseconds formatted in the
     * device's default time zone.
     */
    private String getUrlByTime()
    {
        // Underscore format used in P2P requests, in the plain play path and in the source-type 3
        // request.
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        String begin = dateFormat.format(new Date(this.params.getBeginTime()));
        String end = dateFormat.format(new Date(this.params.getEndTime()));
        String url = null;
        if (this.params.isEnableP2P())
        {
        	url = this.getP2PPlaybackByTime(this.devicePlayInfo, this.params.getChannelId(), this.type, this.params.getStreamType(), begin, end);
        	if (!TextUtils.isEmpty(url))
            {
                Logger.d(TAG, "use p2p");
                OpenSDK_PlayWindow.this.mIsUseP2P = true;
                return url;
            }
        }
        OpenSDK_PlayWindow.this.mIsUseP2P = false;
        
        // E.g. channel 1 gives "/playback/1/<begin>-<end>" before the encryption and protocol
        // suffixes.
        appendUrl = "/playback/" + this.params.getChannelId() + "/" + begin + "-" + end;
        if (this.devicePlayInfo.getEncryptType() != 0) 
        {
            appendUrl += "/encrypt";
        }
        if (this.devicePlayInfo.getEncryptType()==3)
        {
            appendUrl+="/TCM";
        }
        if (!(type.equals("RTSP")))
        {
            appendUrl += "/PBSV1";
        }
        if (!devicePlayInfo.isHasLongLinkAddress())
        {
		    return getPlayAddress(appendUrl, devicePlayInfo.getToken(),
            devicePlayInfo.getDeviceId(), false, "first", "");
        }
        
        switch(devicePlayInfo.getSourceType())
        {
	        case 1:
	        	{
	        		// Source type 1 uses a compact format with a literal T between date and time
	        		// instead of the underscore format.
	        		DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
	                 String s_time = df.format(new Date(this.params.getBeginTime())), e_time = df.format(new Date(this.params.getEndTime()));
	                 String deviceSN = devicePlayInfo.getDeviceId();
	                 String deviceID = deviceSN + "-" + this.params.getChannelId();
	                 String streamType = this.convertStreamTypeToString();
	                 url = getPaasStreamUrlTimePlayback(this.devicePlayInfo.getToken() ,
	                		 deviceID,
	                         String.valueOf(this.devicePlayInfo.getEncryptType()),
	                         this.type, s_time, e_time, devicePlayInfo.getStreamInfo(), streamType, this.encryptionMode);
	        		break;
	        	}
	        // Time playback sends the begin and end strings with an empty file id.
	        case 3:
	        	{
		        	url = getPlayAddressOpt(devicePlayInfo.getToken(),devicePlayInfo.getDeviceId(),
		                    String.valueOf(this.params.getChannelId()),
		                    String.valueOf(this.params.getStreamType()),"playbackByTime",
		                    "",type,"",String.valueOf(false),
		                    "",begin,end,true, 1, devicePlayInfo.getStreamInfo(), "");
		                    break;
	        	}
	        default:
	        	{
	    		  Logger.d(TAG, "device type param is error\n");
	    		  break;
	        	}
	         
        }

        return url;
    }

    /**
     * Same mapping as the real-time version; the explicit 0 check changes nothing, since "main" is
     * already the default.
     */
    private String convertStreamTypeToString()
    {
        String streamType = "main";
        if (params.getStreamType() == 0)
        {
            streamType = "main";
        }
        if (params.getStreamType() == 1)
        {
            streamType = "extra1";
        }
        if (params.getStreamType() == 2)
        {
            streamType = "extra2";
        }
        if (params.getStreamType() == 3)
        {
            streamType = "extra3";
        }
        if (params.getStreamType() == 4)
        {
            streamType = "extra4";
        }
        return streamType;
    }
  }
  
  /**
   * Builds a cloud-record playback from PlayCloudParams: decrypt and parse playInfo, get an M3U
   * playlist URL, then configure a CloudPBCamera; it has no cancellation checkpoint.
   */
  public class PlayCloudTask extends GetStreamUrlTask
  {
      private PlayCloudParams params;
      private DevicePlayInfo devicePlayInfo;

      public PlayCloudTask(PlayCloudParams params)
      {
          this.params = params;
      }

      @Override
      public void run()
      {
          super.run();
          Logger.d(TAG, "playCloud...");

          // parse playInfo
          params.setPlayInfo(decryptPlayInfo(params.getDeviceId(), params.getPlayInfo()));
          // An empty decrypted string means the playInfo could not be decrypted.
          if (TextUtils.isEmpty(params.getPlayInfo()))
          {
              Logger.d(TAG, "decrypt playInfo error");
              OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
              return;
          }
          devicePlayInfo = new DevicePlayInfo();
          if (OpenSDK_Utils.parsePlayInfo(devicePlayInfo, params.getPlayInfo()) != 0)
          {
              Logger.d(TAG, "parse playInfo error");
              OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
              return;
          }
          
          // Null when no caller URL is given and the source type is neither 1 nor 3, or when the
          // request fails.
          M3UData cloudM3U = getCloudUrl();
          if (cloudM3U == null)
          {
              // play cloud url error
              Logger.e(TAG, "play cloud url is null");
              OpenSDK_PlayWindow.this.onPlayerResult(mErrorCode, 99);
              return;
          }

          // get key
          String key = generateKey(devicePlayInfo.getDeviceId(),
                                    devicePlayInfo.getDeviceId(),
                                    devicePlayInfo.getPlatForm(),
                                    devicePlayInfo.getEncryptMode());
          
          // The key result is not checked here, unlike in the live and playback tasks.
          PlayerParams playerParams = new PlayerParams();
          playerParams.setToken(devicePlayInfo.getToken());
          playerParams.setContext(OpenSDK_PlayWindow.this.mContext);
          playerParams.setStreamSaveDirectory(OpenSDK_Utils.getStreamSaveDirectory());
          playerParams.setClassName("CloudPBCamera");
          
          CloudPBCamera cloudCamera = new CloudPBCamera();
          cloudCamera.setEncryptType(devicePlayInfo.getEncryptType());
          cloudCamera.setPsk(key);
          cloudCamera.setPwd(devicePlayInfo.getLoginPassword());
          cloudCamera.setM3uUrl(cloudM3U.url);
          cloudCamera.setOffsetTime(params.getOffsetTime());
          cloudCamera.setSpeed(1);
          // Fixed timeout of 3000 for the cloud camera.
          cloudCamera.setTimeout(3000);
          // Source type 1 takes slices from the stream entry address with a JSON request body; any
          // other type builds a query-string prefix on the open API host.
          if (devicePlayInfo.getSourceType() == 1)
          {
              cloudCamera.setAuthType(2);
              cloudCamera.setiProtoType(8);
              // If the entry address cannot be read this is "", leaving only the path as prefix.
              String slicePrefix = getStreamEntryAddress(devicePlayInfo.getStreamInfo());
              slicePrefix += "/storage/records/generateRecordDavUrl/channels/" + params.getDeviceId() + "-" + params.getChannelId();
              cloudCamera.setSlicePrefix(slicePrefix);
              // The JSON is built by concatenation, so the token, ids and region id are inserted
              // unescaped.
              String sliceReqJson = "{\"token\":\"" + cloudM3U.token + "\"" + "," + "\"deviceId\":\"" + devicePlayInfo.getDeviceId() + "\"" 
                                    + "," + "\"channelId\":\"" + params.getDeviceId() + "-" + params.getChannelId() + "\"" + "," + "\"recordRegionId\":\"" + params.getRecordRegionId() + "\"" + "}";
              cloudCamera.setToken(devicePlayInfo.getToken());
              cloudCamera.setSliceReqJson(sliceReqJson);
          }
          else
          {
              cloudCamera.setiProtoType(0);
              // Protocol type 1 selects https and anything else http.
              String protoType = (OpenSDK_Api.getProtoType() == 1) ? "https://": "http://";
              String tsPrefix = "";
              tsPrefix = protoType + OpenSDK_Api.getOpenApiHost() + "/openapi/generateDavUrlByPath?channelId=" + params.getChannelId() + "&token=" + devicePlayInfo.getToken() + "&deviceId=" + params.getDeviceId();
              cloudCamera.setSlicePrefix(tsPrefix);
              cloudCamera.setToken(devicePlayInfo.getToken());
          }
          CloudPBCamera.M3UExtInfo m3UExtInfo = new CloudPBCamera.M3UExtInfo();
          m3UExtInfo.setDeviceSN(devicePlayInfo.getDeviceId());
          m3UExtInfo.setChannelId(params.getChannelId());
          m3UExtInfo.setRecordId(params.getRecordId());
          m3UExtInfo.setRecordType(0);
          OpenUserInfo info = new OpenUserInfo();
          // Source type 3 is labelled "lc"; every other type, including 1, is labelled "paas".
          info.setSourceType(devicePlayInfo.getSourceType() == 3 ? "lc" : "paas");
          info.setToken(devicePlayInfo.getToken());
          m3UExtInfo.setOpenUserInfo(info);
          cloudCamera.setM3uExtInfo(m3UExtInfo);
          playerParams.setCamera(cloudCamera);
          Logger.d(TAG, OpenSDK_Utils.removeSensitiveOfString(playerParams.toJson(), new String[] { "psk", "pwd" }));
          mPlayWin.play(playerParams.toJson());
      }
      
      /**
       * Reads "streamEntryAddr" from the stream info JSON; a missing key or bad JSON is caught and
       * turned into "".
       */
      private String getStreamEntryAddress(String playInfoJsonStr)
      {
    	  try
          {
              // getString throws when the key is absent, which the catch below turns into "".
              JSONObject jsonObject = new JSONObject(playInfoJsonStr);
              String entryAddress = jsonObject.getString("streamEntryAddr");
              if (entryAddress == null)
              {
                  throw new Exception("address is error\n");
              }
              return entryAddress;
          }
          catch (Exception e)
          {
        	  Logger.d("OpenSDK_PlayWindow", e.toString());
        	  return "";
          }
      }
      
      /**
       * A caller-supplied M3U URL wins, with an empty token; otherwise the playlist is requested
       * by source type, 1 and 3 being the only types handled.
       */
      private M3UData getCloudUrl()
      {
          M3UData CloudM3UObject = null;
          if (!(TextUtils.isEmpty(this.params.getM3uUrl())))
          {
        	  CloudM3UObject = new M3UData();
        	  CloudM3UObject.url = this.params.getM3uUrl();
        	  CloudM3UObject.token = "";
        	  return CloudM3UObject;
          }
          
          switch(devicePlayInfo.getSourceType())
          {
              case 1:
              {
            	  CloudM3UObject = getPaasCloudM3U(devicePlayInfo.getToken(), devicePlayInfo.getStreamInfo(), devicePlayInfo.getDeviceId(),
            			  					String.valueOf(this.params.getChannelId()), this.params.getRecordRegionId(), this.params.getRecordPath());
            	  break;
              }
              case 3:
              {
                   CloudM3UObject = getLCCloudM3U(devicePlayInfo.getToken(), devicePlayInfo.getDeviceId(),
                       String.valueOf(this.params.getChannelId()), this.params.getRecordId(), this.params.getRecordRegionId());
            	   break;
              }
          }

          if (CloudM3UObject != null)
          {
        	  Logger.d(TAG, "cloud m3u: get m3u seccess");
          }
          return CloudM3UObject;
      }
  }
  
  /**
   * Every control method below forwards to mPlayWin; those with a null check log and return a
   * neutral value instead of throwing when no window exists.
   */
  public void setPlaySpeed(float playSpeed)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", setPlaySpeed speed:" + playSpeed);
	  if (this.mPlayWin == null)
	  {
		  Logger.e(TAG, "PlayWindow is null");
		  return;
	  }
	  
	  this.mPlayWin.setPlaySpeed(playSpeed);
  }
  
  public float getPlaySpeed()
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", getPlaySpeed...");
	  if (this.mPlayWin == null)
	  {
		  Logger.e(TAG, "PlayWindow is null");
		  // -1.0 means no window exists, as opposed to a real speed.
		  return -1.0F;
	  }
	  
	  return this.mPlayWin.getPlaySpeed();
  }
  
  public int setEffectMode(int nEnableMode)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", setEffectMode mode:" + nEnableMode);
	  return this.mPlayWin.setEffectMode(nEnableMode);
  }
  
  public boolean setSEnhanceMode(int nEnableMode)
  {
	  Logger.i("OpenSDK_PlayWindow", "index:" + this.mIndex + ", setSEnhanceMode mode" + nEnableMode);
	  if (this.mPlayWin == null)
	  {
		  Logger.e(TAG, "PlayWindow is null");
		  return false;
	  }
	  
	  return this.mPlayWin.setSEnhanceMode(nEnableMode);
  }
  
  public boolean setCacheMode(int mode)
  {
	  Logger.d("OpenSDK_PlayWindow", "setCacheMode begin.");
	  return this.mPlayWin.setCacheMode(mode);
  }
  
  public int setOSDInfo(OpenSDK_ConvertOsdInfo osdInfo)
  {
	  Logger.d("OpenSDK_PlayWindow", "setOSDInfo begin.");
	  return this.mPlayWin.setOSDInfo(osdInfo);
  }
  
  public void playNextFrame()
  {
	  Logger.i(TAG, "index:" + this.mIndex + "playNextFrame...");
	  if (this.mPlayWin == null)
	  {
		  Logger.e(TAG, "PlayWindow is null");
		  return;
	  }
	  
	  this.mPlayWin.playNextFrame();
	  
  }
  
  public  void playContinuousFrame()
  {
	  Logger.i(TAG, "index:" + this.mIndex + "playContinuousFrame...");
	  if (this.mPlayWin == null)
	  {
		  Logger.e(TAG, "PlayWindow is null");
		  return;
	  }
	  
	  this.mPlayWin.playContinuousFrame();
	  
  }
  
  /**
   * Must be called before most other methods: it creates the full-size SurfaceView, the PlayWindow
   * drawing into it and the listener adapter that carries player callbacks back to this object.
   */
  public void initPlayWindow(Context context, ViewGroup views, int index)
  {
    
    Logger.i(TAG, "initPlayWindow, index:" + index + ", context:" + context + ", views:" + views);

    SurfaceView playView = new SurfaceView(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    playView.setLayoutParams(params);
    this.mIndex = index;
    
    // The PlayWindow is created before the view is attached, then receives its callbacks through
    // the adapter set below.
    this.mPlayWin = new PlayWindow(playView);
    
    views.addView(playView);
    // The adapter is created without an event listener; setWindowListener installs one.
    this.mListenerAdapter = new PlayerListenerAdapter(this);
    this.mListenerAdapter.setIndex(this.mIndex);
    this.mPlayWin.setListener(this.mListenerAdapter);

  }
  
  /**
   * Variant for an app-owned Surface: no view is created or attached, but the PlayWindow and
   * adapter are set up the same way.
   */
  public void initPlayWindowWithSurface(Surface surface, int index)
  {
    
    Logger.i(TAG, "initPlayWindowWithSurface, index:" + index);
    
    this.mIndex = index;
    
    this.mPlayWin = new PlayWindow(surface);
    this.mListenerAdapter = new PlayerListenerAdapter(this);
    this.mListenerAdapter.setIndex(this.mIndex);
    this.mPlayWin.setListener(this.mListenerAdapter);

  }
  
  /**
   * Writes through mListenerAdapter, so an init method must have run first.
   */
  public void setIndex(int index)
  {
    
    Logger.i(TAG, "setIndex, index:" + index);
    this.mIndex = index;
    
    this.mListenerAdapter.setIndex(this.mIndex);
  }
  
  public int getIndex()
  {
    Logger.i(TAG, "getIndex, index:" + this.mIndex);
    return this.mIndex;
  }
  
  /**
   * Releases the player and the business handle kept for media-stream URL mode.
   */
  public void uninitPlayWindow()
  {
	  
	Logger.i(TAG, "index:" + this.mIndex + ", " + "uninitPlayWindow...");
    this.mPlayWin.uninit();
    if (this.mBusinessManager != null)
    {
      this.mBusinessManager.uninitRestApi();
      this.mBusinessManager.destroyObject();
    }
  }
  
  public long getMediaStreamHandler()
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + "getMediaStreamHandler.");
	  return this.mPlayWin.getMediaStreamHandler();
  }
  
  public boolean getPlayAndLoginHandle(long[] pLongPlayHandle, long[] pLongLoginHandle)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", getPlayAndLoginHandle.");
	  return this.mPlayWin.getPlayAndLoginHandle(pLongPlayHandle, pLongLoginHandle);
  }
  
  public boolean isOptHandleOK(String optHandle)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", isOptHandleOK handleKey:" + optHandle);
	  return this.mPlayWin.isOptHandleOK(optHandle);
  }
  
  /**
   * Non-positive timeouts are rejected before the window check.
   */
  public void setNetworkParameter(int timeOut)
  {
	  String printPostPrefix = "index:" + this.mIndex + ", setNetworkParameter waitSeconds:" + timeOut;
	  Logger.i(TAG, printPostPrefix);
	  if (timeOut <= 0)
	  {
		  Logger.e(TAG, "waitSeconds cann't be negative,please check!");
		  return;
	  }
	  if (this.mPlayWin == null)
	  {
		  Logger.e(TAG, "PlayWindow is null");
		  return;
	  }
	  
	  this.mPlayWin.setNetworkParameter(timeOut);
  }
  
  public int addToPlayGroup()
  {
	  Logger.d("OpenSDK_PlayWindow", "addToPlayGroup.");
	  return this.mPlayWin.addToPlayGroup();
  }
  
  public int delFromPlayGroup()
  {
	  Logger.d("OpenSDK_PlayWindow", "delFromPlayGroup.");
	  return this.mPlayWin.delFromPlayGroup();
  }
  
  public int playAudio()
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "playAudio...");
	  return this.mPlayWin.playAudio();
  }
  
  public int stopAudio()
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "stopAudio...");
	  return this.mPlayWin.stopAudio();
  }

  public int rewake()
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "rewake...");
	  return this.mPlayWin.rewake();
  }
  
  /**
   * Only the logged copy is masked; the player receives the full list.
   */
  public int addFileList(String fileListJsonString)
  {
      String outInfo = OpenSDK_Utils.removeSensitiveOfString(fileListJsonString, new String[] { "psk", "pwd" });
      Logger.d(TAG, "fileListJsonString: " + outInfo);
      
      return this.mPlayWin.addFileList(fileListJsonString);
  }
  
  public int updateFileList(String fileListJsonString)
  {
      String outInfo = OpenSDK_Utils.removeSensitiveOfString(fileListJsonString, new String[] { "psk", "pwd" });
      Logger.d(TAG, "updateFileList: " + outInfo);
      
      return this.mPlayWin.updateFileList(fileListJsonString);
  }
  
  /**
   * Plays a local-file JSON request synchronously with a fresh context; returns the player's
   * result, or -1 when the JSON cannot be parsed.
   */
  public int playFile(String jsonString)
  {
	  Logger.d(TAG, "playFile index:" + this.mIndex);
	  int ret = -1;
	  this.mContext = generateContext();
	  try
	  {
		  JSONObject playParams = new JSONObject(jsonString);
		  playParams.put("context", this.mContext);
		  playParams.put("useMiniMemory", false);
		  playParams.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
		  ret = this.mPlayWin.play(playParams.toString());
		  Logger.d(TAG, "playFile ret:" + ret);
		  return ret;
	  }
	  catch (JSONException e)
	  {
		  Logger.e(TAG, e.toString());
		  return ret;
	  }
  }
  
  /**
   * Cancels and stops the main stream: the tag bump drops pending prepared results and cancels
   * tasks not yet past their checkpoint, the new context separates later callbacks, and the player
   * stops asynchronously.
   */
  public void stopPlay()
  {
	  logHelperForPlayStop();
	  
    Logger.i(TAG, "index:" + this.mIndex + ", " + "stopPlay...");
    // Must happen before the stop so a worker finishing now sees the new tag.
    this.mPlayReqTag++;
    this.mContext = generateContext();
    if (this.loginObserver != null)
    {
      LoginListener.getInstance().unSubscribe(this.loginObserver);
      this.loginObserver = null;
    }
    
    this.mPlayWin.stopAsync();
    hidePlayRander();
  }

  /**
   * Same cancellation as stopPlay(), but the render is not hidden and the player may keep the last
   * frame on screen.
   */
  public void stopPlay(boolean isKeepLastFrame)
  {
	  logHelperForPlayStop();
	  
    Logger.i(TAG, "index:" + this.mIndex + ", stopPlay, isKeepLastFrame:" + isKeepLastFrame);
    this.mPlayReqTag++;
    this.mContext = generateContext();
    if (this.loginObserver != null)
    {
      LoginListener.getInstance().unSubscribe(this.loginObserver);
      this.loginObserver = null;
    }
    this.mPlayWin.stopAsync(isKeepLastFrame);

  }
  
  /**
   * Cancels and stops only the brother stream: decrementing the brother tag drops its pending
   * prepared result.
   */
  public void stopBrotherPlay()
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "stopBroPlay...");
    this.mPlayBroReqTag--;
    this.mBroContext = generateBroContext();
    if (this.loginObserver != null)
    {
      LoginListener.getInstance().unSubscribe(this.loginObserver);
      this.loginObserver = null;
    }
   this.mPlayWin.stopBroAsync();
  }
  
  public void pause()
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "pause...");
    this.mPlayWin.pause();
  }
  
  public void resume()
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "resume...");
    this.mPlayWin.resume();
  }
  
  public void pauseAsync()
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "pauseAsync...");
    this.mPlayWin.pauseAsync();
  }
  
  public void resumeAsync()
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "resumeAsync...");
    this.mPlayWin.resumeAsync();
  }
  
  public void setKey(String key)
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "setKey");
    if (this.mPlayWin == null)
    {
		Logger.e(TAG, "PlayWindow is null");
		return;
    }
    
    this.mPlayWin.setKey(key);
  }
  
  public void setDecodeEngine(int engine)
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "setDecodeEngine engineType:" + engine);
	  if (this.mPlayWin == null)
	  {
		  Logger.e(TAG, "PlayWindow is null");
		  return;
	  }
	  
	  this.mPlayWin.setDecodeEngine(engine);
  }
  
  public void setPlaySDKLog(int levelId)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", setPlaySDKLog level:" + levelId);
	  this.mPlayWin.setPlaySDKLog(levelId);
  }
  
  public void seek(long seconds)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", seek seekScends:" + seconds);
	  this.mPlayWin.seek(seconds);
  }
  
  public void seekAsync(long seconds)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", seekAsync seekScends:" + seconds);
	  this.mPlayWin.seekAsync(seconds);
  }
  
  public int snapShot(String file)
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "snapPic...");
    return this.mPlayWin.snapPic(file);
  }
  
  public int startRecord(String filepath, int convertMode, long startTime, int recordFile)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", startRecord, recordType:" + convertMode + ", spaceRemain:" + startTime + ", convertMode:" + recordFile);
	  return this.mPlayWin.startRecord(filepath, convertMode, startTime, recordFile);
  }
  
  public int startRecordVideoOnly(String fileName, int fileMode, long showPTS, int record)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", startRecordVideoOnly, recordType:" + fileMode + ", spaceRemain:" + showPTS + ", convertMode:" + record);
	  return this.mPlayWin.startRecordVideoOnly(fileName, fileMode, showPTS, record);
  }
  
  public int stopRecord()
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "stopRecord...");
    return this.mPlayWin.stopRecord();
  }
  
  public int setPlayGroupBaseChannel()
  {
	  Logger.d("OpenSDK_PlayWindow", "setPlayGroupBaseChannel.");
	  return this.mPlayWin.setPlayGroupBaseChannel();
  }
  
  /**
   * The static group methods act on the group shared through PlayWindow, not on this instance;
   * addToPlayGroup and delFromPlayGroup decide which windows take part.
   */
  public static int openPlayGroup()
  {
	  Logger.d("OpenSDK_PlayWindow", "openPlayGroup.");
	  return PlayWindow.openPlayGroup();
  }
  
  public static int closePlayGroup()
  {
	  Logger.d("OpenSDK_PlayWindow", "closePlayGroup.");
	  return PlayWindow.closePlayGroup();
  }
  
  public static int seekPlayGroup(long seekSecond)
  {
	  Logger.d("OpenSDK_PlayWindow", "seekPlayGroup time:" + seekSecond);
	  return PlayWindow.seekPlayGroup(seekSecond);
  }
  
  public static int setPlayGroupSpeed(float speed)
  {
	  Logger.d("OpenSDK_PlayWindow", "setPlayGroupSpeed speed:" + speed);
	  return PlayWindow.setPlayGroupSpeed(speed);
  }
  
  public static long queryGroupPlayingTime( int[] playTime)
  {
	  Logger.d("OpenSDK_PlayWindow", "queryGroupPlayingTime");
	  return PlayWindow.queryGroupPlayingTime(playTime);
  }
  
  public static int pausePlayGroup(boolean isPause)
  {
	  Logger.d("OpenSDK_PlayWindow", "pausePlayGroup isPause:" + isPause);
	  return PlayWindow.pausePlayGroup(isPause);
  }
  
  public static int stepPlayGroup()
  {
	  Logger.d("OpenSDK_PlayWindow", "setPlayGroup.");
	  return PlayWindow.stepPlayGroup();
  }
  
  public static int setPlayGroupDirection(int direction)
  {
	  Logger.d("OpenSDK_PlayWindow", "setPlayGroupDirection direction:" + direction);
	  return PlayWindow.setPlayGroupDirection(direction);
  }
  
  public void setStreamCallback(int flag)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", setStreamCallback: " + flag);
	  this.mPlayWin.setStreamCallback(flag);
  }
  public int renderPrivateData(int type)
  {
	  Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", renderPrivateData enable:" + type);
	  return this.mPlayWin.renderPrivateData(type);
  }
  
/**
 * Stored values are also sent with every later JSON play request, besides being applied now.
 */
public boolean setViewProportion(int width, int height)
{
	Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", setViewProportion width:" + width + "height:" + height);	
	this.mViewProportionWidth = width;
	this.mViewProportionHeight = height;
	
	return this.mPlayWin.setViewProportion(width, height);
}

public void setWindowSize(int width, int height)
{
	Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", setWindowSize width:" + width + "height:" + height);	
	
	this.mPlayWin.setWindowSize(width, height);
}

public int setIvsEnable(int ivsType, int isEnable)
{
	Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", setIvsEnable ivsType:" + ivsType + ", enable:" + isEnable);		
	return this.mPlayWin.setIvsEnable(ivsType, isEnable);
}

public boolean isStreamPlayed()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "isStreamPlayed...");
	if (this.mPlayWin != null)
	{
		return this.mPlayWin.isStreamPlayed();
	}
	
	Logger.e(TAG, "PlayWindow is null");
	return false;
}

public void setIdentity()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "setIdentity...");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return;
	  }
	this.mPlayWin.setIdentity();
}
  
public float getScale()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "getScale...");
	return this.mPlayWin.getScale();
	
}
  
public void setMaxScale(float maxScale)
{
}

public boolean startFishEye(float winWidth, float winHeight)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "startFishEye...");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.startFishEye(winWidth, winHeight);
	
}

public void doingFishEye(float movementX, float movementY)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "doingFishEye");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return;
	  }
	
	this.mPlayWin.doingFishEye(movementX, movementY);
	
}

public boolean endFisEye()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "endFisEye");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.endFisEye();
}

public boolean enableFishEye()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "enableFishEye...");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.enableFishEye();
}

public void disableFishEye()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "disableFishEye...");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return;
	  }
	 this.mPlayWin.disableFishEye();
}

public boolean isFishEyeStream()
{
	Logger.d("OpenSDK_PlayWindow", "index:" + this.mIndex + ", isFishEyeStream");	
	
	return this.mPlayWin.isFishEyeStream();
}

public float getTranslateY()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "getTranslateY...");
	if (this.mPlayWin != null)
	{
		return this.mPlayWin.getTranslateY();
	}
	Logger.e(TAG, "PlayWindow is null");
	return -1;
}

public float getTranslateX()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "getTranslateX...");
	if (this.mPlayWin != null)
	{
		return this.mPlayWin.getTranslateX();
	}
	Logger.e(TAG, "PlayWindow is null");
	return -1;
}

public float getTranslatePercentY()
{
	Logger.i(TAG, "index:" + this.mIndex + "uninitPlayWindow...");
	return 0;
}

public float getTranslatePercentX()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "getTranslatePercentX...");
	return 0;
}

public void setSurfaceBGColor(int red, int green, int blue, int alpha)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "setSurfaceBGColor...");
	if (this.mPlayWin != null)
	{
		this.mPlayWin.setCleanScreenColor(red, green, blue, alpha);
		this.mPlayWin.showPlayRander();
	}
	else
	{
		Logger.e(TAG, "PlayWindow is null");
	}
}

public void showPlayRander()
{
	Logger.i(TAG, "index:" + this.mIndex + "showPlayRander...");
	if (this.mPlayWin != null)
	{
		this.mPlayWin.showPlayRander();
	}
	else
	{
		Logger.e(TAG, "PlayWindow is null");
	}
}

public void hidePlayRander()
{
	Logger.i(TAG, "index:" + this.mIndex + "hidePlayRander...");
	if (this.mPlayWin != null)
	{
		this.mPlayWin.hidePlayRander();
	}
	else
	{
		Logger.e(TAG, "PlayWindow is null");
	}
}

public boolean isRecording()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "isRecording...");
	if (this.mPlayWin != null)
	{
		return this.mPlayWin.isRecording();
	}
	else
	{
		Logger.e(TAG, "PlayWindow is null");
	}
	
	return false;
}

public int getPlayerStatus()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "getPlayerStatus...");
	if (this.mPlayWin != null)
	{
		return this.mPlayWin.getPlayerStatus();
	}
	else
	{
		Logger.e(TAG, "PlayWindow is null");
	}
	
	return -1;
}

/**
 * For parameter plays the mode follows mIsUseP2P (1 for P2P, 2 otherwise); for JSON plays it
 * returns the value playInside or playBroInside set.
 */
public int getCurrentStreamMode()
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "getCurrentStreamMode...");
	if (this.mIsOpensdk)
	{
		// Recomputed on every call because mIsUseP2P changes when a replay switches away from P2P.
		this.mCurPlayProtocolType = (this.mIsUseP2P == true) ? 1 : 2;
	}
	return this.mCurPlayProtocolType;
}

public void isUseReportSvr(boolean isUse)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "isUseReportSvr...");
}

public int setRealPlayPolicy(int policy, int assistNum, int assistTime)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "setRealPlayPolicy");
	if (this.mPlayWin != null)
	{
		return this.mPlayWin.setRealPlayPolicy(policy, assistNum, assistTime);
	}
	Logger.e(TAG, "PlayWindow is null");
	return -1;
}
  
public boolean fishEyeGetOptInfo(int mode, int subchannel, int channelnum, int screennum, int[][] soptxml, int[][] zoomopt)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "fishEyeGetOptInfo");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.fishEyeGetOptInfo(mode, subchannel, channelnum, screennum, soptxml, zoomopt);
}

public boolean fishEyeCheckPointPosition(int xNum, int yNum, int zoomNum)
{
	
	Logger.i(TAG, "index:" + this.mIndex + ", " + "fishEyeCheckPointPosition");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.fishEyeCheckPointPosition(xNum, yNum, zoomNum);
}

public boolean fishEyeSetOptInfo(int mode, int screenSet)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "fishEyeSetOptInfo");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.fishEyeSetOptInfo(mode, screenSet);
}

public boolean fishEyeMove(int dir, int speed, int subchannel, int[][] soptxml)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "fishEyeMove");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	return this.mPlayWin.fishEyeMove(dir, speed, subchannel, soptxml);
}

public boolean fishEyeRotate(int times, int subchannel, int[][] soptxml)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "fishEyeRotate");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.fishEyeRotate(times, subchannel,soptxml);
}

public boolean fishEyeExtend(int dir, int stdChn, int mag, int[][] soptxml)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "fishEyeExtend");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.fishEyeExtend(dir, stdChn, mag, soptxml);
}

public boolean fishEyeDragPic(int startX, int startY, int endX, int endY, int[][] soptxml)
{
	Logger.i(TAG, "index:" + this.mIndex + ", " + "fishEyeDragPic");
	if (this.mPlayWin == null)
	  {
		Logger.e(TAG, "PlayWindow is null");
		return false;
	  }
	
	return this.mPlayWin.fishEyeDragPic(startX, startY, endX, endY, soptxml);
}
  
  public View getWindowView() {
    Logger.i(TAG, "getWindowView, index:" + this.mIndex);
    
    return this.mPlayWin.getSurfaceView();
  }
  
  /**
   * Passing null detaches the listener from the adapter; otherwise the adapter gets a dynamic
   * proxy that intercepts some callbacks before forwarding them to mEventListener.
   */
  public void setWindowListener(OpenSDK_EventListener listener)
  {
    Logger.i(TAG, "setWindowListener, index:" + this.mIndex + ", listener:" + listener);
    
    this.mEventListener = listener;
    // Without an adapter (no init yet) the listener is stored but nothing is wired.
    if( this.mListenerAdapter == null )
    {
    	Logger.d(TAG, "test setWindowListener mListenerAdapter is null!!!");
    	return;
    }
    
    if (this.mEventListener == null)
    {
      String strInfo = this.mListenerAdapter.toString();
      int obj = this.mListenerAdapter.hashCode();
      Class<?> cls = this.mListenerAdapter.getClass();
      Logger.d("PlayerListenerAdapter", "mListenerAdapter obj = " + strInfo + " , obj = " + obj + ",obj = " + cls);
      // The adapter is locked while its listener is cleared.
      synchronized(this.mListenerAdapter)
      {
    	  Logger.d(TAG, "mListenerAdapter.setEventListener(null).");
    	  this.mListenerAdapter.setEventListener(null);
      }
      
    } else {
    	
    	// forward the player callbacks to the event listener, replaying over mts when p2p fails
        Object proxyListener = Proxy.newProxyInstance(mEventListener.getClass().getClassLoader(), mEventListener.getClass().getSuperclass().getInterfaces(), new InvocationHandler() 
          {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException 
            {
              // The proxy implements the interfaces of the listener's superclass, so the listener
              // must extend a class implementing IPlayerListener or the cast below fails.
              if (method.getName().equals("onPlayerResult"))
              {
                WeakReference<PlayWindow> tmpPlayWin = new WeakReference<>(OpenSDK_PlayWindow.this.mPlayWin);
                // The code and type are read from the second and third arguments of
                // onPlayerResult.
                Object code = args[1];
                Object type = args[2];

                Logger.d(TAG, "onPlayerResult code: " + code + ", type:" + type);
                
                // When a P2P failure qualifies, the app is not told; the same request is silently
                // restarted without P2P.
                if (OpenSDK_PlayWindow.this.isReplayWithMts(args[1], args[2]))
                {
                	Logger.d(TAG, "replay with mts");
	                // stopPlay bumps the tag and context first, so anything still pending from the
	                // failed attempt is dropped.
	                OpenSDK_PlayWindow.this.stopPlay();
	
	                // Once the retried task picks a non-P2P URL, mIsUseP2P is false, so later
	                // failures go to the app instead of being replayed again.
	                if (OpenSDK_PlayWindow.this.mPullStreamType == 0)
	                {
	                	OpenSDK_PlayWindow.this.mRealTimeParams.setEnableP2P(false);
	                	OpenSDK_PlayWindow.this.playRealTime(OpenSDK_PlayWindow.this.mRealTimeParams);
	                }
	                else if (OpenSDK_PlayWindow.this.mPullStreamType == 1)
	                {
	                	OpenSDK_PlayWindow.this.mPlaybackParams.setEnableP2P(false);
	                	OpenSDK_PlayWindow.this.playback(OpenSDK_PlayWindow.this.mPlaybackParams);
	                }
	                // Returning null here means the app's onPlayerResult is never called for this
	                // failure.
	                return null;
                }
              }
              
              // A play-begin log is emitted only for JSON sessions; the call is still forwarded
              // below.
              if ( method.getName().equals("onPlayBegan") )
              {
            	  if ( OpenSDK_PlayWindow.this.mIsOpensdk == false )
              	  {
              		OpenSDK_PlayWindow.this.logHelperForPlayBegin();
              	  }
              }
              
              // Calls go to the listener held at call time, so replacing mEventListener later
              // redirects them without a new proxy.
              if (OpenSDK_PlayWindow.this.mEventListener != null)
                return method.invoke(OpenSDK_PlayWindow.this.mEventListener, args);
              
              return null;
            }
            
          });
          this.mListenerAdapter.setEventListener((IPlayerListener)proxyListener);
    }
  }
  
  public OpenSDK_EventListener getWindowListener()
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "getWindowListener:" + this.mEventListener);
    return this.mEventListener;
  }
  
  public String getCustomBroContext()
  {
	  return this.mBroContext;
  }
  
  public String getCustomContext()
  {
	  return this.mContext;
  }
  
  public void doTranslating(float movementX, float movementY)
  {
    Logger.i(TAG, "index:" + this.mIndex + ", " + "doTranslating...");
    if(this.mPlayWin != null)
    {
    	this.mPlayWin.onTranslating(movementX, movementY);
    }
    else
    {
    	Logger.e(TAG, "PlayWindow is null");
    }
  }
  
  /**
   * Pans the zoomed picture by following touch points; a call more than 300 ms after the previous
   * one only records the start point.
   */
  public void doTranslate(float x, float y)
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", doTranslate...");
	  long currentTime = System.currentTimeMillis();
	  // a new gesture starts after 300ms without movement
	  if (currentTime > this.mCurrentTime + 300L)
	  {
		  // The first point of a gesture has nothing to compare with, so no movement is applied.
		  this.preX = x;
		  this.preY = y;
		  this.mCurrentTime = currentTime;
		  return;
	  }
	  // Pixels become view-relative units: a 250 px drag on a 1000 px wide view gives 250*2/1000 =
	  // 0.5.
	  float deltaX = (x - this.preX) * 2.0F / this.mPlayWin.getWidth();
	  // Negated because screen y grows downward while the translation y grows upward.
	  float deltaY = -(y - this.preY) * 2.0F / this.mPlayWin.getHeight();
	  float scale = this.mPlayWin.getScale();
	  float translateX = this.mPlayWin.getTranslateX();
	  float translateY = this.mPlayWin.getTranslateY();
	  // keep the zoomed picture inside the view
	  float nextX = translateX + deltaX;
	  // At scale s the offset may range from -(s-1) to s-1; at scale 1 the limit is 0, so the
	  // picture cannot move.
	  float maxTranslate = scale - 1.0F;
	  // E.g. scale 2, offset 0.8, delta 0.5 gives 1.3 > 1, so the delta becomes 1-0.8 = 0.2 and
	  // the offset stops at 1.0.
	  if (Math.abs(nextX) > maxTranslate)
	  {
		  if (nextX > 0.0F)
		  {
			  deltaX = maxTranslate - translateX;
		  }
		  else
		  {
			  // Negative side: offset -0.8 and delta -0.5 give 1-2+0.8 = -0.2, stopping at -1.0.
			  deltaX = 1.0F - scale - translateX;
		  }
	  }
	  float nextY = translateY + deltaY;
	  if (Math.abs(nextY) > maxTranslate)
	  {
		  if (nextY > 0.0F)
		  {
			  deltaY = maxTranslate - translateY;
		  }
		  else
		  {
			  deltaY = 1.0F - scale - translateY;
		  }
	  }
	  // The deltas are applied, then the current point becomes the reference for the next call.
	  this.mPlayWin.onTranslating(deltaX, deltaY);
	  this.preX = x;
	  this.preY = y;
	  this.mCurrentTime = currentTime;
  }
  
  /**
   * The GestureListener receives the listener held at this moment; a later setWindowListener does
   * not change what it was given.
   */
  public void openTouchListener()
  {
	Logger.i(TAG, "index:" + this.mIndex + ", " + "openTouchListener.");
	GestureListener gestureListener = new GestureListener(this.mEventListener, this);
	this.mPlayWin.setOnTouchListener(gestureListener);
  }
  
  public boolean doTranslateBegin()
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "doTranslateBegin...");
	  if(this.mPlayWin != null)
	  {
		  return this.mPlayWin.onTranslateBegin();
	  }
	  
	  Logger.e(TAG, "PlayWindow is null");
	  return false;
  }
  
  public boolean doTranslateEnd()
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "doTranslateEnd...");
	  if(this.mPlayWin != null)
	  {
		  return this.mPlayWin.onTranslateEnd();
	  }
	  Logger.e(TAG, "PlayWindow is null");
	  return false;
  }
  
  public void doEZooming(float scale)
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "doEZooming...");
	  if(this.mPlayWin != null)
	  {
		  this.mPlayWin.onEZooming(scale);
		  return;
	  }
	  Logger.e(TAG, "PlayWindow is null");
  }
  
  public void doEZoomBegin()
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "doEZoomBegin...");
	  if(this.mPlayWin != null)
	  {
		  this.mPlayWin.onEZoomBegin();
		  return;
	  }
	  Logger.e(TAG, "PlayWindow is null");
  }
  
  public void doEZoomEnd()
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "doEZoomEnd...");
	  if(this.mPlayWin != null)
	  {
		  this.mPlayWin.onEZoomEnd();
		  return;
	  }
	  Logger.e(TAG, "PlayWindow is null");
  }
  
  /**
   * Resets to identity when the zoom would drop to 1 or below, e.g. current 1.5 times 0.6 = 0.9;
   * otherwise it zooms and ends the translate step.
   */
  public void doScale(float originalScale)
  {
	  Logger.i(TAG, "index:" + this.mIndex + ", " + "doScale...");
	  if(this.mPlayWin.getScale() * originalScale <= 1.0F)
	  {
	    this.mPlayWin.setIdentity();
	    return;
	  }
	  this.mPlayWin.onEZooming(originalScale);
	  this.mPlayWin.onTranslateEnd();
  }
  
  /**
   * Decrypts playInfo with the device id as both id arguments; an empty string means failure, and
   * every caller checks for it.
   */
  private String decryptPlayInfo(String deviceId, String playInfo)
  {
    // Created and initialised once, then reused by every instance.
    if (msDecrypter == null)
    {
      msDecrypter = new Decrypter();
      msDecrypter.initDecrypter(1);
    }
    // The output buffer has as many bytes as the input has characters; the decrypter reports the
    // used length in the one-element array.
    byte[] playInfoDecrypt = new byte[playInfo.length()];
    int[] playInfoDecryptLen = { 0 };
    msDecrypter.decryptIOTPlayInfo(playInfo, deviceId, deviceId, playInfoDecrypt, playInfoDecryptLen);
    int length = playInfoDecryptLen[0];
    if (length <= 0) {
      return "";
    }
    // Bytes are converted with the platform default charset.
    return new String(playInfoDecrypt, 0, length);
  }
  
  /**
   * Derives the stream key from the platform number: -1 uses the serial, 2 a secret computed from
   * the MD5 of the device id, 3 and 4 the lowercase MD5 when encryptMode is 1 (else the serial);
   * null or "" signals failure.
   */
  private String generateKey(String deviceId, String deviceSN, int platformNum, int encryptMode)
  {
    String key = deviceSN;
    try
    {
      switch (platformNum)
      {
      case -1: 
        break;
      case 2: 
        String devicePwdMD5 = MD5Utils.getMD5(deviceId).toLowerCase(Locale.getDefault());
        Encrypter encrypter = new Encrypter();
        encrypter.initEncrypter(0);
        // The encrypter may write up to 1024 bytes and returns the real length in the one-element
        // array.
        byte[] symbolicKeyBytes = new byte[1024];
        int[] symbolicKeyLengthPtr = new int[1];
        symbolicKeyLengthPtr[0] = 1024;
        
        // The encrypter is destroyed on both the failure and success paths.
        boolean computeKeySuc = encrypter.computeSecretKey(devicePwdMD5, symbolicKeyBytes, symbolicKeyLengthPtr);
        if (!computeKeySuc)
        {
          Logger.e("key", "computeSecretKey failed");
          encrypter.destroyEncrypter();
          return null;
        }
        encrypter.destroyEncrypter();
        
        // Only the reported length is copied, so the unused tail of the buffer does not enter the
        // key.
        int symbolicKeyLength = symbolicKeyLengthPtr[0];
        byte[] symbolicKeyBytesTemp = new byte[symbolicKeyLength];
        System.arraycopy(symbolicKeyBytes, 0, symbolicKeyBytesTemp, 0, 
          symbolicKeyLength);
        key = new String(symbolicKeyBytesTemp);
        break;
      case 3: 
      case 4: 
        if (encryptMode == 1) {
          key = MD5Utils.getMD5(deviceId).toLowerCase(Locale.getDefault());
        }
        break;
      // Unknown platform numbers give "", which the live and playback tasks treat as a key error.
      default: 
        Logger.e("OpenSDK_PlayWindow", "platform Error");
        return "";
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      Logger.e("OpenSDK_PlayWindow", e.toString());
      return "";
    }
    return key;
  }
  
  /**
   * Any of RTSV1, RTSV2 or TSVS makes a live stream use RTSV1 over HTTP instead of RTSP.
   */
  private boolean isSupportDHHttp(List<String> abilityList) 
  {
	  if ((abilityList.contains("RTSV1")) || (abilityList.contains("RTSV2")) || (abilityList.contains("TSVS"))) 
	  {
		  return true;
	  }
	  return false;
  }

  /**
   * TSVS alone allows a shared link; otherwise the shared-link ability must match the RTSV
   * version, e.g. RTSV1 with TSV1.
   */
  private boolean isSupportSharedLink(List<String>  abilityList)
  {
    if (abilityList.contains("TSVS")) {
      return true;
    }
    if ((abilityList.contains("RTSV1")) && (abilityList.contains("TSV1")))
    {
      return true;
    }
    if ((abilityList.contains("RTSV2")) && (abilityList.contains("TSV2"))) {
      return true;
    }
    return false;
  }
  
  private boolean isSupportPrivateEncrypt(List<String>  abilityList)
  {
    if (abilityList.contains("RTSVPrivateEncrypt")) {
      return true;
    }
    return false;
  }
  
  /**
   * Adds session fields to the prepared JSON and starts the player asynchronously; in media-stream
   * URL mode it injects the kept business handle instead of checking the result code.
   */
  private void playInside(String jsonResultString)
  {
    try
    {
      JSONObject result = new JSONObject(jsonResultString);
      // The current context is added here, so a play prepared before a stop would carry the new
      // context if it got past the tag check.
      result.put("context", this.mContext);
      result.put("useMiniMemory", false);  // 默认为false
      result.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
      result.put("viewProportionWidth", this.mViewProportionWidth);
      result.put("viewProportionHeight", this.mViewProportionHeight);
      // getString throws if className is missing, which ends in the "-1000"/99 report below.
      String className = result.getString("className");
      if ((className.contains("RTSP") || className.contains("Http")) && result.has("isThrowP2PAuthErr"))
      {
        this.mVideoParameter.setThrowP2PAuthErr(result.getBoolean("isThrowP2PAuthErr"));
      }
      
      // In media-stream URL mode the request was not prepared, so there is no code to check; the
      // camera object gets the handle as a decimal string.
      if (this.m_isGetUrlInMediaStream)
      {
        // the media stream fetches the url with the kept business handle
        JSONObject camera = result.getJSONObject(className);
        camera.put("businessHandle", String.valueOf(this.mBusinessManager.getHandle()));
        result.put(className, camera);
      }
      else
      {
        // A non-zero code is reported to the listener with the type parsed from its string form,
        // and nothing plays.
        if (!result.getString("code").equals("0"))
        {
          onPlayerResult(result.getString("code"), Integer.parseInt(result.getString("type")));
          return;
        }
        // Substring test on the whole JSON; the flag itself is read from the camera object named
        // by className.
        if (result.toString().contains("isP2pUrl"))
        {
          JSONObject camera = result.getJSONObject(result.getString("className"));
          boolean isP2pUrl = camera.getBoolean("isP2pUrl");
          this.mVideoParameter.setIsP2pUrl(isP2pUrl);
          this.mCurPlayProtocolType = (isP2pUrl? 1 : 2);
        }
        else
        {
          // 0 marks a prepared result without a P2P flag.
          this.mCurPlayProtocolType = 0;
        }
      }
      this.mPlayWin.playAsync(result.toString());
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      // Any malformed JSON in the result ends as "-1000"/99.
      onPlayerResult("-1000", 99);
    }
  }
  
  /**
   * Brother counterpart of playInside: checks the code first, adds the brother context and its own
   * fixed options, and starts the brother player.
   */
  private void playBroInside(String jsonResultString)
  {
    try
    {
      JSONObject result = new JSONObject(jsonResultString);
      if (result.getString("code").equals("0"))
      {
        result.put("context", this.mBroContext);
        result.put("useMiniMemory", false);
        result.put("isEnableLargePicAdjustment", false);
        result.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
        if (result.toString().contains("isP2pUrl"))
        {
          JSONObject camera = result.getJSONObject(result.getString("className"));
          boolean isP2pUrl = camera.getBoolean("isP2pUrl");
          this.mVideoParameter.setIsP2pUrl(isP2pUrl);
          this.mCurPlayProtocolType = (isP2pUrl? 1 : 2);
        }
        else
        {
          this.mCurPlayProtocolType = 0;
        }
        String playParam = OpenSDK_Utils.removeSensitiveOfString(result.toString(), new String[] { "psk", "pwd" });
		Logger.d(TAG, "playParam: " + playParam);	
        this.mPlayWin.playBroAsync(result.toString());
      }
      else
      {
        // Unlike playInside, the type is read as a JSON int.
        onPlayerResult(result.getString("code"), result.getInt("type"));
      }
    }
    catch (JSONException e)
    {
      // A malformed brother result is only printed; the listener is not told.
      e.printStackTrace();
    }
  }

/**
 * Emits an "OpenSDKWhyMts" progress log for four known codes; any other code emits nothing.
 */
private void logHelperForWhyMts(Object errorCode)
{
	if( this.mEventListener == null )
	{
		Logger.d(TAG, "logHelperForWhyMts: mEventListener is null.");
		
		return;
	}
	
	String code = null;
    if (errorCode.equals("99"))
    {
    	code = "RTSP_SERVICE_UNAVAILABLE";
    }
    else if (errorCode.equals("3"))
    {
    	code = "RTSP_AUTHORIZATION_FAIL";
    }
    else if (errorCode.equals("503007"))
    {
    	code = "DHHTTP_P2P_MAXCONNECT";
    }
    else if (errorCode.equals("401000"))
    {
    	code = "DHHTTP_UNAUTHORIZED";
    }
	
	if (code == null)
	{
		return;
	}
	
	// The code is written unquoted, e.g.
	// {"type":"OpenSDKWhyMts","log":{"requestid":"r1","code":3,"description":"RTSP_AUTHORIZATION_FAIL"}}.
	StringBuilder logInfo = new StringBuilder();
	logInfo.append("{\"type\":\"OpenSDKWhyMts\",\"log\":");
	logInfo.append("{\"requestid\":\"");
	logInfo.append(this.mRequestId);
	logInfo.append("\",\"code\":");
	logInfo.append(errorCode.toString());
	logInfo.append(",\"description\":\""); 
	logInfo.append(code);
	logInfo.append("\"}}");
	
	this.mEventListener.onProgressStatus(this.mIndex, logInfo.toString());
}

  /**
   * Emits an "OpenSDKNetSDKFailed" progress log with the request id, the time in milliseconds
   * (quoted) and the unquoted code.
   */
  private void logHelperForNetSDKFailed(Object errorCode)
  {
	  if (this.mEventListener == null)
	  {
		  Logger.d(TAG, "logHelperForNetSDKFailed: mEventListener is null.");
		  return;
	  }
	  
	  long time = System.currentTimeMillis();
	  
	  StringBuilder logInfo = new StringBuilder();
	  logInfo.append("{\"type\":\"OpenSDKNetSDKFailed\",\"log\":");
	  logInfo.append("{\"requestid\":\"");
	  logInfo.append(this.mRequestId);
	  logInfo.append("\",\"time\":\"");
	  logInfo.append(time);
	  logInfo.append("\",\"code\":");
	  logInfo.append(errorCode.toString());
	  logInfo.append("}}");
	  
	  this.mEventListener.onProgressStatus(this.mIndex, logInfo.toString());
  }
  
  /**
   * Reads the class name, the media-stream URL flag and the request id from a play request; a
   * null, empty or className-less string returns early and leaves both earlier values unchanged.
   */
  private void parseRequestIdFromJsonString(String jsonString)
  {
	  if ( jsonString == null )
	  {
		  return;
	  }
	  
	  if ( jsonString.isEmpty() )
	  {
		  return;
	  }
	  
	  String requestId;
	  String className;
	  try
	  {
		  // Malformed JSON, or a className naming no object, is caught below and also leaves
		  // earlier values unchanged.
		  JSONObject jsonResultObject = new JSONObject(jsonString);
		  className = jsonResultObject.optString("className");	
		  if ( className == null || className.isEmpty() )
		  {
			  return;
		  }
		  
		  JSONObject tmpObject = jsonResultObject.getJSONObject(className);
		  // playback with a record file list lets the media stream fetch the url itself
		  this.m_isGetUrlInMediaStream = (className.equals("RTSPPBCamera") || className.equals("HttpPBCamera") || className.equals("CloudPBCamera"))
				  && !tmpObject.isNull("recordFileList")
				  && tmpObject.getJSONArray("recordFileList").length() > 0;
		  
		  // The media-stream flag is already set, even when no request id is present.
		  requestId = jsonResultObject.getJSONObject(className).optString("requestId");
		  if ( requestId == null || requestId.isEmpty() )
		  {
			  return;
		  }
		  
		  this.mRequestId = requestId;
		  
		  // The adapter gets the id as well, when it exists.
		  if ( this.mListenerAdapter == null )
		  {
			  Logger.d(TAG, "parseRequestIdFromJsonString: mListenerAdapter is null.");
		  }
		  else
		  {
			  this.mListenerAdapter.setRequestId(requestId);
		  }
		  
	  } catch (JSONException e) {
			e.printStackTrace();
	  }
	  
  }
  
  /**
   * Forwards the values of six known progress keys from a prepared result to the listener, in a
   * fixed order and unchanged.
   */
  private void logHelperForP2POrMts(String result)
  {
	  if ( result == null || result.isEmpty() )
	  {
		  return;
	  }
	  
	  if ( this.mEventListener == null )
	  {
		  Logger.d(TAG, "logHelperForP2POrMts: mEventListener is null.");
		  return;
	  }
	  
	  Logger.d(TAG, "logHelperForP2POrMts logInfo:" + result);
	  
	  String logInfo = null;
	  try {
		// A result that is not JSON is caught and forwards nothing.
		JSONObject jsonObject = new JSONObject(result);
		
		logInfo = jsonObject.optString("OpenSDKGetP2PPortBegin");
		if( !TextUtils.isEmpty(logInfo) )
		{
			this.mEventListener.onProgressStatus(this.mIndex, logInfo);
		}
		
		logInfo = jsonObject.optString("OpenSDKGetP2PPortOK");
		if( !TextUtils.isEmpty(logInfo) )
		{
			this.mEventListener.onProgressStatus(this.mIndex, logInfo);
		}
		
		logInfo = jsonObject.optString("OpenSDKGetP2PPortFail");
		if( !TextUtils.isEmpty(logInfo) )
		{
			this.mEventListener.onProgressStatus(this.mIndex, logInfo);
		}
		
		
		logInfo = jsonObject.optString("OpenSDKGetMtsUrlBegin");
		Logger.d(TAG, "logHelperForP2POrMts logInfoStr:" + logInfo);
		if( !TextUtils.isEmpty(logInfo) )
		{
			this.mEventListener.onProgressStatus(this.mIndex, logInfo);
		}
		
		logInfo = jsonObject.optString("OpenSDKGetMtsUrlOK");
		if( !TextUtils.isEmpty(logInfo) )
		{
			this.mEventListener.onProgressStatus(this.mIndex, logInfo);
		}
		
		logInfo = jsonObject.optString("OpenSDKGetMtsUrlFail");
		if( !TextUtils.isEmpty(logInfo) )
		{
			this.mEventListener.onProgressStatus(this.mIndex, logInfo);
		}
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	  
  }
  
  /**
   * Emits "OpenSDKPlayBegin" with the request id and the time in milliseconds; the listener proxy
   * calls it for JSON sessions.
   */
  private void logHelperForPlayBegin()
  {
	  if (this.mEventListener == null)
	  {
		  Logger.d(TAG, "logHelperForPlayBegin: mEventListener is null.");
		  return;
	  }
	  
	  long time = System.currentTimeMillis();
	  
	  StringBuilder logInfo = new StringBuilder();
	  logInfo.append("{\"type\":\"OpenSDKPlayBegin\",\"log\":");
	  logInfo.append("{\"requestid\":\"");
	  logInfo.append(this.mRequestId);
	  logInfo.append("\",\"time\":\"");
	  logInfo.append(time);
	  logInfo.append("\"}}");
	  
	  this.mEventListener.onProgressStatus(this.mIndex, logInfo.toString());
  }
  
  /**
   * Emits "OpenSDKPlayStart" at the start of playWithJsonString.
   */
  private void logHelperForPlayStart()
  {
	  if (this.mEventListener == null)
	  {
		  Logger.d(TAG, "logHelperForPlayStart: mEventListener is null.");
		  return;
	  }
	  
	  long time = System.currentTimeMillis();
	  
	  StringBuilder logInfo = new StringBuilder();
	  logInfo.append("{\"type\":\"OpenSDKPlayStart\",\"log\":");
	  logInfo.append("{\"requestid\":\"");
	  logInfo.append(this.mRequestId);
	  logInfo.append("\",\"time\":\"");
	  logInfo.append(time);
	  logInfo.append("\"}}");
	  
	  this.mEventListener.onProgressStatus(this.mIndex, logInfo.toString());
  }
  
  /**
   * Emits "OpenSDKPlayStop" from both stopPlay variants.
   */
  private void logHelperForPlayStop()
  {
	  if (this.mEventListener == null)
	  {
		  Logger.d(TAG, "logHelperForPlayStop: mEventListener is null.");
		  return;
	  }
	  
	  long time = System.currentTimeMillis();
	  
	  StringBuilder logInfo = new StringBuilder();
	  logInfo.append("{\"type\":\"OpenSDKPlayStop\",\"log\":");
	  logInfo.append("{\"requestid\":\"");
	  logInfo.append(this.mRequestId);
	  logInfo.append("\",\"time\":\"");
	  logInfo.append(time);
	  logInfo.append("\"}}");
	  
	  this.mEventListener.onProgressStatus(this.mIndex, logInfo.toString());
  }
  
  /**
   * Returns {request with LogID added to its camera object, LogID, copy with psk and pwd blanked};
   * on a JSON error the first entry is the original request and the third stays "".
   */
  private String[] handleLog(String jsonString)
	{
		String LogID = Logger.getLogID();
		String jsonLogID[] = { jsonString, LogID, "" };
		try
		{
			JSONObject jsonAddLogID = new JSONObject(jsonString);
			String className = jsonAddLogID.getString("className");
			jsonAddLogID.getJSONObject(className).put("LogID", LogID);
			jsonLogID[0] = jsonAddLogID.toString();

			// Parsed again so the blanking does not touch the request that is sent on.
			JSONObject jsonRemoveSensitive = new JSONObject(jsonString);
			// put adds empty psk and pwd keys even when the request had none.
			jsonRemoveSensitive.getJSONObject(className).put("psk", "");
			jsonRemoveSensitive.getJSONObject(className).put("pwd", "");
			if (jsonRemoveSensitive.getJSONObject(className).has("loginExtInfo"))
			{
				jsonRemoveSensitive.getJSONObject(className).getJSONObject("loginExtInfo").put("pwd", "");
			}
			jsonLogID[2] = jsonRemoveSensitive.toString();

		} catch (JSONException e)
		{
			Logger.e(TAG, e.toString());
		}
		return jsonLogID;
	}
  
  /**
   * Stops through a queued RunnableRest task and hides the render at once; unlike stopPlay it does
   * not change the request tag.
   */
  @Deprecated
  public void stopRtspPlayback()
  {
      Logger.i(TAG, "stopRtspPlayback...");
      this.mContext = generateContext();
      if (this.loginObserver != null)
      {
        LoginListener.getInstance().unSubscribe(this.loginObserver);
        this.loginObserver = null;
      }
      RunnableRest.addTask(new RunnableRest()
      {
        @Override
        public void run(long param)
        {
        	OpenSDK_PlayWindow.this.mPlayWin.stop();
        }
      }, 
      this.mPlayWin.getHandle() + "PlayWindow", 2, 0);
      this.mPlayWin.hidePlayRander();
  }
  
  /**
   * Same as stopPlay(), including the tag bump.
   */
  @Deprecated
  public void stopRtspReal()
  {
      Logger.i(TAG, "stopRtspReal...");
      stopPlay();
  }
  
  /**
   * "Dormant" marks devices that get the longer connection timeout in the live and playback tasks.
   */
  private boolean isBatteryDevice(List<String> abilities)
  {
	  return abilities.contains("Dormant");
  }
}
