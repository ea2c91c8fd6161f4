// Small replacement for the youth Banner 1.x library (ImageLoaderInterface), written for this project.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/** Makes the view of one banner page and shows one image (path: whatever the app put in setImages) in it. */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
