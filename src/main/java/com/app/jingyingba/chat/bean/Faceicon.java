package com.app.jingyingba.chat.bean;

/**
 * 表情键盘中的一个图片表情（本应用未提供表情面板，只作回调参数类型）
 */
public class Faceicon {
}
