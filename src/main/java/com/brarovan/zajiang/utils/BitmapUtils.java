package com.brarovan.zajiang.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Image compression for uploads and pictures of views for sharing.
 */
public class BitmapUtils {

    /**
     * Message what sent to the handler when the picture is saved (obj: the file path) or not.
     */
    public static final int WHAT_SAVED = 0;
    public static final int WHAT_FAILED = 1;

    /**
     * The image file scaled down to fit maxWidth x maxHeight (keeping its proportions) as JPEG of
     * the given quality; an empty array when the file is no readable image.
     */
    public static byte[] compress(File file, int maxWidth, int maxHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return new byte[0];
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Draws a view that is not on screen, as wide as the screen and as high as its content, and
     * saves the picture; the handler then gets WHAT_SAVED with the file path, or WHAT_FAILED.
     */
    public static void saveBitmap2FileByView(Activity activity, Handler handler, View view) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        drawAndSave(activity, handler, view, view.getMeasuredWidth(), view.getMeasuredHeight(), "share_view.jpg");
    }

    /**
     * As above, with the view laid out at exactly width x height pixels.
     */
    public static void saveBitmap2FileByView(Activity activity, Handler handler, View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        drawAndSave(activity, handler, view, width, height, "share_view.jpg");
    }

    /**
     * Draws the whole page of a web view (its width, the height of the loaded content) and saves
     * the picture, answering the handler as above.
     */
    public static void saveBitmap2FileByWebView(Activity activity, Handler handler, WebView webView) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = webView.getWidth() > 0 ? webView.getWidth() : dm.widthPixels;
        int height = (int) (webView.getContentHeight() * dm.density);
        if (height <= 0) {
            height = webView.getHeight();
        }
        if (height <= 0) {
            handler.sendEmptyMessage(WHAT_FAILED);
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        save(activity, handler, bitmap, "share_webview.jpg");
    }

    private static void drawAndSave(Activity activity, Handler handler, View view, int width, int height, String name) {
        if (width <= 0 || height <= 0) {
            handler.sendEmptyMessage(WHAT_FAILED);
            return;
        }
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        save(activity, handler, bitmap, name);
    }

    /**
     * Writes the picture on a pool thread (the drawing above must stay on the main thread).
     */
    private static void save(final Activity activity, final Handler handler, final Bitmap bitmap, final String name) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                bitmap.recycle();
                File file = SdCardUtils.saveFile(activity, name, out.toByteArray());
                if (file != null) {
                    handler.obtainMessage(WHAT_SAVED, file.getAbsolutePath()).sendToTarget();
                } else {
                    handler.sendEmptyMessage(WHAT_FAILED);
                }
            }
        });
    }
}
