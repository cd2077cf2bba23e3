/*
 * Appends timestamped entries to one log file on external storage. Each call reads the whole file,
 * adds the entry and writes everything back through CFFileMgr. The path is set once when the
 * shared instance is built; if storage was not mounted then, it stays empty and every SaveLog call
 * does nothing.
 */
package com.cf.lib.tool;

import android.os.Environment;

import com.cf.lib.tool.file.CFFileMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CFSaveLog
{
	private static String mLogFile = "";
	
	private CFSaveLog()
	{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File f = Environment.getExternalStorageDirectory();
			
			if(null != f)
			{
				CFSaveLog.mLogFile = f.getPath()+"/CFSaveLog/LogFile.log";
			}
		}
	}
	
	private static class SingletonHolder 
	{
		private static final CFSaveLog INSTANCE = new CFSaveLog();
	}
	
	/**单例*/
	public static final CFSaveLog getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	/**保存日志（到文件）*/
	public void SaveLog(String strLog)
	{
		if(strLog == null || strLog.isEmpty() || mLogFile == null || mLogFile.isEmpty())
		{
			return;
		}
		
		//格式化系统时间。
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		// Each entry starts on a new line with this time, a tab, then the text.
		String strTime = formatter.format(curDate);
		
		String strLogString = CFFileMgr.getInstance().readFileForSDCard(CFSaveLog.mLogFile);
		
		
		long fileSize = CFFileMgr.getInstance().getFileSize(CFSaveLog.mLogFile);
		
		//超过2MB时清空旧日志
		if(fileSize > 2097152)
		{
			// 2097152 is 2 × 1024 × 1024 bytes; past that size the content just read is discarded,
			// so the file is rewritten holding only the new entry.
			strLogString = "";
		}
		
		strLogString = strLogString + "\n" + strTime+"\t";
		strLogString = strLogString + strLog;
		
		CFFileMgr.getInstance().writeFileToSDCard(CFSaveLog.mLogFile, strLogString);
		
		
	}
}
