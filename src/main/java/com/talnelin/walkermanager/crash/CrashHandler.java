/*
 * Installs one process-wide handler for uncaught exceptions. It logs the full stack trace through
 * Logger, then passes the exception on to the handler that was installed before it.
 */
package com.talnelin.walkermanager.crash;

import android.app.Application;

import com.frame.walker.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理：记录未捕获的异常，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        // The previous handler is saved before this one replaces it, so uncaughtException can
        // chain to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Logger.error(writer.toString());
        // With no previous handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
