package com.open.opensdk;

/**
 * On-screen text the player draws over the video, passed through to the player as it is.
 */
public class OpenSDK_ConvertOsdInfo {
    public String text = "";
    public int positionX;
    public int positionY;
    public int fontSize;
    public int color;
}
