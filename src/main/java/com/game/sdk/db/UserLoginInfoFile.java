/*
 * Keeps saved login accounts in one file as a JSON array that is AES-encrypted and written as
 * uppercase hex text. The constructor reads the whole file into the in-memory accounts list
 * through readFile, hexToBytes, decryption and parseAccounts. saveAccount and removeAccount change
 * that list, then save rewrites the whole file through the JSON builder, encryption and
 * bytesToHex. The file name and the key seed both come from Constants.User_File_Path as it stands
 * at the time of each call.
 */
package com.game.sdk.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.utils.AESUtils;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.FilesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginInfoFile {

    /**
     * Resolved once in the constructor; it stays null if that lookup threw, after which reads and
     * writes fail and are only logged.
     */
    private File accountFile;

    private static UserLoginInfoFile instance;

    /**
     * Kept in insertion order, oldest first; the last element counts as the most recent account.
     */
    private ArrayList<StoredAccount> accounts = new ArrayList<StoredAccount>();

    private UserLoginInfoFile(Context ctx) {

        try {
            accountFile = FilesUtil.getDiskFileDir(ctx, Constants.User_File_Path);
            // A missing file is created empty so the read below has a file to open.
            if (!accountFile.exists()) {
                accountFile.createNewFile();
            }
            parseAccounts(readFile());
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Builds a new instance on every call, so each call re-reads and decrypts the file and
     * reflects what is on disk at that moment. The static field only keeps the latest instance.
     */
    public static UserLoginInfoFile getInstance(Context ctx) {
        return instance = new UserLoginInfoFile(ctx);
    }

    /**
     * 对文件内容解密.
     * @param src 16进制的加密内容.
     * @return 解密后的内容, 失败时为空字符串.
     */
    private String decryptText(String src) {
        // 先hex
        // 再解密
        byte[] bytes = AESUtils.decrypt(
                AESUtils.createKey(Constants.User_File_Path),
                hexToBytes(src));
        // A null decryption result becomes an empty string, which parseAccounts skips.
        return bytes == null ? "" : new String(bytes);
    }

    /**
     * 把结果16进制转化成普通的byte
     * @param str byte字节转化成16进制
     * @return b[] 2个16进制 转化成1个byte.
     */
    private static byte[] hexToBytes(String str) {
        // Two hex digits make one byte, high digit first: "4F" gives 4 * 16 + 15 = 79. An odd
        // trailing digit is dropped because length / 2 rounds down. Empty, null or non-hex input
        // returns null.
        try {
            if (str.length() < 1)
                return null;
            byte[] bytes = new byte[str.length() / 2];
            for (int i = 0; i < str.length() / 2; i++) {
                int high = Integer.parseInt(str.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(str.substring(i * 2 + 1, i * 2 + 2),
                        16);
                bytes[i] = (byte) (high * 16 + low);
            }
            return bytes;
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return null;
    }

    /**
     * Uses the same key seed as decryptText, so the file can only be read back while
     * Constants.User_File_Path is unchanged. A null cipher result yields an empty string, which
     * save then writes as an empty file.
     */
    private String encryptText(String src) {
        // 先加密
        // 再hex
        byte[] bytes = AESUtils.encrypt(
                AESUtils.createKey(Constants.User_File_Path),
                src.getBytes());
        return bytes == null ? "" : bytesToHex(bytes);
    }

    // 1byte 以16进制转化....
    private String bytesToHex(byte[] bytes) {
        //最后含有 加密了的内容..
        StringBuffer hex = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so negative values are shifted into 0..255: byte -1 becomes
            // 255 and is written as "FF". Values under 16 get a leading zero so every byte takes
            // exactly two digits, e.g. 10 becomes "0A".
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(digital).toUpperCase());
        }
        return hex.toString();
    }

    private void parseAccounts(String content) {
        try {
            String decrypt = decryptText(content);
            if (!TextUtils.isEmpty(decrypt)) {
                // Parsed entries are appended to the existing list rather than replacing it; a
                // missing key reads as an empty string through optString.
                JSONArray array = new JSONArray(decrypt);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        if (accounts == null) {
                            accounts = new ArrayList<StoredAccount>();
                        }
                        StoredAccount userInfo = new StoredAccount();
                        userInfo.setUserName(jsonObject.optString("userName"));
                        userInfo.setPassword(jsonObject.optString("password"));
                        accounts.add(userInfo);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    private void save() {

        FileOutputStream out = null;
        try {
            StringBuilder sb = new StringBuilder();
            if (accounts != null) {
                sb.append("[");
                for (int i = 0; i < accounts.size(); i++) {
                    StoredAccount userInfo = accounts.get(i);
                    if (userInfo != null) {
                        if (i > 0)
                            sb.append(",");
                        sb.append("{");

                        sb.append("\"userName\":");
                        // JSONObject.quote escapes each value and wraps it in quotes, so names or
                        // passwords containing quotes or backslashes still round-trip through
                        // parseAccounts.
                        sb.append(JSONObject.quote(userInfo.getUserName()));
                        sb.append(",");

                        sb.append("\"password\":");
                        sb.append(JSONObject.quote(userInfo.getPassword()));

                        sb.append("}");
                    }
                }
                sb.append("]");
            } else {
                sb.append("[]");
            }
            // 加密.
            String encrypt = encryptText(sb.toString());
            // The stream is opened without append, so the whole file is replaced by the encrypted
            // form of the current list.
            out = new FileOutputStream(accountFile);
            out.write(encrypt.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
    }

    private String readFile() {
        FileInputStream in = null;
        try {
            in = new FileInputStream(accountFile);
            // Sizes the buffer by available() and reads once. The file holds hex text, so decoding
            // it as UTF-8 yields the same characters that were written.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer, "UTF-8");// 必须是 UTF-8
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
        return "";
    }

    /**
     * Appends without checking for an existing name, so saving the same name twice stores two
     * entries and the newer one becomes the last user.
     */
    public void saveAccount(String username, String password) {
        StoredAccount userInfo = new StoredAccount();
        userInfo.setUserName(username);
        userInfo.setPassword(password);
        accounts.add(userInfo);

        save();
    }

    /**
     * A null userName throws on every entry, each exception is swallowed, and the result is false.
     */
    public boolean containsUserName(String userName) {
        for (StoredAccount account : accounts) {
            try {
                if (userName.equals(account.getUserName())) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Keeps the highest matching index, so when a name is duplicated only the newest entry is
     * removed. The file is rewritten even when nothing matched.
     */
    public void removeAccount(String username) {
        int removeIndex = -1;
        for (int i = 0; i < accounts.size(); i++) {
            try {
                if (username.equals(accounts.get(i).getUserName())) {
                    removeIndex = i;
                }
            } catch (Exception e) {
            }
        }

        if (-1 != removeIndex) {
            accounts.remove(removeIndex);
        }
        save();
    }

    /**
     * Returns the most recently added account; on an empty list the returned UserInfo has no
     * username or password set.
     */
    public UserInfo getLastUser() {
        UserInfo userInfo = new UserInfo();
        if (accounts.size() != 0) {
            userInfo.setUsername(accounts.get(accounts.size() - 1).userName);
            userInfo.setPassword(accounts.get(accounts.size() - 1).password);
        }
        return userInfo;
    }

    public List<UserInfo> getAllUsers() {
        List<UserInfo> users = new ArrayList<UserInfo>();
        if (accounts.size() != 0) {
            for (int i = 0; i < accounts.size(); i++) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUsername(accounts.get(i).getUserName());
                userInfo.setPassword(accounts.get(i).getPassword());
                users.add(userInfo);
            }
            // Reversed so the newest account comes first: saving a, b and c yields c, b, a.
            Collections.reverse(users);
        }
        return users;
    }

    /**
     * Held in memory and written by save as one JSON object; the outer class reads its private
     * fields and getters directly.
     */
    public static class StoredAccount implements Serializable {

        private String userName;
        private String password;

        private String getUserName() {
            return userName;
        }

        private void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
