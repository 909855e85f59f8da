/*
 * Downloads a URL into a local file by splitting its length into byte ranges, each fetched by its
 * own thread through a Range request and written at its own offset in the same file. startDownload
 * runs the subclass's init, creates the target directory, checks the network and then starts a
 * DownloadTask. The task reads the content length, starts one range thread per block and polls
 * them once a second, posting the total size and the bytes so far to the handler. When every range
 * is done it calls finished with the file. Any failure posts EXCEPTION_TIME_OUT and calls cancel,
 * which interrupts the task, deletes the partial file and interrupts the range threads.
 */
package com.calrifen.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 多线程的文件下载器
 * 
 */
public abstract class FileDownloader {

	/**
	 * Connect timeout in milliseconds, used by both the length request and each range request.
	 */
	private static final int CONN_TIME_OUT = 5000;

	/**
	 * Read timeout in milliseconds; a read that stalls longer throws, and that failure cancels the
	 * whole download.
	 */
	private static final int READ_TIME_OUT = 30000;

	/**
	 * Put in Message.what on failure; progress messages leave what at its default and carry their
	 * data in arg1 and arg2.
	 */
	public static final int EXCEPTION_TIME_OUT = -1;

	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 文件下载任务
	 */
	private DownloadTask downloadTask;
	/**
	 * 线程数
	 */
	private int threadNum;
	/**
	 * url
	 */
	private String url;
	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 文件路径
	 */
	private String filePath;
	/**
	 * 消息处理器
	 */
	private Handler handler;

	/**
	 * 构造方法
	 * 
	 * @param threadNum
	 *            下载线程数
	 * @param url
	 *            下载地址
	 * @param fileName
	 *            文件名称
	 * @param filePath
	 *            文件路径
	 * @param context
	 *            上下文对象
	 * @param handler
	 *            消息处理器
	 */
	public FileDownloader(final int threadNum, final String url, final String fileName,
			final String filePath, final Context context, final Handler handler) {
		this.threadNum = threadNum;
		this.url = url;
		// With no name given, the name is the URL's tail from its last slash, slash included, so
		// ".../a.apk" gives "/a.apk".
		if (fileName == null || "".equals(fileName))
			this.fileName = url.substring(url.toString().lastIndexOf("/"));
		else
			this.fileName = fileName;
		// The path is later joined to fileName with no separator added, so a path passed in needs
		// its own trailing separator.
		if (filePath == null || "".equals(filePath))
			this.filePath = Environment.getExternalStorageDirectory() + "/xiaotangcai/";
		else
			this.filePath = filePath;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 构造方法
	 * 
	 * @param url
	 *            下载地址
	 * @param fileName
	 *            文件名称
	 * @param filePath
	 *            文件路径
	 * @param context
	 *            上下文对象
	 * @param handler
	 *            消息处理器
	 */
	public FileDownloader(final String url, final String fileName, final String filePath,
			final Context context, final Handler handler) {
		// With one thread, a single range covers the whole file.
		this(1, url, fileName, filePath, context, handler);
	}

	/**
	 * 初始化加载
	 */
	public abstract void init();

	/**
	 * 下载完成调用方法
	 * 
	 * @param file
	 *            下载文件
	 */
	public abstract void finished(File file);

	/**
	 * 开始进行下载
	 */
	public void startDownload() {
		// 初始化加载方法
		this.init();

		File _File = new File(filePath);
		if (!_File.exists()) {
			// mkdir creates only the last directory level, so this works only when the parent
			// directory already exists.
			_File.mkdir();
		}
		// When offline, no task starts and finished is never called, although init has already
		// run.
		if (!Util.isNetworkConnected(context)) {
			Toast.makeText(context, "当前无网络连接", Toast.LENGTH_LONG).show();
		} else {
			downloadTask = new DownloadTask(threadNum, url, filePath + fileName);
			downloadTask.start();
		}
	}

	/**
	 * 取消下载
	 */
	public void cancel() {
		// cancel does nothing once the task has ended or before it has started.
		if (downloadTask != null && downloadTask.isAlive())
			downloadTask.interrupt();
	}

	class FileDownloadThread extends Thread {

		private static final int BUFFER_SIZE = 1024;

		private Handler handler;
		/**
		 * 文件下载URL
		 */
		private URL url;
		/**
		 * 下载地址文件
		 */
		private File file;
		/**
		 * 下载开始位置
		 */
		private int startPosition;
		/**
		 * 当前下载位置
		 */
		private int curPosition;
		/**
		 * 下载结束位置
		 */
		private int endPosition;
		/**
		 * 标识当前线程是否下载完成
		 */
		private boolean finished = false;
		/**
		 * 当前线程已经下载的字节
		 */
		private int downloadSize = 0;

		public FileDownloadThread(URL url, File file, int startPosition,
				int endPosition) {
			this.url = url;
			this.file = file;
			this.startPosition = startPosition;
			this.curPosition = startPosition;
			this.endPosition = endPosition;
		}

		public int getDownloadSize() {
			return downloadSize;
		}

		public boolean isFinished() {
			return finished;
		}

		@Override
		public void run() {
			BufferedInputStream bis = null;
			RandomAccessFile fos = null;
			byte[] buf = new byte[BUFFER_SIZE];
			URLConnection con = null;
			try {
				con = this.url.openConnection();
				con.setConnectTimeout(CONN_TIME_OUT);
				con.setReadTimeout(READ_TIME_OUT);
				con.setAllowUserInteraction(true);
				// The HTTP Range end is inclusive, so endPosition is the last byte this thread
				// owns.
				con.setRequestProperty("Range", "bytes=" + this.startPosition
						+ "-" + this.endPosition);
				fos = new RandomAccessFile(this.file, "rw");
				// Every thread opens its own handle on the shared file and seeks to its block, so
				// the writes do not collide.
				fos.seek(this.startPosition);
				bis = new BufferedInputStream(con.getInputStream());
				while (this.curPosition <= this.endPosition) {
					int len = bis.read(buf, 0, BUFFER_SIZE);
					if (len == -1) {
						break;
					}
					fos.write(buf, 0, len);
					this.curPosition = this.curPosition + len;
					// downloadSize counts only bytes inside the range; for range 0-2, a 4-byte
					// read moves curPosition to 4 and adds 4-(4-2)+1 = 3.
					if (this.curPosition > this.endPosition) {
						this.downloadSize += len - (this.curPosition - this.endPosition)
								+ 1;
					} else {
						this.downloadSize += len;
					}
				}
				// A stream that ends short leaves finished false and goes down the error path.
				if (this.curPosition <= this.endPosition) {
					throw new IOException("Stream ended before the block was complete");
				}
				// Set only when the whole block has been written.
				this.finished = true;
				bis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (handler != null) {
					Message _Message = handler.obtainMessage();
					_Message.what = EXCEPTION_TIME_OUT;
					handler.sendMessage(_Message);
				}
				// This calls the outer cancel, which stops every range thread and deletes the
				// partial file.
				cancel();
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 文件下载任务
	 */
	public class DownloadTask extends Thread {

		private int threadNum = 1;
		private FileDownloadThread[] fds;

		private int downloadSizeMore;
		private int blockSize;
		private String urlStr;
		private String fileName;
		private File file;

		public DownloadTask(int threadNum, String urlStr, String fileName) {
			this.threadNum = threadNum;
			this.urlStr = urlStr;
			this.fileName = fileName;
		}

		/**
		 * Besides the usual interrupt, this deletes the partial file and interrupts every live
		 * range thread.
		 */
		@Override
		public void interrupt() {
			super.interrupt();
			if (file != null)
				file.delete();
			if (fds != null) {
				for (FileDownloadThread fd : fds) {
					if (fd != null && fd.isAlive())
						fd.interrupt();
				}
			}
		}

		@Override
		public void run() {
			fds = new FileDownloadThread[threadNum];
			URL url;
			try {
				url = new URL(urlStr);
				Log.d("URl:", url.toString());
				URLConnection con = url.openConnection();
				// Asking for an uncompressed body keeps the content length equal to the byte count
				// the ranges are built from.
				con.setRequestProperty("Accept-Encoding", "identity");
				con.setConnectTimeout(CONN_TIME_OUT);
				con.setReadTimeout(READ_TIME_OUT);
				int fileSize = con.getContentLength();

				Log.d("filesize:", "" + fileSize);
				// getContentLength returns -1 when the length is unknown, and ranges cannot be
				// built from that.
				if (fileSize < 0) {
					throw new IOException("Content length unknown");
				}
				// Example: 10 bytes over 3 threads gives blockSize 3 and remainder 1, so the
				// ranges are 0-2, 3-5 and 6-9; the last block also takes the remainder.
				this.blockSize = fileSize / threadNum;
				this.downloadSizeMore = fileSize % threadNum;

				this.file = new File(this.fileName);
				// Thread i gets bytes i*blockSize to (i+1)*blockSize-1, and the last thread's end
				// is extended by the remainder.
				for (int i = 0; i < threadNum; i++) {
					FileDownloadThread fdt = new FileDownloadThread(url,
							file, blockSize * i, (i + 1) * blockSize - 1
									+ (i == threadNum - 1 ? downloadSizeMore : 0));
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				// The loop ends only when every thread reports finished; if cancel interrupts this
				// thread, sleep throws InterruptedException, which reaches the catch below.
				while (!finished) {
					finished = true;
					int downloadedAllSize = 0;
					for (int i = 0; i < fds.length; i++) {
						downloadedAllSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) {
							finished = false;
						}
					}
					if (handler != null) {
						Message _Message = handler.obtainMessage();
						_Message.arg1 = fileSize;
						_Message.arg2 = downloadedAllSize;
						handler.sendMessage(_Message);
					}
					sleep(1000);
				}
				// finished runs on this background thread, not on the handler's thread.
				finished(file);				
			} catch (Exception e) {
				if (handler != null) {
					Message _Message = handler.obtainMessage();
					_Message.what = EXCEPTION_TIME_OUT;
					handler.sendMessage(_Message);
				}
				cancel();
			}
		}
	}
}
