/*
 * Shows an app-update dialog for a Version kept in a static field, and on confirm downloads the
 * package on a background thread and opens the system installer. show stores the version and calls
 * buildDialog, which inflates the layout and wires both buttons, then displays the result. The
 * confirm button swaps the version panel for a progress panel and calls startDownload. That
 * streams the file through downloadApk, which posts the total length (what 1000), the running byte
 * count (2000) and error text (3000) to a DownHandler; installApk then launches the installer. The
 * static dialog field is shared with isShowing and is cleared by the cancel button.
 */
package com.game.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.utils.DownHandler;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class VersionUpdateDialog {
	/**
	 * Set by show before each build. Both the text fill in buildDialog and the confirm click read
	 * it, so a later show call changes what an earlier dialog would download.
	 */
	private static Version version = null;
	/**
	 * Replaced on every buildDialog call and set to null on cancel, so isShowing only reflects the
	 * most recently built dialog.
	 */
	public static Dialog dialog=null;

	/**
	 * Builds a fresh Dialog on every call and fills the version number and HTML tip only when a
	 * version is set. The caller, show, applies its own cancelable flag afterwards.
	 */
	private static void buildDialog(final Context context, final ClickCallback callback,final String tag) {
		dialog = new Dialog(context, MResource.getIdByName(context, "style", "MyDialog"));
		Window window = dialog.getWindow();
		if(window!=null){
		LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);
		}

		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_version_layout"), null);

		final TextView cancelTv = view.findViewById(MResource
				.getIdByName(context, "id", "cacel"));
		TextView confirmTv = view.findViewById(MResource.getIdByName(
				context, "id", "confirm"));
		TextView versionTV = view.findViewById(MResource.getIdByName(
				context, "id", "version_nb"));
		TextView versionDesTV = view.findViewById(MResource.getIdByName(
				context, "id", "version_des"));
		final FrameLayout versionFrameLayout = view.findViewById(MResource.getIdByName(context, "id", "versionFrameLayout"));
		final LinearLayout progressLayout = view.findViewById(MResource.getIdByName(context, "id", "downloadProgressbar"));
		final TextView progressCountTv = view.findViewById(MResource.getIdByName(context, "id", "file_progress"));
		final TextView dialogTitleTv = view.findViewById(MResource.getIdByName(context, "id", "dialog_title"));
		final TextView progressMaxTv = view.findViewById(MResource.getIdByName(context, "id", "file_max"));
		final TextView progressMinTv = view.findViewById(MResource.getIdByName(context, "id", "file_min"));
		final ProgressBar progressBar = view.findViewById(MResource.getIdByName(
				context, "id", "download_progressbar"));

		if(version!=null){
			versionTV.setText("新版本 V"+ version.getGame_version());
			versionDesTV.setText(Html.fromHtml(version.getTip()));
			// Only the exact string "1" hides the cancel button, which leaves confirm as the sole
			// choice; null or any other value shows it.
			if(version.getForceupdate() != null && "1".equals(version.getForceupdate())){
				cancelTv.setVisibility(View.GONE);
			}else {
				cancelTv.setVisibility(View.VISIBLE);
			}
		}

		// show calls setCancelable again with its isCancel argument after this method returns,
		// which overrides the value set here.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing and nulling the shared field makes isShowing return false afterwards,
				// so VersionUpdateManager can show the dialog again.
				YTAppService.updateCancelled = true;
				if(dialog!=null) {
					dialog.dismiss();
					dialog = null;
				}
				callback.cancel();
			}
		});
		confirmTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(version==null){
					return;
				}
				// The progress panel becomes visible before the download thread starts, and its
				// views are the ones passed to the DownHandler.
				versionFrameLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				String url=version.getUrl();
				if(!TextUtils.isEmpty(url)){
					startDownload(context,dialog,url,progressMaxTv,progressMinTv,progressCountTv,dialogTitleTv,progressBar,tag);
				}else{
					Logger.msg("url为空");
				}
				// Runs right after the download thread is started, or after an empty URL is
				// logged, so the callback never waits for the download to finish.
				callback.confirm();
			}
		});

	}

	/**
	 * A null context only logs. Otherwise every call rebuilds the dialog, so the isShowing check
	 * below sees a new, unshown instance, and isCancel is applied just before show.
	 */
	public static void show(final Context context, Version version, boolean isCancel,final String tag,final ClickCallback callback) {
		if(context==null){
			Logger.msg("上下文路径为空");
			return;
		}
		VersionUpdateDialog.version=version;
		buildDialog(context,callback,tag);
		if(dialog!=null){
			if(!dialog.isShowing()){
				dialog.setCancelable(isCancel);
				dialog.show();
			}
		}

	}

	/**
	 * Returns false when no dialog has been built or the cancel button has cleared it.
	 */
	public static boolean isShowing() {
		if(dialog==null){
			return false;
		}
		return dialog.isShowing();
	}


	/**
	 * 下载
	 */
	private static void startDownload(final Context context,final Dialog dialog,final String url,final TextView progressMaxTv,
			final TextView progressMinTv,final TextView progressCountTv,final TextView dialogTitleTv,final ProgressBar progressBar,final String tag){

		// The handler owns the progress views and the dialog. Messages reach it with what codes
		// 1000 (total length), 2000 (bytes so far) and 3000 (error text).
		final DownHandler handler = new DownHandler(context, dialog,progressMaxTv,progressMinTv,progressCountTv,dialogTitleTv,progressBar);
		new Thread() {
			public void run() {
				try {
					File file = downloadApk(context, handler, url);
					// A null file posts an error here and then also fails the .apk check below, so
					// the handler receives two 3000 messages.
					if(file == null){
						Message message = new Message();
						message.obj = "下载文件失败：" + "FILE IS NULL";
						message.what = 3000;
						handler.sendMessage(message);
					}
					// Pauses 3000 ms on the worker thread before installing or reporting a bad
					// file, and then dismisses.
					sleep(3000);

					if(context!=null) {
						// Install only proceeds for a non-null file whose name ends in ".apk".
						// downloadApk requests its cache file under the name "djgame.apk".
						if(file != null && file.getName().endsWith(".apk")){
							// Only the tag "init" sets installingFromInit; any other tag, or a
							// null tag, installs without it.
							if (!TextUtils.isEmpty(tag) && "init".equals(tag)) {
								YTAppService.installingFromInit = true;
							}
							installApk(context, file);
						}else{
							Message message = new Message();
							message.obj = "下载文件格式不对：" + " NOT IS .APK FILE";
							message.what = 3000;
							handler.sendMessage(message);
						}
					}

					// Every path through this thread, including the error paths, ends by
					// dismissing the dialog that was passed in.
					dialog.dismiss();
				} catch (SocketException e) {
					Logger.msg("下载文件出错");
					dialog.dismiss();
				} catch (Exception e) {
					Log.e("catch", "err: ", e);
					Logger.msg("下载文件出错");
					dialog.dismiss();
				}
			};
		}.start();

	}


	/**
	 * Streams the URL body into a cache file. Returns null on an IOException during the request,
	 * or when FilesUtil gives no file, and otherwise returns the file.
	 */
	private static File downloadApk(final Context context, final Handler handler, String url)
			throws Exception {
		File file = FilesUtil.getDiskCacheDir(context, "djgame.apk");
		if(file != null){
			URL downloadUrl = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			InputStream inputstream = null;
			try {
				downloadUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) downloadUrl
						.openConnection();
				conn.setConnectTimeout(HttpHelper.CONNECT_TIMEOUT);
				conn.setReadTimeout(HttpHelper.READ_TIMEOUT);
				// getContentLength returns -1 when the server sends no length. That posts a 3000
				// message, but the download continues regardless.
				int fileLength=conn.getContentLength();
				if(fileLength>0){
					Message message = new Message();
					message.obj=fileLength;
					message.what=1000;
					handler.sendMessage(message);
				}else{
					Message message = new Message();
					message.obj = "文件大小：" + "file size is 0";
					message.what = 3000;
					handler.sendMessage(message);
				}
				inputstream = conn.getInputStream();
				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(inputstream);
				// One progress message is sent per read. For example, a 10,240-byte body read in
				// full 1024-byte chunks sends ten 2000 messages carrying 1024, 2048 and so on up
				// to 10240.
				byte[] buffer = new byte[1024];
				int progressCount;
				int length;
				progressCount = 0;
				while ((length = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
					progressCount += length;
					Message message = new Message();
					message.obj=progressCount;
					message.what=2000;
					handler.sendMessage(message);
				}

			} catch (IOException e) {
				Log.e("catch", "err: ", e);
				// The finally block still runs before this null is returned, closing whichever
				// streams were opened.
				return null;
			}finally {
				/**下载完成后关闭输入输出流*/
				if(fos != null){
					fos.close();
				}

				if(bis != null){
					bis.close();
				}

				if(inputstream != null){
					inputstream.close();
				}
			}
		}
		return file;
	}


	/**
	 * 安装apk文件
	 * 
	 * @param file
	 */
	private static void installApk(Context context,File file) {
		// Nothing happens when the context is null or FilesUtil yields no Uri.
		if(context!=null){
			Uri uri = FilesUtil.getFileUri(context, file, "");

			if (uri != null) {
				// 创建Intent意图
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// 设置Uri和类型
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// 为这个新apk开启一个新的activity栈
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Lets the package installer read the file through the granted Uri.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// 开启Intent
				context.startActivity(intent);
			}

		}
	}

}
