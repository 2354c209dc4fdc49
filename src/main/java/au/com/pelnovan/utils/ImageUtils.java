package au.com.pelnovan.utils;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The app's folder in external storage and the shared image loader.
 */
public class ImageUtils {

    /**
     * The app's folder in external storage. It ends with a separator, so a file name can be
     * appended directly.
     */
    public static String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "SmartTrips" + File.separator;

    /**
     * ImageUtils keeps no state of its own; the context is not held.
     */
    public ImageUtils(Context context) {
    }

    /**
     * Creates the BASE_PATH folder if it is missing.
     */
    public static void checkForSdCardFolder() {
        File folder = new File(BASE_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Initialises Universal Image Loader once, caching in memory and on disk, and returns it.
     */
    public static ImageLoader initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build();
            imageLoader.init(config);
        }
        return imageLoader;
    }

    /**
     * Returns true only for a permission request ImageUtils made itself. It makes none, so every
     * result is left to the caller.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
