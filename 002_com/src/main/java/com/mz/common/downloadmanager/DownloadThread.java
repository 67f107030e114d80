/*
 * A thread that downloads one URL into a file named after its DownloadData, kept in the
 * "adDownloadlist" folder under the app's files directory; it also has helpers to check, list and
 * delete files there. Both constructors create the folder on a separate thread and post OnReady to
 * the main handler; the folder fields are null until that happens. run checks the network and
 * copies the response in 8192-byte chunks. It then posts a RESULT code to the result listener and
 * a DOWNLOAD code to the state listener through the main handler. Listeners and handler must be
 * set before start, or the reports are dropped and only a stack trace is printed.
 */
package com.mz.common.downloadmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mz.common.MZUtils;
import com.mz.common.MzLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadThread extends Thread {
	/**
	 * requestCancel sets it false, which stops the copy loop after the current chunk and makes run
	 * delete the file.
	 */
	private boolean keepDownloading = true;
	
	private String folderName	= "adDownloadlist";
	private String folderPath;
	private File movielistfolder;
	
	/**
	 * Milliseconds: connecting may take 3 seconds, but any single read waiting over 1 second ends
	 * the download with TIMEOUT.
	 */
	private static final int CONNECTIONTIMEOUT = 3000;
	private static final int READTIMEOUT = 1000;
	private static final int BUFFERSIZE = 8192;
	
	/**
	 * Codes for DownloadResultListener; run sends SUCCESS, NETWORK, TIMEOUT or OTHEREXCEPTION.
	 */
	public static final class RESULT {
		public static final int SUCCESS = 0;
		public static final int NETWORK = 1;
		public static final int TIMEOUT = 2;
		public static final int OTHEREXCEPTION = 3;
		public static final int DOWNLOAD = 4; 
		public static final int AREADY = 5;
		public static final int OVERDATE = 6;
	}
	
	/**
	 * Codes for DownloadStateListener, sent alongside each result code; SUCCESS also serves as the
	 * message code when removeFileAllFromDirInThread finishes.
	 */
	public static final class DOWNLOAD {
		public static final int SUCCESS = 0;
		public static final int FAIL    = 1;
	}
	
	private DownloadData data;
	private Context context;
	private Handler mainHandler = null;
	private DownloadResultListener listener = null;
	private DownloadStateListener stateListener = null;
	
	public DownloadThread(Context context, DownloadData data, Handler handler,  final OnReadyCompleteListener onReadyCompleteListener) {
		common(context, handler, onReadyCompleteListener);
		setData(data);
	}
	
	/**
	 * Leaves data null, so setData must be called before run or requestUrlForFile.
	 */
	public DownloadThread(Context context, Handler handler, final OnReadyCompleteListener onReadyCompleteListener) {
		common(context, handler, onReadyCompleteListener);
	}
	
	private void common(Context context, Handler handler, final OnReadyCompleteListener onReadyCompleteListener) {
		setContext(context);
		setMainHandler(handler);
		makeFodeler(onReadyCompleteListener);
		
		// Resets the cancel flag so a new thread always starts willing to copy.
		keepDownloading = true;
	}
	
	private void makeFodeler(final OnReadyCompleteListener onReadyCompleteListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Assigned on this helper thread, so folderPath and movielistfolder are only
				// usable after OnReady has run.
				folderPath = getContext().getFilesDir().getAbsolutePath() + "/" + folderName; 
				movielistfolder = new File(folderPath);
				if(!movielistfolder.exists())
				{
					movielistfolder.mkdirs();
				}
				
				// The handler passed to the constructor must not be null, because OnReady is
				// delivered only through it.
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						onReadyCompleteListener.OnReady();
					}
				});
				
			}
		}).start();
	}
	
	public void requestCancel() {
		keepDownloading = false;
	}
	
	
	public File requestUrlForFile() {
		File file = new File(folderPath, getData().getFileName());
		return file;
	}

	public void exists(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The check runs off the calling thread; the result arrives as a Boolean in
				// msg.obj with what left at 0.
				boolean is = requestUrlForFile().exists();
				
				Message msg = new Message();
				msg.obj = is;
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	
	
	public String requestUrlForString() {
		// The File is turned into its path text, giving the folder path, a slash and the file
		// name.
		return movielistfolder + "/" + getData().getFileName();
	}
	
	public String makeUrlForString(String fileName) {
		return movielistfolder + "/" + fileName;
	}
	
	public File makeUrlForFile(String fileName) {
		File file = new File(movielistfolder, fileName);
		return file;
	}
	
	/***
	 * 특정파일 삭제
	 */
	public void removeFileFromDir(String fileName) {
		MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
		fileDebug("   ☆ remove before : ");
		
		File file = makeUrlForFile(fileName);
		// The delete result is not checked, so a missing file is passed over without notice.
		file.delete();
		MzLog.filelog("   removeFile--> : " + fileName);
		
		fileDebug("   ☆ remove after : ");
		MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
	}
	
	/**
	 * 다운로드된 리스트 count
	 */
	public int downloadListSize() {
		if (movielistfolder != null) {
			// Counts every entry in the folder, whatever its name.
			return movielistfolder.list().length;
		} else {
			MzLog.filelog("   ★★★★★  movielistfolder null");
			return 0;
		}
	}
	
	/**
	 * 파일 리스트 디버깅용
	 * @param fuc
	 */
	public void fileDebug(String fuc) {
		// Lists the folder contents only while logging is on, so it costs nothing in normal runs.
		if (MzLog.ISLOG) {
			MzLog.i(fuc);
			
			if (movielistfolder != null) {
				int count = 0;
				for(String strFile : movielistfolder.list()){
					MzLog.filelog("   ★ " + count++ + " : " + strFile);
				}
			} else {
				MzLog.filelog("   ★★★★★  movielistfolder null");
			}
		}
	}
	
	/**
	 * 파일 리스트 불러오기
	 */
	public ArrayList<String> getList() {
		ArrayList<String> list = new ArrayList<String>();
		
		if (movielistfolder != null) {
			for(String strFile : movielistfolder.list()){
				MzLog.filelog("   ★★★★★  " + strFile);
				list.add(strFile);
			}
		} else {
			MzLog.filelog("   ★★★★★  movielistfolder null");
		}
		
		return list;
	}
	
	/***
	 * 다운로드된 전체 파일 삭제, 쓰레드에서 처리하고 끝나면 handler 로 알린다
	 */
	public void removeFileAllFromDirInThread(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (movielistfolder != null) {
					// Each entry is deleted in turn; the handler is told SUCCESS whatever each
					// delete returned.
					for(String fileName : movielistfolder.list()){
						File file = makeUrlForFile(fileName);
						file.delete();
					}
				} else {
					MzLog.filelog("   ★★★★★  movielistfolder null");
				}
				
				// Sent before the debug listing, so the receiver may act before the listing is
				// printed.
				handler.sendEmptyMessage(DOWNLOAD.SUCCESS);	// 종료 됐음을 알린다	
				
				fileDebug("   ☆  removeFileAllFromDirInThread : ");
			}
		}).start();
	}
	
	@Override
	public void run() {
		// Without a network, no connection is attempted and both listeners are told of the
		// failure.
		if (MZUtils.networkCheck(context)) {
			InputStream is = null;
			FileOutputStream fos = null;
			File file = null;
			HttpURLConnection conn = null;
			URL downloadUrl = null;
			
			try {
				downloadUrl = new URL(getData().getUrl());
				conn = (HttpURLConnection)downloadUrl.openConnection();
				
				conn.setConnectTimeout(CONNECTIONTIMEOUT);
				conn.setReadTimeout(READTIMEOUT);

				byte[] tmpByte = null;
				int read = 0;
				tmpByte = new byte[BUFFERSIZE];
				
				
				is = conn.getInputStream();
				file = requestUrlForFile();
				// Any existing file with the same name is overwritten from its start.
				fos = new FileOutputStream(file);
				
				// The read happens before the flag check, so a chunk read just after a cancel is
				// dropped unwritten.
				while(((read = is.read(tmpByte)) != -1) && keepDownloading) {
					fos.write(tmpByte, 0, read);
				}
				
				is.close();
				fos.close();
				conn.disconnect();
	            
				// A cancelled copy is reported as OTHEREXCEPTION and FAIL, and the finally block
				// deletes the partial file.
				if (keepDownloading) {
					sendResult(RESULT.SUCCESS);
					sendstate(DOWNLOAD.SUCCESS);
					MzLog.ntlog("SUCCESS");
				} else {
					sendResult(RESULT.OTHEREXCEPTION);
					sendstate(DOWNLOAD.FAIL);
				}
				
			}catch(SocketTimeoutException timeout) {
				MzLog.ntlog("TIMEOUT");
				sendResult(RESULT.TIMEOUT);
				sendstate(DOWNLOAD.FAIL);
			}catch(Exception e) {
				MzLog.ntlog("OTHEREXCEPTION");
				sendResult(RESULT.OTHEREXCEPTION);
				sendstate(DOWNLOAD.FAIL);
			}finally{
				// Runs on every path, so a cancel during a timeout or error still removes the
				// file.
				if (!keepDownloading) {
					removeFileFromDir(getData().getFileName());
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			
		} else {
			MzLog.ntlog("네트워크 에러");
			sendResult(RESULT.NETWORK);
			sendstate(DOWNLOAD.FAIL);
		}
	}
	
	/**
	 * sendResult and sendstate print, rather than raise, a missing listener or handler, so run
	 * always finishes.
	 */
	private void sendResult(final int result) {
		try {
			resultListener(result);
        }catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	private void sendstate(final int result) {
		try {
			stateListener(result);
        }catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * The listener is called on the main handler's thread, not on this download thread.
	 */
	private void resultListener(final int result) throws Exception {
		if (getListener() != null) {
			if (getMainHandler() != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						getListener().downloadResult(result);
					}
				});
				
			} else {
				throw new Exception("do connect MainHandler!");
			}
		} else {
			throw new Exception("do connect DownloadResultListener!");
		}
	}
	
	private void stateListener(final int result) throws Exception {
		if (getStateListener() != null) {
			if (getMainHandler() != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						getStateListener().downloadState(result);
					}
				});
				
			} else {
				throw new Exception("do connect MainHandler!");
			}
		} else {
			throw new Exception("do connect DownloadStateListener!");
		}
	}
	
	public Handler getMainHandler() {
		return mainHandler;
	}
	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}
	
	public DownloadData getData() {
		return data;
	}
	public void setData(DownloadData data) {
		this.data = data;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	public DownloadResultListener getListener() {
		return listener;
	}
	public DownloadStateListener getStateListener() {
		return stateListener;
	}

	/**
	 * Both listeners are set together; set them before start, since run reports only once.
	 */
	public void setListener(DownloadResultListener listener, DownloadStateListener stateListener) {
		this.listener = listener;
		this.stateListener = stateListener;
	}
	
	/**
	 * 작업 끝났을때 리턴
	 */
	public interface OnReadyCompleteListener {
		public void OnReady();
	}
}
