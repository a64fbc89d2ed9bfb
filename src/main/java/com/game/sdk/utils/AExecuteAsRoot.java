/*
 * Checks whether an executable file named su exists, either in a fixed list of system binary
 * directories or in any directory on the PATH environment variable. Both checks stop at the first
 * match. They return false when nothing matches or when a file access throws.
 */
package com.game.sdk.utils;

import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AExecuteAsRoot {

  public static boolean hasSuInSystemDirs() {
      try {
          String[] dirs = new String[] { "/system/bin/", "/system/xbin/", "/system/sbin/",
                  "/sbin/", "/vendor/bin/" };
          for (String dir : dirs) {
              File f = new File(dir + "su");
              // Both exists and canExecute must hold, so an su file that is present but not
              // executable does not count.
              if (f.exists() && f.canExecute()) {
                  return true;
              }
          }
      } catch (Exception e) {
          Log.e("catch", "err: ", e);
      }

      return false;
  }

  public static boolean hasSuInPath()
  {
      List<String> pathDirs = getPathDirs();
      File file = null;
      try {
          for (int i = 0; i < pathDirs.size(); i++) {
              String dir = pathDirs.get(i);
              // File(dir, "su") joins the directory and the name, so PATH entries work with or
              // without a trailing slash.
              file = new File(dir, "su");

              String path = file.getAbsolutePath();
              System.out.println("f.getAbsolutePath():" + path);

              if (file.exists() && file.canExecute()) {
                  return true;
              }
          }
      } catch (Exception e) {
          Log.e("catch", "err: ", e);
      }

      return false;
  }

  private static List<String> getPathDirs() {
      String path = System.getenv("PATH");
      // PATH entries are separated by colons, and split drops trailing empty strings.
      return Arrays.asList(path.split(":"));
  }


}
