package com.lorreno.lcsdk;

/**
 * State of a file conversion.
 */
public interface LCSDK_ConvertListener {
    void onConvertState(int state);
}
