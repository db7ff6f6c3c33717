package com.app.jingyingba.chat.bean;

/**
 * 表情键盘中的一个emoji（本应用未提供emoji面板，只作回调参数类型）
 */
public class Emojicon {
}
