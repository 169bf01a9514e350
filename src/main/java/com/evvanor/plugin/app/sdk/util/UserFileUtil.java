/*
 * Keeps a short list of remembered logins in an AES-encrypted JSON file and gives it back to
 * callers. One lazily created instance picks the file path once, based on the storage permission
 * and mount state. Every read-modify-write then passes through read(), UserJsonParserUtil and
 * write() while holding the static fileName string as a shared lock. saveUser also stores the name
 * and password through SharedPre. While the "first" preference is false, getUser and getUserNew
 * copy the list to a second file on a ThreadManager thread. Failures are printed and swallowed, so
 * callers get null or an unchanged file instead of exceptions.
 */
package com.evvanor.plugin.app.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.evvanor.framework.plugin.utils.SDCardHelper;
import com.evvanor.plugin.app.sdk.download.ThreadManager;
import com.evvanor.plugin.app.sdk.entry.User;
import com.evvanor.plugin.app.sdk.entry.UserInfo;
import com.evvanor.plugin.app.sdk.entry.UserInfoList;
import com.evvanor.plugin.app.util.PermissionUtil;
import com.evvanor.plugin.app.util.encoder.AesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserFileUtil {
    public static final String TAG = "UserFileUtil";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UserFileUtil instance = null;

    /**
     * Path of the data file, set once by the constructor and the empty string before that. The
     * String object itself is the monitor for file access, so all locking relies on it not being
     * reassigned after construction.
     */
    private static String fileName = "";

    private UserFileUtil(Context context) {
        // Only the first getInstance call reaches this, so the path comes from that call's context
        // and permission state and is not rechecked later.
        fileName = getUserInfoFilePath(context);
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED; a read-only mount, any other state or
     * an exception from the query gives false.
     */
    private static boolean sdcardAvailable() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
                return true;
            Logger.d(TAG, "SDCard无法正常使用...");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The context matters only on the first call; later calls return the same instance and ignore
     * their argument. If construction throws, the exception is printed and null is returned.
     */
    public static UserFileUtil getInstance(Context context) {
        try {
            if (instance == null) {
                synchronized (UserFileUtil.class) {
                    if (instance == null) {
                        instance = new UserFileUtil(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    /**
     * Picks one of four cases. With write permission and mounted storage, the file goes under the
     * external storage root. Without the permission but mounted, it goes under the directory
     * SDCardHelper returns for this context. With nothing mounted, it goes under the app cache
     * directory either way. Every case ends in /Android/data/dalvotor/USER.DAT. The local variable
     * shadows the static field, so this only returns a path and does not change the file in use.
     */
    public String getUserInfoFilePath(Context context) {
        String fileName;
        if(PermissionUtil.checkPermission(context,PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE)){
            if(sdcardAvailable()){
                fileName = Environment.getExternalStorageDirectory() + "/Android/data/dalvotor/USER.DAT";
            }else {
                Logger.d("init save data faile no sd");
                fileName = context.getCacheDir()+"/Android/data/dalvotor/USER.DAT";
            }
        }else {
            if(sdcardAvailable()){
                fileName = SDCardHelper.getSDCardPrivateFilesDir(context, null) + "/Android/data/dalvotor/USER.DAT";
            }else {
                Logger.d("init save data faile no sd");
                fileName = context.getCacheDir()+"/Android/data/dalvotor/USER.DAT";
            }
        }
        return fileName;
    }

    /**
     * Records a login by rewriting the list. The entry with the highest login count goes first,
     * then the given user unless it is that entry, then other stored users, up to five entries.
     * Both the method lock and the fileName lock are held, so a concurrent save or delete cannot
     * interleave with this read and write.
     */
    public synchronized void saveUser(UserInfo user,Context context){
        if(user==null)
            return;
        try{
            User user4pre=new User();
            user4pre.setName(user.getUserName());
            user4pre.setPassword(user.getUserPassword());
            // The name and password reach SharedPre before the file is touched, so they are kept
            // even if the file step fails.
            SharedPre.setUser(context, user4pre);
            synchronized(fileName){
                // A missing file, an empty file or an unparsable file gives null, which takes the
                // else branch below.
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                ArrayList<UserInfo> userInfos=new ArrayList<UserInfo>();
                UserInfo userInfo = user;
                if(userInfoList != null && userInfoList.getUserInfos().size() != 0){
                    boolean isCommonNow=false;
                    // Finds the entry with the highest login count; the strict > keeps the
                    // earliest one on ties. For example, stored [A:2, B:5, C:1] picks B.
                    long tempLoginTimes = userInfoList.getUserInfos().get(0).getLoginTimes();
                    UserInfo commonUser=userInfoList.getUserInfos().get(0);
                    long loginTimes;
                    for(int i=1;i<userInfoList.getUserInfos().size();i++){
                        loginTimes=userInfoList.getUserInfos().get(i).getLoginTimes();
                        if(loginTimes>tempLoginTimes){
                            tempLoginTimes=loginTimes;
                            commonUser=userInfoList.getUserInfos().get(i);
                        }
                    }
                    // If even the highest count is 0, the user being saved takes the first slot
                    // instead.
                    if(tempLoginTimes==0){//初次登陆且没有记录
                        commonUser=user;
                    }
                    String userName;
                    // If the saved user is that top entry, its stored count goes up by one and the
                    // user is not added a second time.
                    if(commonUser.getUserName().equals(user.getUserName())){
                        commonUser.setLoginTimes(commonUser.getLoginTimes()+1);
                        isCommonNow=true;
                    }
                    userInfos.add(commonUser);
                    // num counts entries after the first slot. The loop below adds while num<=3,
                    // so num can reach 4 and the list holds at most five entries.
                    int num=0;
                    if(!isCommonNow){
                        userInfos.add(userInfo);
                        num+=1;
                    }
                    // Copies the other stored users in order and skips the top entry's name. A
                    // stored entry with the saved user's name is not copied; its count plus one
                    // goes onto the user object added above. Saving C into [A:2, B:5, C:1] gives
                    // [B:5, C:2, A:2].
                    for(int i=0;i<userInfoList.getUserInfos().size();i++){
                        if(num<=3){
                            userName = userInfoList.getUserInfos().get(i).getUserName();
                            if(!commonUser.getUserName().equals(userName)){
                                UserInfo tempUserInfo=userInfoList.getUserInfos().get(i);
                                if(user.getUserName().equals(userName)){
                                    user.setLoginTimes(tempUserInfo.getLoginTimes()+1);
                                }else{
                                    userInfos.add(tempUserInfo);
                                    num+=1;
                                }
                            }
                        }
                    }
                }else{
                    // When there is no usable stored list, including a non-null list with no
                    // entries, a new list holds only this user with a count of 1.
                    userInfoList = new UserInfoList();
                    userInfo.setLoginTimes(1);
                    userInfos.add(userInfo);
                }
                userInfoList.setUserInfos(userInfos);
                // The whole list is re-encrypted and replaces the file's contents.
                write(userInfoList.toJson());
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes stored entries whose name matches the given user and rewrites the file right after
     * each removal. No write happens when the list is empty or nothing matches.
     */
    public synchronized void deleteUser(UserInfo user,Context context){
        if(user==null)
            return;
        try{
            synchronized(fileName){
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if(userInfoList != null && userInfoList.getUserInfos().size() != 0){
                    for(int i=0;i<userInfoList.getUserInfos().size();i++){
                        if(user.getUserName().equals(userInfoList.getUserInfos().get(i).getUserName())){
                            userInfoList.getUserInfos().remove(i);
                            write(userInfoList.toJson());
                        }
                    }
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private boolean sdcardState() {
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first stored entry, which saveUser keeps as the most-used login. It returns null
     * when the file is missing or unreadable, and when the list is empty, because get(0) throws
     * and is caught. It may first schedule a background copy of the list through
     * saveToNewUserInfo.
     */
    public UserInfo getUser(Context context){
        try{
            synchronized(fileName){
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());

                if(userInfoList != null){
                    saveToNewUserInfo(userInfoList, context);
                    return userInfoList.getUserInfos().get(0);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Same lookup as getUser, but the background copy goes to the package-named file written by
     * saveToPackageUser.
     */
    public UserInfo getUserNew(Context context){

        try{
            synchronized(fileName){
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());

                if(userInfoList != null){
                    saveToPackageUser(userInfoList,context);
                    return userInfoList.getUserInfos().get(0);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Runs only while the default SharedPreferences boolean "first" is false or absent. On a
     * ThreadManager thread it writes the encrypted list to a fixed path under the external storage
     * root, whatever path getUserInfoFilePath chose.
     */
    private void saveToNewUserInfo(final UserInfoList userInfoList, Context context){
        boolean right= PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first", false);
        if(!right){
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    String content=userInfoList.toJson();
                    try{
                        // Takes the same monitor as the foreground methods, so this copy cannot
                        // overlap their reads and writes of the main file.
                        synchronized(UserFileUtil.fileName){
                        File fileName=new File(Environment.getExternalStorageDirectory()+ "/Android/data/dalvotor/USER.DAT");
                        String filedirect=fileName.getParentFile().getAbsolutePath();
                        File file_dir =new File(filedirect);
                        // Parent directories and the file are created first because FileWriter
                        // does not create missing directories.
                        if(!file_dir.exists()||!file_dir.isDirectory()){
                            file_dir.mkdirs();
                        }
                        if(!fileName.exists() || !fileName.isFile()){
                            fileName.createNewFile();
                        }

                        FileWriter writer = new FileWriter(fileName, false);
                        try{
                            AesUtil aesUtil=new AesUtil();
                            content=aesUtil.getEncString(content);
                            writer.write(content);
                        }finally{
                            writer.close();
                        }
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }
    /**
     * Uses the same gate and the same background encrypted write as saveToNewUserInfo. The target
     * is dalvotor_user_info.properties in a folder named after the app package under the external
     * storage root. No lock is taken here.
     */
    public void saveToPackageUser(final UserInfoList userInfoList, final Context context){
        boolean right= PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first", false);
        if(!right){
            Logger.d("用户迁移中到独立系统..");
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    String content=userInfoList.toJson();
                    try{
                        File fileName=new File(Environment.getExternalStorageDirectory()+ File.separator + context.getPackageName() + File.separator +"dalvotor_user_info.properties");
                        String filedirect=fileName.getParentFile().getAbsolutePath();
                        File file_dir =new File(filedirect);
                        if(!file_dir.exists()||!file_dir.isDirectory()){
                            file_dir.mkdirs();
                        }
                        if(!fileName.exists() || !fileName.isFile()){
                            fileName.createNewFile();
                        }

                        FileWriter writer = new FileWriter(fileName, false);
                        try{
                            AesUtil aesUtil=new AesUtil();
                            content=aesUtil.getEncString(content);
                            writer.write(content);
                        }finally{
                            writer.close();
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }
    /**
     * Returns the parsed list in stored order (most-used first after a saveUser), or null if
     * nothing could be read or parsed.
     */
    public ArrayList<UserInfo> getUsers(){
        try{
            synchronized(fileName){
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());

                if(userInfoList != null){
                    return userInfoList.getUserInfos();
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return null;
    }
    /**
     * Returns the decrypted file text, or "" when the file does not exist. Lines are joined
     * without separators because readLine drops line endings. If reading or decrypting throws, the
     * text gathered so far is returned.
     */
    private String read(){
        String content = "";
        try{
            File file = new File(fileName);
            if(!file.exists()||!file.isFile()){
                return "";
            }

            BufferedReader reader = new BufferedReader(new FileReader(file));
            try{
                String tempString = null;
                while((tempString = reader.readLine()) != null){
                    content = content + tempString;
                }
            }finally{
                reader.close();
            }
            AesUtil aesUtil=new AesUtil();
            content=aesUtil.getDesString(content);
        }catch(Exception e){
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Builds the directory from fileName up to its last '/', and creates an empty file if needed.
     * Encryption runs before FileWriter opens the file with append false. An encryption failure
     * therefore leaves the old contents in place. Errors are printed, not thrown.
     */
    private void write(String content){

        try{
            File file = new File(fileName);
            String filedirect=fileName.substring(0, fileName.lastIndexOf("/")+1);
            File file_dir =new File(filedirect);
            if(!file_dir.exists()||!file_dir.isDirectory()){
                file_dir.mkdirs();
            }
            if(!file.exists() || !file.isFile()){
                file.createNewFile();
            }

            AesUtil aesUtil=new AesUtil();
            content=aesUtil.getEncString(content);

            FileWriter writer = new FileWriter(file, false);
            try{
                writer.write(content);
            }finally{
                writer.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
