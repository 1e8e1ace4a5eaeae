/*
 * Static logging facade that sends every call through getLogger(). getLogger uses the logger
 * installed with setLogger, or a LogcatLogger when none is set. debug and log are aliases for
 * verbose and info, and info goes to the backend's verbose methods, so a backend sees only two
 * levels: verbose and error. BaseLogger's two-argument methods route back to the three-argument
 * ones, which LogcatLogger prints through printLog.
 */
package com.dalnera.followcop.ui.ghost_followers;

import android.util.Log;

public class AppLogger {
  private static Logger logger;
  private static final Logger DEFAULT_LOGGER = new LogcatLogger();

  public static void debug(String tag, String message) {
    verbose(tag, message);
  }

  public static void log(String tag, String message) {
    info(tag, message);
  }

  public static void verbose(String tag, String message) {
    verbose(tag, message, null);
  }

  public static void verbose(String tag, String message, Exception e) {
    getLogger().verbose(tag, message, e);
  }

  public static void info(String tag, String message) {
    getLogger().verbose(tag, message);
  }

  public static void info(String tag, String message, Exception e) {
    getLogger().verbose(tag, message, e);
  }

  public static void error(String tag, String message) {
    getLogger().error(tag, message);
  }

  public static void error(String tag, String message, Exception e) {
    getLogger().error(tag, message, e);
  }

  /**
   * Passing null restores the Logcat default, because getLogger falls back whenever this field is
   * null.
   */
  public static void setLogger(Logger logger) {
    AppLogger.logger = logger;
  }

  private static Logger getLogger() {
    return logger == null ? DEFAULT_LOGGER : logger;
  }

  public static interface Logger {
    public void verbose(String tag, String message);

    public void verbose(String tag, String message, Throwable e);

    public void error(String tag, String message);

    public void error(String tag, String message, Throwable e);
  }

  public abstract static class BaseLogger implements Logger {

    @Override
    public void verbose(String tag, String message, Throwable e) {

    }

    /**
     * This goes back through the facade, so it reaches the currently installed logger's
     * three-argument verbose, which may not be this instance.
     */
    @Override
    public void verbose(String tag, String message) {
      AppLogger.info(tag, message, null);
    }

    @Override
    public void error(String tag, String message) {
      error(tag, message, null);
    }

    @Override
    public void error(String tag, String message, Throwable e) {

    }
  }

  public static class LogcatLogger extends BaseLogger {
    @Override
    public void verbose(String tag, String message, Throwable e) {
      printLog(Log.VERBOSE, tag, message, e);
    }

    @Override
    public void error(String tag, String message, Throwable e) {
      printLog(Log.ERROR, tag, message, e);

      if (e != null && message != null) {
        message = tag + ": " + message;
      }
    }

  }

  /**
   * Only errors are printed here; verbose calls reach BaseLogger's empty method and are dropped.
   */
  public static class GhostLoggerConfig extends BaseLogger {

    @Override
    public void error(String tag, String message, Throwable e) {
      printLog(Log.ERROR, tag, message, e);
      if (e != null && message != null) {
        message = tag + ": " + message;
      }
    }
  }

  private static void printLog(int type, String tag, String message, Throwable e) {
    // A null or empty message with a throwable logs just the stack trace; with neither, nothing is
    // written.
    if (message == null || message.length() == 0) {
      if (e == null) {
        return; // Swallow message if it's null and there's no throwable.
      }
      message = Log.getStackTraceString(e);
    } else {
      if (e != null) {
        message += "\n" + Log.getStackTraceString(e);
      }
    }

    // Under 4000 characters the text goes out in one call. Otherwise each newline-separated line
    // becomes its own entry, so a 6000-character trace of 80 lines produces 80 entries.
    if (message.length() < 4000) {
      Log.println(type, tag(tag), message);
    } else {
      // Long messages are logged line by line.
      for (String line : message.split("\n")) {
        Log.println(type, tag(tag), line);
      }

    }
  }

  private static String tag(String tag) {
    return tag;
  }
}
