// Stands in for TakePhoto's org.devio.takephoto.app.TakePhotoImpl: the gallery and the camera through the system
// intents; the photo is copied to a local file, compressed to the configured size and reported to the listener.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike TakePhoto, which compresses on a background thread, this stub decodes and compresses the
 * photo on the calling thread inside onActivityResult, before takeSuccess is called.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int PICK_REQUEST = 1001;
    private static final int CAPTURE_REQUEST = 1002;
    private static final String KEY_OUT_PUT_URI = "takephoto_out_put_uri";

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_REQUEST);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Uri target = outPutUri;
        if ("file".equals(outPutUri.getScheme())) {
            // another app may not be handed a file:// Uri: the camera gets the same file through the app's
            // FileProvider (authority <package>.my.fileprovider, paths res/xml/file_paths.xml)
            try {
                target = FileProvider.getUriForFile(activity, activity.getPackageName() + ".my.fileprovider", new File(outPutUri.getPath()));
            } catch (IllegalArgumentException e) {
                listener.takeFail(new TResult(null), e.toString());
                return;
            }
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAPTURE_REQUEST);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUT_PUT_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putParcelable(KEY_OUT_PUT_URI, outPutUri);
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored here, so no progress dialog appears; TakePhoto shows one
        // while compressing when it is true.
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_REQUEST && requestCode != CAPTURE_REQUEST) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            Uri uri = requestCode == PICK_REQUEST ? data.getData() : outPutUri;
            File original = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copyToLocalFile(uri);
            if (!original.isFile()) {
                throw new FileNotFoundException(original.getPath());
            }
            listener.takeSuccess(new TResult(new TImage(original.getPath(), compress(original))));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(new TResult(null), e.toString());
        }
    }

    private File newLocalFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private File copyToLocalFile(Uri uri) throws IOException {
        File file = newLocalFile("photo_");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** The path of the photo within the configured size: the original when it fits, else a smaller JPEG. */
    private String compress(File original) throws IOException {
        if (compressConfig == null || original.length() <= compressConfig.getMaxSize()) {
            return original.getPath();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + original.getPath());
        }
        // lower the quality step by step, then halve the size, until it fits
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= compressConfig.getMaxSize() || bitmap.getWidth() == 1 && bitmap.getHeight() == 1) {
                break;
            }
            if (quality > 10) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
            }
        }
        File file = newLocalFile("compress_");
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file.getPath();
    }
}
