package com.game.sdk.domain;

/**
 * 超时任务（RomInfoTask 中声明，暂未使用）
 */
public class TimeTask {
}
