/*
 * Wraps the library's ImageLoader singleton: every call reaches the same loader through
 * getImageLoader, so this class adds no state beyond its own instance.
 */
package image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the app's one Universal Image Loader: the Application initialises it, screens load
 * campaign and shared pictures through it.
 */
public class ImageLoader2 {

    private static ImageLoader2 instance;

    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public void init(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
        // Makes repeated init calls harmless: only the first configuration is applied and later
        // ones are dropped.
        if (!getImageLoader().isInited()) {
            getImageLoader().init(config);
        }
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Relies on init having run before, since it uses the library loader directly; images are
     * cached in memory and on disk through the default options.
     */
    public void loadImage(String path, ImageView imageView) {
        getImageLoader().displayImage(path, imageView);
    }
}
