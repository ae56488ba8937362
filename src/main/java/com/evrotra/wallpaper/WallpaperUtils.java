/*
 * Caches one wallpaper image as a JPEG in the cache directory and decodes images chosen through a
 * content Uri. loadBitmap reads the cached file. If the file is missing, write_bitmap_to_cachedir
 * fetches the system wallpaper with get_system_wallpaper and stores it through saveBitmap before
 * reading. getBitmap decodes a Uri at reduced size through getBitmap_from_uri and applies the
 * MediaStore orientation. getScaledBitmap shrinks a bitmap to fit a box while keeping its aspect
 * ratio.
 */
package com.evrotra.wallpaper;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperUtils {
    /**
     * Name of the single cache file: saveBitmap overwrites it and loadBitmap reads it.
     */
    private final static String WALLPAPER_FILENAME = "SplayWallpaer";

    /**
     * Writes JPEG at quality 60, replacing any earlier file, and returns false if opening or
     * writing fails; try-with-resources closes the stream in both cases. The context must be a
     * ContextWrapper, or the cast throws.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        File cachedir = ((ContextWrapper) context).getBaseContext().getCacheDir();
        final File file = new File(cachedir, WALLPAPER_FILENAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bitmap loadBitmap(Context context) {
        File cachedir = ((ContextWrapper) context).getBaseContext().getCacheDir();
        File file = null;
        // If the cache directory does not exist, file stays null and the regeneration path runs;
        // write_bitmap_to_cachedir creates the directory first.
        if (cachedir.exists())
            file = new File(cachedir, WALLPAPER_FILENAME);
        if ((file == null) || !file.exists()) {
            boolean ok = write_bitmap_to_cachedir(context);
            // Returns null when no system wallpaper could be fetched or saved.
            if (!ok)
                return null;
            if (file == null)
                file = new File(cachedir, WALLPAPER_FILENAME);
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Decodes at full resolution, unlike getBitmap's sampled decoding.
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            if (fis != null)
                fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static boolean write_bitmap_to_cachedir(Context context) {
        File cachedir = ((ContextWrapper) context).getBaseContext().getCacheDir();
        cachedir.mkdirs();
        Bitmap wp = get_system_wallpaper(context);
        // The && short-circuits, so saveBitmap runs only when a wallpaper bitmap was obtained.
        return wp != null && saveBitmap(context, wp);
    }

    private static Bitmap get_system_wallpaper(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Drawable drawable = wallpaperManager.getDrawable();
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is returned directly. Any other drawable is rendered into
        // a new ARGB_8888 bitmap at its intrinsic size.
        if (drawable instanceof BitmapDrawable)
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Tries sample sizes 3 to 6. The decoder rounds inSampleSize down to a power of two, so 3 acts
     * as 2 (half each side) and 4 to 6 act as 4. Catching OutOfMemoryError lets a failed decode
     * retry at the next size. The method returns null if all four attempts fail.
     */
    public static Bitmap getBitmap(Context context, Uri chosenImageUri) throws Exception {
        Bitmap bitmap = null;
        ContentResolver cres = context.getContentResolver();
        // Try increasing sample sizes until decoding succeeds
        for (int i = 3; i <= 6; i++)
            try {
                bitmap = getBitmap_from_uri(cres, chosenImageUri, i);
                if (bitmap != null)
                    break;
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        if (bitmap != null) {
            // Stays 0, meaning no rotation, when the query yields no cursor or no rows.
            int orientation = 0;
            Cursor cursor = context.getContentResolver().query(chosenImageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if ((cursor != null) && cursor.moveToFirst())
                orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
            if (cursor != null)
                cursor.close();
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                // Rotating, for example by 90, swaps the width and height; filter=true smooths the
                // resampled pixels.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * Returns null when the Uri cannot be opened or decoding fails. A close failure after a
     * successful decode still returns the decoded bitmap.
     */
    private static Bitmap getBitmap_from_uri(ContentResolver cres, Uri chosenImageUri, int sampleSize) {
        AssetFileDescriptor fileDescriptor = null;
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            fileDescriptor = cres.openAssetFileDescriptor(chosenImageUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileDescriptor != null) {
            try {
                bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null,
                        options);
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * Returns the same object unchanged when it already fits both limits; scaling uses
     * nearest-neighbour because filter is false. For example, 4000x3000 into 1080x1920: ratioWidth
     * 3.70 beats ratioHeight 1.56, so the result is 1080 wide and 1080/1.333 = 810 high.
     */
    public static Bitmap getScaledBitmap(Bitmap bit, int maxWidth, int maxHeight) {
        float aspectRatio = (float) bit.getWidth() / (float) bit.getHeight();
        if (bit.getWidth() > maxWidth && bit.getHeight() > maxHeight) {
            float ratioWidth = (float) bit.getWidth() / (float) maxWidth;
            float ratioHeight = (float) bit.getHeight() / (float) maxHeight;
            if (ratioWidth > ratioHeight) {
                int newHeight = (int) ((float) maxWidth / aspectRatio);
                bit = Bitmap.createScaledBitmap(bit, maxWidth, newHeight, false);
            } else {
                int newWidth = (int) ((float) maxHeight * aspectRatio);
                bit = Bitmap.createScaledBitmap(bit, newWidth, maxHeight, false);
            }
        } else if (bit.getWidth() > maxWidth) {
            int newHeight = (int) ((float) maxWidth / aspectRatio);
            bit = Bitmap.createScaledBitmap(bit, maxWidth, newHeight, false);
        } else if (bit.getHeight() > maxHeight) {
            int newWidth = (int) ((float) maxHeight * aspectRatio);
            bit = Bitmap.createScaledBitmap(bit, newWidth, maxHeight, false);
        }
        return bit;
    }

}
