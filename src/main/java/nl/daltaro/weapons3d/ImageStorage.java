package nl.daltaro.weapons3d;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures as PNG files in the public Pictures folder and records them in the media store.
 */
public class ImageStorage {
	private final Context context;
	private Uri lastMediaUri;

	public ImageStorage(Context context) {
		this.context = context;
	}

	/**
	 * Writes the bitmap as a PNG named fileName; returns the file, or null when the bitmap could
	 * not be encoded. Throws when the folder or file cannot be written.
	 */
	public File store(String fileName, Bitmap bitmap) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// From Android 10 the media store refuses a path (_data) from the app: it makes the
			// file in the Pictures folder itself, and the PNG is written through it.
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream out = resolver.openOutputStream(uri);
					Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) && c.moveToFirst()) {
					lastMediaUri = uri;
					return new File(c.getString(0));
				}
			}
			resolver.delete(uri, null, null);
			return null;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		File file = new File(dir, fileName);
		boolean written;
		try (FileOutputStream out = new FileOutputStream(file)) {
			written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (!written) {
			file.delete();
			return null;
		}
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		lastMediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/**
	 * The media store entry of the last picture stored, or null.
	 */
	public Uri getLastMediaUri() {
		return lastMediaUri;
	}
}
