package com.app.jingyingba.adapter;

/**
 * 分组悬停的学分明细列表的适配器（学分明细页只持有它，未使用）
 */
public class ListViewAdapter_ScoreDetailList {
}
