/*
 * Wraps one native media-conversion object identified by mHandle: the constructor creates it,
 * every method passes the handle to MediaConvert, and finalize destroys it when the wrapper is
 * garbage collected, so the handle is valid only while this object is reachable.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.convert.MediaConvert;

public final class LCSDK_Convert
{
    private long mHandle = 0;

    public LCSDK_Convert() {
        mHandle = MediaConvert.createObject();
    }

    /**
     * 
     * @功能描述 : 释放对象
     * @return  无  
     */
    @Override
    public final void finalize()
    {
        MediaConvert.destroyObject(mHandle);
    }
    
    /**
     *
     * @功能描述 : 设置转换状态变化监听器
     * @return  无
     */
    public final void setListener(LCSDK_ConvertListener listener){
        MediaConvert.setListener(listener, mHandle);
    }
    
    /**
     *
     * @功能描述 : 开始转换
     */
    public final int  startConvert(String SourcePath, String DestPath, int Timeout) {
        return MediaConvert.startConvert(SourcePath, DestPath, Timeout, mHandle);
    }
    
    /**
     * 
     * @功能描述 : 停止转换
     */
    public final int  stopConvert() {
        return MediaConvert.stopConvert(mHandle);
    }
}
