package com.open.common.crypt;

import android.util.Log;

/**
 * Same handle pattern as Decrypter, but with its own status codes: 2 and 3 here mean already
 * encrypted and buffer too small, not the Decrypter meanings.
 */
public class Encrypter
{

  public static int ENCRYPT_SUCCESS             = 0;  //加密成功
  public static int ENCRYPT_DATA_INCOMPLETE     = 1;  //密文不完整
  public static int ENCRYPT_ALREADY_ENCRYPTED   = 2;  //已加密过数据不需重加密
  public static int ENCRYPT_BUFF_NOT_ENOUGH     = 3;  //空间不足

  public static int ENCRYPT_INTERNER_ERROR      = 99; //内部错误

  private long encHandle = 0;                         //加密处理句柄

  /**
   * Returns 0 when native creation yields a nonzero handle, -1 otherwise.
   */
  public int initEncrypter(int certId) {
    encHandle = createEncrypter(certId);
    if (0 == encHandle) {
      return -1;
    }

    return 0;
  }

  /*加密设备事件数据
   *@param srcData - [IN] 原始数据
   *@param srcDataLen - [IN] 原始数据长度
   *@param deviceId - [IN] DID
   *@param keyType - [IN] 密钥类型
   *@param frameType - [IN] 帧类型
   *@param outBuff - [OUT] 缓存输出加密数据(其中加密数据包含: 8个字节（4个随机数+4个固定字节'PCS@'）+原始数据+4个字节crc教验码 + 4*8个随机数（可修改为0-0)）
   *@param outSizeArray - [INOUT] 输入可写空间大小，返回实际写入数据大小（其中加密数据包含: 8个字节（4个随机数+4个固定字节'PCS@'）+原始数据+4个字节crc教验码 +
   *4*8个随机数（可修改为0-0)）
   *@return - ENCRYPT_SUCCESS： 加密成功； ENCRYPT_DATA_INCOMPLETE：密文不完整 ENCRYPT_INTERNER_ERROR：内部错误
  */
  public int encryptData(byte[] srcData, int srcDataLen, String deviceId, int keyType, int frameType, byte[] outBuff, int[] outSizeArray) {
    if (0 == encHandle) {
      Log.d("encrypter", "encryptData handle is null");
      return ENCRYPT_INTERNER_ERROR;
    }

    // By the layout described above, 100 bytes of source need outSizeArray[0] of at least 8 + 100
    // + 4 + 32 = 144. The 8 is 4 random bytes plus 'PCS@', the 4 is the CRC, and the 32 is 4*8
    // random bytes.
    int ret = encryptData(encHandle, srcData, srcDataLen, deviceId, keyType, frameType, outBuff, outSizeArray);

    if (ENCRYPT_SUCCESS == ret) {
      Log.d("encrypter", "encryptData success!");
    }

    return ret;
  }

  /*加密错误提示信息
   *@param srcData - [IN] 原始数据
   *@param srcDataLen - [IN] 原始数据长度
   *@param seed - [IN] 给定种子数值
   *@param seedLen - [IN] 种子长度
   *@param deviceId - [IN] DID
   *@param outBuff - [OUT] 缓存输出加密数据
   *@param outSizeArray - [INOUT] 输入可写空间大小，返回实际写入数据大小
   *@return - ENCRYPT_SUCCESS： 加密成功； ENCRYPT_DATA_INCOMPLETE：原始数据不完整 ENCRYPT_INTERNER_ERROR：内部错误
  */
  public int encryptDevPwd(byte[] srcData, int srcDataLen, byte[] seed, int seedLen, String deviceId,  byte[] outBuff, int[] outSizeArray) {
    if (0 == encHandle) {
      Log.d("encrypter", "encryptDevPwd handle is null");
      return ENCRYPT_INTERNER_ERROR;
    }

    int ret = encryptDevPwd(encHandle, srcData, srcDataLen, seed, seedLen, deviceId, outBuff, outSizeArray);

    if (ENCRYPT_SUCCESS == ret) {
      Log.d("encrypter", "encryptDevPwd success!");
    }

    return ret;
  }

  /*加密设备信息数据
   *@param srcData - [IN] 原始数据
   *@param srcDataLen - [IN] 原始数据长度
   *@param deviceId - [IN] DID
   *@param did - [IN] 第三方标识
   *@param outBuff - [OUT] 缓存输出加密数据
   *@param outSizeArray - [INOUT] 输入可写空间大小，返回实际写入数据大小
   *@return - ENCRYPT_SUCCESS： 加密成功； ENCRYPT_ALREADY_ENCRYPTED： 已加密过数据不需重加密 ENCRYPT_INTERNER_ERROR：内部错误
  */
  public int encryptDeviceInfo(byte[] srcData, int srcDataLen, String deviceId, String did, byte[] outBuff, int[] outSizeArray) {
    if (0 == encHandle) {
      Log.d("encrypter", "encryptData handle is null");
      return ENCRYPT_INTERNER_ERROR;
    }

    int ret = encryptDeviceInfo(encHandle, srcData, srcDataLen, deviceId, did, outBuff, outSizeArray);

    if (ENCRYPT_SUCCESS == ret) {
      Log.d("encrypter", "encryptData success!");
    }

    return ret;
  }

  /*协商生成加密密钥数据
   *@param deviceId - [IN] DID
   *@param outBuff - [OUT] 缓存加密密钥数据输出
   *@param outSizeArray - [IN] 输入可写空间大小，最终写入密钥实际大小
   *@return - true： 计算成功； false：DID为空 计算失败：其他原因导致失败
  */
  public boolean computeSecretKey(String deviceId, byte[] outBuff, int[] outSizeArray) {
    // Returns false rather than a status code when there is no handle, so callers cannot tell this
    // apart from a native failure.
    if (0 == encHandle) {
      Log.d("encrypter", "encryptData handle is null");
      return false;
    }

    boolean ret = computeSecretKey(encHandle, deviceId, outBuff, outSizeArray);

    if (ret) {
      // On success, outSizeArray[0] holds the key length. An empty array would throw here.
      Log.d("encrypter", "computeSecretKey success!, outlen : " + outSizeArray[0]);
    }

    return ret;
  }

  /*验证裁减数据的加密结果
   *@param deviceId - [IN] DID
   *@param did - [IN] 第三方标识
   *@param outBuff - [OUT] 缓存加密密钥数据输出
   *@param outSizeArray - [IN] 输入可写空间大小，最终写入密钥实际大小
   *@return - ENCRYPT_SUCCESS： 加密成功； !ENCRYPT_SUCCESS：：内部错误
  */
  public int verifyCrypt(String deviceId, String did, byte[] outBuff, int[] outSizeArray) {
    if (0 == encHandle) {
      Log.d("encrypter", "encryptData handle is null");
      return ENCRYPT_INTERNER_ERROR;
    }

    int ret = verifyCrypt(encHandle, deviceId, did, outBuff, outSizeArray);

    if (ENCRYPT_SUCCESS == ret) {
      Log.d("encrypter", "verifyCrypt success!");
    }

    return ret;
  }

  /**
   * Zeroing the handle after release turns a second call, including the one from finalize, into a
   * no-op.
   */
  public void destroyEncrypter() {
    if (0 != encHandle) {
      Log.d("encrypter", "destroyEncrypter!");
      destroyEncrypter(encHandle);
      encHandle = 0;
    }
  }

  /**
   * Yields 0 on failure, which initEncrypter reports as -1.
   */
  public static native long createEncrypter(int certId);
  public static native int encryptData(long encHandle, byte[] srcData, int dataLen, String deviceId, int key_type, int frameType, byte[] outBuff, int[] outSizeArray);
  public static native int encryptDevPwd(long encHandle, byte[] srcData, int srcDataLen, byte[] seed, int seedLen, String deviceId, byte[] outBuff, int[] outSizeArray);
  public static native int encryptDeviceInfo(long encHandle, byte[] srcData, int srcDataLen, String deviceId, String did, byte[] outBuff, int[] outSizeArray);
  public static native boolean computeSecretKey(long encHandle, String deviceId, byte[] outBuff, int[] outSizeAry);
  public static native int verifyCrypt(long encHandle, String deviceId, String did, byte[] outBuff, int[] outSizeArray);
  public static native int destroyEncrypter(long encHandle);

  /**
   * Releases the native encrypter if the owner never called destroyEncrypter(). The collector
   * decides when that happens.
   */
  @Override
  public void finalize() {
    destroyEncrypter();
  }
};
