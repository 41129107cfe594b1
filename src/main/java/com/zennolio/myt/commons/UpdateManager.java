/*
 * Checks the server for a newer app version and installs it. checkUpdate, called off the main
 * thread, reads the version JSON; if its versionCode exceeds the installed one, it posts
 * showNoticeDialog to the main-thread handler. Accepting opens showDownloadDialog, which streams
 * the APK into cache/update.apk on a ThreadHelper thread while posting progress, then starts an
 * install intent. The installer reads the file through the nested ApkProvider via a content URI
 * made of the package name plus ".update".
 */
package com.zennolio.myt.commons;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.myt.activity.R;
import com.zennolio.myt.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新:向后台查询最新版本(GET {weburl}/version/{name},
 * 返回{"versionCode":..,"versionName":"..","url":"apk下载地址"}),
 * 比安装的版本新时提示更新,下载apk后交给系统安装.
 */
public class UpdateManager {
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private Context context;
	/**
	 * Bound to the main looper, so dialogs and progress updates run on the UI thread whichever
	 * thread calls checkUpdate.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * 检查更新,在后台线程调用;查询失败或没有新版本时不提示.
	 */
	public void checkUpdate(String name) {
		try {
			String weburl = ConfigManager.getInstance().getConfig().getWeburl();
			// Adds a trailing slash when missing, so both forms of the base give
			// <base>/version/<name>.
			if (!weburl.endsWith("/")) {
				weburl += "/";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			read(weburl + "version/" + name, body, null, null);
			// The whole response is buffered and parsed as UTF-8 JSON. Any network, parse or
			// missing-key error lands in the catch, and no prompt is shown.
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			int current = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			// Compared as ints: server 12 against installed 11 prompts, while 11 or lower does
			// not.
			if (json.getInt("versionCode") > current) {
				final String versionName = json.optString("versionName");
				// optString leaves versionName empty when it is absent, but a missing url throws
				// and skips the prompt.
				final String apkUrl = json.getString("url");
				handler.post(new Runnable() {
					@Override
					public void run() {
						showNoticeDialog(versionName, apkUrl);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNoticeDialog(String versionName, final String apkUrl) {
		// The check can finish after the launching activity closes, and showing a dialog on a
		// finishing activity would fail, so the prompt is dropped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.ProgressDialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.updateversion, null);
		((TextView) view.findViewById(R.id.txtTsTitle)).setText("发现新版本" + versionName + ",是否立即更新?");
		view.findViewById(R.id.ljupdatebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDownloadDialog(apkUrl);
			}
		});
		view.findViewById(R.id.shupdatebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void showDownloadDialog(final String apkUrl) {
		final Dialog dialog = new Dialog(context, R.style.ProgressDialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.updateversioning, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		final TextView txtProgress = (TextView) view.findViewById(R.id.txtProgress);
		dialog.setContentView(view);
		// Not cancelable, so the dialog stays up for the whole download.
		dialog.setCancelable(false);
		dialog.show();
		new ThreadHelper(handler).dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				try {
					// Always the same cache file, overwritten by each download; ApkProvider serves
					// exactly this path.
					File apk = new File(context.getCacheDir(), "update.apk");
					FileOutputStream out = new FileOutputStream(apk);
					try {
						read(apkUrl, out, progressBar, txtProgress);
					} finally {
						// Closed before returning, so the file is complete by the time the
						// installer reads it.
						out.close();
					}
					return apk;
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			public void result(Object data) {
				dialog.dismiss();
				if (data instanceof File) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The installer gets a content URI with read permission granted instead of a
					// file path, because it cannot open the app's cache directory itself.
					intent.setDataAndType(Uri.parse("content://" + context.getPackageName() + ".update/update.apk"),
							APK_TYPE);
					// NEW_TASK lets startActivity work even when context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "下载新版本失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// GET请求,响应内容写入out;progressBar不为null时显示下载进度
	private void read(String url, OutputStream out, final ProgressBar progressBar,
			final TextView txtProgress) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("通信出错");
			}
			// This can be -1 when the server sends no length; progress then stays at 0.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			long count = 0;
			int len, last = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				count += len;
				// Multiplied as a long so large files do not overflow; for example, 4,500,000 of
				// 9,000,000 bytes gives 50.
				final int percent = length > 0 ? (int) (count * 100 / length) : 0;
				// Posts only when the whole percent changes, so there are at most about 101 posts
				// rather than one per 8 KB buffer.
				if (progressBar != null && percent != last) {
					last = percent;
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(percent);
							txtProgress.setText(percent + "%");
						}
					});
				}
			}
			in.close();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 把下载的更新包交给安装程序读取(安装程序不能直接读取应用自己的文件).
	 */
	public static class ApkProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Ignores the uri and mode and always opens update.apk read-only.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "update.apk"),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return APK_TYPE;
		}

		/**
		 * Only file access is served; query, insert, delete and update do nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
