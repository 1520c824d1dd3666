package com.lorreno.lcsdk;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;

/**
 * Static facade that lazily creates one shared Decrypter and one shared Encrypter, each
 * initialised with the crypt rule current at that time.
 */
public class LCSDK_Crypter {
    private static String TAG = "LCSDK_Crypter";

    /** 解码返回状态码 */
    public static int DECRYPT_SUCCESS = 0;
    public static int DECRYPT_DATA_INCOMPLETE = 1;
    public static int DECRYPT_KEY_ERROR = 2;
    public static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
    public static int DECRYPT_NOT_SUPPORTED_ENCRYPTION = 4;
    public static int DECRYPT_BUFF_NOT_ENOUGH = 5;
    public static int DECRYPT_DEVICE_KEY_ERROR = 6;
    public static int DECRYPT_INTERNER_ERROR = 99;
    public static int DECRYPT_PARAM_ERROR = -1;
    /**
     * 加密状态码
     */
    public static int	ENCRYPT_SUCCESS				= 0;
    public static int	ENCRYPT_DATA_INCOMPLETE		= 1;
    /**
     * Has the same value as DECRYPT_KEY_ERROR, so read a status against the table of the call that
     * returned it.
     */
    public static int	ENCRYPT_ALREADY_ENCRYPTED	= 2;
    public static int	ENCRYPT_BUFF_NOT_ENOUGH		= 3;
    public static int	ENCRYPT_INTERNER_ERROR		= 99;

    /**加密规则*/
    public enum cryptRule{
        /**
         * The ordinal, not the name, is passed to initDecrypter and initEncrypter: EASY4IP is 0,
         * LORRENO is 1, DAHUAPASS is 2. Reordering these changes what the native side receives.
         */
        RULE_EASY4IP,
        RULE_LORRENO,
        RULE_DAHUAPASS
    };
    private static cryptRule m_cryptRule = cryptRule.RULE_LORRENO;
    private static Encrypter m_encrypter = null;
    private static Decrypter m_decrypter = null;

    private static final String tag = "LCSDK_Crypter";

    // ---------------------------------------------工具方法---------------------------------------------

    /**
    * 解密带头部的数据
    *@param src, 源数据
    *@param nLen, 源数据长度
    *@param key, 解密秘钥
    *@param dest, 解码数据
    *@param blen, 解码数据长度
    *@return 解码返回状态码
    */
  public static int decryptDataWithHead(byte[] src, int nLen, String key, String sDevId, String sDevPwd, byte[] dest, int[] blen) {
    // Created on first use, and the rule in effect at that moment stays with this decrypter for
    // the rest of the process.
    if (m_decrypter == null) {
      m_decrypter = new Decrypter();
      m_decrypter.initDecrypter(m_cryptRule.ordinal());
    }
    return m_decrypter.decryptDataWithHead(src, nLen, key, sDevId, sDevPwd, dest, blen);
  }
    /**
     * 解密不带头部的数据
     * @param src, 源数据
     * @param len, 源数据长度
     * @param key, 解密秘钥
     * @param dest, 解码数据
     * @param blen, 解码数据长度
     * @return 解码返回状态码
     */
    public static int decryptDataWithoutHead(byte[] src, int len, String key, String sDevId, String sDevPwd, byte[] dest, int[] blen) {
        LCLogger.d(TAG," sDevId : "+sDevId);
        if ( m_decrypter == null ) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter( m_cryptRule.ordinal() );
        }

        return m_decrypter.decryptDataWithoutHead(src, len, key, sDevId, sDevPwd, dest, blen);
    }

    public static int decryptDataWithoutHeadEx(byte[] src, int nLen, String key, String sDevId, String sDevPwd, byte[] dest, int[] blen) {
        LCLogger.d(TAG," sDevId : "+sDevId);
        if ( m_decrypter == null ) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter( m_cryptRule.ordinal() );
        }

        return m_decrypter.decryptDataWithoutHeadEx(src, nLen, key, sDevId, sDevPwd, dest, blen);
    }

    /**
     * 解密--限制密码过程
     *@param src 数据源
     *@param nLen 数据源长度
     *@param superkey 协议秘钥
     *@param superlen 协议秘钥长度
     *@param tag 标记
     * @return 解码返回状态码
     */
    public static int decryptRawDataRestrict(byte[] src, int nLen, byte[] superkey,
    		int superlen, byte[] dest, byte[] tag, int[] blen) {
    	if ( m_decrypter == null ) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter( m_cryptRule.ordinal() );
        }

    	// Forwards to the 256 variant of the native call.
    	return m_decrypter.decryptRawDataRestrict256(src, nLen, superkey, superlen, dest, tag, blen);
    }

    /***
     *
     * @param input    待加密数据
     * @param nLen     待加密数据长度
     * @param key      加密秘钥字符串
     * @param Tag      加密标识
     * @param version  加密版本标识
     * @param output   加密后数据
     * @param outLen   加密后数据长度
     * @return 加密状态码
     */
    public static int encryptData(byte[] input, int nLen, String key, int Tag, int version, byte[] output, int[] outLen){
        // The encrypter is shared with computeSecretKey and verifyCrypt, so whichever of them runs
        // first fixes its rule.
        if ( m_encrypter == null ) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter( m_cryptRule.ordinal() );
        }
        return m_encrypter.encryptData(input, nLen, key, Tag, version, output, outLen);
    }

    /**
     * 验证加密参数的合法性
     *@param vKey 密码
     *@param vDevId 设备ID
     *@param vDevPwd 设备密码
     *@return true 合法
     */
    public static boolean verifyEncryptInfo(String vKey, String vDevId, String vDevPwd) {
    	// The native result is an int, and only 1 counts as valid.
    	return Decrypter.verifyEncryptInfo(vKey, vDevId, vDevPwd) == 1;
    }

    public  static  boolean computeSecretKey(String sDevId, byte[] pSaltIn, int[] nSaltLen){
        if ( m_encrypter == null ) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter( m_cryptRule.ordinal() );
        }
        return m_encrypter.computeSecretKey( sDevId, pSaltIn, nSaltLen);
    }

    /**
     *
     * @param vDevId 设备ID
     * @param vDevVer 设备版本号
     * @return true 合法
     */
    public static boolean  getVerfier( String vDevId, String vDevVer, byte[] pBuf4, int[] nver){
        return Decrypter.getVerfier(vDevId, vDevVer, pBuf4, nver)==1;
    }
    /**
     * Only affects an Encrypter or Decrypter not yet created, so call this before the first crypt
     * method.
     */
    public static void setCryptRule(cryptRule rule) {
        m_cryptRule = rule;
    }

    /***
     * 校验加密参数
     */
    public static int verifyCrypt(String nRand, String nHash, byte[] sDevVersion, int[] pSaltIn){
        if ( m_encrypter == null ) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter( m_cryptRule.ordinal() );
        }
        return m_encrypter.verifyCrypt(nRand, nHash, sDevVersion, pSaltIn);
    }
}
