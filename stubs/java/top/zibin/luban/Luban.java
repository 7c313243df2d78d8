/*
 * Stand-in for Luban (top.zibin.luban), the image compressor, written from the app's callers:
 * Luban.with(context).load(path).ignoreBy(kb).filter(predicate).setCompressListener(listener).launch()
 * compresses each loaded image off the main thread and reports on the main thread. A file of at most
 * ignoreBy KB, or one the filter turns down, is handed back unchanged; any other is decoded (halved while its
 * longer side stays at least 1280 px), turned upright by its EXIF orientation and saved as a JPEG in the cache dir.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {
    private static final int MIN_LONG_SIDE = 1280;
    private static final int JPEG_QUALITY = 75;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        /** Only paths the predicate accepts are compressed; the others are handed back unchanged. */
        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses every loaded path on a background thread; the listener hears back on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            // Each path gets its own thread, so several compressions can run at once and their
            // results can reach the listener in any order; the library runs them one after another
            // on a serial executor.
            for (final String path : paths) {
                if (listener != null) {
                    // onStart is called at once on the thread that calls launch, before any work
                    // begins; the library posts it to the main thread from its worker.
                    listener.onStart();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File result = null;
                        Throwable error = null;
                        try {
                            result = compress(path);
                        } catch (Throwable e) {
                            error = e;
                        }
                        final File file = result;
                        final Throwable failure = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == null) {
                                    return;
                                }
                                if (failure != null) {
                                    listener.onError(failure);
                                } else {
                                    listener.onSuccess(file);
                                }
                            }
                        });
                    }
                }, "luban").start();
            }
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (predicate != null && !predicate.apply(path)) {
                return source;
            }
            if (!source.isFile()) {
                throw new FileNotFoundException(path);
            }
            if (source.length() <= ignoreByKb * 1024L) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            if (longSide <= 0) {
                throw new IOException("Not an image: " + path);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Halving stops before the long side would drop under 1280 px: a 4000 px long side
            // gives inSampleSize 2 and a 2000 px decode. The library picks its sample size by its
            // own rule from the aspect ratio, so sizes differ from it.
            while (longSide / (options.inSampleSize * 2) >= MIN_LONG_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode: " + path);
            }
            int degrees = exifDegrees(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File dir = new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File target = File.createTempFile("luban_", ".jpg", dir);
            OutputStream out = new FileOutputStream(target);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("Cannot encode: " + path);
                }
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        private static int exifDegrees(String path) {
            int orientation;
            try {
                orientation = new ExifInterface(path).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                return 0;
            }
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }
}
