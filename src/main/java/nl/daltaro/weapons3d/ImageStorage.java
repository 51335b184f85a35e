package nl.daltaro.weapons3d;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		lastMediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/**
	 * The media store entry of the last picture stored, or null.
	 */
	public Uri getLastMediaUri() {
		return lastMediaUri;
	}
}
