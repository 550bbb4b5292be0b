/*
 * Downloads a video-show package, verifies and unpacks it, and applies an unpacked package's video
 * and ringtone, all off the main thread and reported back through a ThemeActionListener.
 * downloadResource or restartDownload runs a DownloadTask that registers a key equal to the task
 * id with the downloader. When the download finishes, a listener hands the file to
 * VerifyUnzipTask, which renames it from .temp to .vs, checks its MD5 and unzips it. readFile and
 * extractResource run ResourceUnpackTask on an existing package. Both tasks read resourceName,
 * taskId and saveDir, so setResourceName and setTaskId must be called before any of these methods.
 */
package com.transsion.theme.videoshow.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.net.http.HttpClient;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;
import app.util.CommonUtils;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.ThemeDownloadManager;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.mvp.presenter.ThemeApi;
import com.transsion.theme.listener2.ThemeActionListener;
import com.transsion.theme.net.DownloadCallback;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.videoshow.VideoShowUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Holds the listener and context only through weak references, so after release, or after the
 * caller is collected, results are dropped instead of delivered.
 */
public class VideoDownloadPresenter implements ThemeApi {
	private ThemeDownloadManager downloadManager;
	private String resourceName;
	/**
	 * Set by setTaskId and used to build file names and the key readFile looks up; it can differ
	 * from the taskId passed to each download call.
	 */
	private int taskId;
	/**
	 * Target folder for downloads; DownloadTask re-resolves it if the folder no longer exists on
	 * disk.
	 */
	private String saveDir;
	private WeakReference<ThemeActionListener> callbackRef;
	private WeakReference<Context> contextRef;
	/**
	 * Non-null only after a verified download with notifyResult true; release passes it on for its
	 * own release.
	 */
	private DownloadCallback netRequest;

	/**
	 * Listener that reports to the screen: progress, errors and the final path after verification.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
        public void onError(com.lzy.okserver.download.DownloadInfo task, String url, Exception e) {
				if (DebugConfig.debugLogEnabled) {
					CommonUtils.logErrorWithTag("force DownloadListener onError=", e, "DetailDataPre...");
				}
				ThemeActionListener cb = VideoDownloadPresenter.this.getCallback();
				if (cb != null) {
					// A null exception drops the task through removeTask with true; the finish
					// path passes false.
					if (e == null) {
						cb.onPositionSelected(-1);
						downloadManager.getDownloader().removeTask(task.getTaskKey(), true);
					} else if (task.getProgress() > 0 && task.getProgress() < 100) {
						cb.onPositionSelected(1);
					} else {
						cb.onPositionSelected(-1);
						downloadManager.getDownloader().removeTask(task.getTaskKey(), true);
					}
				}
        }

        @Override
        public void onFinish(com.lzy.okserver.download.DownloadInfo task) {
				// The task is removed with false before verification, so the file on disk stays
				// for VerifyUnzipTask.
				VideoDownloadPresenter.this.downloadManager.getDownloader().removeTask(task.getTaskKey(), false);
				// Keys are always built as "" + taskId in this class, so parseInt gets a numeric
				// string.
				int taskId = Integer.parseInt(task.getTaskKey());
				String filePath = task.getTargetPath();
				if (DebugConfig.debugLogEnabled) {
					CommonUtils.logDebugConcat("file_path=", filePath, "DetailDataPre...");
				}
				// DownloadTask stores the expected MD5 as the task's data; an empty string makes
				// VerifyUnzipTask skip the checksum.
				String md5 = "";
				Serializable tag = task.getData();
				if (tag instanceof String) {
					md5 = (String) tag;
				}
				startVerifyTask(VideoDownloadPresenter.this, filePath, taskId, md5, true);
        }

        @Override
        public void onProgress(com.lzy.okserver.download.DownloadInfo task) {
            // Progress is read as a fraction: 0.42 becomes 42 and is passed to onRangeChanged
            // together with the task state.
            int progress0 = (int) (task.getProgress() * 100);
            if (progress0 >= 0 && progress0 <= 100) {
					int state = task.getState();
					ThemeActionListener cb = getCallback();
					if (cb != null) {
						cb.onRangeChanged(progress0, state);
					}
            } else {
					ThemeActionListener cb = getCallback();
					if (cb != null) {
						cb.onPositionSelected(-1);
					}
					downloadManager.getDownloader().removeTask(task.getTaskKey(), true);
            }
        }
    };
	/**
	 * Listener that reports nothing; it only cleans up bad tasks and verifies finished files with
	 * notifyResult false.
	 */
	private DownloadListener finishListener = new DownloadListener() {
		@Override
        public void onError(com.lzy.okserver.download.DownloadInfo task, String url, Exception e) {
				if (DebugConfig.debugLogEnabled) {
					CommonUtils.logErrorWithTag("DownloadListener onError=", e, "DetailDataPre...");
				}
				// Drops the task when there is no exception or when less than the whole file
				// arrived, since progress is a fraction below 1.
				if (e == null || task.getProgress() < 1) {
					VideoDownloadPresenter.this.downloadManager.getDownloader().removeTask(task.getTaskKey(), true);
				}
        }

        @Override
        public void onFinish(com.lzy.okserver.download.DownloadInfo task) {
				VideoDownloadPresenter.this.downloadManager.getDownloader().removeTask(task.getTaskKey(), false);
				int taskId = Integer.parseInt(task.getTaskKey());
				String filePath = task.getTargetPath();
				if (DebugConfig.debugLogEnabled) {
					CommonUtils.logDebugConcat("file_path=", filePath, "DetailDataPre...");
				}
				String md5 = "";
				Serializable tag = task.getData();
				if (tag instanceof String) {
					md5 = (String) tag;
				}
				// false means the file is still renamed, checked and unzipped, but onPostExecute
				// sends no callback and starts no follow-up request.
				startVerifyTask(VideoDownloadPresenter.this, filePath, taskId, md5, false);
        }

        @Override
        public void onProgress(com.lzy.okserver.download.DownloadInfo task) {
				int percent = (int) (task.getProgress() * 100);
				// An out-of-range percentage drops the task without telling anyone.
				if (percent < 0 || percent > 100) {
					downloadManager.getDownloader().removeTask(task.getTaskKey(), true);
				}
        }
	};

	/**
	 * The save folder is resolved once here from the given context; DownloadTask may resolve it
	 * again later.
	 */
	public VideoDownloadPresenter(ThemeActionListener callback, Context context){
		this.callbackRef = new WeakReference<>(callback);
		this.contextRef = new WeakReference<>(context);
		this.downloadManager = new ThemeDownloadManager();
		this.saveDir = VideoShowUtils.getVideoShowDir(context);
	}

	/**
	 * Delivers a ResourceUnpackTask result from the static nested task through the presenter's
	 * private callback getter.
	 */
	static void dispatchStatus(VideoDownloadPresenter presenter, int status, String path) {
		ThemeActionListener cb = presenter.getCallback();
		if (cb != null) {
			cb.onNameSelected(status, path);
		}
	}

	private Context getContext() {
		return this.contextRef != null ? this.contextRef.get() : null;
	}

	private ThemeActionListener getCallback() {
		return this.callbackRef != null ? this.callbackRef.get() : null;
	}

	/**
	 * Uses the HttpClient context rather than the presenter's weak one, so verification still runs
	 * after release; with no context the finished file is left as .temp.
	 */
	static void startVerifyTask(VideoDownloadPresenter presenter, String filePath, int taskId, String md5, boolean success) {
		Context context = HttpClient.getContext();
		if (DebugConfig.debugLogEnabled) {
			Log.d("DetailDataPre...", "context=" + context);
		}
		if (context != null) {
			// Must be created as an inner instance because VerifyUnzipTask writes netRequest and
			// reads the callback of this presenter.
			presenter.new VerifyUnzipTask(filePath, taskId, md5, context, success).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
		}
	}

	@Override
	public void pauseDownload(int taskId, String url) {
		com.lzy.okserver.download.DownloadInfo task = this.downloadManager.getDownloadTask("" + taskId);
		// Only when the task is in state 2, swaps its listener back to downloadListener so
		// progress reaches the screen again; the download itself is not touched.
		if (task != null && task.getState() == 2) {
			task.removeListener();
			task.setListener(this.downloadListener);
		}
	}

	@Override
	public void extractResource(String packagePath) {
		ResourceUnpackTask task;
		// The "default_path" marker skips every file check and only records it as the used video.
		if ("default_path".equals(packagePath)) {
			task = new ResourceUnpackTask(packagePath, "", true, this);
			task.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
			return;
		}
		// Falls back to the .vs path built from resourceName and taskId; if neither path exists
		// nothing runs and no callback fires.
		if (!FileUtil.pathExists(packagePath)) {
			packagePath = getVsFilePath();
		}
		if (FileUtil.pathExists(packagePath)) {
			task = new ResourceUnpackTask(packagePath, "", true, this);
			task.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
		}
	}

	@Override
	public void release() {
		if (this.callbackRef != null) {
            this.callbackRef.clear();
            this.callbackRef = null;
		}
		if (this.contextRef != null) {
			this.contextRef.clear();
			this.contextRef = null;
		}
		// Only the weak references are cleared here; running tasks keep going and check for null
		// when they finish.
		if (this.netRequest != null) {
			((ThemeNetControlImp) this.netRequest).release();
		}
	}

	@Override
	public void downloadResource(int taskId, String url, String md5) {
		if (DebugConfig.debugLogEnabled) {
			CommonUtils.logDebugConcat("downloadResource url=", url, "DetailDataPre...");
		}
		// A missing URL or downloader reports -1 at once instead of queuing a task.
		if (TextUtils.isEmpty(url) || this.downloadManager.getDownloader() == null) {
			ThemeActionListener cb = getCallback();
			if (cb != null) {
				cb.onPositionSelected(-1);
				return;
			}
			return;
		}
		// With the context already collected, the call does nothing and reports nothing.
		if (getContext() != null) {
			new DownloadTask(getContext(), url, taskId, md5).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
		}
	}

	@Override
	public void cancelDownload(int taskId, String url) {
		com.lzy.okserver.download.DownloadInfo task = this.downloadManager.getDownloadTask("" + taskId);
		if (task == null) {
			return;
		}
		// Only a task in state 2 is paused; the task stays registered, so a later download call
		// can restart it.
		if (task.getState() == 2) {
            this.downloadManager.getDownloader().pauseTask("" + taskId);
		}
	}

	@Override
	public void readFile(String path, String param) {
		if (DebugConfig.debugLogEnabled) {
			CommonUtils.logDebugConcat("readFile path=", path, "DetailDataPre...");
		}
		// Tries the given path first, then the .vs file built from resourceName and taskId.
		if (!FileUtil.pathExists(path)) {
			path = getVsFilePath();
		}
		if (FileUtil.pathExists(path)) {
			new ResourceUnpackTask(path, param, false, this).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
		} else {
			// Without a package on disk, the result is 1 when the task under this.taskId is in
			// state 3, otherwise 2; it goes out with an empty path.
			int resultState = 2;
			com.lzy.okserver.download.DownloadInfo task = this.downloadManager.getDownloadTask(CommonUtils.newBuilderWithString("").append(this.taskId).toString());
			if (task != null) {
				int state = task.getState();
				if (DebugConfig.debugLogEnabled) {
					CommonUtils.logDebugWithTag("DataTask state=", state, "DetailDataPre...");
				}
				if (3 == state) {
					resultState = 1;
				} else {
					resultState = 2;
				}
			}
			ThemeActionListener cb = getCallback();
			if (cb != null) {
				cb.onNameSelected(resultState, "");
			}
		}
	}

	@Override
	public void resumeDownload(int taskId, String md5) {
		com.lzy.okserver.download.DownloadInfo task = this.downloadManager.getDownloadTask("" + taskId);
		// Attaches the silent finishListener, so the download goes on and is verified but the
		// screen gets no further updates.
		if (task != null && task.getState() == 2) {
			task.removeListener();
			task.setListener(this.finishListener);
		}
	}

	@Override
	public void restartDownload(int taskId, String url, String md5) {
		if (DebugConfig.debugLogEnabled) {
			CommonUtils.logDebugConcat("restartDownload url=", url, "DetailDataPre...");
		}
		// Unlike downloadResource, this does not check whether the downloader exists.
		if (TextUtils.isEmpty(url)) {
			ThemeActionListener cb = getCallback();
			if (cb != null) {
				cb.onPositionSelected(-1);
				return;
			}
			return;
		}
		if (getContext() != null) {
			new DownloadTask(getContext(), url, taskId, md5).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
		}
	}

	/** The download goes on without reporting to the screen that is leaving. */
	public void unregisterDownload(int taskId, String url) {
		com.lzy.okserver.download.DownloadInfo task = this.downloadManager.getDownloadTask("" + taskId);
		if (task != null) {
			task.removeListener();
		}
	}

	@Override
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	@Override
	public void setResourceName(String name) {
		this.resourceName = name;
	}

	/**
	 * Spaces become underscores: resourceName "My Video" with taskId 7 gives "My_Video_7.temp".
	 */
	static String tempFileName(VideoDownloadPresenter presenter) {
		return (presenter.resourceName + "_" + presenter.taskId + ".temp").replace(" ", "_");
	}

	/**
	 * Same naming with .vs under saveDir, e.g. saveDir + "/My_Video_7.vs"; this is the name
	 * VerifyUnzipTask produces by replacing ".temp".
	 */
	private String getVsFilePath() {
		String name = (this.resourceName + "_" + this.taskId + ".vs").replace(" ", "_");
		return CommonUtils.appendTwoStrings(new StringBuilder().append(this.saveDir), File.separator, name);
	}

	static String tempFilePath(VideoDownloadPresenter presenter) {
		String name = (presenter.resourceName + "_" + presenter.taskId + ".temp").replace(" ", "_");
		return CommonUtils.appendTwoStrings(new StringBuilder().append(presenter.saveDir), File.separator, name);
	}

	/**
	 * Finds the video and audio in a package, unzipping it when needed. With copyToStorage it
	 * copies them to shared storage and reports success; otherwise it reports a status and the
	 * video path.
	 */
	private static class ResourceUnpackTask extends AsyncTask<Void, Void, String> {
		private String sourcePath;
		private int resultState = 0;
		private boolean succeeded;
		private WeakReference<VideoDownloadPresenter> ownerRef;
		private boolean copyToStorage;
		private File outputFile;

		public ResourceUnpackTask(String path, String title, boolean copyToStorage, VideoDownloadPresenter presenter) {
			this.sourcePath = path;
			this.ownerRef = new WeakReference<>(presenter);
			this.copyToStorage = copyToStorage;
		}

		@Override
		protected String doInBackground(Void... args) {
			String videoPath = null;
			// Only records "default_path" as used; resultState stays 0 and the returned path is
			// empty.
			if ("default_path".equals(this.sourcePath)) {
				VideoShowUtils.saveVideoUsed(ThemeManager.getAppContext(), this.sourcePath, "");
				this.succeeded = true;
				videoPath = "";
			} else {
				String unzipPath;
				File file = new File(this.sourcePath);
				boolean isDirectory = file.isDirectory();
				// A package file is unzipped beside itself: ".../My_Video_7.vs" uses the folder
				// ".../My_Video_7". The path must contain a dot for substring to work.
				if (!isDirectory) {
					String suffix = ".";
					unzipPath = this.sourcePath.substring(0, this.sourcePath.lastIndexOf(suffix));
					file = new File(unzipPath);
				} else {
					unzipPath = "";
				}
				ArrayList<File> videoFiles = new ArrayList<>();
				ArrayList<File> audioFiles = new ArrayList<>();
				boolean needUnzip;
				// An existing folder is reused when it already holds a video; otherwise the
				// package must be unzipped again.
				if (FileUtil.fileExists(file)) {
					VideoShowUtils.collectVideoFiles(videoFiles, file);
					VideoShowUtils.collectAudioFiles(audioFiles, file);
					needUnzip = videoFiles.size() == 0;
				} else {
					needUnzip = true;
				}
				// A directory source is never unzipped; if it holds no video the lists stay empty.
				if (needUnzip && !isDirectory) {
					videoFiles.clear();
					audioFiles.clear();
					// The old folder is deleted first so no stale files mix with the new ones;
					// failures are swallowed and the lists are simply rebuilt from whatever
					// exists.
					try {
						VideoShowUtils.deleteRecursively(file);
						ThemeUtils.unzip(this.sourcePath, unzipPath);
					} catch (Exception ex) {
					}
					VideoShowUtils.collectVideoFiles(videoFiles, file);
					VideoShowUtils.collectAudioFiles(audioFiles, file);
				}
				// Applies the package: the first video is copied to shared storage and the first
				// audio to the Ringtones folder.
				if (this.copyToStorage) {
					int videoCount = videoFiles.size();
					if (videoCount > 0) {
						videoPath = videoFiles.get(0).getAbsolutePath();
						Context ctx = ThemeManager.getAppContext();
						String[] parts = null;
						if (!TextUtils.isEmpty(videoPath)) {
							String sep = File.separator;
							parts = videoPath.split(sep);
						}
						if (parts != null) {
							int len = parts.length;
							// Needs at least three path segments so the parent folder name
							// survives: ".../My_Video_7/clip.mp4" is copied to
							// Movies/My_Video_7/clip.mp4.
							if (len > 2) {
								String fileName = parts[len - 1];
								String parentName = parts[len - 2];
								String sep1 = File.separator;
								String dirPath = Environment.getExternalStorageDirectory() + sep1 + Environment.DIRECTORY_MOVIES;
								String folderPath = dirPath + sep1 + parentName;
								FileUtil.ensureDirExists(folderPath);
								String targetPath = folderPath + sep1 + fileName;
								FileUtil.copyFile(videoPath, targetPath);
								VideoShowUtils.saveVideoUsed(ctx, this.sourcePath, targetPath);
							}
						}
						// Success depends only on a video being found, even if the path was too
						// short to copy.
						this.succeeded = true;
					}
					int audioCount = audioFiles.size();
					if (audioCount > 0) {
						File audio = audioFiles.get(0);
						String ringPath = audio.getAbsolutePath();
						String slash = "/";
						String name = ringPath.substring(ringPath.lastIndexOf(slash) + 1);
						String sep = File.separator;
						String sd = String.valueOf(Environment.getExternalStorageDirectory());
						String ringDir = sd + sep + "Ringtones";
						FileUtil.ensureDirExists(ringDir);
						String dest = ringDir + sep + name;
						this.outputFile = new File(dest);
						// An existing ringtone file of the same name is kept as is; outputFile is
						// still set, so it gets applied later.
						if (!this.outputFile.exists()) {
							FileInputStream in = null;
							FileOutputStream out = null;
							try {
								in = new FileInputStream(audio);
								out = new FileOutputStream(this.outputFile);
								byte[] buffer = new byte[4096];
								int bytesRead;
								// Copies in 4096-byte chunks until read returns 0 or -1; an
								// IOException stops the copy and leaves a partial file.
								while ((bytesRead = in.read(buffer)) > 0) {
									out.write(buffer, 0, bytesRead);
								}
							} catch (IOException e) {
							} finally {
								FileUtil.closeQuietly(in);
								FileUtil.closeQuietly(out);
							}
						}
					}
				} else {
					int videoCount = videoFiles.size();
					if (videoCount > 0) {
						videoPath = videoFiles.get(0).getAbsolutePath();
					}
				}
				// resultState becomes 3 only when the stored used-video path is valid and the
				// source path contains the file name taken from the last segment of the stored
				// using path; otherwise it is 0.
				Context ctx = ThemeManager.getAppContext();
				if (VideoShowUtils.isPathValid(ctx, VideoShowUtils.getVideoUsedPath(ctx))) {
					String usedPath = VideoShowUtils.getVideoUsingPath(ctx);
					if (!TextUtils.isEmpty(usedPath) && usedPath.split(File.separator).length > 0) {
						int segments = usedPath.split(File.separator).length;
						String fileName = usedPath.split(File.separator)[segments - 1];
						if (this.sourcePath.contains(fileName)) {
							this.resultState = 3;
						} else {
							this.resultState = 0;
						}
					} else {
						this.resultState = 0;
					}
				} else {
					this.resultState = 0;
				}
			}
			return videoPath;
		}

		@Override
		protected void onPostExecute(String videoPath) {
			// The ringtone step runs on the pool even without audio: a null outputFile makes
			// FileOpenRunnable restore the default ringtone.
			if (this.copyToStorage) {
				FileOpenRunnable runnable = new FileOpenRunnable(this.outputFile);
				Future<?> future = ThemeThreadUtils.getPool().submit(runnable);
				VideoShowUtils.setScanFuture(future);
				VideoDownloadPresenter presenter = this.ownerRef != null ? this.ownerRef.get() : null;
				if (presenter != null) {
					ThemeActionListener cb = presenter.getCallback();
					if (cb != null) {
						cb.onStateChanged(this.succeeded);
					}
				}
			} else {
				// Reading mode returns resultState (0 or 3) and the first video path, which may be
				// null.
				VideoDownloadPresenter presenterForName = this.ownerRef != null ? this.ownerRef.get() : null;
				if (presenterForName != null) {
					dispatchStatus(presenterForName, this.resultState, videoPath);
				}
			}
		}
	}

	/**
	 * Sets the given file as the ringtone, or resets to the default when there is no file or it is
	 * missing.
	 */
	private static class FileOpenRunnable implements Runnable {
		private File file;
		public FileOpenRunnable(File file) {
			this.file = file;
		}
		@Override
		public void run() {
			if(this.file != null && this.file.exists()){
				VideoShowUtils.setVsRingtone(ThemeManager.getAppContext(), this.file);
			} else{
				VideoShowUtils.resetDefaultRingtone(ThemeManager.getAppContext());
			}
		}
	}

	/**
	 * Finishes a download on a pool thread, rename, checksum and unzip in that order, then
	 * optionally reports the video path and starts a follow-up request.
	 */
	private class VerifyUnzipTask extends AsyncTask<Void, Void, Boolean> {
		private String filePath;
		private int taskId;
		private String expectedMd5;
		private String extractedPath;
		private WeakReference<Context> contextRef;
		private boolean notifyResult;

		public VerifyUnzipTask(String filePath, int id, String expectedMd5, Context ctx, boolean notifyResult) {
			this.filePath = filePath;
			this.taskId = id;
			this.expectedMd5 = expectedMd5;
			this.contextRef = new WeakReference<>(ctx);
			this.notifyResult = notifyResult;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected Boolean doInBackground(Void... params) {
			Boolean success = Boolean.FALSE;
			if (DebugConfig.debugLogEnabled) {
				CommonUtils.logDebugAppend(CommonUtils.newBuilderWithString("mPath temp="), this.filePath, "DetailDataPre...");
			}
			String oldName = this.filePath;
			String extension = ".temp";
			String newExtension = ".vs";
			// ".../My_Video_7.temp" becomes ".../My_Video_7.vs"; this name is later cut at its
			// last dot to give the unzip folder.
			this.filePath = this.filePath.replace(extension, newExtension);
			if (TextUtils.isEmpty(oldName)) {
				return success;
			}
			File oldFile = new File(oldName);
			if (TextUtils.isEmpty(this.filePath)) {
				return success;
			}
			File newFile = new File(this.filePath);
			if (DebugConfig.debugLogEnabled) {
				CommonUtils.logDebugAppend(CommonUtils.newBuilderThreeStrings("old_name formal=", oldName, "  &&&mPath formal="), this.filePath, "DetailDataPre...");
			}
			// If the rename fails, the method returns false without checking or deleting anything.
			boolean renamed = oldFile.renameTo(newFile);
			if (renamed) {
				String fileMd5 = FileUtil.getFileMd5(newFile);
				if (DebugConfig.debugLogEnabled) {
					Log.d("DetailDataPre...", "service md5=" + this.expectedMd5 + "  file_md5 = " + fileMd5);
				}
				// An empty expected MD5 skips the check; a mismatch or a null file hash deletes
				// the .vs file and fails.
				if (TextUtils.isEmpty(this.expectedMd5) || (fileMd5 != null && fileMd5.equals(this.expectedMd5))) {
					// ok to proceed
				} else {
					FileUtil.deleteFile(this.filePath);
					return success;
				}
			}
			if (renamed) {
				Context ctx = getContext();
				if (ctx != null) {
					// The broadcast goes out before unzipping, so receivers hear about the file
					// even if unpacking later fails.
					Intent intent = new Intent("com.transsion.theme.broadcast_video");
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
				}
				String suffix = ".";
				int suffixIndex = this.filePath.lastIndexOf(suffix);
				String unzipPath = this.filePath.substring(0, suffixIndex);
				if (DebugConfig.debugLogEnabled) {
					CommonUtils.logDebugConcat("unzip_path=", unzipPath, "DetailDataPre...");
				}
				try {
					String unzipResult = ThemeUtils.unzip(this.filePath, unzipPath);
					if (DebugConfig.debugLogEnabled) {
						Log.d("DetailDataPre...", "icon_path=" + unzipResult);
					}
					// A null unzip result or any exception deletes the .vs file, so a later
					// readFile falls back to the download-state branch.
					if (unzipResult == null) {
						FileUtil.deleteFile(this.filePath);
						return success;
					}
					// Success does not require a video: with none found, extractedPath stays null
					// and true is still returned.
					ArrayList<File> videoFiles = new ArrayList<>();
					VideoShowUtils.collectVideoFiles(videoFiles, new File(unzipPath));
					int count = videoFiles.size();
					if (count > 0) {
						File first = videoFiles.get(0);
						this.extractedPath = first.getAbsolutePath();
					}
				} catch (Exception ex) {
					FileUtil.deleteFile(this.filePath);
					return success;
				}
			} else {
				return Boolean.FALSE;
			}
			return Boolean.TRUE;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			ThemeActionListener cb = getCallback();
			// notifyResult false, as from finishListener, silences both outcomes.
			if (cb != null && this.notifyResult) {
				if (success) {
					cb.onPathSelected(this.extractedPath);
					if (getContext() != null) {
						// The follow-up request starts only on success and only while the context
						// is alive; release later releases it.
						netRequest = new ThemeNetControlImp(getContext(), true);
						((ThemeNetControlImp) netRequest).downloadResource(this.taskId);
					}
				} else {
					cb.onPositionSelected(-1);
				}
			}
		}

		private Context getContext() {
			return this.contextRef != null ? this.contextRef.get() : null;
		}
	}

	/**
	 * Prepares a fresh download, deleting the old .vs file and its unpacked folder, then restarts
	 * an existing downloader task or adds a new one with downloadListener.
	 */
	private class DownloadTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<Context> contextRef;
		private String downloadUrl;
		private int taskId;
		private String fileName;

		public DownloadTask(Context ctx, String url, int id, String md5) {
			this.contextRef = new WeakReference<>(ctx);
			this.taskId = id;
			this.downloadUrl = url;
			// The fourth argument holds the expected MD5, which is stored as the task's data for
			// VerifyUnzipTask.
			this.fileName = md5;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected Void doInBackground(Void... params) {
			// Removal happens before downloading, so an older package of the same name and id
			// cannot be mistaken for the new one.
			String vsPath = getVsFilePath();
			String vsPathNoExt = vsPath.substring(0, vsPath.lastIndexOf("."));
			File targetDir = new File(vsPathNoExt);
			try {
				VideoShowUtils.deleteRecursively(targetDir);
				FileUtil.deleteFile(vsPath);
			} catch (Exception ignored) {
			}
			BaseRequest<GetRequest> request = new GetRequest(this.downloadUrl);
			if (DebugConfig.debugLogEnabled) {
				Log.d("DetailDataPre...", CommonUtils.newBuilderWithString("DownloadTask url=").append(this.downloadUrl).append("\nDownloadTask request.getBaseUrl()=").append(request.getBaseUrl()).toString());
			}
			// saveDir is shared with the presenter, so a re-resolved folder is used by later calls
			// too.
			if (!FileUtil.pathExists(saveDir)) {
				saveDir = VideoShowUtils.getVideoShowDir(contextRef != null ? contextRef.get() : null);
			}
			if (DebugConfig.debugLogEnabled) {
				CommonUtils.logDebugAppend(CommonUtils.newBuilderWithString("DownloadTask name="), tempFileName(VideoDownloadPresenter.this), "DetailDataPre...");
			}
			downloadManager.getDownloader().setTargetFolder(saveDir);
			String taskKey = "" + taskId;
			boolean isInProgress = false;
			com.lzy.okserver.download.DownloadInfo task = downloadManager.getDownloadTask(taskKey);
			if (task != null) {
				task.setData(fileName);
				task.setRequest(request);
				// An existing task is reused only when the temp file for the current resourceName
				// and taskId is absent; if that file exists, a new task is added under the same
				// key.
				if (!FileUtil.pathExists(tempFilePath(VideoDownloadPresenter.this))) {
					isInProgress = true;
				}
			}
			if (isInProgress) {
				if (!TextUtils.isEmpty(task.getTargetPath())) {
					if (!TextUtils.isEmpty(task.getTargetFolder())) {
						if (!FileUtil.pathExists(task.getTargetFolder())) {
							task.setTargetFolder(saveDir);
						}
						File dir = new File(task.getTargetFolder());
						if (!dir.exists()) {
							dir.mkdirs();
						}
						if (!TextUtils.isEmpty(task.getTargetPath())) {
							// A recorded target path that no longer exists is cleared before
							// restarting.
							if (!FileUtil.pathExists(task.getTargetPath())) {
								task.setTargetPath("");
							}
						}
					}
				}
				// Any listener set earlier, for example by resumeDownload, is replaced so the
				// screen gets progress again.
				task.removeListener();
				task.setListener(downloadListener);
				downloadManager.getDownloader().restartTask(taskKey);
			} else {
				if (DebugConfig.debugLogEnabled) {
					Log.d("DetailDataPre...", CommonUtils.newBuilderWithString("DownloadTask request.getBaseUrl()=").append(request.getBaseUrl()).toString());
				}
				// The downloader names the file with tempFileName, so a finished file always ends
				// in .temp.
				downloadManager.getDownloader().addTask(tempFileName(VideoDownloadPresenter.this), taskKey, request, downloadListener);
				// The data is set after addTask, so the task must already be registered under
				// taskKey for the MD5 to be stored.
				com.lzy.okserver.download.DownloadInfo started = downloadManager.getDownloadTask(taskKey);
				if (started != null) {
					started.setData(fileName);
				}
			}
			return null;
		}
	}
}
