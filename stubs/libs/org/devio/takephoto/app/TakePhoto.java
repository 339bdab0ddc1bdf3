// Stands in for TakePhoto's org.devio.takephoto.app.TakePhoto: picks or takes a photo and hands back a local file.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;

public interface TakePhoto {

    /** Picks a photo from the gallery. */
    void onPickFromGallery();

    /** Takes a photo with the camera, written to outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** From the activity's onCreate: restores what onSaveInstanceState saved. */
    void onCreate(Bundle savedInstanceState);

    /** From the activity's onSaveInstanceState. */
    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Photos larger than the config's size are compressed to it. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
