/*
 * Helpers for Android runtime permissions: listing the permissions the SDK asks for, checking
 * them, requesting them and sending the user to the app's settings screen. Checks and requests go
 * through the support-library ContextCompat and ActivityCompat, or their AndroidX versions, found
 * by class name at run time. Checks fall back to Context.checkPermission when neither library
 * loads.
 */
package com.evvanor.plugin.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.util.log.Logger2;

import java.lang.reflect.Method;

public class PermissionUtil {

	private static int REQUEST_CODE_PERMISSION = 0x99;
	/**
	 * UserFileUtil checks this permission to decide where the user file lives.
	 */
	public static String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private int REQUEST_READPHONE = 1;

	private Activity mActivity;

	/**
	 * sdk申请的权限
	 */
	public static String[] getSdkDangerousPermissions(){
		// A new array is built on each call, so a caller may change it without affecting others.
		String[] Permissions= new String[]{
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		return Permissions;
	}
	/**
	 * 去应用详情界面
	 */
	public static void goToSetting(final Activity activity){
		// The negative button finishes the activity. The positive one opens this package's
		// app-details settings screen and dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle("权限授权")
				.setMessage("为了更好的体验游戏，请点击\"权限\"，打开所必要的电话手机信息权限。感谢您的支持")
				.setNegativeButton("退出游戏",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:"
								+ activity.getPackageName()));
						activity.startActivity(intent);
						dialog.dismiss();
					}
				})
				.show();
	}
	/**
	 * 检查所有权限
	 */
	public static boolean checkPermissionResult(Context activity,String[]Permissions){
		Logger2.log("检查所有权限");
		boolean all=true;
		// Below API 23 permissions are granted at install time, so the check always passes. Above
		// that, the result is true only if every listed permission is granted, and an empty array
		// gives true.
		if(Build.VERSION.SDK_INT <23){
			return true;
		}
		for(String Permission:Permissions){
			Logger2.log("检查权限："+Permission);
			if(checkPermission(activity, Permission)){
				all&=true;
			}else{
				all&=false;
			}
		}
		Logger2.log("当前授权状态："+all);
		return all;
	}



	private boolean verifyPermissions(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}



	/**
	 * 启动应用的设置
	 */
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
		mActivity.startActivity(intent);
	}
	/**
	 * Tries support-library ContextCompat, then AndroidX. If neither loads, it asks the Context
	 * directly with this process's pid and uid. If the reflective call fails, the error is logged
	 * and the permission counts as granted.
	 */
	public static boolean checkPermission(Context context,String permisson) {
		Class ContextCompat = null;
		try {
			ContextCompat = Class.forName("android.support.v4.content.ContextCompat");
		} catch (Exception e) {
		}
		if (ContextCompat == null) {
			try {
				ContextCompat = Class.forName("androidx.core.content.ContextCompat");
			} catch (Exception e) {
			}
		}
		if (ContextCompat == null)
			return context.checkPermission(permisson, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
		try {
			Method checkSelfPermission = ContextCompat.getMethod("checkSelfPermission", new Class[] { Context.class, String.class });
			  int result = (Integer)checkSelfPermission.invoke(null, new Object[] { context, permisson });
			  return result== PackageManager.PERMISSION_GRANTED;
		}catch (Exception e){
			Logger2.log("Exception while check has permission "+permisson + " Exception:"+e);
		}
		return true;
	}
	/**
	 * The result arrives in the activity's onRequestPermissionsResult with requestCode. If neither
	 * compat class loads, nothing is requested and no result will arrive.
	 */
	public static void requestPermissions(Activity activity, String[]premissions,int requestCode){
		Class ActivityCompat = null;
		try {
			ActivityCompat= Class.forName("android.support.v4.app.ActivityCompat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (ActivityCompat == null) {
				try {
					ActivityCompat = Class.forName("androidx.core.app.ActivityCompat");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ActivityCompat == null)
				return;
			Method requestPermissions = ActivityCompat.getMethod("requestPermissions",
					new Class[]{Activity.class, String[].class, int.class});

			requestPermissions.invoke(null, new Object[]{activity, premissions, requestCode});
		}catch (Exception e){
			e.printStackTrace();
			Logger2.log(" Exception:"+e);
		}
	}
}
