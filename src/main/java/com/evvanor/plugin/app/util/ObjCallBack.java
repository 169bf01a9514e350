package com.evvanor.plugin.app.util;

public interface ObjCallBack {
	/**
	 * finish
	 * @param t 
	 */
	void onFinish(Object t);
}
