/*
 * Reads and writes files whose whole content is one AES hex string, using AesHexCipher with a
 * fixed key. Both the read and the write call ensureFile first so that the directories and the
 * file exist. I/O failures are caught and become null or false.
 */
package com.milevio.sdk.core.common.storage;

import android.os.Environment;

import com.milevio.sdk.core.common.crypto.AesHexCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 加密文件读写工具。
 */
public class FileStorage {

    /**
     * 确保文件和父目录存在。
     */
    public static boolean ensureFile(String filePath) {
        try {
            // Keeps everything through the last slash, so "/a/b/c.dat" gives "/a/b/". With no
            // slash the prefix is empty and no directory is made.
            String dir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File fileDir = new File(dir);
            if (!(fileDir.exists() && fileDir.isDirectory())) {
                fileDir.mkdirs();
            }
            File file = new File(filePath);
            if (!file.exists() && !file.isFile()) {
                file.createNewFile();
            }
            // Returns true only if a regular file now exists at the path, so a directory there
            // gives false.
            return file.isFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 是否可使用外置存储。
     */
    public static boolean isSdCardMounted() {
        try {
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取加密文件并解密。
     */
    public static String readEncryptedFile(String fileName) {
        // Creates an empty file for a missing path, so a missing file reads as empty. If creation
        // fails, opening the reader throws and null is returned.
        ensureFile(fileName);
        String ret = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(
                    new File(fileName)));

            StringBuffer buffer = new StringBuffer();
            String line = null;

            try {
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined with nothing between them.
                    // This matches the single hex line that the writer produces.
                    buffer.append(line);
                }
            } finally {
                reader.close();
            }

            ret = buffer.toString();

            // An empty file is returned as it is without decrypting, and a decrypt failure returns
            // null.
            if ((ret != null) && !ret.equals("")) {
                ret = (new AesHexCipher()).decryptHexText(ret,
                        "YOUR_AES_KEY_16B");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * 加密并覆盖写入文件。
     */
    public static boolean writeEncryptedFile(String content, String fileName) {
        ensureFile(fileName);
        try {
            // The false flag opens the file in overwrite mode, which replaces earlier content.
            FileWriter writer = new FileWriter(new File(fileName), false);
            content = (new AesHexCipher()).encryptHexText(content,
                    "YOUR_AES_KEY_16B");
            writer.write(content);
            writer.flush();
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
