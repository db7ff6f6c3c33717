/*
 * Holds the app-wide broadcast action string for exiting the app.
 */
package com.app.jingyingba.util;

/**
 * 常用数据类
 *
 */
public class Constant {
    public static final String EXIT_APP_ACTION = "EXIT";//退出应用的广播名
}
