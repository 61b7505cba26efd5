/*
 * Static device probes: API-level comparisons against Build.VERSION.SDK_INT, manufacturer matches
 * against Build.MANUFACTURER, and system properties read by running getprop. The status bar height
 * and the version-flag detection are worked out once and kept in static fields. Later calls return
 * the stored result without working it out again.
 */
package immerse.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtils {

  /**
   * 0 also means "not resolved yet", so on a device without the resource every call queries again.
   */
  private static int statusBarHeight = 0;
  /**
   * Null means detection has not run yet; that run fills the three flags below.
   */
  private static Boolean miuiChecked;
  private static boolean miuiV6;
  private static boolean miuiV5;
  private static boolean miuiV9;

  public static boolean isJellyBeanOrAbove() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public static boolean isKitKatOrAbove() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  public static boolean isMarshmallowOrAbove() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  public static boolean isLollipopOrAbove() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  public static boolean isLollipopOrBelow() {
    // Inclusive, so API 21 counts as both at-or-above and at-or-below Lollipop.
    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
  }

  public static boolean isNougatOrAbove() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  public static boolean isNougatMr1OrAbove() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
  }

  public static boolean isOppo() {
    return "Oppo".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isVivo() {
    return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isLetv() {
    // Matches case-sensitively, as do the other plain equals checks in this class; the rest ignore
    // case.
    return "Letv".equals(Build.MANUFACTURER);
  }

  public static boolean isLeMobile() {
    return "LeMobile".equals(Build.MANUFACTURER);
  }

  public static boolean isSamsung() {
    return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isManufacturerBlank() {
    return "".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isSmartisan() {
    return "smartisan".equals(Build.MANUFACTURER);
  }

  public static boolean isManufacturerEmpty() {
    return "".equals(Build.MANUFACTURER);
  }

  @Deprecated
  public static boolean isManufacturerEmptyLegacy() {
    return "".equals(Build.MANUFACTURER);
  }

  public static boolean isManufacturerEmptyIgnoreCase() {
    return "".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isYunOs() {
    // Starts a getprop process on every call. Null and empty output both count as false.
    return !TextUtils.isEmpty(getSystemProperty("ro.yunos.version"));
  }


  public static int getStatusBarHeight(Context context) {
    if (statusBarHeight != 0) {
      return statusBarHeight;
    }

    try {
      Resources resources = context.getResources();
      // Looks up the platform's status_bar_height dimension. If the id is not found (0), the cache
      // stays 0 and the method returns 0.
      int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelSize(resourceId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return statusBarHeight;
  }

  public static boolean isMiui(Context context) {
    if (miuiChecked == null) {
      String versionName = LifecycleRegistry.getProperty("");
      if (!TextUtils.isEmpty(versionName)) {
        // Drops the first character and parses the rest, so "x12" gives 12. A non-numeric
        // remainder throws NumberFormatException to the caller.
        int versionCode = Integer.parseInt(versionName.substring(1, versionName.length()));
        String miuiVersionCodeStr = LifecycleRegistry.getProperty("");
        if (!TextUtils.isEmpty(miuiVersionCodeStr)) {
          int miuiVersionCodeInt = Integer.parseInt(miuiVersionCodeStr);
          // A second property of 4 or more sets the V6 flag; 4 or 7 do, 3 does not.
          if (miuiVersionCodeInt >= 4) {
            miuiV6 = true;
          }
        }
        if ("".equals(versionName)) {
          miuiV5 = true;
        } else {
          if (versionCode >= 9) {
            miuiV9 = true;
          }
        }
        // Set only when the version property was non-empty. The package fallback below can turn
        // false into true without setting any version flag.
        miuiChecked = true;
      } else {
        miuiChecked = false;
      }
      // 系统属性读不到时, 以是否安装小米云服务判断
      if (!miuiChecked) {
        try {
          PackageManager pm = context.getPackageManager();
          // If this package is installed, detection counts as positive; NameNotFoundException
          // means it is not installed.
          PackageInfo info = pm.getPackageInfo("com.miui.cloudservice", PackageManager.GET_CONFIGURATIONS);
          miuiChecked = (info != null);
        } catch (PackageManager.NameNotFoundException e) {
          miuiChecked = false;
        }
      }
    }
    return miuiChecked;
  }

  public static boolean isMiuiV5(Context context) {
    if (miuiChecked == null) {
      isMiui(context);
    }
    // Runs detection on first use. After a detection based only on the package, this flag stays
    // false.
    return miuiV5;
  }

  public static boolean isMiuiV6(Context context) {
    if (miuiChecked == null) {
      isMiui(context);
    }
    return miuiV6;
  }

  public static boolean isMiuiV9(Context context) {
    if (miuiChecked == null) {
      isMiui(context);
    }
    return miuiV9;
  }

  public static String getSystemProperty(String propName) {
    String line;
    BufferedReader input = null;
    try {
      // Reads only the first line of output. If the process prints nothing, readLine returns null
      // and so does this method, which also returns null on IOException.
      Process p = Runtime.getRuntime().exec("getprop " + propName);
      input = new BufferedReader
          (new InputStreamReader(p.getInputStream()), 1024);
      line = input.readLine();
      input.close();
    } catch (IOException ex) {
      return null;
    } finally {
      if (null != input) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return line;
  }
}
