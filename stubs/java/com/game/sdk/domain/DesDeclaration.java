package com.game.sdk.domain;

/**
 * Stand-in for com.game.sdk.domain.DesDeclaration, whose getK() body lives in the native library
 * libduojiao_sdk.so (absent here). getK() hands back a local key that the stand-in game server
 * (com.game.stub.server.GameServer) shares, so requests encoded by Encrypt can be read there.
 * The product's real key is unknown; nothing hidden is decoded.
 */
public class DesDeclaration {

	private static final String LOCAL_KEY = "local-stand-in-key";

	/** 返回数据加解密所用的密钥（每次一份新拷贝） */
	public char[] getK() {
		return LOCAL_KEY.toCharArray();
	}
}
