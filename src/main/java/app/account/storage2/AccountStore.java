/*
 * Keeps a short history of login records in one encoded text file and offers save, remove, list
 * and top-account lookups over it. Each of these reads the whole file with readAccountData and
 * parses it with AccountParser; save and remove write the full list back through writeAccountData
 * while holding the lock of the current dataPath string. The file location sits in the static
 * dataPath, set whenever an AccountStore is constructed, and saveAccount keeps the most-used
 * record at index 0 for getTopAccount.
 */
package app.account.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.evvanor.framework.plugin.utils.SDCardHelper;
import com.evvanor.plugin.app.sdk.download.ThreadManager;

import app.oaid.PermissionUtils;
import com.milevio.sdk.core.common.crypto.AesHexCipher;
import app.sdk.model.LoginRecord;
import app.sdk.model.LoginRecordList;
import app.sdk.model.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * 账号管理 读写管理器
 */
public class AccountStore {

    /**
     * 存储账号数据的路径
     */
    public static String dataPath = "";

    public static AccountStore instance;

    /**
     * The path is static, so each construction also redirects every existing instance to the newly
     * resolved file.
     */
    public AccountStore(Context context) {
        //初始化存储数据文件路径
        dataPath = resolveDataPath(context);
    }

    /**
     * Later calls return the existing instance and ignore their context; if construction throws,
     * the exception is printed and null is returned.
     */
    public static AccountStore getInstance(Context context) {
        try {
            if (instance == null) {
                synchronized (AccountStore.class) {
                    instance = new AccountStore(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 获取sd卡是否存在
     */
    public static boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; read-only or other states, or an exception,
        // give false.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return true;
            } else {
                Logger2.logWithTag("UserFileUtil", "SDCard无法正常使用...");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除一条记录
     */
    public synchronized void removeAccount(LoginRecord record, final Context context) {
        if (record == null) return;
        try {
            synchronized (dataPath) {
                String data = readAccountData();
                LoginRecordList curList = AccountParser.parseAccountList(data);
                // A missing, empty or undecodable file parses to null, so nothing is written;
                // matching below uses only the user name.
                if (curList != null && curList.getRecords().size() != 0) {
                    for (int i = 0; i < curList.getRecords().size(); i++) {
                        if (record.getUserName().equals(curList.getRecords().get(i).getUserName())) {
                            // The file is rewritten right after each removal, with the list as it
                            // stands at that point.
                            curList.getRecords().remove(i);
                            writeAccountData(curList.toJson());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取登录次数最多的对象
     */
    public LoginRecord getTopAccount(final Context context) {
        // Index 0 is taken as the most-used account because saveAccount puts that record first; an
        // empty list makes get(0) throw, which is caught into null.
        try {
            LoginRecord reAcc = null;
            synchronized (dataPath) {
                String data = readAccountData();
                final LoginRecordList curList = AccountParser.parseAccountList(data);
                if (curList != null) {
                    // Migration only queues a background write, so the record returned here does
                    // not wait for it.
                    migrateLegacyData(curList, context);
                    reAcc = curList.getRecords().get(0);
                }
            }
            return reAcc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Each branch appends the same relative file name and differs only in the base: public
     * external storage with write permission and a mounted card, the app's private external files
     * directory with a mounted card but no permission, and the cache directory whenever the card
     * is not mounted.
     */
    public String resolveDataPath(Context context) {
        //优先判断有没有给SD卡权限
        if (PermissionUtils.hasPermission(context, PermissionUtils.writeStoragePermission)) {
            if (isSdCardMounted()) {
                return Environment.getExternalStorageDirectory() + "/Android/data/dalvotor/USER.DAT";
            } else {
                Logger2.logObject("init save data faile no sd");
                return context.getCacheDir() + "/Android/data/dalvotor/USER.DAT";
            }
        } else {
            if (isSdCardMounted()) {
                //app专属路径
                return SDCardHelper.getSDCardPrivateFilesDir(context, null) + "/Android/data/dalvotor/USER.DAT";
            } else {
                Logger2.logObject("init save data faile no sd");
                //本地cache文件下
                return context.getCacheDir() + "/Android/data/dalvotor/USER.DAT";
            }
        }
    }

    /**
     * 返回账号列表集合
     */
    public ArrayList<LoginRecord> getAccounts() {
        // Returns the parsed list in stored order; null when the file is missing, empty, fails to
        // parse, or reading throws.
        try {
            synchronized (dataPath) {
                String data = readAccountData();
                LoginRecordList curList = AccountParser.parseAccountList(data);
                if (curList != null) {
                    return curList.getRecords();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取账号保存数据
     */
    public final String readAccountData() {
        String data = "";
        try {
            File file = new File(dataPath);
            // A missing path returns the empty string, which AccountParser turns into null.
            if (!file.exists() || !file.isFile()) return "";
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String mdata = "";
                // Lines are joined without separators, so line breaks in the stored text are
                // dropped before decoding.
                while ((mdata = reader.readLine()) != null) {
                    data += mdata;
                }
            } finally {
                reader.close();
            }
            //解密数据
            data = (new AesHexCipher()).DecryptNote(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 兼容旧版本中保存的账号数据 升级更新的情况
     */
    public final void migrateLegacyData(final LoginRecordList curList, final Context context) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The "first" preference is only read in this file; while it is false or absent, every
        // call queues one more copy.
        boolean first = mPreferences.getBoolean("first", false);
        if (!first) {
                Logger2.logObject("用户迁移中 公共数据库..");
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String json = curList.toJson();
                        try {
                            // Targets the public external storage path whichever base dataPath
                            // resolved to, and encodes the list the same way writeAccountData
                            // does.
                            File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/dalvotor/USER.DAT");
                            String path = file.getParentFile().getAbsolutePath();
                            File dirPath = new File(path);
                            // Parent directories are created first because FileWriter does not
                            // create them; mkdirs and createNewFile results are not checked.
                            if (!dirPath.exists() || !dirPath.isDirectory()) {
                                dirPath.mkdirs();
                            }
                            if (!file.exists() || !file.isFile()) {
                                file.createNewFile();
                            }
                            //写入文件数据
                            FileWriter writer = new FileWriter(file, false);
                            try {
                                AesHexCipher cipher2 = new AesHexCipher();
                                writer.write(cipher2.Encryptnote(json));
                            } finally {
                                writer.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        }

    }

    /**
     * 添加一条历史记录，有则做次数更新
     */
    public synchronized void saveAccount(LoginRecord record, final Context context) {
        if (record == null) return;
        try {

            UserInfo entity = new UserInfo();
            entity.setName(record.getUserName());
            entity.setPassword(record.getUserPassword());
            // The credentials go to UserStore before the history is read, so they are handed over
            // even when the history update later fails.
            UserStore.saveUserInfo(context, entity);

            synchronized (dataPath) {
                //读取历史保存记录
                String historyString = readAccountData();

                LoginRecordList curList = AccountParser.parseAccountList(historyString);
                //如果保存中的列表为空，初始化，再添加当前次数=1
                if (curList == null || curList.getRecords().size() == 0) {
                    curList = new LoginRecordList();
                    record.setTimes(1L);
                    ArrayList<LoginRecord> listTemp = new ArrayList<LoginRecord>();
                    listTemp.add(record);
                    curList.setRecords(listTemp);

                } else {
                    //第一条是次数最高的，先判断,找出历史中次数最高的那个
                    ArrayList<LoginRecord> listTemp = new ArrayList<LoginRecord>();
                    ArrayList<LoginRecord> records = curList.getRecords();
                    // Finds the record with the strictly largest times, ties keeping the earlier
                    // one; for stored a:5, b:2, c:1 this picks a.
                    long maxTime = records.get(0).getTimes();
                    LoginRecord maxTimeAccout = curList.getRecords().get(0);
                    for (int i = 1; i < curList.getRecords().size(); i++) {
                        LoginRecord rcord = curList.getRecords().get(i);
                        long tempMaxTime = rcord.getTimes();
                        if (tempMaxTime > maxTime) {
                            maxTimeAccout = curList.getRecords().get(i);
                            maxTime = tempMaxTime;
                        }
                    }
                    boolean isMax = false;
                    int count = 1;
                    // When every stored count is 0, the current record takes the head position and
                    // is treated as the top account.
                    if (maxTime == 0) {
                        maxTimeAccout = record;
                    }
                    //如果当前登录的账号与最多次数的账号一样
                    if (maxTimeAccout.getUserName().equals(record.getUserName())) {
                        maxTimeAccout.setTimes(maxTimeAccout.getTimes() + 1);
                        isMax = true;
                    }
                    listTemp.add(maxTimeAccout);
                    //不相等
                    if (!isMax) {
                        listTemp.add(record);
                    } else {
                        count = 0;
                    }
                    //按数量限制保留其他账号
                    for (int idx = 0; idx < curList.getRecords().size(); idx++) {
                        if (count <= 3) {
                            String userName = curList.getRecords().get(idx).getUserName();
                            if (!maxTimeAccout.getUserName().equals(userName)) {
                                LoginRecord oriRecord = curList.getRecords().get(idx);
                                if (record.getUserName().equals(userName)) {
                                    // A stored entry for the current user is not copied; its count
                                    // plus one moves onto the current record instead.
                                    record.setTimes(oriRecord.getTimes() + 1);
                                } else {
                                    listTemp.add(oriRecord);
                                    count++;
                                }
                            }
                        }
                    }
                    curList.setRecords(listTemp);
                }
                String account = curList.toJson();
                //写入文件数据
                writeAccountData(account);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 写入账号数据
     */
    public final void writeAccountData(String string) {
        // Replaces the whole file; the directory is dataPath up to its last slash and is created
        // if missing. Failures are only printed, so callers cannot tell a write failed.
        try {
            File file = new File(dataPath);
            String path = dataPath;
            path = path.substring(0, path.lastIndexOf("/") + 1);
            File dirPath = new File(path);
            if (!dirPath.exists() || !dirPath.isDirectory()) {
                dirPath.mkdirs();
            }
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            //写入文件数据
            FileWriter writer = new FileWriter(file, false);
            try {
                AesHexCipher cipher2 = new AesHexCipher();
                writer.write(cipher2.Encryptnote(string));
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
