/*
 * Routes crashes into a report screen: building one makes it the process-wide default
 * uncaught-exception handler and keeps the handler it replaced. On a crash it turns the throwable
 * and its causes into text. It puts back the old handler, starts CrashReportDialogActivity in a
 * new task with the class name and trace as extras, and then ends the process. If any of that
 * throws, the crash goes to the old handler instead.
 */
package com.ti2.okitoki;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.ti2.okitoki.ui.popup.CrashReportDialogActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	// LOG
    public static final String LOG_TAG = CrashReporter.class.getSimpleName();
    
    // DATA NAME
    public static final String CRASH_CLASS = "crash.class"; 
    /**
     * CRASH_CLASS and CRASH_TRACE are the intent extra keys under which uncaughtException stores
     * the simple class name and the trace text.
     */
    public static final String CRASH_TRACE = "crash.trace"; 
    
    // DATA SET
    public Context context = null;
    
    // DEFAULT_UNCAUGHT_EXCEPTION_HANDLER
    public Thread.UncaughtExceptionHandler defaultHandler;


    public CrashReporter(Context context)
    {
    	this.context = context;

        // The old handler is read before this object replaces it, so the crash path can restore it
        // and fall back to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    
    /** killProcess */
    public static void killProcess() {
    	
    	com.ti2.mvp.proto.common.Log.e(LOG_TAG, "#killProcess()");
        // On KITKAT and later the process is killed by its own pid; System.exit(10) then ends the
        // process with status 10.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	Process.killProcess(Process.myPid());
        }
        
        System.exit(10);
    }

    
    /**
     * 에러 스택메시지 내용을 가져옵니다
     * 
     * @param throwable
     * @return 스택메시지
     */
    public final String getStackTraceText( Throwable throwable ) {
    	
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        String crashTrace = "";
        try {

		    Throwable current = throwable;
		
		    while (current != null) {
		    	
		        // printStackTrace already writes a throwable's "Caused by" sections, so for a
		        // chain A to B the text holds B's frames inside A's trace and again on its own.
		        current.printStackTrace(printWriter);
		
		        // 다음 트레이스로 이동합니다
		        current = current.getCause();
		    }
		
		    crashTrace = stringWriter.toString();
        }
        catch( Exception e ) {
        	
        }
        finally {
        	
        	// Any failure while building the text leaves crashTrace empty, and closing the writer
        	// here cannot change what was already read.
        	try { printWriter.close(); } catch( Exception e ) { }
        }

        return crashTrace;
    }

    
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    	
    	// When throwable is null, both extras are sent as empty strings.
    	String crashClass = "";
    	String crashTrace = "";

        try {

        	// Get trace text and class name 
            if (throwable != null) {
                throwable.printStackTrace();

            	if( throwable.getClass() != null ) {
                    throwable.getClass().getSimpleName();
            		
            		crashClass = throwable.getClass().getSimpleName();
            	}

            	crashTrace = getStackTraceText(throwable);
            }

        	com.ti2.mvp.proto.common.Log.d(LOG_TAG, "crash: " + crashTrace );

        	// Uncaught exception handler 설정
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);

            // Crash reporter dialog 생성
            Intent reportIntent = new Intent(context, CrashReportDialogActivity.class);
            reportIntent.putExtra(CRASH_CLASS, crashClass);
            reportIntent.putExtra(CRASH_TRACE, crashTrace);
            // The context is the application, not an activity, so NEW_TASK is needed to start an
            // activity from it, and CLEAR_TASK empties that task first.
            reportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);	// 태스크를 새롭게 생성
            context.startActivity(reportIntent);

            // force kill app
            killProcess();

        }
        catch (Exception e) {

        	// fall back to the default handler
	        if ( defaultHandler != null ) {
	        	// With no old handler saved, a failure in the report path leaves the crash
	        	// unhandled past this point.
	        	defaultHandler.uncaughtException( thread, throwable );
	        }
        }
    }

}
