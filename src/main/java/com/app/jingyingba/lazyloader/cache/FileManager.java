/*
 * Returns the cache file directory under CommonUtil's root path, with a trailing slash only when
 * an SD card is present.
 */
package com.app.jingyingba.lazyloader.cache;

public class FileManager {

  public static String getSaveFilePath() {
    if (CommonUtil.hasSDCard()) {
      return CommonUtil.getRootFilePath() + "com.google.jiying/files/";
    } else {
      return CommonUtil.getRootFilePath() + "com.google.jiying/files";
    }
  }
}
