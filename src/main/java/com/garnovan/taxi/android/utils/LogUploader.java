/*
 * Uploads the warnings log file to a server in bounded chunks from one background thread, then
 * shrinks the file by the part already sent. The run loop checks whether the file has bytes past
 * startOffset, reads a snippet of about 10000 bytes (stretched to the end of a line) into
 * lastLogFileSnippet, and posts it with a line of environment details. When the server accepts it,
 * startOffset advances and the file is rewritten without the sent prefix. File access is
 * serialized on a static lock that getLockObject also exposes to other code. Failed attempts wait
 * with a doubling interval capped at ten minutes, which wakeUploader resets, and upload errors are
 * buffered in memory and sent with the next attempt.
 */
package com.garnovan.taxi.android.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.garnovan.core.lib.api.IPreferences;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.MemoryLoggerHelper;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.R;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public class LogUploader implements Runnable {
	/**
	 * SINGLE_SNIPPET_SIZE bounds the bytes taken per upload before the line extension, and
	 * MAX_RETRY_TIME_SEC caps the backoff at 600 seconds.
	 */
	private static final int SINGLE_SNIPPET_SIZE = 10000; private static final int MIN_RETRY_TIME_SEC = 10; private static final int MAX_RETRY_TIME_SEC = 10 * 60;
	/**
	 * A single thread and instance, both created only by the first startWarningsUpload call.
	 */
	private static Thread theThread; private static LogUploader uploader;
	protected Context context; protected ICommunicator communicator; protected IPreferences preferencies;
	protected static String newLine = "\n";	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
	private static Object lockObject = new Object(); public static Object getLockObject() { return lockObject; }
	protected static MemoryLoggerHelper mlog = new MemoryLoggerHelper();
	/**
	 * Both are cleared before every read and set only when a non-empty snippet was read;
	 * lastFileSize is the file length at that moment.
	 */
	protected long lastFileSize; protected byte[] lastLogFileSnippet;
	/**
	 * retryTimeoutSec is doubled at the start of each attempt, so the waits after failures run 10,
	 * 20, 40 … 640, capped to 600 seconds. startOffset counts bytes already uploaded but not yet
	 * trimmed from the file.
	 */
	private long retryTimeoutSec = 5; private int startOffset = 0;
	/**
	 * Set by doWakeUp under this object's monitor and consumed by the next attempt to restart the
	 * backoff from 5 seconds.
	 */
	private boolean recentWakeUp; 
	/**
	 * The per-snippet count is reset on success; all three counters are reported in getEnvInfo.
	 */
	private int counterStartUploadCurrentSnippet, counterStartUploadTotal, counterOkUploadTotal;

	private LogUploader(Context context,
			           ICommunicator communicator, IPreferences preferencies) {
		this.context = context;
		this.communicator = communicator;
		this.preferencies = preferencies;
	}
	
	/**
	 * Synchronized and guarded by theThread, so later calls are ignored together with their
	 * arguments.
	 */
	public static synchronized void startWarningsUpload(Context context,
			 ICommunicator communicator, IPreferences preferencies) {
		if (theThread == null) {
			uploader = new LogUploader(context, communicator, preferencies);
			theThread = new Thread(uploader, "LogUploader");
			theThread.start();
		}
	}
	
	/**
	 * Does nothing before startWarningsUpload; the wake is posted to the UI thread after a 2
	 * second base plus a random extra from UA.randomInt.
	 */
	public static synchronized void wakeUploader() {
		if (uploader != null) {
			long wakeTimeout = 2000 + UA.randomInt(2000); 
			UA.postToUIThreadDelayed(new RunnableX() { public void runx() {
				uploader.doWakeUp();
			}}, wakeTimeout);
		}
	}
	
	/**
	 * Notifies the monitor run() waits on, so a thread in wait() or wait(timeout) returns early
	 * and loops.
	 */
	private void doWakeUp() {
		synchronized (this) { recentWakeUp = true; this.notify(); }
	}

	@Override
	public void run() {
		// Each pass uploads one chunk if there is data, then rechecks: with no data it waits until
		// woken; with data after a failure it waits the retry timeout; after a success it loops at
		// once for the next chunk. The check runs inside synchronized(this), so a doWakeUp cannot
		// land between the check and the wait.
		L.registerThread("upwrn ");
		while(true) {
			boolean wasSingleUploadSuccessfull = false;
			try {
				if (hasLogsForUpload()) wasSingleUploadSuccessfull = doSingleUpload();
				synchronized (this) {
					boolean hasMoreLogs = hasLogsForUpload();
					if (!hasMoreLogs) wait();
					else if (!wasSingleUploadSuccessfull) wait(retryTimeoutSec * 1000);
				}
			} catch (Throwable x) {
				L.warn("duw74", x);
				mlog.warn("duw74", x);
			}
		}
	}

	/**
	 * Any exception is logged and reported as no data.
	 */
	private boolean hasLogsForUpload() {
		try {
			synchronized (getLockObject()) { return hasLogsForUploadImpl(); }
		} catch (Throwable x) {
			L.warn("x in hasLogsForUpload", x);
			mlog.warn("hlfu38 - x" + x);
		}
		
		return false;
	}
	
	/**
	 * When the whole file has been uploaded (length equals startOffset) the file is deleted and
	 * the offset reset, so a fully sent file never lingers. Only a length beyond startOffset
	 * counts as pending data.
	 */
	private boolean hasLogsForUploadImpl() throws Exception {
		boolean hasLogs = false;
		String fileName = FileLoggerHelper.getWarnLogFileName();
		if (fileName != null) {
			File f = new File(fileName);
			if (f.exists()) {
				long size = f.length();
				if (size == startOffset) {
					f.delete(); size = 0; startOffset = 0;
				}
				if (size > 0 && size > startOffset) {
					hasLogs = true;
				}
			}
		}
		return hasLogs;
	}

	/**
	 * Returns false without contacting the server when nothing could be read.
	 */
	private boolean doSingleUpload() {
		readLogSnippetFromFile(startOffset);
		if (lastLogFileSnippet == null) return false;
		return uploadCurrentSnippetToServer();
	}

	/**
	 * Clearing first means a failed read leaves a null snippet, which doSingleUpload treats as a
	 * failure.
	 */
	private void readLogSnippetFromFile(int offset) {
		try {
			synchronized (getLockObject()) {
				lastFileSize = 0; lastLogFileSnippet = null;
				readLogSnippetFromFileImpl(offset);
			}
		} catch (Throwable x) {
			L.warn("x in readLogSnippetFromFile - x: " + UA.shortenExString(x));
			mlog.warn("rlp71 - x: " + UA.shortenExString(x));
		}
	}

	/**
	 * Reads 1024-byte blocks after skipping offset. Example: after nine full blocks (9216 bytes)
	 * bytesLeft is 784; the tenth block writes 784 bytes, then scans from index 784 for '\n'. A
	 * newline at index 900 adds 117 more bytes and ends the read. With no newline the rest of the
	 * block is written and the next block is scanned from 0, so a snippet exceeds 10000 bytes
	 * until a line ends or the file does.
	 */
	private void readLogSnippetFromFileImpl(int offset) throws Exception {
		String fileName = FileLoggerHelper.getWarnLogFileName();
		if (fileName != null) {
			File f = new File(fileName);
			if (f.exists()) {
				long size = f.length();
				InputStream is	= null;
				byte [] data	= new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int bytesLeft = SINGLE_SNIPPET_SIZE;
				try {
					is = new BufferedInputStream(new FileInputStream(f));
					is.skip(offset);
					while (true) {
						int len = is.read(data);
						if (len <= 0) break;
						
						int endOfBufferIndex = Math.min(len, bytesLeft);
						if (endOfBufferIndex > 0) {
							bos.write(data, 0, endOfBufferIndex); bytesLeft -= endOfBufferIndex;
						}
						// snippet limit reached: keep copying up to the end of the current line
						if (endOfBufferIndex < len) {
							int endOfLineFoundIndex = len - 1; boolean endOfLineFound = false;
							for (int i = endOfBufferIndex; i < len; i++) {
								if (data[i] == '\n') { endOfLineFoundIndex = i; endOfLineFound = true; break; } 
							}
							// The count includes the newline itself; without one it covers the
							// rest of the block.
							int countToWrite = endOfLineFoundIndex + 1 - endOfBufferIndex;    
							bos.write(data, endOfBufferIndex, countToWrite);
							if (endOfLineFound) break;
						}
					}
				} finally {
					try { if (is != null) is.close(); } catch (Throwable x5) {}
				}
				byte[] res = bos.toByteArray();
				// An empty read leaves the snippet null, so nothing is uploaded.
				if (res.length != 0) {
					lastFileSize = size;
					lastLogFileSnippet = res;
				}
			}
		}
	}
	
	/**
	 * A null message from the impl means the server accepted the chunk; any message or exception
	 * counts as failure. Network state before and after, the attempt count and the elapsed
	 * milliseconds replace the XXXX marker in the message.
	 */
	private boolean uploadCurrentSnippetToServer() {
		long startTime = SystemClock.elapsedRealtime();
		String netBefore = NetworkMonitorHelper.getNetworkDebugInfoX();
		String errorMessage;
		try { errorMessage = uploadCurrentSnippetToServerImpl(); } catch (Throwable x) { errorMessage = "zzucs83 XXXX - x: " + UA.shortenExString(x); }
		boolean succeeded;
		if (errorMessage != null) {
			try {
				long endTime = SystemClock.elapsedRealtime(); String netAfter = NetworkMonitorHelper.getNetworkDebugInfoX();
				String stringToReplace = "[" + netBefore + " / " + netAfter + "] [" + counterStartUploadCurrentSnippet + "] [time: " + (endTime - startTime) + "]"; 
				errorMessage = errorMessage.replace("XXXX", stringToReplace);
			} catch (Throwable x) { errorMessage = "xxx: " + x + " / " + errorMessage; }
			// The counter is already incremented, so the error buffer is cleared on the 6th, 12th
			// … consecutive failure of the same snippet, keeping only recent errors.
			if (counterStartUploadCurrentSnippet % 6 == 0) {
				mlog.resetBuffer();
			}
			mlog.warn(errorMessage);
			
			succeeded = false;
		} else {
			succeeded = true;
		}
		return succeeded;
	}
	
	private String uploadCurrentSnippetToServerImpl() throws Exception {
		synchronized(this) {
			// Consumes a wake so the doubling below restarts from 5, giving 10.
			if (recentWakeUp) {
				recentWakeUp = false;
				retryTimeoutSec = 5; 
			}
		}
		// Doubling before the request makes the value shown in getEnvInfo the wait that follows if
		// this attempt fails.
		counterStartUploadCurrentSnippet++; counterStartUploadTotal++; retryTimeoutSec *= 2; 
		if (retryTimeoutSec > MAX_RETRY_TIME_SEC) retryTimeoutSec = MAX_RETRY_TIME_SEC;
		// The snippet is non-null here because doSingleUpload returns early otherwise.
		byte[] chunkBuf = lastLogFileSnippet; long totalSize = this.lastFileSize; 
		String info = "N/A"; 
		try { 
			info = new String(chunkBuf, "UTF-8");
		} catch (Throwable x) { mlog.warn("x in new String(chunkBuf - x: " + UA.shortenExString(x)); }
		// Adds a trailer when the chunk is not the whole file. Example: startOffset 0, 10050-byte
		// chunk, 25000-byte file gives endOffset 10049 and left 25000 - 10049 - 1 = 14950.
		if (startOffset > 0 || chunkBuf.length != totalSize) {
			int endOffset = startOffset + chunkBuf.length - 1; long left = totalSize - endOffset - 1;
			info = info + "  ... trimmed ("	+ startOffset + " - " + endOffset + " of " + totalSize + ", left: " + left + " bytes)" + " ..." + newLine;
		}
		String locallog = mlog.getBuffer();
		if (locallog.length() > 0) {
			// Each line of the buffered upload errors gets a debug marker prefix.
			String debugDef = newLine + "    [* debug buf *]"; locallog = locallog.replace(newLine, debugDef); 
			info = info + " upload errors: " + debugDef + locallog;
		}
		String appInstallToken = StaticPreferences.getAppInstallToken();
		String einfo = getEnvInfo();
		String data = "einfo=" + urlEncode(einfo) + "&winfo=" + urlEncode(info) + "&productCode=" + urlEncode(DevConstants.env_app_code);
		data = data + "&distributorCode=" + urlEncode(DevConstants.env_app_distributor_promo_code);
		data = data + "&version=" + urlEncode(DevConstants.env_app_version) + "&build=" + urlEncode(DevConstants.env_app_build);
		data = data + "&appInstallToken=" + urlEncode(appInstallToken);
		// URLEncoder output is ASCII, so the byte count in the URL path equals the character
		// count.
		byte[] databuf = data.getBytes();
		String url = System.getProperty("upload.base", "https://upload.example") + "/wt/" + databuf.length;
		CommonRequestPack pack = new CommonRequestPack(url, RequestMethod.POST); 
		pack.postData = databuf; pack.responseIsText = true; pack.ownServerProtocol = true;
		pack.logWarnings = false;
		pack.internalWarningsUpload = true;
		communicator.doProcessRequest(pack);
		// Acceptance rests only on the response's tmpWasWrapperRemoved flag; otherwise startOffset
		// is untouched and the same chunk is sent again later.
		boolean wasAccepted = pack.r.tmpWasWrapperRemoved;
		if (!wasAccepted) {
			return "zzmwsh38 XXXX - content]" + pack.r.content + "["; 
		} else {
			// Success resets the backoff, the per-snippet attempts and the error buffer, then
			// advances past the sent bytes and trims the file.
			retryTimeoutSec = 5; counterStartUploadCurrentSnippet = 0; counterOkUploadTotal++;
			mlog.resetBuffer();
			startOffset += chunkBuf.length; trimLogFile();
			String command = pack.r.content;
			// A response with this marker stores the disable time in L and in preferences, then
			// deletes all log files.
			if (command.contains("<DISABLE_WARNINGS_LOG>")) {
				L.disableWarningsStamp = System.currentTimeMillis(); StaticPreferences.putLong("DISABLE_WARNINGS_STAMP", L.disableWarningsStamp);
				deleteLogFiles();
			} 
			return null;
		}
	}
	
	/**
	 * Failures go into the error buffer, tagged apart when the message reports a full disk;
	 * startOffset stays advanced, so the sent bytes are not re-sent.
	 */
	private void trimLogFile() {
		try {
			synchronized(getLockObject()) {
				trimLogFileImpl();
			}
		} catch (Throwable x) {
			if (("" + x.getMessage()).indexOf("No space left on device") != -1) {
				mlog.warn("a11tlf51 - x: " + UA.shortenExString(x));
			} else {
				mlog.warn("a22tlf51 - x: " + UA.shortenExString(x));
			}
		}
	}
	
	/**
	 * Copies everything after startOffset into a _tmp.log sibling, then replaces the original with
	 * it and resets startOffset to 0. The stale temp file is removed first. If copying throws, the
	 * original stays and startOffset keeps its advanced value.
	 */
	private void trimLogFileImpl() throws Exception {
		int offset = startOffset; 
		String fileName = FileLoggerHelper.getWarnLogFileName();
		if (fileName != null) {
			String fileNameTmp = fileName.replace(".log", "_tmp.log");
			File f = new File(fileName); File ftmp = new File(fileNameTmp); 
			if (f.exists()) {
				ftmp.delete();
				InputStream is	= null; OutputStream os = null;
				byte [] data	= new byte[SINGLE_SNIPPET_SIZE];
				try {
					is = new BufferedInputStream(new FileInputStream(f));
					is.skip(offset);
					os = new FileOutputStream(ftmp);
					while (true) {
						int len = is.read(data);
						if (len <= 0) {
							f.delete(); ftmp.renameTo(f); 
							startOffset = 0;
							break;
						}
						os.write(data, 0, len);
					}
				} finally {
					try { if (is != null) is.close(); } catch (Throwable x5) {}
					try { if (os != null) os.close(); } catch (Throwable x5) {}
				}
			}
		}
	}
	
	/**
	 * Builds the single-line device and app description sent as einfo. Screen size mismatches
	 * between the metrics and the display are only logged. Network operator and free disk space
	 * failures become "x: …" text instead of aborting.
	 */
	public String getEnvInfo() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); DisplayMetrics metrics = new DisplayMetrics(); display.getMetrics(metrics);
		Point size = new Point(); display.getSize(size);
		if (metrics.widthPixels != size.x) L.warn("(metrics.widthPixels != size.x) [" + metrics.widthPixels + " / " + size.x + "]");
		if (metrics.heightPixels != size.y) L.warn("(metrics.heightPixels != size.y) [" + metrics.heightPixels + " / " + size.y + "]");
		String networkOperator;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			networkOperator = tm.getNetworkOperatorName();
     	} catch (Throwable x) {
     		networkOperator = "x: " + x;
     	}
		String diskSpaceFree;
		try {
			File warnFile = new File(FileLoggerHelper.getWarnLogFileName());
			diskSpaceFree = "" + warnFile.getFreeSpace();
     	} catch (Throwable x) {
     		diskSpaceFree = "x: " + x;
     	}
		
		String now = dateFormat.format(new Date(System.currentTimeMillis()));
		String env_app_code = DevConstants.env_app_code; String env_app_version = DevConstants.env_app_version; String env_lib_ux1_build = DevConstants.env_lib_ux1_build;
		String env_app_distributor_promo_code = DevConstants.env_app_distributor_promo_code; String env_branding_code = DevConstants.env_branding_code;
		String env_app_lang = DevConstants.env_app_lang;
		String osRelease = android.os.Build.VERSION.RELEASE; int sdkInt = android.os.Build.VERSION.SDK_INT; String googlePlayServicesVersion = UA.getGooglePlayServicesVersion(); 
		String manufacturer = android.os.Build.MANUFACTURER; String brand = android.os.Build.BRAND; String product = android.os.Build.PRODUCT; String model = android.os.Build.MODEL; 
		String deprecated_Build_CPU_ABI = getDeprecated_Build_CPU_ABI();
		String device = android.os.Build.DEVICE; 
		String densityText = context.getResources().getString(R.string.ui_config_screen_density);
		String sizeText = context.getResources().getString(R.string.ui_config_screen_size);
		String aspectRatioText = context.getResources().getString(R.string.ui_config_screen_aspect_ratio); 
		int widthPixels = metrics.widthPixels; int heightPixels = metrics.heightPixels;
		int densityDpi = metrics.densityDpi; float density = metrics.density; float scaledDensity = metrics.scaledDensity;
		int widthPixels1 = metrics.widthPixels; int heightPixels1 = metrics.heightPixels;
		String env_server_name = DevConstants.env_server_name;
		String loginEmail = preferencies.getCustomerUsername();
		String loginType = preferencies.getCustomerLoginType();
		String googleAccounts = UA.mergeTokens(UA.loadGoogleAccounts(context), " ");
		long freeMemory = Runtime.getRuntime().freeMemory();
		// uploadCount is the number this upload gets if it succeeds, since the result is not known
		// yet.
		int uploadCount = counterOkUploadTotal + 1; int counterStartUploadCurrentSnippet = this.counterStartUploadCurrentSnippet; int counterStartUploadTotal = this.counterStartUploadTotal; String nextAttempt = ", next attempt: after " + retryTimeoutSec; 
	    return "[" + now + "]" + 
			   " App: " + env_app_code + ", version: " + env_app_version + ", lib_ux: " + env_lib_ux1_build + 
			   ", dist: " + env_app_distributor_promo_code + ", brand: " + env_branding_code + ", lang: " + env_app_lang +
			   ", OS: " + osRelease + "/" + sdkInt + ", google play: " + googlePlayServicesVersion + 
	           ", device: " + manufacturer + "/" + brand + "/" + product + "/" + model + "/" + deprecated_Build_CPU_ABI + "/" + device +
	           ", networkOperator: " + networkOperator +
	           ", screen: " + densityText + "/" + sizeText + "/" + aspectRatioText + "/" + widthPixels + "x" + heightPixels +
	           ", density: " + densityDpi + "/" + density + "/" + scaledDensity + "/" + widthPixels1 + "x" + heightPixels1 + 	           ", server: " + env_server_name +
	           ", login: " + loginEmail + ", loginType: " + loginType + ", gaccounts: " + googleAccounts +
	           ", free mem: " + freeMemory + ", disk space: " + diskSpaceFree +
	           ", upload: " + uploadCount + ", attempt: " + counterStartUploadCurrentSnippet + " / " + counterStartUploadTotal +
	           nextAttempt + " sec"; 
	}
	
	/**
	 * A separate method keeps the deprecation suppression to this one field read.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeprecated_Build_CPU_ABI() { 
		return "" + android.os.Build.CPU_ABI; 
	}
	
	/**
	 * Java platforms always support UTF-8, so the catch branch is only a guard.
	 */
	protected String urlEncode(String st) {
		try {
			return URLEncoder.encode(st, "UTF-8");
		} catch (UnsupportedEncodingException x) { 
			mlog.warn("UnsupportedEncodingException in urlEncode - x: " + UA.shortenExString(x));
			throw new RuntimeException("UnsupportedEncodingException");
		}
	}
	
	/**
	 * Static, so it works without a running uploader; all errors are swallowed, and it holds the
	 * shared file lock.
	 */
	public static void deleteLogFiles() {
		try {
			synchronized(getLockObject()) {
				deleteLogFilesImpl();
			}
		} catch (Throwable x) {
		}
	}
	
	/**
	 * Deletes the warnings, common and debug order log files, each only if its name is non-null
	 * and the file exists.
	 */
	private static void deleteLogFilesImpl() throws Exception {
		String fileName = FileLoggerHelper.getWarnLogFileName();
		if (fileName != null) {
			File f = new File(fileName);
			if (f.exists()) {
				f.delete();
			}
		}
		fileName = FileLoggerHelper.getCommonLogFileName();
		if (fileName != null) {
			File f = new File(fileName);
			if (f.exists()) {
				f.delete();
			}
		}
		fileName = DebugExtraWorkflowFileLoggerHelper.getDebugOrderLogFileName();
		if (fileName != null) {
			File f = new File(fileName);
			if (f.exists()) {
				f.delete();
			}
		}
	}
}
