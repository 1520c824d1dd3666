package com.open.common.crypt;

import android.util.Log;

/**
 * Java wrapper owning one native decryption handle. Methods pass the native status code through
 * unchanged. While no handle exists they return 99 (DECRYPT_INTERNER_ERROR) without calling native
 * code.
 */
public class Decrypter {

  public static int DECRYPT_SUCCESS             = 0;  //解密成功
  public static int DECRYPT_DATA_INCOMPLETE     = 1;  //密文不完整
  public static int DECRYPT_KEY_ERROR           = 2;  //密钥不匹配
  public static int DECRYPT_DATA_NOT_ENCRYPTED  = 3;  //数据未加密
  public static int DECRYPT_NOT_SUPPORTED_ENCRYPTION   = 4;  //暂不支持的加密格式
  public static int DECRYPT_BUFF_NOT_ENOUGH    = 5;  //空间不足

  public static int DECRYPT_INTERNER_ERROR      = 99; //内部错误

  /**
   * 0 means there is no native decrypter: before initDecrypter, after it failed, or after
   * destroyDecrypter.
   */
  private long decHandle = 0;                         //解密处理句柄

  /**
   * Returns 0 when native creation yields a nonzero handle, -1 otherwise.
   */
  public int initDecrypter(int certId) {
    decHandle = createDecrypter(certId);
    if (0 == decHandle) {
      return -1;
    }

    return 0;
  }

  /*解密设备事件数据
   *@param srcData - [IN] 待解密数据
   *@param srcDataLen - [IN] 待解密数据长度
   *@param deviceId - [IN] DID
   *@param did - [IN] 第三方标识
   *@param aid - [IN] AID
   *@param outBuff - [OUT] 缓存输出解密数据
   *@param outSizeArray - [INOUT] 输入朝尾部可写空间大小，返回实际写入数据大小（需要去除4位固定大小）
   *@return - 0 解密成功；1: 密文不完整；2: 密钥不匹配；3: 数据未加密；4：暂不支持的加密格式；99：内部错误；
  */
  public int decryptDataWithHead(byte[] srcData, int srcDataLen, String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray) {
    // This guard keeps a zero handle from ever reaching native code.
    if (0 == decHandle) {
      Log.d("decrypter", "decryptDataWithHead handle is null");
      return DECRYPT_INTERNER_ERROR;
    }

    // outSizeArray carries one int in both directions. Element 0 holds the writable space on entry
    // and the written size on return, so the array needs at least one element.
    int ret = decryptDataWithHead(decHandle, srcData, srcDataLen, deviceId, did, aid, outBuff, outSizeArray);
    if (DECRYPT_SUCCESS == ret) {
      Log.d("decrypter", "decryptDataWithHead success!");
    } else {
      Log.d("decrypter", ("decryptDataWithHead fail,  ret = " + ret));
    }

    return ret;
  }

  /*解密设备事件数据
   *@param srcData - [IN] 待解密数据
   *@param srcDataLen - [IN] 待解密数据长度
   *@param deviceId - [IN] DID
   *@param did - [IN] 第三方标识
   *@param aid - [IN] AID
   *@param outBuff - [OUT] 缓存输出解密数据
   *@param outSizeArray - [INOUT] 输入朝尾部可写空间大小，返回实际写入数据大小
   *@return - 0 解密成功；1: 密文不完整；2: 密钥不匹配；3: 数据未加密；4：暂不支持的加密格式；99：内部错误；
  */
  public int decryptDataWithoutHead(byte[] srcData, int srcDataLen, String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray) {
    if (0 == decHandle) {
      Log.d("decrypter", "decryptDataWithoutHead handle is null");
      return DECRYPT_INTERNER_ERROR;
    }

    int ret = decryptDataWithoutHead(decHandle, srcData, srcDataLen, deviceId, did, aid, outBuff, outSizeArray);
    if (DECRYPT_SUCCESS == ret) {
      Log.d("decrypter", "decryptDataWithoutHead success!");
    } else {
      Log.d("decrypter", ("decryptDataWithoutHead fail， ret = " + ret));
    }

    return ret;
  }

  /*解密授权错误终止信息
   *@param srcData - [IN] 待解密数据
   *@param srcDataLen - [IN] 待解密数据长度
   *@param seed - [IN] 原始种子
   *@param seedLen - [IN] 种子长度
   *@param deviceId - [IN] DID
   *@param outBuff - [OUT] 缓存输出解密数据
   *@param outSizeArray - [INOUT] 输入朝尾部可写空间大小，返回实际写入数据大小
   *@return - 0 解密成功；1: 密文不完整；2: 密钥不匹配；3: 数据未加密；4：暂不支持的加密格式；99：内部错误；
  */
  public int decryptDevPwd(byte[] srcData, int srcDataLen, byte[] seed, int seedLen, String deviceId, byte[] outBuff, int[] outSizeArray) {
    if (0 == decHandle) {
      Log.d("decrypter", "decryptDevPwd handle is null");
      return DECRYPT_INTERNER_ERROR;
    }

    // Unlike the other decrypt methods, a failure here is not logged; only success is.
    int ret = decryptDevPwd(decHandle, srcData, srcDataLen, seed, seedLen, deviceId, outBuff, outSizeArray);
    if (DECRYPT_SUCCESS == ret) {
      Log.d("decrypter", "decryptDevPwd success!");
    }

    return ret;
  }

  /*解密设备信息数据
   *@param deviceId - [IN] DID
   *@param did - [IN] 第三方标识
   *@param aid - [IN] AID
   *@param outBuff - [OUT] 缓存输出解密数据
   *@param outSizeArray - [INOUT] 输入朝尾部可写空间大小，返回实际写入数据大小
   *@return - 0 解密成功；1: 播放码不完整；2: 密钥不匹配；3: 数据未加密；99：内部错误；
  */
  public int decryptDeviceInfo(String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray) {
    if (0 == decHandle) {
      Log.d("decrypter", "decryptPlayCode handle is null");
      return DECRYPT_INTERNER_ERROR;
    }
    int ret = decryptDeviceInfo(decHandle, deviceId, did, aid, outBuff, outSizeArray);
    if (DECRYPT_SUCCESS == ret) {
      Log.d("decrypter", "decryptPlayCode success!");
    } else {
      Log.d("decrypter", ("decryptPlayCode fail， ret = " + ret));
    }

    return ret;
  }

  /*解密播放码
   *@param deviceId - [IN] DID
   *@param did - [IN] 第三方标识
   *@param aid - [IN] AID
   *@param outBuff - [OUT] 缓存输出解密数据
   *@param outSizeArray - [INOUT] 输入朝尾部可写空间大小，返回实际写入数据大小
   *@return - 0 解密成功；1: 播放码不完整；2: 密钥不匹配；3: 数据未加密；99：内部错误；
  */
  public int decryptPlayCode(String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray) {
    if (0 == decHandle) {
      Log.d("decrypter", "decryptPlayCode handle is null");
      return DECRYPT_INTERNER_ERROR;
    }
    int ret = decryptPlayCode(decHandle, deviceId, did, aid, outBuff, outSizeArray);
    if (DECRYPT_SUCCESS == ret) {
      Log.d("decrypter", "decryptPlayCode success!");
    } else {
      Log.d("decrypter", ("decryptPlayCode fail， ret = " + ret));
    }

    return ret;
  }

  /*解密IOT专用码
   *@param deviceId - [IN] DID
   *@param did - [IN] 第三方标识
   *@param aid - [IN] AID
   *@param outBuff - [OUT] 缓存输出解密数据
   *@param outSizeArray - [INOUT] 输入朝尾部可写空间大小，返回实际写入数据大小
   *@return - 0 解密成功；1: 播放码不完整；2: 密钥不匹配；3: 数据未加密；99：内部错误；
  */
  public int decryptIOTPlayInfo(String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray) {
    if (0 == decHandle) {
      Log.d("decrypter", "decryptIOTPlayInfo handle is null");
      return DECRYPT_INTERNER_ERROR;
    }
    int ret = decryptIOTPlayInfo(decHandle, deviceId, did, aid, outBuff, outSizeArray);
    if (DECRYPT_SUCCESS == ret) {
      Log.d("decrypter", "decryptIOTPlayInfo success!");
    } else {
      Log.d("decrypter", ("decryptIOTPlayInfo fail， ret = " + ret));
    }

    return ret;
  }

  /*解密P2P服务器信息
   *@param deviceId - [IN] DID
   *@param did - [IN] 第三方标识
   *@param outBuff - [OUT] 缓存输出解密数据
   *@param outSizeArray - [INOUT] 输入朝尾部可写空间大小，返回实际写入数据大小
   *@return - 0 解密成功；1: 服务器信息不完整；2: 密钥不匹配；3: 数据未加密；99：内部错误；
  */
  public int decryptP2PServiceInfo(String deviceId, String did, byte[] outBuff, int[] outSizeArray) {
    if (0 == decHandle) {
      Log.d("decrypter", "decryptP2PServiceInfo handle is null");
      return DECRYPT_INTERNER_ERROR;
    }
    int ret = decryptP2PServiceInfo(decHandle, deviceId, did, outBuff, outSizeArray);
    if (DECRYPT_SUCCESS == ret) {
      Log.d("decrypter", "decryptP2PServiceInfo success!");
    } else {
      Log.d("decrypter", ("decryptP2PServiceInfo fail， ret = " + ret));
    }

    return ret;
  }

  /**
   * Releases the native handle once and zeroes the field, so repeated calls and a later finalize
   * do nothing.
   */
  public void destroyDecrypter() {
    if (0 != decHandle) {
      Log.d("decrypter", "destroyDecrypter!");
      destroyDecrypter(decHandle);
      decHandle = 0;
    }
  }

  /**
   * Fallback for owners that never call destroyDecrypter(). It runs only when the collector gets
   * to it, so an explicit destroy frees native memory sooner.
   */
  @Override
  public void finalize() {
    destroyDecrypter();
  }

  /**
   * Yields 0 on failure, which initDecrypter reports as -1.
   */
  public static native long createDecrypter(int certId);
  public static native int decryptDataWithHead(long decHandle, byte[] srcData, int srcDataLen, String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray);
  public static native int decryptDataWithoutHead(long decHandle, byte[] srcData, int srcDataLen, String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray);
  public static native int decryptDevPwd(long decHandle, byte[] srcData, int srcDataLen, byte[] seed, int seedLen, String deviceId, byte[] outBuff, int[] outSizeArray);
  public static native int decryptDeviceInfo(long decHandle, String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray);
  public static native int decryptIOTPlayInfo(long decHandle, String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray);
  public static native int decryptP2PServiceInfo(long decHandle, String deviceId, String did, byte[] outBuff, int[] outSizeArray);
  public static native int decryptPlayCode(long decHandle, String deviceId, String did, String aid, byte[] outBuff, int[] outSizeArray);
  public static native int destroyDecrypter(long decHandle);
}
