/*
 * Declares the notification storage operations: count and clear by m_type, insert, delete by m_id,
 * and list everything.
 */
package com.app.jingyingba.db;

import com.app.jingyingba.entity.Notifi;

import java.util.List;

public interface SQLOperate {


    // 消息模块操作 message
    int numNoti(String m_type);

    void addNoti(String title, String type, String content, String data, String m_type,String m_id);

    void deleteNoti(String m_id);

    void clearNoti(String m_type);

    List<Notifi> queryNoti();


}
