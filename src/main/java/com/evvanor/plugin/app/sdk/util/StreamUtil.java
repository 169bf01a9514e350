/*
 * Reads an InputStream fully into memory and decodes it as UTF-8 text, returning null instead of
 * throwing when reading fails.
 */
package com.evvanor.plugin.app.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.util.log.Logger2;

public class StreamUtil {
	private static final String TAG = "StreamUtil";
	
	
	/**
	 * 读取流的数据
	 * 
	 * @param inputStream
	 */
	private static byte[] readInputStream(InputStream inputStream) {
		ByteArrayOutputStream bout = null;
		try {
			// 获取字节数组输出流
			byte[] buffer = new byte[1024];
			int len = 0;
			bout = new ByteArrayOutputStream();
			while ((len = inputStream.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
			bout.close();
			inputStream.close();
		} catch (Exception e) {
			Logger2.log(TAG, "readInputStream()方法异常："+e.getMessage()+e.getCause());
			// The stream is closed on both the success path and the failure path, and a failure
			// returns null instead of partial data.
			try {
				inputStream.close();
			} catch (Exception ignored) {
			}
			return null;
		}
		return bout.toByteArray();
	}
	
	/**
	 * byte[]转换成String类型
	 */
	private static String byteToString(byte[] data){
		String dataStr = null;
		try {
			// When readInputStream returned null, this constructor throws, the exception is caught
			// below, and null passes through to the caller.
			dataStr = new String(data, "UTF-8");
		} catch (Exception e) {
			Logger2.log(TAG, "byteToString()方法异常："+e.getMessage()+e.getCause());
		}
		return dataStr;
	}

	public static String inputStreamToString(InputStream inputStream){
		return byteToString(readInputStream(inputStream));
	}
}
