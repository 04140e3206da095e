/*
 * Carries one save payload as both a byte array and a string, converting in either direction with
 * the platform default charset. It also splits the string form into '|'-separated fields for the
 * data loaders.
 */
package com.lantenor.Data.Record;

import android.util.Log;

public class SaveGame 
{
	private byte[] dataByte = null;			// 字節碼
	private String dataStr = null;			// 字符串

	private static String TAG = "SaveGame";
	
	public SaveGame() {	}

	// 字節碼 => 字符串
	public SaveGame(byte[] strByte) 
	{

		if (strByte != null)
		{
			dataByte = strByte;
			
			if(byteToString(dataByte))
			{
				Log.d(TAG, "OK - Byte To String" );
			}
		}
	}

	// 字符串 => 字節碼
	public SaveGame(String sData) 
	{
		if (sData != null)
		{
			dataStr = sData;
			
			if (stringToByte(dataStr))
			{
				Log.d(TAG, "OK - String To Byte" );
			}
		}
	}
	
	// 字節碼 => 字符串
	public boolean byteToString(byte[] byteArray)
	{
		if (byteArray == null)
		{
			return false;
		}
		else
		{
			dataStr = new String(byteArray);
			return true;
		}
	}
	
	// 字符串 => 字節碼
	public boolean stringToByte(String strArray)
	{
		if (strArray == null)
		{
			return false;
		}
		else
		{
			dataByte = strArray.getBytes();
			return true;
		}
	}
	
	public byte[] getByteData()
	{
		return dataByte; 
	}
	
	public String getStringData()
	{
		return dataStr;
	}
	
	public String[] getDataArray()
	{
		String[] temp = null;
		
		if(dataStr != null)
		{
			// The bar is escaped because split takes a regex, and split drops trailing empty
			// fields. With no string held, the method returns null.
			temp = dataStr.split("\\|");
			return temp;
		}
		
		return temp;
	}
}
