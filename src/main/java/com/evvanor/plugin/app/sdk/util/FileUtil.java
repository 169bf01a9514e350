/*
 * Helpers for files on external storage: download directories and APK paths, an AES-encrypted text
 * store, and installing a downloaded APK. mRootDir is shared static state that initDirector sets
 * lazily to <external>/dalvotor, with a cache subfolder. Each path getter calls initDirector while
 * mRootDir is null and returns null if the card is not mounted. writeString and readString first
 * call init to create the parent folders and an empty file, then encrypt or decrypt with AesUtil.
 * saveInitData, getInitData and the UTMA methods build paths under Android/data/dalvotor and go
 * through those two methods.
 */
package com.evvanor.plugin.app.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.evvanor.framework.plugin.utils.SDCardHelper;
import com.evvanor.plugin.app.sdk.download.DownloadJob;
import com.evvanor.plugin.app.sdk.entry.Game;
import com.evvanor.plugin.app.sdk.entry.UserInfo;
import com.evvanor.plugin.app.util.PermissionUtil;
import com.evvanor.plugin.app.util.encoder.AesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtil {
	
	/**
	 * Relative path appended by string concatenation to the external root or to the private files
	 * dir. The leading and trailing slashes are what separate it from those parts.
	 */
	public final static String INFO_DIR = "/Android/data/dalvotor/";
	
	/**
	 * Folder created directly under the external storage root by initDirector; it becomes
	 * mRootDir.
	 */
	public static final String DOWNLOAD_DIR = "dalvotor";
	public static final String CACHE_DIR = "cache";
	public final static String USERINF = "USER.DAT";
	public final static String KKK_UTMA_INF = "UTMA.DAT";

	private static final String INIT_DATA = "INIT.DAT";
	
	public final static String TAG=FileUtil.class.getSimpleName();
	
	/**
	 * Null until initDirector runs with the card mounted, and never reset after that.
	 */
	private static File mRootDir;
	
	/**
	 * 判断SDCard是否存在
	 *
	 * @return
	 */
	private static boolean sdcardAvailable() {
		// A failure while reading the state counts as unavailable. Any state other than
		// MEDIA_MOUNTED, read-only included, also returns false.
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Logger.d(TAG,"SDCard无法正常使用...");
		return false;
	}

	/**
	 * 内部调用、建立相关文件夹和文件
	 *
	 * @param fileName
	 * @return
	 */
	private static boolean init(String fileName) {
		try {
			Logger.d(TAG, "fileName =" + fileName);
			// 建立文件夹
			String rootDir = fileName.substring(0,
					fileName.lastIndexOf("/") + 1);
			File rootFile = new File(rootDir);
			if (!rootFile.exists() || !rootFile.isDirectory()) {
				rootFile.mkdirs();
			}
			// 在文件夹内建立文件
			File file = new File(fileName);
			// An empty file is created so that FileReader can open it. Reading it back yields "",
			// which readString returns without decrypting.
			if (!file.exists() && !file.isFile()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 外部调用,判断文件是否存在
	 *
	 * @return
	 */
	public boolean exists(String fileName) {
		try {
			File file = new File(fileName);
			if (file.exists() && file.isFile()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 外部调用,修改文件名
	 */
	public String rename(String filePath) {
		try {
			File oldFile = new File(filePath);
			if (oldFile.exists() && oldFile.isFile()) {
				Logger.d(TAG, "修改前文件名称是：" + oldFile.getName());
				// Every "_temp" in the path is removed, not only a suffix: "a_temp.apk" becomes
				// "a.apk". The method returns null if the file is missing or renameTo fails.
				String newPath = filePath.replace("_temp", "");
				Logger.d(TAG, "newPath=" + newPath);
				File newFile = new File(newPath);
				Logger.d(TAG, "修改后文件名称是：" + newFile.getName());
				if (oldFile.renameTo(newFile)) {
					Logger.d(TAG, "修改成功!");
					return newFile.getPath();
				} else {
					Logger.d(TAG, "修改失败!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把传入的apk安装包进行安装
	 *
	 * @param file
	 */
	public static void installPackage(Context ctx, File file) {
		Logger.d("安装包 ---> " + file);

		if (ctx == null || file == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ctx.startActivity(intent);
	}

	/**
	 * 判断sdcard是否存在
	 *
	 * @return
	 */
	public static boolean isMounted() {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断存放的apk文件是否存在
	 *
	 * @param file
	 * @return
	 */
	public static boolean isApkFileexists(File file) {
		if (file == null) {
			return false;
		} else {
			// The ".apk" suffix check is case-sensitive.
			return (file.exists() && file.isFile() && file.getName().endsWith(
					".apk"));
		}
	}

	/**
	 * 获取游戏文件要保存的路径
	 *
	 * [1]判断sdcard是否挂载，否则返回null [2]判断根目录是否存在，若不存在，创建失败则返回null [3]判断下载子目录是否存在，若不存在，创建失败则返回null
	 * [4]拼接文件全路径
	 *
	 * @param info
	 * @param url
	 * @return
	 */
	public static File getSavedApkFile(Game info, String url) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return null;
		}
		if (mRootDir == null) {
			initDirector();
			if (mRootDir == null) {
				return null;
			}
		}

		if (info == null || url == null || url.equals("")) {
			return null;
		}

		File dir = new File(mRootDir, info.name);

		// mkdir creates only one level, which works here because initDirector has already made
		// mRootDir.
		if ((dir.exists() && !dir.isFile()) || dir.mkdir()) {
			String[] split = url.split("/");
			if (split != null && split.length != 0) {
				Logger.d(TAG, "url = " + url);
				Logger.d(TAG, "split = " + split);
				String last = split[split.length - 1];
				int pos = last.lastIndexOf(".");
				String name = last.substring(0, pos);
				String apkName = name + "_" + info.id + "_" + info.name + "__.apk";
				File file = new File(dir, apkName + "");
				return file;
			}
		} else {
			Logger.d("创建apk目录失败------------" + info.name
					+ "|");
		}

		return null;
	}

	/**
	 * 初始化目录
	 */
	public static void initDirector() {
		Logger.d("init director");
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Logger.d("sdcard not mounted---------------");
			Log.d("wy", "sdcard not mounted -----------");
			return;
		}

		// mRootDir is assigned before any directory is made. After this call it is non-null
		// whenever the card is mounted, even if mkdir fails.
		mRootDir = new File(Environment.getExternalStorageDirectory(),
				DOWNLOAD_DIR);

		if ((mRootDir.exists() && !mRootDir.isFile()) || mRootDir.mkdir()) {
			File cacheDir = new File(mRootDir, CACHE_DIR);
			if ((cacheDir.exists() && !cacheDir.isFile())
					|| cacheDir.mkdir()) {
				return;
			}

			Logger.d("创建cache目录失败");
			return;
		}

		Logger.d("创建douwan目录失败");
	}

	/**
	 * 获取本地头像路径规则
	 * @param uid
	 * @param url
	 * @return
	 */
	public static File getIconSavedFile(int uid, String url) {
		if (isMounted() == false || url == null) {
			return null;
		}
		if (mRootDir == null) {
			initDirector();
			if (mRootDir == null) {
				return null;
			}
		}
		// This is <external>/Android/data/dalvotor/cache, not mRootDir/cache, and it is not created
		// here. Example: uid 7, url ".../a.png" gives "_7_a.png".
		File file = new File(Environment.getExternalStorageDirectory()+INFO_DIR  + CACHE_DIR, "_" + uid + "_"+ url.substring(url.lastIndexOf("/") + 1));
		return file;
	}

	public static String getAccountPhotoPath(String url) {
		if (isMounted() == false || url == null) {
			return null;
		}
		if (mRootDir == null) {
			initDirector();
			if (mRootDir == null) {
				return null;
			}
		}
		// Example: url ".../b/face.jpg" gives "<external>/dalvotor/cache/face.jpg". Unlike
		// getIconSavedFile, the name has no uid prefix.
		return mRootDir + "/"+ CACHE_DIR + "/"+ url.substring(url.lastIndexOf("/") + 1);
	}
	
	/**
	 * 获取下载apk保存路径
	 *
	 * @param job
	 * @param url
	 * @return
	 */
	public static File getSavedApkFile(DownloadJob job, String url) {

		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return null;
		}
		if (mRootDir == null) {
			initDirector();
			if (mRootDir == null) {
				return null;
			}
		}
		if (job == null || url == null || url.equals("")) {
			return null;
		}

		// Both the folder and the file prefix come from attach2. Example: attach2 "1001", attach3
		// "3", url ".../x.apk" gives mRootDir/1001/1001_3_x.apk.
		File dir = new File(mRootDir, job.getAttach2());
		if ((dir.exists() && !dir.isFile()) || dir.mkdir()) {
			String[] split = url.split("/");
			if (split != null && split.length != 0) {
				String last = split[split.length - 1];
				int pos = last.lastIndexOf(".");
				String name = last.substring(0, pos);
				String appid = job.getAttach2();
				String ver = job.getAttach3();
				File file = new File(dir, appid + "_" + ver + "_" + name
						+ ".apk");
				return file;
			}
		} else {
			Logger.d("创建apk目录失败------------" + job.getAttach2());
		}
		return null;
	}
	
	public static String getFileName(String filePath) {
		if (StrUtil.isNullOrEmpty(filePath)) {
			return "";
		}

		// A path with no separator is returned whole, because lastIndexOf gives -1 and the
		// substring starts at 0.
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}
	
	
	/**
	 * 将内容加密后写入sd卡文件
	 *
	 * @param content
	 */
	public static boolean writeString(String content, String fileName) {
		if (sdcardAvailable()) {
			init(fileName);
			FileWriter writer = null;
			try {
				// Passing false overwrites the file. The finally block closes the writer again,
				// and closing a FileWriter twice is allowed.
				writer = new FileWriter(new File(fileName), false);
				AesUtil aes = new AesUtil();
				writer.write(aes.getEncString(content));
				writer.flush();
				writer.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// Returns false if the card is unavailable or if any step throws, encryption
				// included.
				return false;
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}
	
	

	/**
	 * 从sd卡文件读取内容并解密
	 *
	 * @param fileName
	 * @return
	 */
	public static String readString(String fileName) {
		BufferedReader br = null;
		try {
			if (sdcardAvailable()) {

				init(fileName);
				FileReader reader = new FileReader(new File(fileName));

				br = new BufferedReader(reader);
				String line;
				StringBuffer sb = new StringBuffer();
				while ((line = br.readLine()) != null) {
					// Lines are joined without newlines, so a one-line ciphertext is rebuilt
					// exactly before it is decrypted.
					sb.append(line);
				}

				String content = sb.toString();
				if (content != null && !content.equals("")) {
					AesUtil aes = new AesUtil();
					content = aes.getDesString(content);
				}
				br.close();

				return content;
			}
		} catch (Exception e) {
			// There are three outcomes: the decrypted text ("" for an empty file), "" when
			// anything throws, and null when the card is unavailable.
			return "";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static void saveInitData(Context context, String result) {
		// 存进sd
		boolean flag;
		// 是否有写入sd权限
		if (PermissionUtil.checkPermission(context, PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
			if (sdcardAvailable()) {
				String fileName = Environment.getExternalStorageDirectory()+ INFO_DIR+ INIT_DATA;
				flag = writeString(result, fileName);
				if (!flag) {
					Logger.d("init save data faile");
				}
			} else {
				Logger.d("init save data faile no sd");
			}
		} else {
			if (sdcardAvailable()) {
				String fileName = SDCardHelper.getSDCardPrivateFilesDir(context, null)+ INFO_DIR+ INIT_DATA;
				flag = writeString(result, fileName);
				if (!flag) {
					Logger.d("init save data faile");
				}
			} else {
				Logger.d("init save data faile no sd");
			}
		}
	}

	public static String getInitData(Context context) {
		String result = "";
		// 是否有写入sd权限
		if (PermissionUtil.checkPermission(context, PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
			if (sdcardAvailable()) {
				String fileName = Environment.getExternalStorageDirectory()+ INFO_DIR+ INIT_DATA;
				File file = new File(fileName);
				if (file.exists() && file.isFile()) {
					result = readString(fileName);
				}
			} else {
				Logger.d("init save data faile no sd");
			}
		} else {
			if (sdcardAvailable()) {
				String fileName = SDCardHelper.getSDCardPrivateFilesDir(context, null)+ INFO_DIR+ INIT_DATA;
				File file = new File(fileName);
				if (file.exists() && file.isFile()) {
					result = readString(fileName);
				}
			} else {
				Logger.d("init save data faile no sd");
			}
		}
		// Returns "" when the file is missing or the card is unavailable.
		return result;
	}

	/**
	 * 读取本地存储的用户信息
	 * @return
	 */
	public static UserInfo getUserInfo(Context context){
		UserInfo userInfo = UserFileUtil.getInstance(context).getUser(context);
		return userInfo;
	}

	/**
	 * 获取本地存储的utma信息
	 * @param mContext
	 */
	public static String getUtmaInfo (Context mContext) {
		if (sdcardAvailable() == false) return null;

		String fileName = Environment.getExternalStorageDirectory() + INFO_DIR+ KKK_UTMA_INF;
		File file = new File(fileName);
		// Unlike getInitData, a missing file or card gives null rather than "".
		if (file.exists() == false) return null;

		return readString(fileName);
	}

	/**
	 * 保存utma信息
	 * @param mContext
	 */
	public static void saveUtmaInfo (Context mContext, String utma) {
		try {
			if (sdcardAvailable() == false) return;

			String fileName = Environment.getExternalStorageDirectory() + INFO_DIR + KKK_UTMA_INF;
			File dir = new File(Environment.getExternalStorageDirectory()+ INFO_DIR);
			if (dir.exists()) {
				dir.mkdirs();
			}

			// writeString's init creates any missing parent folders, so the file is written even
			// when the directory does not exist yet. Failures are dropped silently.
			writeString(utma, fileName);
		} catch (Exception e) {
			// ignore
		}
	}

	
}
