/*
 * A singleton for Android file work. It finds the app's main OBB expansion file and copies trees
 * from disk, from assets or from inside the OBB. It also deletes, sizes, checks and creates paths,
 * reads manifest meta-data and text files, and renames, copies and writes files. Most methods log
 * their failures through ChenFengSDKLibLogMgr and return "", null, false or 0 rather than
 * throwing; copyFileByAllFile is the only one that throws IOException. Several methods reuse
 * isExists, makeDir, deleteFileAndDir or readyFileForOBBFile. getFileSize and saveFileByCopy keep
 * their streams in instance fields, which every caller of the single instance shares.
 */
package com.cf.lib.tool.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.cf.lib.tool.CFDeviceInfoMgr;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 文件管理类
 */
public final class CFFileMgr {
	
	/* ----------------------------------------
	 * single instance
	 * ----------------------------------------
	 */
    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, and JVM class
         * initialization creates exactly one CFFileMgr.
         */
        private static final CFFileMgr INSTANCE = new CFFileMgr();
    }
	
    //获取单例操作
	public static final CFFileMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }
	
	/*
	 * 初始化
	 */
    private CFFileMgr() {
    	
    }
    
	//声明stream 引用
	private FileOutputStream mFileOutputStream = null;
	/**
	 * getFileSize uses only mFileInputStream and saveFileByCopy uses only mFileOutputStream; both
	 * fields belong to the one shared instance.
	 */
	private FileInputStream mFileInputStream = null;
	
	/**
	 * <p>
	 * 获取OBB文件路径
	 * @param _context 传入Context
	 * @return 返回OBB路径
	 */
	public String GetOBBFilePath(Context _context){
		//_context 传入context
		if ( null == _context ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr GetOBBFilePath接口失败，_context == null return");
			//直接退出
			return "";
		}
		
		// The name follows the main expansion pattern, for example version code 12 and package
		// com.example.game give "main.12.com.example.game.obb".
		String obbName="main." + CFDeviceInfoMgr.getInstance().getAppVersionCode(_context) + "."+_context.getPackageName()+".obb";
		
		ChenFengSDKLibLogMgr.getInstance().log("调用 CFFileMgr GetOBBFilePath接口 obbName:", obbName);
		
		
		// getObbDir can return null, so it is checked before any path is built from it.
		if( null == _context.getObbDir() ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr GetOBBFilePath接口 SDK 无法获得Obb路径");
			return "";
		}
		
		// The empty branch means only the missing-file case acts, by logging and returning "".
		if ( this.isExists(_context.getObbDir().getPath() + "/" + obbName)) {
		} else {
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr GetOBBFilePath接口 SDK判断OBB文件不存在 :", _context.getObbDir().getPath() + "/" + obbName);
			return "";
		}
		
		//返回值
		String filePath = "jar:file://" + _context.getObbDir().getPath() + "/" + obbName + "!/assets/";
		
		//记录日志
		ChenFengSDKLibLogMgr.getInstance().log("调用 CFFileMgr GetOBBFilePath接口 获取OBB文件路径：" + filePath);
		
		return filePath;
	}

	/**
	 * 复制指定文件夹里全部文件
	 * @param _oldPath 复制前路径
	 * @param _newPath 复制后路径
	 * @throws IOException IO异常
	 */
	public void copyFileByAllFile(String _oldPath, String _newPath) throws IOException {
		
		//参数判断
		if ( null == _oldPath || _oldPath.isEmpty () || null==_newPath || _newPath.isEmpty ()  ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr copyFileByAllFile接口失败，null == _oldPath || _oldPath.isEmpty () || null==_newPath || _newPath.isEmpty () return");
			
			return;
		}
		
		File file=null; 
		String[] filePath=null;   
		
		// The destination directory is created before the loop so each file copy below has a
		// folder to write into.
		this.makeDir(_newPath);  
		
		file=new File(_oldPath);   
		// _oldPath must name a readable directory, because File.list returns null otherwise and
		// the loop reads its length.
		filePath=file.list(); 
		
		for (int i = 0; i < filePath.length; i++) {   
			
			// This avoids a doubled separator when building the child path: "/a/" + "x" and "/a" +
			// "/" + "x" both give "/a/x".
			if(_oldPath.endsWith(File.separator)){  
				file=new File(_oldPath+filePath[i]);  
			} else {  
				file=new File(_oldPath+File.separator+filePath[i]);  
			}  
			if(file.isFile()){  
				InputStream inStream=new FileInputStream(file);   
				// FileOutputStream replaces any existing file of the same name in the target, and
				// data is copied in 5 KB chunks.
				FileOutputStream fs=new FileOutputStream(_newPath+"/"+file.getName().toString());   
				byte[] buffer=new byte[1024*5];   
				int length;   
				while ((length=inStream.read(buffer))!=-1) {   
					fs.write(buffer, 0, length);  
				}   
				fs.flush();   
				fs.close();   
				inStream.close(); 
				
			}
			
			// The recursive call joins with "/" even when _oldPath already ends in a separator;
			// java.io.File collapses the resulting double slash.
			if (file.isDirectory()) {    
				//如果filePath[i]是文件夹，先创建文件夹   
				
				copyFileByAllFile(_oldPath+"/"+filePath[i], _newPath+"/"+filePath[i]);    
			}     
		}

	}  
	
	/**
	 * 
	 * 从assets目录中复制整个文件夹内容 复制文件
	 * 
	 * @param _context
	 *            Context 使用CopyFiles类的Activity
	 * @param _oldPath
	 *            String 原文件路径 如：/aa
	 * @param _newPath
	 *            String 复制后路径 如：xx:/bb/cc
	 */
	public void copyFilesForAssets(Context _context, String _oldPath, String _newPath) {
		
		//参数判断
		if ( null == _context || null == _oldPath || _oldPath.isEmpty () || null == _newPath || _newPath.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr copyFilesForAssets接口失败，_context == null || oldPath == null || oldPath.isEmpty () || newPath == null || newPath.isEmpty () return");
			
			return;
		}
		
		try {

			//判断文件夹是否为文件
			if( !(new File(_newPath).isDirectory()) ){
				
				// The target is not an existing directory here, so an existing file at _newPath is
				// removed first; a missing path only makes deleteFileAndDir log and return.
				deleteFileAndDir(_newPath, false);
				
				// This creates the parent folder, for example "/data/x/a.txt" gives
				// makeDir("/data/x"); paths whose only slash is at index 0, or that have none,
				// skip it.
				if( _newPath.lastIndexOf("/") > 0 ){
					//获取newFilePath_文件夹路径
					makeDir(_newPath.substring(0, _newPath.lastIndexOf("/")));
				}
			}else{//如果是文件夹
				this.makeDir(_newPath);
			}


			// AssetManager.list returns an empty array for a file path, and that is how this
			// method tells a file from a folder.
			String[] files = _context.getAssets().list(_oldPath);

			if (files.length > 0) {// 如果是目录
				File file = new File(_newPath);
				file.mkdirs();// 如果文件夹不存在，则递归
				for (String fileName : files) {
					// A folder entry recurses per child, for example "/aa" holding "b" copies
					// "/aa/b" to _newPath + "/b". Each child call catches its own exceptions, so
					// one failing entry is logged and the loop carries on with the others.
					this.copyFilesForAssets(_context, _oldPath + "/" + fileName, _newPath + "/" + fileName);
				}
			} else {// 如果是文件
				InputStream is = _context.getAssets().open(_oldPath);

				//创建文件
				FileOutputStream fos = new FileOutputStream(new File(_newPath));
				// The asset is streamed in 2 KB chunks, so large files are never held whole in
				// memory.
				byte[] buffer = new byte[2048];
				int byteCount = 0;
				
				// 循环从输入流读取字节数组
				while ((byteCount = is.read(buffer)) != -1) {
					//将字节数据写出到输出流并处理
					fos.write(buffer, 0, byteCount);
				}
				
				//刷新，保证所有的二进制数据流到文件中
				fos.flush();
				
				// 关闭流对象 
				is.close();
				fos.close();
			}

		} catch (Exception e) {
			// Only the current entry stops here; bytes already written to its target file stay on
			// disk.
			e.printStackTrace();
			
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr copyFilesForAssets接口失败，copyFilesForAssets Exception ", e.toString());
		}
	}
	
	
	/**
	 * 复制OBB资源文件【文件】
	 * 
	 * @param _context
	 *            Context 使用CopyFiles类的Activity
	 * @param _oldPath
	 *            String 原文件路径【相对路径】。资源文件位置【root：/】
	 * @param _newPath
	 *            String 复制后路径 如：xx:/bb/cc
	 */
	public void copyFilesForOBB(Context _context, String _oldPath, String _newPath){
		//参数判断
		if ( null == _context  || null == _oldPath || _oldPath.isEmpty () || null == _newPath || _newPath.isEmpty ()  ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr copyFilesForOBB接口失败，_context == null || assetsPath == null || assetsPath.isEmpty () || newPath == null || newPath.isEmpty () return");
			
			return;
		}
		
		try {
			
			// readyFileForOBBFile returns null for bad arguments or an IOException, and that is
			// checked before any output file is created.
			InputStream ins = this.readyFileForOBBFile(_context,_oldPath);
			if ( null == ins){
				//记录日志
				ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr copyFilesForOBB接口失败， 拷贝OBB里面的文件失败：读取OBB里面文件失败 assetsPath="+_oldPath);
				//直接退出
				return;
			}
			
			//创建文件
			FileOutputStream fos = new FileOutputStream(new File(_newPath));
			byte[] buffer = new byte[2048];
			int byteCount = 0;
			
			// The OBB entry is copied in 2 KB chunks to _newPath, which FileOutputStream creates
			// or truncates; the parent folder must already exist.
			while ((byteCount = ins.read(buffer)) != -1) {
				fos.write(buffer, 0, byteCount);
			}
			
			//刷新，保证所有的二进制数据流到文件中
			fos.flush();
			
			// 关闭流对象 
			ins.close();
			fos.close();
			
		}catch(FileNotFoundException e){
			
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr copyFilesForOBB接口失败， 拷贝OBB里面的文件异常：" + e.toString());
			
			// On failure any partly written target stays, and the caller gets no signal besides
			// the log.
			e.printStackTrace();
		}catch(IOException e){
			
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr copyFilesForOBB接口失败， 拷贝OBB里面的文件异常：" + e.toString());
			
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 删除文件及文件夹
	 * <p/>
	 * <p>
	 * 传的是文件，就删除指定文件<br/>
	 * 传的是文件夹，_isDelAllFile为true时递归删除目录下所有文件，但是不删除文件夹本身<br/>
	 * 传的是文件夹，_isDelAllFile为false时，只在文件夹为空时删除该文件夹<br/>
	 *
	 * @param _filePath
	 *            传一个路径，可以是文件夹，可以是文件
	 * @param _isDelAllFile
	 *            是否删除目录下所有文件
	 */
	public void deleteFileAndDir(String _filePath, boolean _isDelAllFile) {
		
		//判断路径是否为空
		if ( null == _filePath || _filePath.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr deleteFileAndDir接口失败，null == _filePath || _filePath.isEmpty () return");
			
			return;
		}
		
		
		//判断文件路径是否存在
		if ( this.isExists(_filePath) ){
		}else{
			// Deleting a path that does not exist is therefore a logged no-op.
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr deleteFileAndDir接口失败，判断文件路径不存在 ：", _filePath);
			
			return;
		}
		
		if (!TextUtils.isEmpty(_filePath)) {
			File file = new File(_filePath);
			if (_isDelAllFile) {//如果指定删除目录所有文件
				if (file.isDirectory()) {//如果传过是文件夹
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						// With true, only files are removed and no folder is deleted, even nested
						// ones: /d holding a.txt and sub/b.txt ends as empty /d and /d/sub.
						this.deleteFileAndDir(files[i].getAbsolutePath(), true);//递归删除
					}
				} else {//如果传过来是文件，那就直接删除文件
					file.delete();
				}
			} else {//如果只删除指定文件
				//如果这个是文件夹
				if (file.isDirectory()) {//如果传过是文件夹
					// With false, a non-empty folder is left untouched without any log entry.
					if (file.listFiles().length == 0) {
						file.delete();
					}
				} else {//如果传过来是文件，那就直接删除文件
					// The boolean from File.delete is ignored, so a failed delete goes unreported.
					file.delete();
				}
			}
		}
	}

	/**
	 *
	 * <p>
	 * 获取文件大小
	 *
	 * @param _filePath
	 *            路径
	 * @return
	 */
	public long getFileSize(String _filePath) {
		//声明返回值
		long fileSize = 0;

		//判断路径是否为空
		if ( null == _filePath || _filePath.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr getFileSize接口失败，null == _filePath || _filePath.isEmpty () return");

			//直接退出
			return 0;
		}

		File getfile = new File(_filePath);
		// 判断文件是否存在
		if (getfile.exists()) {
			// available() returns an int, so the reported size tops out at Integer.MAX_VALUE.
			try {
				// available() is used as the file size. This stream is kept in the field and is
				// closed once the size is read.
				mFileInputStream = new FileInputStream(getfile);
				//获取文件输入的大小，包括其内容大小
				fileSize = mFileInputStream.available();
				mFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();

				//记录日志
				ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr getFileSize接口失败，异常：", e.toString());
			}
		} else {
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr getFileSize接口失败，文件不存在 _filePath：", _filePath);
		}

		// A result of 0 can mean an empty file, an empty path, a missing file or an IOException.
		return fileSize;
	}


	
	/**
	 * <p>
	 * 判断是否存在文件
	 *
	 * @param _filePath
	 *            文件路径
	 * @return
	 */
	public boolean isExists(String _filePath) {
		//参数判断
		if ( null == _filePath || _filePath.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr saveFileByCopy接口失败，null == _filePath || _filePath.isEmpty () return");
			
			return false;
		}
		
		try{
			//创建文件对象
			File file = new File(_filePath);
			// 判断目标文件是否存在
			if (!file.exists()) {
				return false;
			}else{
				// Directories also count as existing, because File.exists does not tell files from
				// folders.
				return true;
			}
			
		}catch(Exception e){
			
			//记录日志 
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr saveFileByCopy接口失败，异常：", e.toString());
		}
		
		// Only reached when creating the File or calling exists throws.
		return false;
		
	}

	/**
	 * 创建文件夹
	 *
	 * <p> 看文件夹是否存在，不存在则创建（包括所有上级文件夹）<br/>
	 *
	 * @param _fileDirPath
	 *            //文件夹路径
	 */
	public void makeDir(String _fileDirPath) {
		//判断路径是否为空
		if ( null == _fileDirPath || _fileDirPath.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr makeDir接口失败，null == _fileDirPath || _fileDirPath.isEmpty () return");

			//直接退出
			return;
		}

		try {
			//声明文件对象
			File file = new File(_fileDirPath);
			//判断文件夹是否存在
			if (!file.exists()) {
				// mkdirs also creates missing parents; if the path already exists as a file,
				// nothing happens and nothing is logged.
				file.mkdirs();
			}

		} catch (Exception e) {

			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr makeDir接口失败，e:", e.toString());
		}

	}

	/**
	 *
	 * <p> 读取AndroidManifest.xml 字符串或数值
	 * _isInt 判断是否是整数型。true读取整数型数值，false读取字符串<br/>
	 *
	 * @param _context
	 *            传入Context对象
	 * @param _KeyStr
	 *            字符串，
	 * @param _isInt
	 *            是否是整数型。true读取整数型数值，false读取字符串
	 * @return
	 */
	public String readFileForAndroidManifest(Context _context, String _KeyStr, boolean _isInt) {
		//声明返回值
		String appInfoStr = "";

		//判断路径是否为空
		if ( null == _context || null == _KeyStr || _KeyStr.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readFileForAndroidManifest接口失败，_context == null || _KeyStr == null || _KeyStr.isEmpty () return");

			//直接退出
			return appInfoStr;
		}

		try {
			// GET_META_DATA fills metaData from the application's <meta-data> manifest entries;
			// without any entries it is null, the call below throws and "" is returned.
			ApplicationInfo appInfo = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
			if (_isInt) {
				// Bundle.getInt returns 0 for a missing key, so a missing integer comes back as
				// "0".
				appInfoStr = String.valueOf(appInfo.metaData.getInt(_KeyStr));
			} else {
				// getString yields null for a missing or non-string value, so this method can
				// return null as well as "".
				appInfoStr = appInfo.metaData.getString(_KeyStr);
			}
		} catch (Exception e) {
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readFileForAndroidManifest接口失败，异常：", e.toString());
		}

		return appInfoStr;
	}

	/**
	 * <p> 读取Assets目录里面的文件（文本文件使用），此方法不适用于二进制文件<br/>
	 *
	 * @param _context
	 *            传入Context对象
	 * @param _fileName
	 *            文件名字，如:assets/'accessKey.txt'
	 * @return 输出textFileString文本文件用String形式展现
	 */
	public String readFileForAssets(Context _context, String _fileName) {
		//声明返回值
		String textFileString = "";

		//判断路径是否为空
		if (null == _context || null == _fileName || _fileName.isEmpty ()) {
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readFileForAssets接口失败，_context == null || _fileName == null || _fileName.isEmpty () return");

			//直接退出
			return textFileString;

		}

		try {
			InputStream strem = _context.getResources().getAssets().open(_fileName);

			// The whole asset is read with one read into a buffer sized by available(), then
			// decoded as UTF-8.
			int lenght = strem.available();
			byte[] buffer = new byte[lenght];

			strem.read(buffer);
			textFileString = EncodingUtils.getString(buffer, "UTF-8");
			//进行流关闭
			strem.close();
		} catch (Exception e) {
			e.printStackTrace();

			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readFileForAssets接口失败，异常：", e.toString());
		}

		//返回Assets目录里面的文件（文本文件使用），此方法不适用于二进制文件
		return textFileString;
	}

	/**
	 * <p> 读取SD卡里面的文件（文本文件使用），此方法不适用于二进制文件<br/>
	 *
	 * @param _fileName
	 *            文件路径+文件名， 如："/sdcard/Assets/'accessKey.txt'"
	 * @return
	 */
	public String readFileForSDCard(String _fileName) {
		//声明返回值
		String textFileString = "";

		//判断路径是否为空
		if ( null == _fileName || _fileName.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readFileForSDCard接口失败，null == _fileName || _fileName.isEmpty () return");

			//直接退出
			return textFileString;
		}

		//读取SD卡里面的文件（文本文件使用）
		try {

			//获取文件对象
			File file_ = new File(_fileName);
			//如果文件不存在就退出
			if (!(file_.exists())) {
				//记录日志
				ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readFileForSDCard接口失败，读取SD卡文件失败,文件不存在,fileName：", _fileName);

				//直接退出
				return "";
			}

			FileInputStream inStream = new FileInputStream(file_);

			// As with assets, the buffer is sized from available() and filled by one read before
			// UTF-8 decoding.
			byte[] buffer = new byte[inStream.available()];
			inStream.read(buffer);
			textFileString = EncodingUtils.getString(buffer, "UTF-8");
			//关闭流
			inStream.close();
		} catch (FileNotFoundException e) {
			//记录日志 
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readFileForSDCard接口失败，读取SD卡文件失败，fileName：", _fileName, " 异常： ", e.toString());

			e.printStackTrace();
		} catch (IOException e) {
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readFileForSDCard接口失败，读取SD卡文件失败，fileName：", _fileName, " 异常： ", e.toString());

			e.printStackTrace();
		}

		//返回读取SD卡里面的文件（文本文件使用）
		return textFileString;
	}


	/**
	 * <p> 读取OBB资源文件【文件】
	 *
	 * @param _filePath
	 *            相对路径，注意是相对路径
	 * @return InputStream 输入流，读取OBB资源文件成功返回值，失败返回null
	 */
	public InputStream readyFileForOBBFile(Context _context, String _filePath){
		//参数判断
		if ( null == _context || null == _filePath || _filePath.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readyFileForOBBFile接口失败，_context == null || _filePath == null || _filePath.isEmpty () return");

			return null;
		}

		try {
			// The main expansion version is the app's version code, which matches the name
			// GetOBBFilePath builds, and the patch version is 0.
			ZipResourceFile apk = APKExpansionSupport.getAPKExpansionZipFile(_context, CFDeviceInfoMgr.getInstance().getAppVersionCode(_context), 0);
			// _filePath is an entry path inside the expansion zip; the caller owns the returned
			// stream and must close it.
			return apk.getInputStream(_filePath);

		} catch (IOException e) {
			e.printStackTrace();
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr readyFileForOBBFile接口失败，异常：", e.toString());
		}

		return null;
	}

	/**
	 * 文件重命名
	 *
	 * @param _oldName
	 *            旧文件名
	 * @param _newName
	 *            新文件名
	 */
	public void renameFile(String _oldName, String _newName) {

		//参数判断
		if (null == _oldName || _oldName.isEmpty () || null == _newName || _newName.isEmpty ()) {
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr saveFileByCopy接口失败，null == _oldName || _oldName.isEmpty () || null == _newName || _newName.isEmpty () return");

			return;
		}

		File f = new File(_oldName);
		// The boolean from renameTo is ignored, so a failed rename is silent.
		f.renameTo(new File(_newName));
	}

	/**
	 * <p> 赋值文件，原文件不删除<br/>
	 *
	 * @param _oldFilePath
	 *            原文件路径？可以是相对路径，可以是绝对路径
	 * @param _newFilePath
	 *            要赋值的目标文件路径？可以是相对路径，可以是绝对路径
	 */
	public void saveFileByCopy(String _oldFilePath, String _newFilePath) {
		//参数判断
		if ( null == _oldFilePath || _oldFilePath.isEmpty () || null == _newFilePath || _newFilePath.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr saveFileByCopy接口失败，null == _oldFilePath || _oldFilePath.isEmpty () || null == _newFilePath || _newFilePath.isEmpty () return");
			
			return;
		}

		try{
			//创建文件
			File f = new File(_oldFilePath);
			//判断文件是否存在，不存在就不赋值了，直接退出赋值方法
			if ( f.exists() ){

			}else{
				// A missing source returns without logging, unlike the other failure paths.
				return;
			}

			//声明一个输入流
			InputStream fss = null;

			fss = new FileInputStream(_oldFilePath);//旧文件位置
			// The output stream is stored in the shared field and is closed with the input below.
			// Concurrent calls would share that one field.
			mFileOutputStream = new FileOutputStream(_newFilePath);//新文件位置

			//声明数量
			int byteCount = 0;
			//设置读取长度
			byte[] buffer = new byte[1444];//一次读多个字节
			//开始读取，循环赋值
			while ((byteCount = fss.read(buffer)) != -1) {
				//将读取的数据写入输出流
				mFileOutputStream.write(buffer, 0, byteCount);
			}

			//关闭流
			fss.close();
			// Both streams are closed only on the success path.
			mFileOutputStream.close();
		}catch(Exception e){
			e.printStackTrace();
			//记录日志  
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr saveFileByCopy接口失败，异常：", e.toString());
		}
	}

	/**
	 * <p> 文件写入SD卡中（往文件里写）<br/>
	 *
	 * @param _fileName
	 *            文件名字
	 * @param _content
	 *            写入的内容
	 * @return true 成功，false 失败
	 */
	public boolean writeFileToSDCard(String _fileName, String _content) {
		//参数判断
		if ( null == _fileName || _fileName.isEmpty () || null == _content || _content.isEmpty () ){
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr writeFileToSDCard接口失败，null == _fileName || _fileName.isEmpty () || null == _content || _content.isEmpty () return");

			// Empty content is rejected, so this method cannot produce an empty file.
			return false;
		}

		try {

			if( _fileName.lastIndexOf("/") > 0 ){
				// Parent folders are created first, for example "/sdcard/x/a.txt" gives
				// makeDir("/sdcard/x").
				this.makeDir(_fileName.substring(0, _fileName.lastIndexOf("/")));
			}

			//创建文件
			File file = new File(_fileName);

			// 判断目标文件是否存在
			if (!file.exists()) {
				//如果文件不存在，就创建文件
				boolean bln = file.createNewFile();
				if ( bln ) {
					//在创建文件成功流程走下去，否则直接退出
				} else {
					// If createNewFile returns false, nothing is written and false is returned.
					return false;
				}
			}

			//创建文件输出流
			FileOutputStream fout = new FileOutputStream(file);
			//将_content 转成二进制原始数据
			byte[] bytes = _content.getBytes();
			//将二进制原始数据写入文件输出流
			fout.write(bytes);
			//关闭流
			fout.close();

			// The content replaces any earlier file contents rather than appending, and
			// String.getBytes encodes it in the platform default charset.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();

			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr writeFileToSDCard接口失败，e:", e.toString());

			return false;
		} catch (IOException e) {
			e.printStackTrace();
			//记录日志
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFFileMgr writeFileToSDCard接口失败，e:", e.toString());

			// Both catch branches log and return false, so callers only see the boolean.
			return false;
		}

	}
	
}
