/*
 * Registers P2P servers and devices with the shared Login object, which does the actual network
 * work. configureP2PServers turns an encrypted or Base64 server list into JSON and parses it into
 * P2PServiceParams. initP2PServer then starts the net SDK, registers the first server with
 * initP2PSeverAfterSDK and adds the rest with addP2pSvr. addDevicesWithPlayInfos decrypts each
 * device's play info, parses it into a DevicePlayInfo and sends the devices to Login.addDevices as
 * one JSON array. The other public methods pass straight through to Login, and all of them share
 * the one instance returned by getInstance.
 */
package com.open.opensdk;

import android.text.TextUtils;
import android.util.Base64;

import com.open.common.crypt.Decrypter;
import com.open.common.log.Logger;
import com.open.opensdk.listener.LoginListenerAdapter;
import com.open.opensdk.login.Login;
import com.open.opensdk.login.LoginListener;
import com.open.opensdk.login.P2PServiceParams;
import com.open.opensdk.media.DevicePlayInfo;
import com.open.opensdk.params.P2PParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSDK_LoginManager {

	public static final String TAG = "OpenSDK_LoginManager";

	/**
	 * Shared by every decryptPlayInfo call; it is created there on first use and only touched
	 * inside that synchronized method.
	 */
	private static Decrypter msDecrypter;

	static {
		// Runs Loader.init once, when the class is first initialised, before any of its static or
		// instance members are used.
		Loader.init();
	}

	/**
	 * The device ID is passed to the decrypter in two argument slots. The result is the first
	 * pDataLen[0] output bytes, read with the platform default charset.
	 */
	private static synchronized String decryptPlayInfo(String deviceId, String playInfo) {
		if(msDecrypter == null) {
			msDecrypter = new Decrypter();
			msDecrypter.initDecrypter(1);
		}
		// The output buffer is only as long as the input string, so the decrypted text has to fit
		// in that many bytes.
		byte[] pData = new byte[playInfo.length()];
		// One-element array used as an out-parameter: the decrypter writes the decrypted length
		// into slot 0.
		int[] pDataLen={0};
		msDecrypter.decryptIOTPlayInfo(playInfo, deviceId, deviceId, pData, pDataLen);
		return new String(pData, 0, pDataLen[0]);
	}

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile OpenSDK_LoginManager sInstance = null;
	public static OpenSDK_LoginManager getInstance() {
		if(sInstance == null) {
			// The lock is Login.class, not this class, so it is shared with any other code that
			// synchronizes on Login.class.
			synchronized (Login.class) {
				if(sInstance == null) {
					sInstance = new OpenSDK_LoginManager();
				}
			}
		}
		return sInstance;
	}

    private Login mLogin;
    private boolean mIsRelay;

    private OpenSDK_LoginManager() {
    	Logger.d(TAG, "new OpenSDK_LoginManager");
        mLogin = Login.getInstance();
    }

    /**
     * Each call subscribes a new adapter under an empty key; whether an earlier subscription is
     * replaced is up to LoginListener.
     */
    public void setListener(OpenSDK_LoginListener listener) {
    	Logger.d(TAG, "setListener");
    	LoginListenerAdapter adapter = new LoginListenerAdapter(listener);
		LoginListener.getInstance().subscribe(adapter, "");
    }

    public boolean addDevicesWithPlayInfos(List<P2PParams> list)
    {
    	// Entries with no device ID or no play info are skipped, so the batch can still be sent as
    	// an empty array "[]". Any exception from decrypting, parsing or JSON building drops the
    	// whole batch and returns false.
    	if((list == null)|| list.isEmpty()) {
    		Logger.d(TAG, "device PlayInfos is empty");
    		return false;
    	}
    	try {
    		JSONArray localJSONArray = new JSONArray();
    		Iterator localIterator = list.iterator();
    		while(localIterator.hasNext()) {
    			P2PParams param = (P2PParams)localIterator.next();
    			if(TextUtils.isEmpty(param.getDeviceId())) {
    				continue;
    			}
    			if(TextUtils.isEmpty(param.getPlayInfo())) {
    				continue;
    			}
    			// The decrypted text is written back into the caller's P2PParams, so passing the
    			// same list again would decrypt text that is already decrypted.
    			param.setPlayInfo( decryptPlayInfo(param.getDeviceId(), param.getPlayInfo()));
    			DevicePlayInfo playInfo = new DevicePlayInfo();
    			OpenSDK_Utils.parsePlayInfo(playInfo, param.getPlayInfo());

    			JSONObject deviceJSONObject = new JSONObject();
    			deviceJSONObject.put("Sn", playInfo.getDeviceId());
    			deviceJSONObject.put("Type", 1);
    			deviceJSONObject.put("Port", playInfo.getP2pPort());
    			deviceJSONObject.put("User", playInfo.getLoginName());
    			deviceJSONObject.put("Pwd", playInfo.getLoginPassword());
    			// Source type 3 maps to P2pServerType 0 and source type 1 to 1; any other source
    			// type leaves the key out.
    			if(playInfo.getSourceType() == 3) {
    				deviceJSONObject.put("P2pServerType", 0);
    			}
    			if(playInfo.getSourceType() == 1) {
    				deviceJSONObject.put("P2pServerType", 1);
    			}
    			localJSONArray.put(deviceJSONObject);
    		}
    		// The array holds login passwords, so only its size is logged
    		Logger.d(TAG, "add devices count=" + localJSONArray.length());
    		return mLogin.addDevices(localJSONArray.toString());
    	} catch (Exception e) {
    		Logger.e(TAG, e.toString());
    	}
    	return false;
    }

    /**
     * 删除设备ID列表
     * @param deviceIds 设备ID列表
     * @return true|false
     */
    public boolean delDevicesWithDeviceIds(List<String> deviceIds) {
    	// Each ID becomes {"Sn": id}; with org.json a null ID removes the key, giving an empty
    	// object.
    	if((deviceIds == null)|| deviceIds.isEmpty()) {
    		Logger.d(TAG, "device id list is null");
    		return false;
    	}
    	try {
    		JSONArray localJSONArray = new JSONArray();
    		Iterator localIterator = deviceIds.iterator();
    		while(localIterator.hasNext()) {
    			String deviceId = (String)localIterator.next();
    			JSONObject deviceJSONObject = new JSONObject();
    			deviceJSONObject.put("Sn", deviceId);
    			localJSONArray.put(deviceJSONObject);
    		}
    		return mLogin.delDevices(localJSONArray.toString());
    	} catch (Exception e) {
    		Logger.e(TAG, e.toString());
    	}
    	return false;
    }

	public boolean configureP2PServers(String useKey,String info) {
		// Mode 1 means info is decrypted with useKey.
		return configureP2PServers(useKey,info, 1);
	}

	/**
	 * 初始化一个或者多个P2P服务器
	 * @param mode 1：info 使用 useKey 解密；2：info 为 Base64 编码
	 **/
	public boolean configureP2PServers(String useKey, String info,int mode) {
		// useKey is required even in mode 2, where it is not used for decoding but is still passed
		// to each server registration.
		if(TextUtils.isEmpty(useKey) || TextUtils.isEmpty(info) ) {
			Logger.d("OpenSDK_LoginManager", "configureP2PServers params is empty");
			return false;
		}
        String  p2pServers = decryptP2PServiceInfo(useKey,info,mode);
		// An empty string covers both a failed decrypt and an unknown mode.
		if(TextUtils.isEmpty(p2pServers)) {
			Logger.d("OpenSDK_LoginManager", "decryptP2PServiceInfo failed");
			return false;
		}
        ArrayList<P2PServiceParams> serviceList = new ArrayList<>();
        // Parsing stops at the first bad entry and keeps the ones already added. An empty list
        // makes initP2PServer fail.
        parseP2PServiceInfo(p2pServers, serviceList);

        return initP2PServer(serviceList,useKey);
	}

	private void parseP2PServiceInfo(String p2pServers, List<P2PServiceParams> serviceList) {
        try {
            JSONArray p2pArray = new JSONArray(p2pServers);
            for(int i=0; i < p2pArray.length(); i++) {
                JSONObject o = p2pArray.getJSONObject(i);

                P2PServiceParams param = new P2PServiceParams();

                // getString throws JSONException when a key is missing. A non-numeric port or type
                // throws NumberFormatException, which is not caught here and reaches the caller.
                String p2pKey = o.getString("p2pKey");
                String port = o.getString("port");
                String p2pAuthId = o.getString("p2pAuthId");
                String host = o.getString("host");
                String type = o.getString("type");
                String userAuthId = o.getString("userAuthId");

                // For type "1" the key becomes a fixed prefix, a backslash and the auth ID, and
                // the auth ID is replaced by userAuthId. For example, p2pAuthId "A" and userAuthId
                // "U" give key "<prefix>\A" and auth ID "U".
                if(type.equals("1")) {
	                 p2pKey="lechangeopen"+"\\"+p2pAuthId;
	                 p2pAuthId = userAuthId;
                }

                param.setHost(host);
                param.setPort(Integer.parseInt(port));
                // The type stored is one less than the JSON value, so "1" becomes 0 and "2"
                // becomes 1.
                param.setType(Integer.parseInt(type)-1);
                param.setP2pKey(p2pKey);
                param.setP2pAuthId(p2pAuthId);

                serviceList.add(param);
            }
        } catch (JSONException e) {
            Logger.d(TAG, e.toString());
        }
    }

	private boolean initP2PServer(ArrayList<P2PServiceParams> servers,String  key){
        // The list must be non-empty and initNetSDK must succeed before any server is registered.
        if(servers.isEmpty()) {
            Logger.d(TAG, "parse p2p server info error");
            return false;
        }
        if(!mLogin.initNetSDK()) {
            Logger.d(TAG, "init netsdk failed");
            return false;
        }

        // Only the first server goes through initP2PSeverAfterSDK; every later one is added with
        // addP2pSvr.
        P2PServiceParams s = servers.get(0);
        if(!mLogin.initP2PSeverAfterSDK(
                s.getHost(),
                s.getPort(),
                s.getP2pKey(),
                s.getP2pAuthId(),
                false,
                s.getType(),
                key)) {
            Logger.d(TAG, "init p2p server " + s.getHost() + " failed");
            return false;
        }

        P2PServiceParams s1;
        for(int i = 1; i < servers.size(); i++)
        {
            s1 = servers.get(i);
            // addP2pSvr returns 0 on success. The first failure returns false, and servers already
            // registered are not undone here.
            if(mLogin.addP2pSvr(
                            s1.getHost(),
                            s1.getPort(),
                            s1.getP2pKey(),
                            s1.getP2pAuthId(),
                            false,
                            s1.getType(),
                    key) != 0) {
                Logger.d(TAG, "init p2p server " + s1.getHost() + " failed");
                return false;
            }
        }

        return true;
    }

	public String decryptP2PServiceInfo(String useKey,String encIndofo,int encryptMode) {
	    String decInfo = "";
		// Mode 1 uses a fresh Decrypter that is destroyed after the call, separate from the shared
		// one used for play info. Mode 2 is plain Base64. Any other mode returns "".
		switch (encryptMode)
        {
            case 1:
                Decrypter msDecrypter = new Decrypter();
                msDecrypter.initDecrypter(1);
                // The output buffer is sized to the encrypted string's length, as in
                // decryptPlayInfo.
                byte[] pDecryptedData    = new byte[encIndofo.length()];
                int[]  iDecryptedDataLen = new  int[1];
                iDecryptedDataLen[0] = 0;

                msDecrypter.decryptP2PServiceInfo(useKey, encIndofo, pDecryptedData, iDecryptedDataLen);
                msDecrypter.destroyDecrypter();

                int dataLen = iDecryptedDataLen[0];
                // A reported length of zero or less is treated as a failed decrypt.
                if(dataLen <= 0){
                    Logger.d(TAG, "decrypt p2p info error");
                    return "";
                }
                decInfo = new String(pDecryptedData, 0 , iDecryptedDataLen[0]);
                break;
            case 2:
                // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not
                // caught here. The bytes are read with the default charset.
                byte[] byte64Data = Base64.decode(encIndofo, Base64.NO_WRAP);
                decInfo = new String(byte64Data);
                break;
            default:
                Logger.e(TAG, "decrypt p2p service info error" + ", encrypt mode error");
                break;
        }

		return decInfo;
	}

	/**
	 * 返回设备P2P连接通道状态
	 * @param reservedId  设备ID
	 * @return 状态值
	 */
	public int getP2PPortStatus(String  reservedId) {
	    int status = mLogin.getP2PPortStatus(reservedId);
	    return status;
    }

	/**
	 * 重新连接所有设备
	 *
	 * @return true || false
	 */
	public boolean reconnectAllDevice() {
		return mLogin.reConnectAll();
	}

    /**
     * 释放初始化时的P2P服务器
     */
	public  void teardownP2PServers() {
		mLogin.uninit();
	}

}
