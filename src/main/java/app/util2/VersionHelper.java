/*
 * Builds a version tag for the running app from its package version name. getVersionName reads the
 * name and removes each "V". It falls back to AppConfig.versionKey when the package info is null
 * or any exception is thrown. The single instance is created when the class loads.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.logic.AppConfig;

public class VersionHelper {
  private static VersionHelper INSTANCE = new VersionHelper();

  private VersionHelper() {
  }

  public static VersionHelper getInstance() {
    return INSTANCE;
  }

  public String getAppVersionTag(Context context) {
    if (context == null) {
      return "";
    }
    // The tag is "ABP" followed by the cleaned version, so "V1.2.3" gives "ABP1.2.3". A null
    // context returns an empty string.
    return "ABP" + getVersionName(context);
  }

  public String getVersionName(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String result = AppConfig.versionKey;
      if (packageInfo != null) {
            // replace removes every "V" in the name, not only a leading one. A null versionName
            // throws here, and the catch below falls back to versionKey.
            result = packageInfo.versionName.replace("V", "");
      }
      return result;
    }catch (Exception e) {
      e.printStackTrace();
    }
    return  AppConfig.versionKey;
  }
}
