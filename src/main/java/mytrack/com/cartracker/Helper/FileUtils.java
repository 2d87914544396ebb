package mytrack.com.cartracker.Helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Maps photo files to the app's FileProvider URIs and back. The provider shares external storage
 * under the same name (res/xml/provider_paths.xml), so a URI's path is the file's path there.
 */
public class FileUtils {

    public static Uri getImageContentUri(Context context, File imageFile) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
    }

    public static File getFile(Context context, Uri uri) {
        return new File(Environment.getExternalStorageDirectory(), uri.getPath());
    }
}
