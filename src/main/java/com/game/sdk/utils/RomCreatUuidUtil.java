/*
 * Returns a persistent device id kept in three stores: app preferences, a file written with
 * FilesUtil mode 2, and a file in mode 1 that is read or written only when WRITE_EXTERNAL_STORAGE
 * is granted. getMyuuid checks them in that order. The first non-empty value is copied to the
 * other stores where they are empty or differ. If none holds a value, a new id is built from time,
 * randomness and device identifiers, hashed, and saved to every store it may write.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceMsg;

import java.util.UUID;

@SuppressWarnings("all")
public class RomCreatUuidUtil {


    private static String currentTimeStamp(){
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Yields the 32 hex characters of a random UUID with its four hyphens removed.
     */
    private static String randomUuid(){
        UUID uuid = UUID.randomUUID();

        String uuidStr = uuid.toString();

        return uuidStr.replace("-","");
    }

    private static String randomDigits(){
        // d lies in [1, 10), so scaling by 10,000,000 gives an 8-digit number from 10000000 to
        // 99999999; for example Math.random() = 0.5 gives d = 5.5 and 55000000.
        double d = 1 + Math.random() * 9;

        int randomNum = (int)(d * 10000000);

        return String.valueOf(randomNum);
    }


    /**
     * Builds, stores and returns a new id; called only from getMyuuid when no store holds one.
     */
    private static String createUuid(Context context){
        Logger.msg("要创建新的UUID了");


        StringBuilder sb = new StringBuilder();

        sb.append("I0D-");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(currentTimeStamp());
        stringBuilder.append(randomUuid());
        stringBuilder.append(randomDigits());
        // The MAC and Android id are appended only when non-empty, so the hash input still has the
        // time, UUID and digit parts when neither is available.
        if (!TextUtils.isEmpty(RomUtils.getNewMac())){
            stringBuilder.append(RomUtils.getNewMac());
        }

        if (!TextUtils.isEmpty(RomUtils.getAndroidId(context))){
            stringBuilder.append(RomUtils.getAndroidId(context));
        }

        // The id is the prefix I0D- followed by the MD5 of the concatenation, and the whole string
        // is upper-cased afterward.
        sb.append(Md5Util.md5(stringBuilder.toString()));

        //最终id  生成成功
        String theUuid = sb.toString().toUpperCase();

        Logger.msg("新的UUID创建成功 == "+theUuid+"准备存储");

        //一个存到应用缓存
        Logger.msg("存应用缓存");
        // Written to preferences and the mode 2 file unconditionally, and to the mode 1 file only
        // with write permission, so the next getMyuuid call finds it in the first store.
        PreferencesUtil.saveMyUUid(theUuid,context);

        //一个存到私有文件目录
        Logger.msg("存私有文件目录");
        FilesUtil.saveToUUID(context,theUuid,2);




        //一个存到根目录
        Logger.msg("存根文件目录");
        boolean is = PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(is){
            Logger.msg("有权限存uuid到跟目录");
            FilesUtil.saveToUUID(context,theUuid,1);
        }else{
            Logger.msg("没有写外部目录的权限");
        }


        return theUuid;
    }


    public static String getMyuuid(Context context){
        if(YTAppService.deviceMsg == null){
            YTAppService.deviceMsg =  new DeviceMsg();
        }

        //获取应用缓存
        String preVal = PreferencesUtil.getMyUUid(context);


        Logger.msg("先取内部缓存"+preVal);



        // A preferences hit is authoritative: the other two stores are overwritten to match it
        // rather than compared with each other.
        if(!TextUtils.isEmpty(preVal)){
            //都读取了 ，两个一个不一样就存上
            boolean is = PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(is) {
                //获取根目录的值
                String rootval = FilesUtil.readUUIDFile(context,1);

                Logger.msg("准备同步根目录，如果二个值相同则不同步."+preVal+"-------"+rootval);

                // Rewritten when the file is empty or holds a different id; for example,
                // preferences ABC and file XYZ results in XYZ being replaced by ABC.
                if(TextUtils.isEmpty(rootval) || !preVal.equals(rootval)){
                    FilesUtil.saveToUUID(context,preVal,1);
                }
            }

            // The mode 2 file is synced whether or not the permission is granted.
            String privateVal = FilesUtil.readUUIDFile(context,2);
            Logger.msg("准备同步私有目录，如果二个值相同则不同步."+preVal+"-------"+privateVal);
            if(TextUtils.isEmpty(privateVal) || !preVal.equals(privateVal)){
                FilesUtil.saveToUUID(context,preVal,2);
            }

            return preVal;
        }else{

            //缓存没有，取内部文件缓存
            String privateVal = FilesUtil.readUUIDFile(context,2);

            Logger.msg("内部缓存没有，取内部文件缓存  "+privateVal);
            // Second source: the mode 2 value is pushed to the mode 1 file (with permission) and
            // back into preferences.
            if(!TextUtils.isEmpty(privateVal)){
                //内部文件缓存有，然后看根目录有没有
                boolean is = PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(is){
                    //获取根目录的值
                    String rootval = FilesUtil.readUUIDFile(context,1);

                    Logger.msg("准备同步根目录，如果二个值相同则不同步."+privateVal+"-------"+rootval);

                    if(TextUtils.isEmpty(rootval) || !privateVal.equals(rootval)){
                        Logger.msg("存公共目录");
                        FilesUtil.saveToUUID(context,privateVal,1);
                    }
                }

                Logger.msg("准备同步应用缓存");
                PreferencesUtil.saveMyUUid(privateVal,context);

                return privateVal;
            }else{
                //都不存在即从根目录取数据
                Logger.msg("内部缓存没有，内部文件缓存也没有,  准备取根目录文件,先判断是否有权限");

                // privateVal is empty here, so rootval stays empty without permission and falls
                // through to creating a new id.
                String rootval = privateVal;
                //先判断权限
                boolean is = PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(is){
                    rootval = FilesUtil.readUUIDFile(context,1);

                    Logger.msg("权限申请通过，取出根目录UUID == "+rootval);

                    // Third source, reachable only with permission: a mode 1 value restores both
                    // the mode 2 file and preferences.
                    if(!TextUtils.isEmpty(rootval)){
                        String storedPrivateVal = FilesUtil.readUUIDFile(context,2);
                        Logger.msg("准备同步私有目录，如果二个值相同则不同步."+rootval+"-------"+storedPrivateVal);
                        if(TextUtils.isEmpty(storedPrivateVal) || !rootval.equals(storedPrivateVal)){
                           Logger.msg("存私有目录");
                            FilesUtil.saveToUUID(context,rootval,2);
                        }

                        Logger.msg("准备同步应用缓存");
                        PreferencesUtil.saveMyUUid(rootval,context);

                        return rootval;
                    }
                }

                //都没有的话创建一个UUID
                if(TextUtils.isEmpty(rootval)){
                    Logger.msg("等待生成新的 UUID");
                    rootval = createUuid(context);
                }

                return rootval;

            }
        }



    }
}
