/*
 * Stand-in for the host's media scanner, as a Robolectric shadow of MediaScannerConnection:
 * Robolectric's own only records the paths. The MediaStore stand-in reads the storage on every
 * query, so a scan has nothing left to do but report each path done, as the host does.
 * Used by the tests only: @Config(shadows = MediaScanner.class).
 */
package stubs;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScanner {

	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback) {
		for (String path : paths)
			if (callback != null)
				callback.onScanCompleted(path, null);
	}
}
