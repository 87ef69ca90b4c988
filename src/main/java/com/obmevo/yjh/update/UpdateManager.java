/*
 * Checks a remote version file and, when the server reports a newer version code, asks the user,
 * downloads the package over HTTP and starts the system installer. checkUpdate and downloadApk run
 * OkHttp requests on background threads, and their callbacks never touch the UI directly: they
 * post message codes to mHandler, which runs on the main looper and drives the dialogs, the
 * progress display and the IUpdataCallBack. The parsed version map in mHashMap is shared state.
 * checkUpdate fills it, and downloadApk and installApk read the package name and download URL from
 * it, so a download must follow a successful check. A 60-second timer closes an unanswered prompt
 * as if no update were needed.
 */
package com.obmevo.yjh.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.jh.phone.R;
import com.obmevo.plugincommon.HostInterfaceManager;
import com.obmevo.yjh.MyApplication;
import com.obmevo.yjh.common.Utilities;
import com.obmevo.yjh.ui.LogoActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 
 * <br>
 * 类名称：UpdateManager<br>
 * 类描述：更新管理类<br>
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {

    /* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 有新版本 */
	private static final int NEED_UPDATE = 3;
	/* 已经是最新版本 */
	private static final int NEED_NOT_UPDATE = 4;
    /* 下载出现异常 */
	private static final int NEED_NOT_UPDATE_EXCEPTION = 5;
	/* 取消更新 */
	private static final int UPDATE_CANCELED = 6;


    /**
     * Timeouts in seconds, applied to the shared client below.
     */
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;
    public static final int CONNECT_TIMEOUT = 60;

    /**
     * One static client shared by every instance, used for both the version check and the package
     * download.
     */
    public static OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
            .build();
	/* 更新进度条 */
	private ProgressBar mProgress;
	/**
	 * Built only when no callbackHandler is supplied.
	 */
	private Dialog mDownloadDialog;
	/* 服务器返回的版本信息 */
	HashMap<String, String> mHashMap;
	/* 进度值 */
	private int progress;
	/* 取消下载标志 */
	private boolean cancelUpdate = false;
	/**
	 * When true, mHandler drops every message, so no further dialogs, toasts or callbacks fire.
	 */
	private boolean isCancel = false;
	private Context mContext;
    private  IUpdataCallBack iUpdataCallBack;
	/* 下载保存路径 */
	private String mSavePath;
	/* 更新提示对话框 */
	Dialog noticeDialog;
	private Handler callbackHandler;
	/**
	 * cancelUpdate is set to true whatever value is passed, so even setCancel(false) stops a
	 * running download after its current chunk.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		cancelUpdate = true;
	}
	/**
	 * Without an external handler, download progress is shown in the built-in dialog.
	 */
	public UpdateManager(Context context,IUpdataCallBack back) {
		this(context,back,null);
	}

	/**
	 * A non-null callbackHandler replaces the download dialog: it receives what=0 when the
	 * download starts, then each progress percentage as msg.what.
	 */
	public UpdateManager(Context mContext,IUpdataCallBack iUpdataCallBack,Handler callbackHandler) {
        this.mContext = mContext;
        this.iUpdataCallBack = iUpdataCallBack;
        this.callbackHandler = callbackHandler;
	}

	/**
	 * Returns at once; the result arrives later on mHandler as NEED_UPDATE or NEED_NOT_UPDATE.
	 * Every failure maps to NEED_NOT_UPDATE, so the caller still gets notUpdata.
	 */
	public void checkUpdate() {
		try {
			// The URL is the server address concatenated with a version-file path taken from
			// resources.
			String filename = Utilities.getIPAddress()+ MyApplication.application.getString(R.string.VERSIONFILE);
			Log.e("sub","checkUpdate="+filename);
			final Request request = new Request.Builder().url(filename).build();
			final Call call = mOkHttpClient.newCall(request);
			call.enqueue(new okhttp3.Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
                {
                    // A network failure counts as "no update" so the caller can carry on.
                    mHandler.sendEmptyMessage(NEED_NOT_UPDATE);
                }
				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					try {
					    // The whole body is read into memory, then wrapped as a stream for the XML
					    // parser.
					    String versionXml = response.body().string();
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(versionXml.getBytes());
						// Falls back to 0 if lookup fails, in which case any positive server
						// version counts as newer.
						int versionCode = getVersionCode(MyApplication.application);
						ParseXmlService service = new ParseXmlService();
						try {
							mHashMap = service.parseXml(byteArrayInputStream);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(NEED_NOT_UPDATE);
                            return;
						}

						if (null != mHashMap) {
							// 服务器的版本
							int serverPhoneCode = Integer.valueOf(mHashMap.get("version"));
							int what;
							// Example: server 12, installed 11 gives NEED_UPDATE, unless
							// SERVICEAPP is "true", in which case this rule says no update.
							if (serverPhoneCode > versionCode) {
								//sapp版本
								if (MyApplication.application.getString(R.string.SERVICEAPP).equalsIgnoreCase("true")) {
                                    what = NEED_NOT_UPDATE;
								} else {
                                    what = NEED_UPDATE;
								}
							}else{
                                what = NEED_NOT_UPDATE;
                            }
							//兼容升级sapp的手机版
							int serverSappCode = Integer.valueOf(mHashMap.get("sapp_version"));
							if (MyApplication.application.getPackageName()
									.endsWith(".phone")
									&& MyApplication.application.getString(R.string.SERVICEAPP)
											.equalsIgnoreCase("true")
									&& serverSappCode > versionCode) {
                                what = NEED_UPDATE;
							}
							mHandler.sendEmptyMessage(what);
						}
					}catch (Exception e){
                        mHandler.sendEmptyMessage(NEED_NOT_UPDATE);
                    }
				}
			});

		} catch (Exception e) {
            // Catches errors raised while building the request, such as an invalid URL.
            mHandler.sendEmptyMessage(NEED_NOT_UPDATE);
		}
	}

	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs UpdateManager. Message 1 arrives 60 seconds after the prompt opens; it closes the
     * prompt and reports no update.
     */
    private Handler handlerForNoOperate = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                if(noticeDialog != null){
                    noticeDialog.dismiss();
                    // Dismissing the prompt also runs its OnDismissListener.
                    mHandler.sendEmptyMessage(NEED_NOT_UPDATE);
				}
            }
        }
    };

	/**
	 * 显示提示升级对话框
	 */
	private void showNoticeDialog() {
		// mContext must be able to show a window, because the dialog is attached to it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(MyApplication.application.getString(R.string.sw_update));
		builder.setMessage(MyApplication.application.getString(R.string.sw_update_msg));
		builder.setPositiveButton(MyApplication.application.getString(R.string.sw_update_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The timer is removed after the user accepts, so it cannot later close
						// the flow as "no update".
						showDownloadDialog();
						removeNoOperateMsg();
					}

				});
		builder.setNegativeButton(MyApplication.application.getString(R.string.sw_update_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                        // Cancelling only notifies the callback; unlike NEED_NOT_UPDATE, it shows
                        // no toast and does not post to the host handler from mHandler.
                        mHandler.sendEmptyMessage(UPDATE_CANCELED);
                        removeNoOperateMsg();
                    }
                });
		noticeDialog = builder.create();
		// The back key cannot close the prompt, so it ends only through the two buttons or the
		// timer.
		noticeDialog.setCancelable(false);
        // The timer is armed just before the dialog is shown.
        sendNoOperateMsg();//发送延时操作取消消息
		noticeDialog.show();
		// Every dismissal path (either button or the timer) posts 111 to the host's "disHandler",
		// which is looked up in the global map on each dismissal and skipped if absent.
		noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog)
			{
				Handler disHandler = (Handler)(HostInterfaceManager.getHostApplicationItf().getGlobalMap().get("disHandler"));
				if(null != disHandler)
				{
					disHandler.sendEmptyMessage(111);
				}
			}
		});
	}

    private void sendNoOperateMsg() {
        // Delay of 1000 × 60 = 60,000 ms.
        handlerForNoOperate.sendEmptyMessageDelayed(1,1000*60);
    }

    private void removeNoOperateMsg(){
        handlerForNoOperate.removeMessages(1);
    }

	/**
	 * 显示下载安装包条
	 */
	private void showDownloadDialog() {
		// With an external handler, no dialog is built and mProgress stays null, so DOWNLOAD
		// messages only forward the percentage.
		if (callbackHandler != null){
			callbackHandler.sendEmptyMessage(0);
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.sw_updating);
			View view = LayoutInflater.from(mContext).inflate(
					MyApplication.application.getResources().getLayout(R.layout.softupdate_progress), null);
			mProgress = view.findViewById(R.id.update_progress);
			builder.setView(view);
			builder.setNegativeButton(MyApplication.application.getString(R.string.sw_update_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The loop stops after its current chunk, while NEED_NOT_UPDATE
							// notifies the callback right away.
							cancelUpdate = true;
                            mHandler.sendEmptyMessage(NEED_NOT_UPDATE);
                        }
                    });
			mDownloadDialog = builder.create();
			mDownloadDialog.setCancelable(false);
			mDownloadDialog.show();
		}
		// The download starts in both branches.
		downloadApk();
	}

	/** 下载安装包 **/
	@SuppressLint("WorldReadableFiles")
	private void downloadApk() {
		try{
			String filepath = "";
			FileOutputStream fos = null;
			// mkdir creates only the last directory level, under the external storage root.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				filepath = Environment.getExternalStorageDirectory() + "/download_cache";
				File file = new File(filepath);
				if (!file.exists()) {
					file.mkdir();
				}
				// fileInside rejects a server-given name that resolves outside download_cache.
				File mFile = fileInside(filepath, mHashMap.get("name"));
				fos = new FileOutputStream(mFile);
			}else {
				// Falls back to internal storage. openFileOutput writes into getFilesDir, which
				// matches mSavePath, so installApk finds the file. From N onward,
				// MODE_WORLD_READABLE throws, so private mode is used and the installer gets
				// access through the FileProvider grant.
				filepath = MyApplication.application.getFilesDir().getAbsolutePath();
				fos = mContext.openFileOutput(mHashMap.get("name"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE);
			}
			// Remembered so that installApk can rebuild the same path.
			mSavePath = filepath;
			String urlStr = "";
			// The URL key is chosen by package suffix: ".home" uses device_url; ".phone" uses
			// sapp_url or cellphone_url depending on SERVICEAPP; any other suffix uses url.
			if (MyApplication.application.getPackageName().endsWith(".home")) {
				urlStr = mHashMap.get("device_url");
			} else if (MyApplication.application.getPackageName().endsWith(".phone")) {
				if(MyApplication.application.getString(R.string.SERVICEAPP).equalsIgnoreCase("true")){
					urlStr = mHashMap.get("sapp_url");
				}else{
					urlStr = mHashMap.get("cellphone_url");
				}
			} else {
				urlStr = mHashMap.get("url");
			}
			// The stream is opened before the request and closed in both callbacks.
			final FileOutputStream finalFos = fos;
			final Request request = new Request.Builder().url(urlStr).build();
			final Call call = mOkHttpClient.newCall(request);
			call.enqueue(new okhttp3.Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
                    mHandler.sendEmptyMessage(NEED_NOT_UPDATE_EXCEPTION);
                    try {
                        finalFos.close();
                    } catch (IOException ignored) {
                    }
                }

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					try {
						// The body is streamed to disk in 2048-byte chunks rather than held in
						// memory.
						InputStream is = response.body().byteStream();
						// contentLength is -1 when unknown, and progress then stays 0.
						long total = response.body().contentLength();
						byte[] buf = new byte[2048];
						int len = 0;
						int sumLen = 0;
						while (true) {
							len = is.read(buf);
							if (len > 0) {
								sumLen = sumLen + len;
								// The float cast avoids integer division. Example: 1,048,576 of
								// 4,194,304 bytes gives 25.
								progress = total > 0 ? (int) ((float) sumLen / total * 100) : 0;
								// progress is a field read later on the main thread, so the
								// display shows the value current at handling time.
								mHandler.sendEmptyMessage(DOWNLOAD);
								finalFos.write(buf, 0, len);
							} else {
								// A read of -1 marks the end of the stream and triggers
								// installation.
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							}
							// A cancelled download breaks without DOWNLOAD_FINISH, so no install
							// is attempted.
							if (cancelUpdate) {
								break;
							}
						}
					}catch (Exception e){
                        mHandler.sendEmptyMessage(NEED_NOT_UPDATE_EXCEPTION);
                    } finally {
						// The file and the response are closed on every outcome of the loop.
						finalFos.close();
						response.close();
					}
				}
			});
			
		}catch (Exception e){
            // Setup errors, such as a null map or a bad URL, are reported as exceptions.
            mHandler.sendEmptyMessage(NEED_NOT_UPDATE_EXCEPTION);
        }
	}

	/**
	 * Bound to the main looper, so UI work and callbacks run on the main thread whichever OkHttp
	 * thread posts.
	 */
	private Handler mHandler = new Handler(MyApplication.application.getMainLooper()) {
        @Override
		public void handleMessage(android.os.Message msg) {
			// After setCancel(true), every queued or later message is ignored.
			if (isCancel)
				return;
			switch (msg.what) {
			case DOWNLOAD:
				if (mProgress != null) {
					mProgress.setProgress(progress);
				}
				if (callbackHandler != null) {
					// The percentage, from 0 to 100, is sent as msg.what.
					callbackHandler.sendEmptyMessage(progress);
				}
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			case NEED_UPDATE:
				// 提示版本更新
				showNoticeDialog();
				break;
			case NEED_NOT_UPDATE:
				// With a callback, the caller handles "no update" itself. Without one, the host
				// handler is notified and a toast is shown.
				if (iUpdataCallBack != null){
					// 不升级（没有新版本）
					iUpdataCallBack.notUpdata();
				}else {
					// 不升级（没有新版本）
					Handler disHandler = (Handler)(HostInterfaceManager.getHostApplicationItf().getGlobalMap().get("disHandler"));
					if(null != disHandler)
					{
						disHandler.sendEmptyMessage(111);
					}
					Utilities.showToast(MyApplication.application.getString(R.string.not_need_update), mContext);
				}
				break;
			case NEED_NOT_UPDATE_EXCEPTION:
				// A toast is shown whether or not a callback is set.
				Utilities.showToast(MyApplication.application.getString(R.string.update_exception), mContext);
				if (iUpdataCallBack != null){
					// 不升级（异常）
					iUpdataCallBack.notUpdata();
				}
				break;
				case UPDATE_CANCELED:
					if (iUpdataCallBack != null){
						// 不升级（取消）
						iUpdataCallBack.notUpdata();
					}
					break;
				default:
					break;
			}
		};
	};

	/** 安装apk文件 **/
	private void installApk() {
		File apkfile;
		try {
			// Rebuilds the path used by downloadApk; if fileInside rejects it or the file is
			// absent, installation is silently abandoned.
			apkfile = fileInside(mSavePath, mHashMap.get("name"));
		} catch (IOException e) {
			return;
		}
		if (!apkfile.exists()) {
			return;
		}
		Log.e("main", "installApk");
		Intent i = new Intent();

		//android 7.0以上兼容处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From N onward, a file Uri passed to another app throws FileUriExposedException, so a
			// content Uri is issued under this provider authority, which must match the manifest
			// declaration.
			Uri apkUri =
					FileProvider.getUriForFile(mContext, "com.jh.phone.provider", apkfile);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}else {
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		}
		// After the installer starts, the app closes its activities: only LogoActivity if it is
		// the context, otherwise all of them.
		mContext.startActivity(i);

		if (mContext instanceof LogoActivity) {
			((LogoActivity) mContext).finish();
		} else {
			MyApplication.application.finishAll();
		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparison. Example: dir
	 * "/data/files" with name "../x.apk" gives "/data/x.apk", which lacks the "/data/files/"
	 * prefix, so an IOException is thrown. A name that resolves to the directory itself is
	 * rejected as well.
	 */
	private static File fileInside(String dir, String name) throws IOException {
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

}
