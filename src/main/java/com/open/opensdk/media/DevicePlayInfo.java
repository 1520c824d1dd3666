/*
 * Carries the play parameters for one device: token, id, encryption codes, login, capability data,
 * stream info, source type, ports and a long-link flag. They are held as private fields with
 * getter/setter pairs. Each setter stores its argument as given, with no checks. Strings and the
 * list stay null and numbers stay 0 until set, and toString prints every field.
 */
package com.open.opensdk.media;

import java.util.List;

/**
 * Compared with Device, this class also carries token, deviceId, a capability list, p2pPort and
 * the long-link flag, and it calls the source field sourceType.
 */
public class DevicePlayInfo {

  private String token;
  private String deviceId;
  private int encryptType;
  private int encryptMode;
  private int platForm;
  private String loginName;
  private String loginPassword;
  private String ability;
  /**
   * Kept apart from the ability string: setting one never updates the other, so a reader that
   * needs both must have both set.
   */
  private List<String> abilities;
  private String streamInfo;
  /**
   * Plain int with no range check; it is 0 until setSourceType is called.
   */
  private int sourceType;
  private int rtspPort;
  private int port;
  private int httpPort;
  private int streamPort;
  private int p2pPort;
  /**
   * False until setHasLongLinkAddress(true) is called, since boolean fields start false.
   */
  private boolean hasLongLinkAddress;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public int getEncryptType() {
    return encryptType;
  }

  public void setEncryptType(int encryptType) {
    this.encryptType = encryptType;
  }

  public int getEncryptMode() {
    return encryptMode;
  }

  public void setEncryptMode(int encryptMode) {
    this.encryptMode = encryptMode;
  }

  public int getPlatForm() {
    return platForm;
  }

  public void setPlatForm(int platForm) {
    this.platForm = platForm;
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public String getLoginPassword() {
    return loginPassword;
  }

  public void setLoginPassword(String loginPassword) {
    this.loginPassword = loginPassword;
  }

  public String getAbility() {
    return ability;
  }

  /**
   * Returns the stored list reference itself, so changes made through it are seen by later callers
   * and by toString.
   */
  public List<String> getAbilities() {
    return abilities;
  }

  /**
   * Keeps the caller's reference, so later changes the caller makes to that list show through
   * getAbilities and toString.
   */
  public void setAbilities(List<String> abilities) {
    this.abilities = abilities;
  }

  public void setAbility(String ability) {
    this.ability = ability;
  }

  public int getRtspPort() {
    return rtspPort;
  }

  public void setRtspPort(int rtspPort) {
    this.rtspPort = rtspPort;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getHttpPort() {
    return httpPort;
  }

  public void setHttpPort(int httpPort) {
    this.httpPort = httpPort;
  }

  public int getStreamPort() {
    return streamPort;
  }

  public void setStreamPort(int streamPort) {
    this.streamPort = streamPort;
  }

  public String getStreamInfo() {
    return streamInfo;
  }

  public void setStreamInfo(String streamInfo) {
    this.streamInfo = streamInfo;
  }

  public int getSourceType() {
    return sourceType;
  }

  public void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }

  public int getP2pPort() {
    return p2pPort;
  }

  public void setP2pPort(int p2pPort) {
    this.p2pPort = p2pPort;
  }

  /**
   * The is prefix on a name that already starts with has makes the bean property read as
   * hasLongLinkAddress.
   */
  public boolean isHasLongLinkAddress() {
    return hasLongLinkAddress;
  }

  public void setHasLongLinkAddress(boolean hasLongLinkAddress) {
    this.hasLongLinkAddress = hasLongLinkAddress;
  }

  @Override
  public String toString() {
    // Lists all seventeen fields in declaration order; the list prints through its own toString,
    // and a null string or list prints as null.
    return "DevicePlayInfo{" +
            "token='" + token + '\'' +
            ", deviceId='" + deviceId + '\'' +
            ", encryptType=" + encryptType +
            ", encryptMode=" + encryptMode +
            ", platForm=" + platForm +
            ", loginName='" + loginName + '\'' +
            ", loginPassword='" + loginPassword + '\'' +
            ", ability='" + ability + '\'' +
            ", abilities=" + abilities +
            ", streamInfo='" + streamInfo + '\'' +
            ", sourceType=" + sourceType +
            ", rtspPort=" + rtspPort +
            ", port=" + port +
            ", httpPort=" + httpPort +
            ", streamPort=" + streamPort +
            ", p2pPort=" + p2pPort +
            ", hasLongLinkAddress=" + hasLongLinkAddress +
            '}';
  }
}
