/*
 * Converts strings to and from a keyed numeric text form, and gzips or gunzips bytes for network
 * traffic. encode Base64-encodes the text, adds to each character a key character taken from
 * YTAppService.keyChars at an index offset by DataSafeUtil.code, and writes the sums as decimal
 * numbers joined by "_" between "z" and "m". decode and decodeXy undo those steps in reverse
 * order. computeData runs encode and then compress for sending, and readNetStream runs unzip or a
 * plain read and then decode for receiving, so both sides need the same key array and offset.
 */
package com.game.sdk.utils;

import android.util.Base64;
import android.util.Log;

import com.game.sdk.YTAppService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Encrypt {
	/**
	 * decode returns an empty string for any input that lacks this leading marker or END_WORD at
	 * the end.
	 */
	public static final String START_WORD="z";
	public static final String END_WORD = "m";
	public static final String INSERT_WORD = "_"; 

	
	public static String encode(String str) {
		char[] keyChars = YTAppService.keyChars;
		if (str == null) {
			return "";
		}
		str=encodeStr(str);
		StringBuffer encoded = new StringBuffer();
		char[] chars = str.toCharArray();
		encoded.append(START_WORD);
		for (int i = 0; i < chars.length; i++) {
			// The key index wraps around the key array and is shifted by DataSafeUtil.code, so
			// decode must use the same offset; for example, a Base64 character 'Q' (81) with a key
			// character of code 10 is written as the token 91.
			int c = chars[i] + (keyChars[(i + DataSafeUtil.code) % keyChars.length]);
			encoded.append(c);
			encoded.append(INSERT_WORD);
		}
		// Removes the separator left after the last number before the end marker is added.
		encoded.deleteCharAt(encoded.length() - 1);
		encoded.append(END_WORD);
		return encoded.toString();
	}
	
	public static String decode(String str) {
		char[] keyChars = YTAppService.keyChars;
		if (str == null) {
			return null;
		}
		if((!str.startsWith(START_WORD)) || (!str.endsWith(END_WORD))){
			return "";
		}
		StringBuffer body = new StringBuffer(str);
		body.deleteCharAt(0);
		body.deleteCharAt(body.length() - 1);
		// Each token is one decimal sum written by encode; a non-numeric token makes
		// Integer.parseInt throw NumberFormatException, which is not caught here.
		String actualStr [] = body.toString().split(INSERT_WORD);
		StringBuffer decoded = new StringBuffer();
		for (int i = 0; i < actualStr.length; i++) {
			// Subtracting the key character that encode added, at the same index, recovers the
			// Base64 character.
			char c = (char) (Integer.parseInt(actualStr[i]) - keyChars[(i + DataSafeUtil.code) % keyChars.length]);
			decoded.append(c);
		}
		return decodeStr(decoded.toString());
	}
	
	/**
	 * 注意开头和结尾的字符与decode不同
	 */
	public static String decodeXy(String str) {
		char[] keyChars = YTAppService.keyChars;
		if (str == null) {
			return null;
		}
		// Only the framing differs from decode: input must start with "x" and end with "y".
		if((!str.startsWith("x")) || (!str.endsWith("y"))){
			return "";
		}
		StringBuffer body = new StringBuffer(str);
		body.deleteCharAt(0);
		body.deleteCharAt(body.length() - 1);
		String actualStr [] = body.toString().split(INSERT_WORD);
		StringBuffer decoded = new StringBuffer();
		for (int i = 0; i < actualStr.length; i++) {
			char c = (char) (Integer.parseInt(actualStr[i]) - keyChars[(i + DataSafeUtil.code) % keyChars.length]);
			decoded.append(c);
		}
		return decodeStr(decoded.toString());
	}
	public static String decodeStr(String str){
		// Both getBytes and new String use the platform default charset.
		return new String(Base64.decode(str.getBytes(), Base64.NO_WRAP));
	}
	public static String encodeStr(String str){
		return new String(Base64.encode(str.getBytes(), Base64.NO_WRAP));
	}
	
	/**
	 * Returns null when compression fails, so callers must check for it.
	 */
	public static byte[] compress(byte[] source) { 
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        byte[] result = null;
        try { 
            bais = new ByteArrayInputStream(source);
            baos = new ByteArrayOutputStream();
            compress(bais, baos); 
            result = baos.toByteArray();
            baos.flush();
            baos.close();
            bais.close();
        }catch(Exception e){
        	Logger.msg("数据压缩异常！");
        	Log.e("catch","err: ",e);
        	return null;
        }
        return result;
    } 
	
	public static void compress(InputStream is, OutputStream os) throws Exception { 
		GZIPOutputStream gos = new GZIPOutputStream(os); 
		int count; 
		byte data[] = new byte[1024];
		while ((count = is.read(data, 0, 1024)) != -1) {
			gos.write(data, 0, count);
		} 
		// finish writes the gzip trailer, and close also closes os.
		gos.finish(); 
		gos.close();
	}
	
	/**
	 * If unzip fails it returns null, and decode passes that null straight through.
	 */
	public static String readNetStream(InputStream is, boolean isEncode, boolean isZiped){
		String result = "";
		if(isZiped){
			result = unzip(is);
		}else{
			result = readFromNetStream(is);
		}
		if(isEncode){
			result = decode(result);
		}
		return result;
	}
	
	public static String readFromNetStream(InputStream is){
		ByteArrayOutputStream baos = null;
		try{
			int len = 0;
			byte buf[] = new byte[1024];
			baos = new ByteArrayOutputStream();
			while(true){
				len = is.read(buf);
				if(-1 == len ) break;
				baos.write(buf, 0,len);
			}
			// All bytes are gathered first, so a multi-byte UTF-8 character split across two reads
			// is still decoded whole.
			return baos.toString("utf-8");
		}catch(IOException e){
			Log.e("catch","err: ",e);
			return null;
		}
	}

	public static String unzip(InputStream is) {
		try {
			if (is == null) {
				Logger.msg("没有输入流========");
				return null;
			}
			GZIPInputStream gzis = new GZIPInputStream(new BufferedInputStream(is));
			Log.i("kd", "文件解压中1。。。");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int len = 0;
			byte buf[] = new byte[1024];
			while ((len = gzis.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			gzis.close();
			os.close();
			// Decodes with the platform default charset, whereas readFromNetStream uses UTF-8.
			return new String(os.toByteArray());
		} catch (IOException e) {
			Logger.msg("IOException异常:" + e.getMessage());
			Log.e("catch", "err: ", e);
		}
		return null;
	}

	/**
	 * 得到加密数据的字节数组
	 * @param param 待加密的字串
	 * @param isEncode 是否加密
	 * @param isZip 是否压缩
	 */
	public static byte[] computeData(String param,boolean isEncode,boolean isZip){
		String data = param;
		byte[] bytes=null;
		if(isEncode){
			data = Encrypt.encode(data);
		}
		if(isZip){
			// compress returns null on failure, so this method can return null when isZip is true.
			bytes = Encrypt.compress(data.getBytes());
		}else{
			bytes = data.getBytes();
		}
		return bytes;
	}
}
