/*
 * Gates Android log calls by one configured threshold. Each method writes under the fixed tag only
 * when the configured level number is at least that method's own level. The threshold starts at
 * ERROR, so until setLogLevel is called only e() writes anything.
 */
package com.lorreno.lc_common.rest.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseLogger_inside 
{
	private static final String TAG = "Hsview";
	public enum LOGLEVEL
	{
		OFF(0),ERROR(1),WARN(2),INFO(3),DEBUG(4),VERBOSE(5);
		
		private int level;
		LOGLEVEL(int level)
		{
			this.level = level;
		}
		public int getLevel()
		{
			return this.level;
		}
	}
	
	/**
	 * Stored as the number, not the enum. OFF (0) silences every method, since each needs at least
	 * 1. With WARN (2), e and w log while i, d and v stay silent.
	 */
	private int logLevel = LOGLEVEL.ERROR.getLevel();

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private String localDate()
	{
		return sdf.format(new Date());
	}
	
	public void d(String strMsg)
	{
		if(logLevel >= LOGLEVEL.DEBUG.getLevel())
		{
			Log.d(TAG,strMsg);
		}
	}
	public void e(String strMsg)
	{
		if(logLevel >= LOGLEVEL.ERROR.getLevel())
		{
			Log.e(TAG,strMsg);
		}
	}
	public void i(String strMsg)
	{
		if(logLevel >= LOGLEVEL.INFO.getLevel())
		{
			Log.i(TAG,strMsg);
		}
	}
	public void setLogLevel(LOGLEVEL logLevel)
	{
		this.logLevel = logLevel.getLevel();
	}
	public void v(String strMsg) 
	{
		if(logLevel >= LOGLEVEL.VERBOSE.getLevel())
		{
			Log.v(TAG,strMsg);
		}
	}

	public void w(String strMsg)
	{
		if(logLevel >= LOGLEVEL.WARN.getLevel())
		{
			Log.w(TAG,strMsg);
		}
	}
}
