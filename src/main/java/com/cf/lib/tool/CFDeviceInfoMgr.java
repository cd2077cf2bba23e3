/*
 * Singleton that reads device and app facts on demand: the app version from PackageManager,
 * storage space through StatFs in KB, the CPU frequency by running cat on sysfs, the core count by
 * listing /sys/devices/system/cpu, and the IP, MAC, language, model and memory from the platform.
 * Only the version name and code are kept in fields; initAppVersion fills them lazily the first
 * time a getter finds them unset, with no locking. Caught exceptions are logged through
 * ChenFengSDKLibLogMgr and replaced by fallback values such as 0, -1, "", "N/A" or a fixed MAC.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;

import com.cf.lib.tool.file.CFFileMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CFDeviceInfoMgr {
	private CFDeviceInfoMgr() {
	}

	/**
	 * The holder class is loaded only on the first getInstance call, and JVM class initialization
	 * creates INSTANCE exactly once.
	 */
	private static class SingletonHolder {
		private static final CFDeviceInfoMgr INSTANCE = new CFDeviceInfoMgr();
	}

	public final static CFDeviceInfoMgr getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 是否存在可用外部sd card
	 * 
	 * */
	public boolean IsExternalSDCard() {
		// A card mounted read-only reports a different state, so it counts as unavailable here,
		// and every external-storage method below falls back to -1 or "".
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 版本
	private String mAppVersionName = "";
	private int mAppVersionCode = 0;

	/**
	 * Fills both cached fields from one getPackageInfo call; on an exception both fields keep
	 * their previous values and the getters return them.
	 */
	private void initAppVersion(Context _context) {

		if (null == _context) {

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr initAppVersion接口失败，null == _context");

			return;
		}

		try {
			PackageInfo packInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);

			this.mAppVersionName = packInfo.versionName;
			this.mAppVersionCode = packInfo.versionCode;
		} catch (Exception e) {

			Log.e("VersionInfo", "Exception", e);

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr initAppVersion接口失败， 异常：", e.toString());

		}

	}

	/**
	 * 获取应用 versionCode， int
	 * 
	 * */
	public int getAppVersionCode(Context _context) {

		if (null == _context) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getAppVersionCode接口失败，null == _context");
			return 0;
		}

		// Lazy load: the first call with a valid context pays for the PackageManager lookup, and
		// later calls return the cached int.
		if (0 == this.mAppVersionCode) {
			this.initAppVersion(_context);
		}

		return this.mAppVersionCode;
	}

	/**
	 * 获取应用 versionName
	 * 
	 * */
	public String getAppVersionName(Context _context) {

		if (null == _context) {

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr initAppVersion接口失败，null == _context");

			return "";
		}

		// PackageInfo.versionName can be null when the manifest sets none, so both null and empty
		// trigger a reload, and the method may still return null.
		if (null == this.mAppVersionName || this.mAppVersionName.isEmpty()) {
			this.initAppVersion(_context);
		}

		return this.mAppVersionName;
	}

	/**
	 * 获取外部可用存储大小 KB
	 * 
	 * */
	public long getAvailableExternalStorageSize() {

		if (this.IsExternalSDCard()) {

			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			// Bytes are computed before dividing to keep precision, e.g. a block size of 4096 with
			// 1000 available blocks gives 4,096,000 bytes / 1024 = 4000 KB; -1 below means no
			// mounted card.
			return blockSize * availableBlocks / 1024;

		}

		return -1;
	}

	/**
	 * 获取内部可用存储大小 KB
	 * 
	 * */
	public long getAvailableInternalStorageSize() {

		// The data partition is always present, so unlike the external variant there is no mounted
		// check and no -1 result.
		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return blockSize * availableBlocks / 1024;
	}

	/**
	 * 取得CPU频率
	 */
	public String getCpuFrequence() {
		ProcessBuilder cmd;
		String result = "";

		try {
			// Only cpu0's maximum frequency is read, as the raw text the kernel writes to that
			// file.
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			// Output is read in 24-byte chunks and each whole buffer is appended, so the final
			// trim removes the trailing newline and the zero bytes of the unused buffer tail,
			// since trim strips every char up to U+0020.
			byte buffer[] = new byte[24];
			while (in.read(buffer) != -1)
				result = result + new String(buffer);

			in.close();

		} catch (IOException e) {
			e.printStackTrace();

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getCpuFrequence接口失败，异常：", e.toString());

			// Only a failure to start the process or to read its output ends up here; an empty
			// file gives "" instead.
			result = "N/A";
		}

		return result.trim();
	}

	/**
	 * 获取设备的安卓版本
	 * 
	 * */
	public String getDeviceAndroidSDKVersion() {

		// Produces text such as "android 9" from the release string, not the numeric API level.
		String _androidVersion = "android " + android.os.Build.VERSION.RELEASE;

		return _androidVersion;
	}

	/**
	 * 获取设备的安卓SDK版本号
	 * 
	 * */
	public int getDeviceAndroidSDKVersionCode() {

		int _value = 0;

		try {
			// Returns the numeric API level, e.g. 21 for Android 5.0, which
			// CFDeviceSettingMgr.setFullScreen compares against.
			_value = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
		} catch (NumberFormatException _e) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getDeviceAndroidSDKVersionCode接口失败，e:", _e.toString());

		}

		return _value;
	}

	/**
	 * 查看可用存储
	 * 
	 * */
	public long getDeviceAvailableSize(String path) {
		// Null or empty input returns 0, and a path that does not exist also returns 0, whereas
		// getTargetPathStorageSize returns -1 for a missing path.
		if (null == path || path.isEmpty()) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getDeviceAvailableSize接口失败，null == _filePath");
			return 0;
		}

		long size = 0;

		File file = new File(path);
		File f = null;
		if (file.exists()) {
			f = file;
		} else {
			f = null;
		}

		if (f != null) {
			StatFs statFs = new StatFs(f.getPath());
			long blockSize = statFs.getBlockSize();
			// The int block count is widened to long by multiplying with the long block size, so
			// the product cannot overflow int before the division to KB.
			size = statFs.getAvailableBlocks() * blockSize / 1024;
		}
		return size;
	}

	/**
	 * 获取设备型号
	 * 
	 * */
	public String getDeviceModel() {

		String _deviceModel = Build.MODEL;

		return _deviceModel;
	}

	/**
	 * 获取外部卡路径
	 * 
	 * */
	public String getExternalCardPath() {
		// Returns "" when no card is mounted, so callers must check for an empty path before using
		// it.
		if (this.IsExternalSDCard()) {

			File path = Environment.getExternalStorageDirectory();
			return path.getPath();

		}
		return "";
	}

	/**
	 * 获取内部卡路径
	 * 
	 * */
	public String getInternalCardPath() {

		File path = Environment.getDataDirectory();
		return path.getPath();
	}

	/**
	 * 获取本机 ip
	 * 
	 * */
	public String getIp() {
		// Returns the first address, in enumeration order, that is neither loopback nor
		// link-local; it may be IPv4 or IPv6, and "" means none was found or the enumeration
		// failed.
		try {
			Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
			while (eni.hasMoreElements()) {
				NetworkInterface ni = eni.nextElement();
				Enumeration<InetAddress> eia = ni.getInetAddresses();
				while (eia.hasMoreElements()) {
					InetAddress ia = eia.nextElement();
					if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
						return ia.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException sex) {
			Log.e("WifiPreference IpAddress", sex.toString());

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getIp接口失败，异常：", sex.toString());
		}

		return "";
	}

	/**
	 * 获取语言
	 * 
	 * */
	public String getLanguage() {

		// Two-letter ISO language code of the default locale, such as "zh" or "en", without the
		// country part.
		String _language = Locale.getDefault().getLanguage();
		return _language;

	}

	/**
	 * 获取Mac地址
	 * 
	 * */
	public String getMacAddress() {

		StringBuffer buf = new StringBuffer();
		NetworkInterface nwi = null;

		try {

			// eth1 is tried before wlan0; if neither exists, or the platform withholds its address,
			// a fixed placeholder MAC is returned.
			nwi = NetworkInterface.getByName("eth1");

			if (nwi == null) {
				nwi = NetworkInterface.getByName("wlan0");
			}

			if (nwi == null) {
				return "02:00:00:00:00:02";
			}

			byte[] mac = nwi.getHardwareAddress();
			if (mac == null) {
				return "02:00:00:00:00:02";
			}
			// %02X on a byte gives its unsigned two-digit value, e.g. -1 becomes "FF"; bytes 0x0A
			// and 0xFF build "0A:FF:" and the trailing colon is then removed to give "0A:FF".
			for (byte temp : mac) {
				buf.append(String.format("%02X:", temp));
			}

			if (buf.length() > 0) {
				buf.deleteCharAt(buf.length() - 1);
			}

		} catch (SocketException e) {

			e.printStackTrace();

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getMacAddress接口失败，异常：", e.toString());

			return "02:00:00:00:00:02";
		}
		return buf.toString();
	}

	/**
	 * 取得最小CPU频率
	 */
	public String getMinCpuFreq() {
		ProcessBuilder cmd;
		String result = "";

		try {
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte buffer[] = new byte[24];
			while (in.read(buffer) != -1)
				result = result + new String(buffer);

			in.close();

		} catch (IOException e) {
			e.printStackTrace();

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getMinCpuFreq接口失败，异常：", e.toString());

			result = "N/A";

		}

		return result.trim();
	}

	/**
	 * 获得设备CPU核心数
	 * 
	 * */
	public int getNumCores() {

		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {

				// Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {

					return true;

				}

				return false;

			}

		}

		try {

			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");

			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());

			// listFiles returns null when the directory cannot be read; the resulting
			// NullPointerException is caught below and the method returns 1.
			return files.length;

		} catch (Exception e) {

			e.printStackTrace();

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getNumCores接口失败，异常：", e.toString());
			// Default to return 1 core
			return 1;
		}

	}

	/**
	 * 获取屏幕分辨率
	 * 
	 * */
	public String getSceenResolution(Activity _activity) {

		if (null == _activity) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getSceenResolution接口失败，null == _activity");
			return null;
		}

		// The width and height come from the deprecated Display getters and describe the current
		// orientation.
		Display display = _activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// Height comes first, e.g. a portrait 1080x1920 screen gives "1920*1080"; a null activity
		// returns null, not "".
		return String.valueOf(height) + "*" + String.valueOf(width);

	}

	/**
	 * 查看指定路径可用存储
	 * 
	 * */
	public long getTargetPathStorageSize(String _path) {

		if (null == _path || _path.isEmpty()) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getTargetPathStorageSize接口失败，null == _path");

			return 0;
		}

		// Null or empty input gives 0 and a missing path gives -1, so the two cases can be told
		// apart.
		boolean _isExist = CFFileMgr.getInstance().isExists(_path);

		if (!_isExist) {

			return -1;
		}

		StatFs stat = new StatFs(_path);

		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return blockSize * availableBlocks / 1024;
	}

	/**
	 * 获取应用目标安卓SDK版本
	 * 
	 * */
	public int getTargetSDKVersionCode(Activity _activity) {

		if (null == _activity) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getTargetSDKVersionCode接口失败，null == _activity");

			return 0;
		}

		int _value = 0;

		PackageManager packageManager = _activity.getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(_activity.getPackageName(), 0);
			// The manifest's targetSdkVersion; 0 is returned when the package lookup fails.
			_value = packageInfo.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException _e) {
			_e.printStackTrace();

			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getTargetSDKVersionCode接口失败，异常：", _e.toString());

		}

		return _value;

	}

	/**
	 * 获取外部总存储空间 KB
	 * 
	 * */
	public long getTotalExternalStorageSize() {

		if (this.IsExternalSDCard()) {

			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();

			// Uses the total block count, not the available blocks, e.g. 4096-byte blocks times
			// 2,000,000 blocks / 1024 = 8,000,000 KB.
			return blockSize * totalBlocks / 1024;
		}
		return -1;
	}

	/**
	 * 获取内部总存储空间 KB
	 * 
	 * */
	public long getTotalInternalStorageSize() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();

		return blockSize * totalBlocks / 1024;

	}

	/**
	 * 查看总运行内存
	 * 
	 * */
	public String getTotalMemory() {

		long _ram = 0;

		FileReader _fr;
		try {

			// Relies on /proc/meminfo listing MemTotal first, e.g. "MemTotal:  3915424 kB" splits
			// on whitespace into index 1 = "3915424", returned as text in the file's kB unit.
			_fr = new FileReader("/proc/meminfo");
			BufferedReader _br = new BufferedReader(_fr, 8192);

			_ram = Integer.valueOf(_br.readLine().split("\\s+")[1]).intValue();
			_br.close();

		} catch (IOException _e) {

			// On an I/O failure the result stays 0 and is returned as "0".
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceInfoMgr getTotalMemory接口失败，获取系统总运行内存大小 异常 e:", _e.toString());

		}

		return String.valueOf(_ram);
	}

}
