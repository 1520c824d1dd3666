/*
 * Reads and builds flat XML-like text by plain string search, with no parser and no escaping.
 * Getters find <KEY>...</KEY> pairs case-insensitively by upper-casing the key and matching with
 * indexOfIgnoreCase. Put methods append new pairs to the end of the held text, keeping the key's
 * case. getObject and getObjectArray wrap the inner text they find in new instances for further
 * lookups.
 */
package com.lorreno.lc_common.rest.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SimpleXmlObject_inside 
{
	private String xmlstr;
	
	public SimpleXmlObject_inside()
	{
		this.xmlstr = "";
	}
	
	public SimpleXmlObject_inside(String xml)
	{
		this.xmlstr = xml;
	}
	
	/**
	 * Returns the bounds of the text between start and end, as [index after start, index of end].
	 * Searching ignores case character by character on the original string, so the indexes stay
	 * valid for it. Callers upper-case keys with Locale.US, independent of the device locale.
	 */
	private static int[] getSubString(String str, String start, String end)
	{
		int[] len = new int[2];
		
		int index = indexOfIgnoreCase(str, start, 0);
		if (index < 0)
		{
			return null;
		}
		len[0] = index + start.length();
		
		index = indexOfIgnoreCase(str, end, len[0]);
		if (index < 0)
		{
			return null;
		}
		len[1] = index;
		
		return len;
	}
	
	/**
	 * Returns the first index at or after from where sub matches ignoring case, or -1. The loop
	 * bound keeps the compared region inside str, so a sub longer than the rest gives -1.
	 */
	private static int indexOfIgnoreCase(String str, String sub, int from)
	{
		for (int i = from; i <= str.length() - sub.length(); i++)
		{
			if (str.regionMatches(true, i, sub, 0, sub.length()))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * A missing key gives empty text from getString, so this method and getInt throw
	 * NumberFormatException.
	 */
	public float getFloat(String key)
	{
		return Float.valueOf(getString(key));
	}
	
	public int getInt(String key)
	{
		return Integer.valueOf(getString(key));
	}
	
	public SimpleXmlObject_inside getObject(String key)
	{
		SimpleXmlObject_inside soj = new SimpleXmlObject_inside(getString(key));
		
		return soj;
	}
	
	public List<SimpleXmlObject_inside> getObjectArray(String key)
	{
		List<SimpleXmlObject_inside> listObj = new ArrayList<SimpleXmlObject_inside>();
		
		List<String> list = getStringArray(key);
		for (int i = 0; i < list.size(); i++) 
		{
			SimpleXmlObject_inside soj = new SimpleXmlObject_inside(list.get(i));
			listObj.add(soj);
		}
		
		return listObj;
	}
	
	public String getString(String key)
	{
		key = key.toUpperCase(Locale.US);
		int[] len = getSubString(xmlstr, "<" + key + ">", "</" + key + ">");
		if (len == null)
		{
			return "";
		}
		
		return xmlstr.substring(len[0], len[1]);
	}
	
	/**
	 * After each match the search restarts at the closing tag, so successive pairs come back in
	 * order, e.g. <A>1</A><A>2</A> gives ["1", "2"]. No match gives an empty list.
	 */
	public List<String> getStringArray(String key)
	{
		List<String> list = new ArrayList<String>();
		
		String str = this.xmlstr;
		key = key.toUpperCase(Locale.US);
		
		while (true)
		{
			int[] len = getSubString(str, "<" + key + ">", "</" + key + ">");
			if (len !=null)
			{
				list.add(str.substring(len[0], len[1]));
				str = str.substring(len[1]);
			}
			else
			{
				break;
			}
		}
		
		return list;
	}
	
	/**
	 * Collects the names of consecutive top-level elements in order, duplicates included. Unlike
	 * the getters, this matching is case-sensitive. The scan stops at the first tag whose exact
	 * closing text is absent, and empty text gives no keys.
	 */
	public Iterator<String> keys() 
	{
		List<String> keyList = new ArrayList<String>();
		String st = this.xmlstr;
		
		while(true)
		{
			String key = Utils_inside.getSubString(st, "<", ">");
			if (key == null)
			{
				break;
			}

			key = "</" + key + ">";
			int len = st.indexOf(key);
			if (len < 0)
			{
				break;
			}
			st = st.substring(len + key.length());
			
			keyList.add(key.substring(2, key.length() - 1));
		}
		
		return keyList.iterator();
	}
	
	public void putFloat(String key, float f)
	{
		putString(key, String.valueOf(f));
	}
	
	public void putInt(String key, int value)
	{
		putString(key, String.valueOf(value));
	}
	
	public void putObject(String key, SimpleXmlObject_inside value)
	{
		putString(key, value.toString());
	}
	
	public void putString(String key, String value)
	{
		xmlstr += ("<" + key + ">" + value + "</" + key + ">");
	}
	
	@Override
	public String toString()
	{
		return this.xmlstr;
	}
}
