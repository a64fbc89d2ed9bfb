/*
 * Resolves storage locations for app files and reads and writes small text records in them: the
 * last account, a device-info file and a UUID record named with Md5Util.md5. Each save/read pair
 * picks its directory with the same int switch. The value 1 selects the shared external-storage
 * root via getExternalRoot, and any other value selects the app's files directory via
 * getDiskFileDir, so a record is only found when read with the mode it was saved with. The class
 * also checks and copies bundled assets and builds a shareable Uri for a file. Most failures are
 * logged and turned into empty or default results; copyAsset instead throws IOException to its
 * caller.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FilesUtil {


    /**
     * Falls back to the download cache directory only when external storage is both removable and
     * unmounted; the returned File is only a path and nothing is created on disk.
     */
    public static File getExternalRoot(String fileName) {
        String state = Environment.getExternalStorageState();
        File rootDir = null;
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            rootDir = new File(Environment.getExternalStorageDirectory(), fileName);
        } else {
            rootDir = new File(Environment.getDownloadCacheDirectory(), fileName);
        }
        return rootDir;
    }


    public static File getDiskCacheDir(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        String cachePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // Prefers the app's external cache directory and falls back to the internal one; if
            // both are null, cachePath stays empty and the result becomes File.separator +
            // fileName, e.g. "/img" at the filesystem root.
            if (context.getExternalCacheDir() != null)
                cachePath = context.getExternalCacheDir().getPath();
            else if (context.getCacheDir() != null)
                cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + fileName);
    }

    public static File getDiskFileDir(Context context, String fileName) {
        String cachePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // The internal files directory is preferred over the external one; a null context here
            // leaves cachePath empty, giving a root path such as "/x".
            if (context != null) {
                if (context.getFilesDir() != null) {
                    cachePath = context.getFilesDir().getPath();
                } else if (context.getExternalCacheDir() != null) {
                    cachePath = context.getExternalFilesDir("").getPath();
                }
            }
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        return new File(cachePath + File.separator + fileName);
    }

    public static Uri getFileUri(Context context, File file, String type) {
        Uri downloadFileUri = null;
        try {
            if (TextUtils.isEmpty(type) || !"RegisterSuccess".equals(type)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a provider declared as packageName +
                    // ".fileprovider"; getUriForFile throws if the file lies outside that
                    // provider's configured paths, and the catch turns that into a null return.
                    downloadFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                } else {
                    downloadFileUri = Uri.fromFile(file);
                }
            } else {
                downloadFileUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            Log.e("catch","err",e);
        }
        return downloadFileUri;
    }

    public static void saveLastAccountFile(Context mContext, String userId, int flag) {
        FileOutputStream fos = null;
        File rootDir;
        try {
            // flag 1 writes under the external-storage root and any other value under the app's
            // files directory; readAccountFile must get the same value to find the record.
            if (flag == 1) {
                rootDir = getExternalRoot(Constants.LAST_ACCOUNT);
            } else {
                rootDir = getDiskFileDir(mContext, Constants.LAST_ACCOUNT);
            }
            // Parent directories are made first because createNewFile throws when they are
            // missing.
            if (!rootDir.exists()) {
                File dir = new File(rootDir.getParent());
                dir.mkdirs();
                rootDir.createNewFile();
            }
            // Opening without append truncates the file, so it holds only the latest userId,
            // encoded in the platform default charset.
            fos = new FileOutputStream(rootDir);
            // A null userId throws here after truncation, so the record ends up empty and the
            // error is only logged.
            fos.write(userId.getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
        }
    }

    public static String readAccountFile(Context mContext, int model) {
        FileInputStream fis = null;
        String fileText = "";
        File rootDir = null;
        try {
            if (model == 1) {
                rootDir = getExternalRoot(Constants.LAST_ACCOUNT);
            } else {
                rootDir = getDiskFileDir(mContext, Constants.LAST_ACCOUNT);
            }
            // When the current file is missing and an older file name is configured, the path
            // switches to that name so records saved under it are still read; the old file is
            // read, not migrated.
            if (!rootDir.exists()) {
                if (!TextUtils.isEmpty(Constants.OLD_LAST_ACCOUNT)) {
                    Logger.msg(Constants.LAST_ACCOUNT + "不存在，准备取username.txt");
                    //兼容原有username
                    if (model == 1) {
                        rootDir = getExternalRoot(Constants.OLD_LAST_ACCOUNT);
                    } else {
                        rootDir = getDiskFileDir(mContext, Constants.OLD_LAST_ACCOUNT);
                    }
                } else {
                    // Without an old name the new-name file is created empty here.
                    rootDir.createNewFile();
                }
            }
            // Reached as missing only when the old-name file is absent too; the createNewFile
            // branch instead makes this check pass with an empty file that reads as "".
            if (!rootDir.exists()) {
                Logger.msg("读取账户不存在");
                return fileText;
            }
            fis = new FileInputStream(rootDir);
            // available() on a local file stream gives its remaining length, so one buffer covers
            // the file; the bytes decode with the platform default charset.
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            fileText = new String(buf);
        } catch (FileNotFoundException e) {
            Log.e("catch","err: ", e);
        } catch (IOException ex) {
            Log.e("catch","err: ",ex);
        } catch (Exception ex) {
            Log.e("catch","err: ",ex);
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                Log.e("catch","err: ",e);
            }
        }
        return fileText;
    }

    public static boolean isFileExists(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        try {
            // Only the top level of assets is listed, so a path inside a subfolder such as
            // "a/b.txt" never matches; the trimmed path must equal an entry name exactly.
            String[] names = assetManager.list("");
            for (int i = 0; i < names.length; i++) {
                Logger.msg("assets = " + names[i]);
                if (names[i].equals(path.trim())) {
                    Logger.msg(path + "存在");
                    return true;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Logger.msg(path + "不存在");
            return false;
        }
        Logger.msg(path + "不存在");
        return false;
    }

    // 把assets中的文件复制到目标文件(已存在则覆盖)
    public static void copyAsset(Context context, String assetName, File dest) throws IOException {
        // Any IOException, including a missing asset, reaches the caller after the streams are
        // closed; an existing dest is overwritten because the output stream is opened with append
        // false.
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(dest, false);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static boolean checkGameIsIaa(Context context, String fileName) {
        // A null context is treated as an iaa game.
        if (context == null) {
            return true;
        }
        InputStream in;
        try {
            AssetManager manager = context.getAssets();
            in = manager.open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // only the first line marks the game type
            String line = reader.readLine();
            // The comparison is exact and case-sensitive with no trimming, so "IAA" or "iaa " give
            // false; an empty asset makes readLine return null, and a missing asset raises
            // IOException, both ending in false.
            if ("iaa".equals(line)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void saveDeviceInfoFile(Context mContext, String content) {
        FileOutputStream fos = null;
        File rootDir;
        try {
            // Always targets device.txt under the external-storage root whatever the context;
            // content replaces earlier content and uses the platform default charset.
            rootDir = getExternalRoot("device.txt");
            if (!rootDir.exists()) {
                File dir = new File(rootDir.getParent());
                dir.mkdirs();
                rootDir.createNewFile();
            }
            fos = new FileOutputStream(rootDir);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
        }
    }

    // 数据保存到文件中
    public static void saveToUUID(Context mContext, String content, int model) {
        OutputStreamWriter osw = null;
        File deviceFile = null;
        try {
            // The file is named by Md5Util.md5 of the catalogue constant plus "_uuid" and sits
            // inside a folder named by that constant; readUUIDFile and checkExistsFile build the
            // identical path, so all three must change together.
            String md5file = Md5Util.md5(Constants.UUID_CATILOGUE + "_" + "uuid");
            if (model == 1) {
                deviceFile = getExternalRoot(Constants.UUID_CATILOGUE + "/" + md5file + ".txt");
            } else {
                deviceFile = getDiskFileDir(mContext, Constants.UUID_CATILOGUE + "/" + md5file + ".txt");
            }
            if (!deviceFile.exists()) {
                File dir = new File(deviceFile.getParent());
                dir.mkdirs();
                deviceFile.createNewFile();
            }
            // Written as UTF-8 to match the reader; closing osw in finally flushes the appended
            // text to disk.
            osw = new OutputStreamWriter(new FileOutputStream(deviceFile), "utf-8");
            osw.append(content);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            try {
                if (osw != null)
                    osw.close();
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
        }
    }

    public static String readUUIDFile(Context mContext, int model) {
        StringBuffer sb = new StringBuffer();

        BufferedReader br = null;
        FileInputStream fin = null;
        File deviceFile = null;
        InputStreamReader isr = null;
        try {
            String md5file = Md5Util.md5(Constants.UUID_CATILOGUE + "_" + "uuid");
            if (model == 1) {
                deviceFile = getExternalRoot(Constants.UUID_CATILOGUE + "/" + md5file + ".txt");
            } else {
                deviceFile = getDiskFileDir(mContext, Constants.UUID_CATILOGUE + "/" + md5file + ".txt");
            }
            // A missing file is created empty, so a first read returns "" and makes
            // checkExistsFile with the same model report true afterwards.
            if (!deviceFile.exists()) {
                File dir = new File(deviceFile.getParent());
                dir.mkdirs();
                deviceFile.createNewFile();
            }
            fin = new FileInputStream(deviceFile);

            isr = new InputStreamReader(fin, "utf-8");

            br = new BufferedReader(isr);
            String line = "";
            // Lines are joined without separators, so a file holding "ab" and "cd" on two lines
            // reads back as "abcd".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // The finally block still closes all three readers after this return.
            return sb.toString();
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            try {
                if (br != null) br.close();
                if (isr != null) isr.close();
                if (fin != null) fin.close();
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
        }
        // Reached only after an exception; a non-null isr means the failure came after the reader
        // was opened, so the lines read so far are returned, otherwise the result is "".
        if (isr != null) {
            return sb.toString();
        }
        return "";
    }

    public static boolean checkExistsFile(Context mContext, int model) {
        boolean exists = true;
        // Only tests existence and, unlike readUUIDFile, never creates the file or its folder.
        String md5file = Md5Util.md5(Constants.UUID_CATILOGUE + "_" + "uuid");
        File deviceFile = null;
        if (model == 1) {
            deviceFile = getExternalRoot(Constants.UUID_CATILOGUE + "/" + md5file + ".txt");
        } else {
            deviceFile = getDiskFileDir(mContext, Constants.UUID_CATILOGUE + "/" + md5file + ".txt");
        }
        if (!deviceFile.exists()) {
            exists = false;
        }
        return exists;
    }


}
