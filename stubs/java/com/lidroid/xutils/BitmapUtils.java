// Stand-in for xUtils 2's BitmapUtils (library not served): hands image loading on to Universal-Image-Loader, into an ImageView or as another view's background.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class BitmapUtils {

    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public <T extends View> void display(T container, String uri) {
        if (container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) container);
        } else {
            ImageLoader.getInstance().displayImage(uri, new BackgroundAware(container));
        }
    }

    /** Sets the loaded image as the view's background; an empty uri (no drawable) leaves the background as it is. */
    private static class BackgroundAware extends ViewAware {

        BackgroundAware(View view) {
            super(view);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            if (drawable != null) {
                view.setBackground(drawable);
            }
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
