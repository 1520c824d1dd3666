/*
 * Maps objects with public fields to and from tag-per-field XML text by reflection. toXml walks
 * the public fields recursively through obj2Xml, writing one element per scalar, one repeated
 * element per list item and an indented block per nested object, with text passed through
 * encodeToXml. fromXml goes the other way: it reads element text with SimpleXmlObject_inside and
 * converts scalars with string2Object. It recurses into itself for nested objects and list items,
 * and decodeFromXml undoes the escaping for String and char values.
 */
package com.lorreno.lc_common.rest.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class HSxml_inside 
{
	/**
	 * Matches simple type names: the primitives plus "String". Wrapper names such as "Integer" are
	 * not matched, so callers holding a Class convert it first with basicName.
	 */
	private boolean isBasicType(String type)
	{
		if (type.equals("int") || type.equals("long") ||
			type.equals("short") || type.equals("float") || 
			type.equals("double") || type.equals("String") ||
			type.equals("char") || type.equals("byte") ||
			type.equals("boolean"))
		{
			return true;
		}
		else return false;
	}
	
	/**
	 * List elements are always boxed, so this maps wrapper classes back to the primitive names
	 * isBasicType knows, e.g. Integer.class gives "int" and Long.class gives "long", while
	 * String.class keeps "String".
	 */
	private String basicName(Class<?> c)
	{
		if (c == Integer.class) return "int";
		if (c == Character.class) return "char";
		if (c == Long.class || c == Short.class || c == Float.class ||
			c == Double.class || c == Byte.class || c == Boolean.class)
		{
			return c.getSimpleName().toLowerCase();
		}
		return c.getSimpleName();
	}
	
	/**
	 * Writes one CRLF-terminated line per scalar, prefixed by srcXml as indentation, and each
	 * nesting level adds a tab. A List field writes one element per item under the field's own
	 * name, e.g. ids = [1, 2] gives <ids>1</ids> then <ids>2</ids>. A null list or null object
	 * field writes nothing.
	 */
	private String obj2Xml(Object obj, String srcXml) throws IllegalAccessException
	{
		Class<?> cla = obj.getClass();
		Field[] fields = cla.getFields();
		String strRet = "";
		for (Field field : fields)
		{
			if (field.isSynthetic())
			{
				continue;
			}
			
			String type = field.getType().getSimpleName();
			String key = field.getName();
			Object value = field.get(obj);
			
			if (isBasicType(type))
			{
				strRet += (srcXml + "<" + key + ">" + encodeToXml(String.valueOf(value)) + "</" + key + ">" + "\r\n");
			}
			else if (type.equals("List"))
			{
				List<?> li = (List<?>) value;
				for (int i = 0; li != null && i < li.size(); i++) 
				{
					Object t = li.get(i);
					Class<?> clazz = t.getClass();
					
					if (isBasicType(basicName(clazz)))
					{
						strRet += (srcXml + "<" + key + ">" + encodeToXml(String.valueOf(t)) + "</" + key + ">" + "\r\n");
					}
					else
					{
						strRet += (srcXml + "<" + key + ">" + "\r\n");
						strRet += (obj2Xml(t, srcXml + "\t") + srcXml + "</" + key + ">" + "\r\n");
					}
				}
			}
			else if (value != null)
			{
				strRet += (srcXml + "<" + key + ">" + "\r\n");
				strRet += (obj2Xml(value, srcXml + "\t") + srcXml + "</" + key + ">" + "\r\n");
			}
		}
		
		return strRet;
	}
     
    /**
     * Returns null for any type name it does not handle, which fromXml takes as the signal to
     * build a List or nested object instead. A parse failure throws, which makes the whole fromXml
     * call return null.
     */
    private Object string2Object(String value, String type)
    {
    	if (type.equals("int"))
    	{
    		return Integer.valueOf(value);
    	}
    	else if (type.equals("long"))
    	{
    		return Long.valueOf(value);
    	}
    	else if (type.equals("short"))
    	{
    		return Short.valueOf(value);
    	}
    	else if (type.equals("float"))
    	{
    		return Float.valueOf(value);
    	}
    	else if (type.equals("double"))
    	{
    		return Double.valueOf(value);
    	}
    	else if (type.equals("String"))
    	{
    		return decodeFromXml(value);
    	}
    	else if (type.equals("boolean"))
    	{
    		return Boolean.valueOf(value);
    	}
    	else if (type.equals("char"))
    	{
    		return decodeFromXml(value).charAt(0);
    	}
    	else if (type.equals("byte"))
    	{
    		return Byte.valueOf(value);
    	}
    	return null;
    }
    
    private static String cDataBegin = "<![CDATA[";
    private static String cDataEnd = "]]>";
    
    public String decodeFromXml(String value) 
    {
    	if (value == null)
    	{
    		return value;
    	}
		// Both markers must be present, and text wrapped this way is returned verbatim with no
		// entity decoding.
		if (value.startsWith(cDataBegin) && value.endsWith(cDataEnd)){
			return value.substring(cDataBegin.length(), value.length() - cDataEnd.length());
		}
		// &amp; is decoded last so that "&amp;lt;" becomes "&lt;" rather than "<", mirroring
		// encodeToXml, which escapes & first.
		value = value.replaceAll("&quot;","\"")
				.replaceAll("&apos;","'")
				.replaceAll("&lt;","<")
				.replaceAll("&gt;",">")
				.replaceAll("&amp;","&");

		return value;
	}
    
    public String encodeToXml(String value)
    {
    	if (value == null)
    	{
    		return value;
    	}
    	// Any text containing a space is wrapped whole in CDATA without escaping. Other text is
    	// entity-escaped, e.g. a<b becomes a&lt;b.
    	if (value.contains(" ")){
			value = cDataBegin + value + cDataEnd;
		}
		else {
			value = value.replaceAll("&","&amp;")
					.replaceAll("\"","&quot;")
					.replaceAll("'","&apos;")
					.replaceAll("<","&lt;")
					.replaceAll(">","&gt;");
		}
		
		return value;
    }
    
    /**
     * Needs a public no-argument constructor on cls. Any exception, including a failed number
     * parse, is printed and makes the result null. A failing nested call only leaves null in that
     * field or list slot.
     */
    @SuppressWarnings("unchecked")
	public <T> T fromXml(String srcXml, Class<T> cls)
	{
    	SimpleXmlObject_inside soj = new SimpleXmlObject_inside(srcXml);
    	T obj = null;
		try 
		{
			obj = cls.newInstance();
			
			Field[] fields = cls.getFields();
			// Scalar fields are looked up with the elements of nested object fields cut out, so
			// they never take a same-named tag inside one of those.
			String ownXml = srcXml;
			for (Field nested : fields)
			{
				// For a List field the element class decides, so a List<String> stays in ownXml
				// while a list of objects is cut out. List fields need a concrete class type
				// argument, or the casts throw.
				Class<?> nestedType = nested.getType().equals(List.class)
						? (Class<?>) ((ParameterizedType) nested.getGenericType()).getActualTypeArguments()[0] : nested.getType();
				if (!isBasicType(basicName(nestedType)))
				{
					// (?is) makes the match case-insensitive, like the later lookups, and lets .*?
					// span line breaks. The lazy match removes each element pair separately.
					ownXml = ownXml.replaceAll("(?is)<" + nested.getName() + ">.*?</" + nested.getName() + ">", "");
				}
			}
			SimpleXmlObject_inside ownSoj = new SimpleXmlObject_inside(ownXml);
			for (int i = 0; i < fields.length; i++) 
			{
				Field field = fields[i];
				if (Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()))
				{
					continue;
				}
				
				String getType = field.getType().getSimpleName();
				String key = field.getName();

				// Scalar fields read from the trimmed ownSoj, other fields from the full text. All
				// matches are collected, and a field with no match keeps whatever the constructor
				// set.
				List<String> value = (isBasicType(getType) ? ownSoj : soj).getStringArray(key);
				
				if (value.size() == 0)
				{
					continue;
				}
				
				// A scalar field uses only the first match.
				Object objTmp = string2Object(value.get(0), getType);
				if (objTmp == null)
				{
					if (getType.equals("List"))
					{
						// 当参数类型为List<T>时，获取list中的T
						ParameterizedType pt = (ParameterizedType) field.getGenericType();
						Class<?> elementClass = (Class<?>) pt.getActualTypeArguments()[0];
						List<Object> li = new ArrayList<Object>();
						
						for (int j = 0; j < value.size(); j++) 
						{
							Object tmpObj = string2Object(value.get(j), basicName(elementClass));
							if (tmpObj == null)
							{
								li.add(fromXml(value.get(j), elementClass));
							}
							else
							{
								li.add(tmpObj);
							}
						}
						
						field.set(obj, li);
					}
					else
					{
						Object tmpObj = fromXml(value.get(0), field.getType());
						field.set(obj, tmpObj);
					}
				}
				else
				{
					field.set(obj, objTmp);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return obj;
	}
    
    public String toXml(Object obj)
	{
		try 
		{
			return obj2Xml(obj, "");
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		
		return "";
	}
    
}
