package com.app.jingyingba.view.SortModelData;

/**
 * 汉字转拼音（学分明细页只持有它，未调用）
 */
public class CharacterParser {
}
