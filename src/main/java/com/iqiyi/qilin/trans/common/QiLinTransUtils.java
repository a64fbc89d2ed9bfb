/*
 * Static helpers that the rest of the SDK calls without creating an instance: null and empty
 * checks, string and JSON conversions, MD5 hex hashing, dotted version comparison and lookup of a
 * value among a class's public fields. judgeTransName and judgeTransParam check event names and
 * parameter keys against the one shared pattern. On the first rule broken they log a message
 * through Logger and return false rather than throwing. No method keeps state between calls, so
 * they can be called in any order.
 */
package com.iqiyi.qilin.trans.common;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiLinTransUtils {
    /**
     * A letter followed by at most 254 letters, digits or underscores, so at most 255 characters
     * in all: "a1_b" matches, while "1a", "a-b" and the empty string do not.
     */
    private static final Pattern pattern = Pattern.compile("^([a-zA-Z][a-zA-Z\\d_]{0,254})$", Pattern.CASE_INSENSITIVE);

    /**
     * Only null and "" fail; whitespace such as " " counts as valid.
     */
    public static boolean isValidStr(String s) {
        return s != null && !s.equals("");
    }

    static boolean isValidList(String[] list) {
        return list != null && list.length > 0;
    }

    public static boolean isValidJSONArray(JSONArray a) {
        return a != null && a.length() > 0;
    }

    public static boolean isValidJSONObject(JSONObject jo) {
        return jo != null && jo.length() > 0;
    }

    private static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }

    /**
     * Null or empty input gives "" rather than null, so callers can concatenate the result
     * directly; toLowerCase() here uses the default locale.
     */
    static String strToLowerCase(String str) {
        if (!isValidStr(str)) {
            return "";
        }
        return str.toLowerCase();
    }

    public static String md5(String str) {
        // Starts empty so that if the MD5 lookup or UTF-8 encoding fails, the hex loop runs zero
        // times and the method returns "".
        byte[] digest = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Logger.e("md5(): NoSuchAlgorithmException: ", e);
        } catch (UnsupportedEncodingException e) {
            Logger.e("md5(): UnsupportedEncodingException: ", e);
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char hexChars[] = new char[digest.length * 2];
        int k = 0;
        for (int i = 0; i < digest.length; i++) {
            // Each byte becomes two hex digits, high nibble first; masking with 0xf after >>>
            // drops the sign extension, so byte 0xAB (-85) gives 'a' then 'b'.
            hexChars[k++] = hexDigits[digest[i] >>> 4 & 0xf];
            hexChars[k++] = hexDigits[digest[i] & 0xf];
        }
        return new String(hexChars);
    }

    /**
     * Null list or null separator gives null, an empty list gives "", otherwise the separator goes
     * only between items, e.g. ["a","b","c"] with "," gives "a,b,c".
     */
    public static String join(List<String> stringList, String separator) {
        if (stringList == null || separator == null) {
            return null;
        } else if (stringList.isEmpty()) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            int size = stringList.size();
            for (int i = 0; i < size; ++i) {
                stringBuilder.append(stringList.get(i));
                if (i != size - 1) {
                    stringBuilder.append(separator);
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * A null or empty list gives an empty array; null is returned only when an exception is caught
     * while filling it.
     */
    public static JSONArray generateJsonArray(List<String> stringList){
        JSONArray jsonArray = new JSONArray();
        try{
            if (stringList == null || stringList.isEmpty()) {
                return jsonArray;
            } else {
                for(String item: stringList){
                    jsonArray.put(item);
                }
                return  jsonArray;
            }
        } catch (Exception e) {
           Logger.e("generateJsonArray(): ", e);
        }
        return null;
    }

    /**
     * Null input gives an empty map; if a JSONException is caught part way through, the entries
     * copied so far are still returned.
     */
    public static Map<String, Object> convertJsonToMap(JSONObject jsonParams) {
        Map<String, Object> parameters = new HashMap<>();
        Iterator<String> iterator;
        try {
            if (jsonParams != null) {
                iterator = jsonParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    parameters.put(key, jsonParams.get(key));
                }
            }
        } catch (JSONException e) {
            Logger.e("convertJsonToMap(): ", e);
        }
        return parameters;
    }

    /**
     * Rejects null or empty names first, then any name not matching the shared pattern; each
     * rejection is logged before returning false.
     */
    public static boolean judgeTransName(String transType) {
        if (!QiLinTransUtils.isValidStr(transType)) {
            Logger.e("QiLinTrans SDK 数据上报transType不能为空");
            return false;
        }
        if (!pattern.matcher(transType).matches()) {
            Logger.e("QiLinTrans SDK 数据上报transType只能包含字母、数字或下划线，且必须以字母开头，最大长度为255");
            return false;
        }
        return true;
    }

    /**
     * An empty object passes; otherwise each key must match the shared pattern and each value must
     * be a String, Number, Boolean, JSONArray or JSONObject, and an array may hold only scalars of
     * a single kind.
     */
    public static boolean judgeTransParam(JSONObject transParam) {
        if (transParam.length() == 0) {
            return true;
        }
        Iterator<String> transParamKeys = transParam.keys();
        while (transParamKeys.hasNext()) {
            String key = transParamKeys.next();
            if (!QiLinTransUtils.isValidStr(key)) {
                Logger.e("QiLinTrans SDK 数据上报transParam参数的key不能为空");
                return false;
            }
            if (!pattern.matcher(key).matches()) {
                Logger.e("QiLinTrans SDK 数据上报transParam只能包含字母、数字或下划线，且必须以字母开头，最大长度为255");
                return false;
            }
            try {
                Object value = transParam.get(key);
                if (!(value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof JSONArray || value instanceof JSONObject)) {
                    Logger.e(format("QiLinTrans SDK 数据上报transParam只能为String、Number、Boolean、JSONArray、JSONObject。key=%s,value=%s", key, value.toString()));
                    return false;
                }
                if (value instanceof JSONArray) {
                    JSONArray arrayValue = (JSONArray) value;
                    for (int j = 0; j < arrayValue.length(); j++) {
                        Object subObj = arrayValue.get(j);
                        if (!(subObj instanceof String || subObj instanceof Number || subObj instanceof Boolean)) {
                            Logger.e(format("QiLinTrans SDK 数据上报transParam参数中某个元素为JSONArray，则JSONArray中每个元素必须是String、Number、Boolean。key=%s,value=%s", key, value.toString()));
                            return false;
                        }
                    }
                    // Each element is compared with the first; a pair passes if both are String,
                    // both Number or both Boolean, so [1, 2.5] passes but [1, "a"] fails.
                    if (arrayValue.length() > 1) {
                        Object firstObj = arrayValue.get(0);
                        for (int j = 0; j < arrayValue.length(); j++) {
                            Object subObj = arrayValue.get(j);
                            if ((!(subObj instanceof String) || !(firstObj instanceof String))
                                    && (!(subObj instanceof Number) || !(firstObj instanceof Number))
                                    && (!(subObj instanceof Boolean) || !(firstObj instanceof Boolean))) {
                                Logger.e("QiLinTrans SDK 数据上报transParam参数中国呢某个元素为JSONArray，则JSONArray中元素类型必须相同");
                                return false;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.e(format("UnException trans param key = '%s'", e));
                return false;
            }
        }
        return true;
    }

    @Deprecated
    public static void isActivateApp(String tag){
        if("active_app".equals(tag)) {
            Logger.w("您可以通过上报TransType.QLActionTypeActive事件统计激活行为，或者由SDK自动识别激活还是启动行为，并上报");
        }
    }

    @Deprecated
    public static boolean isActivateAppOrStartApp(String tag){
        if("active_app".equals(tag) || "start_app".equals(tag)) {
            return true;
        }
        return false;
    }

    /**
     * Milliseconds since the Unix epoch, as given by Date.getTime().
     */
    public static long getCurTime() {
        return (new Date()).getTime();
    }

    /**
     * Gives one query fragment with a leading ampersand, e.g. ("a", "1") gives "&a=1"; if either
     * part is null or empty it gives "", and the value is inserted as given.
     */
    public static String combinationUrl(String key, String value) {
        if (QiLinTransUtils.isValidStr(key) && QiLinTransUtils.isValidStr(value)) {
            return ("&" + key + "=" + value);
        }
        return "";
    }

    /**
     * Null gives an empty object; any other text is parsed and may throw JSONException.
     */
    public static JSONObject StringToJSONObject(String str) throws JSONException {
        return (str == null) ? new JSONObject() : new JSONObject(str);
    }

    /**
     * Null or empty input gives null; otherwise e.g. "abc" gives "cba".
     */
    public static String reverseString(String str) {
        return (!QiLinTransUtils.isValidStr(str)) ? null : new StringBuffer(str).reverse().toString();
    }

    /**
     * Compares the dot-separated parts in turn, a longer digit run counting as the larger, so
     * "1.0.9" sorts before "1.0.10"; neither argument may be null.
     */
    public static boolean compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
            if (!parts1[i].equals(parts2[i])) {
                return parts1[i].length() != parts2[i].length()
                        ? parts1[i].length() < parts2[i].length() : parts1[i].compareTo(parts2[i]) < 0;
            }
        }
        // When every shared part is equal, the version with fewer parts counts as smaller, so
        // "1.0" vs "1.0.1" is true and equal versions give false.
        return parts1.length < parts2.length;
    }

    /**
     * Gathers the string form of each public field's value on the argument's class and reports
     * whether variableValue equals one of them, e.g. a StaticConstants instance with "ev" gives
     * true.
     */
    public static boolean classHasMember(String variableValue, Object javaStaticConstants) {
        try {
            Field[] field = javaStaticConstants.getClass().getFields();
            Set<String> staticVariables = new TreeSet<>();
            for (int j = 0; j < field.length; j++) {
                staticVariables.add(javaStaticConstants.getClass().getField(field[j].getName()).get(javaStaticConstants.getClass()).toString());
            }
            if (staticVariables.contains(variableValue)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    @Deprecated
    public static String transParamValueToString(Object value) {
        return value.toString();
    }

    /**
     * Null becomes ""; any other string, including "", is returned unchanged.
     */
    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
