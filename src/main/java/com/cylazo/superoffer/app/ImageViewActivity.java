package com.cylazo.superoffer.app;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.view.photo.PhotoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One image, zoomable, opened by startImageActivity with the extra "image" (a URL or a local path);
 * the image view is the shared element "big_image".
 */
@ContentView(R.layout.offer_activity_imageview)
public class ImageViewActivity extends BaseActivity {

    @ViewInject(R.id.imageview_image)
    private PhotoView imageView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must match the transition name the opening screen gives its image, or the shared-element
        // animation has nothing to pair.
        ViewCompat.setTransitionName(imageView, "big_image");
        imageView.enable();
        loadImage(getIntent().getStringExtra("image"), imageView);
    }
}
