// Stand-in for android.support.v4.content.FileProvider (Android support library v4): a content
// provider that hands out content:// Uris for files of the app and serves them back. Paths are not
// read from an XML path list; a file's Uri is content://<authority>/root/<absolute path>.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Unlike the library, an exported provider or one without Uri grants is not refused.
 */
public class FileProvider extends ContentProvider {

	private static final String ROOT = "root";

	/** Throws IllegalArgumentException when no provider with this authority is declared in the manifest. */
	public static Uri getUriForFile(Context context, String authority, File file) {
		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
		if (info == null) {
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		}
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		return new Uri.Builder().scheme("content").authority(authority).encodedPath("/" + ROOT).appendEncodedPath(Uri.encode(path.substring(1), "/")).build();
	}

	private static File fileOf(Uri uri) {
		String path = uri.getPath();
		String prefix = "/" + ROOT + "/";
		if (path == null || !path.startsWith(prefix)) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return new File(path.substring(ROOT.length() + 1));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = fileOf(uri);
		// The projection is ignored here; the library returns only the requested columns.
		MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
		cursor.addRow(new Object[]{file.getName(), file.length()});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = fileOf(uri).getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
			if (mime != null) {
				return mime;
			}
		}
		return "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return fileOf(uri).delete() ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}
}
