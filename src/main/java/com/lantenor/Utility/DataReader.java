/*
 * Reads text assets through the main resources' AssetManager and splits them into rows on newline
 * and cells on tab. Each row's cells are appended to a list the caller supplies. Files are decoded
 * as UTF-16 unless another encoding is given.
 */
package com.lantenor.Utility;

import com.lantenor.main.MainController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class DataReader
{
	public static final String DATA_PATH = "data/";
	public static final String ENCODING = "UTF-16";
	
	//把文件转成2维数组
	public static void fileTo2DArray(String fileName, ArrayList<String[]> array)
	{
		if(fileName == null || array == null) return;
		String fileString = readStringFromFile(fileName);
    	to2D(fileString, array);
	}
	
	//url转2维数组，暂时没用
	public static String urlTo2DArray(String url, int[] array)
	{
		return null;
	}
	
    //读取文件，指定编码
    public static String readStringFromFile(String pathName, String encoding) 
    {
	String readStr = null;
	InputStream in = null;
    	try
    	{
    		in = MainController.mRes.getAssets().open(pathName);
    		
    		if(in == null) {
    			Utility.error("readStringFromFile, InputStream is null");
    			return null;
    		}
    		
    		// The buffer is sized from available(). The loop stops when it reaches that size or
    		// when read returns nothing, and only the bytes actually read are decoded.
    		int length = in.available();
    		byte[] buffer = new byte[length];
    		int offset = 0;
    		int count;
    		while(offset < length && (count = in.read(buffer, offset, length - offset)) > 0)
    			offset += count;
    		readStr = EncodingUtils.getString(buffer, 0, offset, encoding);
    	}
    	catch(IOException e)
    	{
    		// On an IOException the error is logged and null is returned, which to2D treats as
    		// nothing to add.
    		Utility.error("readStringFromFile, exception = " + e);
    		e.printStackTrace();
    	}
    	finally
    	{
    		try
    		{
    			if(in != null)
    				in.close();
    		}
    		catch(IOException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	return readStr;
    }

    //读取文件 默认UTF_16编码
    public static String readStringFromFile(String pathName) 
    {
	return readStringFromFile(pathName, ENCODING);
    }

    // 从文本中读取内容到列表中
    public static void to2D(String text, ArrayList<String[]> array)
    {
	    if(text == null || array == null){
	    	return;
	    }
	    
	    // split drops trailing empty strings, so a final newline adds no empty row. A \r from \r\n
	    // line ends stays on the last cell of its row.
	    String[] str = text.split("\n");
		for(int i = 0; i < str.length; i++){
			String temp = str[i];
			String[] textArray = temp.split("\t");
			array.add(textArray);
		}
	}
}
