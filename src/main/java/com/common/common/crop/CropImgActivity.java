package com.common.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops an image file centrally to the outW:outH aspect ratio, scales it to outW x outH and writes
 * it as JPEG to outPath. Returns RESULT_OK, or RESULT_CANCELED when the source can't be read or the
 * output can't be written. It shows no screen of its own.
 */
public class CropImgActivity extends Activity {
    private static final String TAG = "CropImgActivity";
    public static final String EXTRA_SRC = "crop_src";
    public static final String EXTRA_OUT_W = "crop_out_w";
    public static final String EXTRA_OUT_H = "crop_out_h";
    public static final String EXTRA_OUT_PATH = "crop_out_path";

    public static void startForFile(Activity act, String src, int outW, int outH, String outPath, int requestCode) {
        Intent intent = new Intent(act, CropImgActivity.class);
        intent.putExtra(EXTRA_SRC, src);
        intent.putExtra(EXTRA_OUT_W, outW);
        intent.putExtra(EXTRA_OUT_H, outH);
        intent.putExtra(EXTRA_OUT_PATH, outPath);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean ok = crop(intent.getStringExtra(EXTRA_SRC), intent.getIntExtra(EXTRA_OUT_W, 0),
                intent.getIntExtra(EXTRA_OUT_H, 0), intent.getStringExtra(EXTRA_OUT_PATH));
        setResult(ok ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private static boolean crop(String src, int outW, int outH, String outPath) {
        if (src == null || outPath == null || outW <= 0 || outH <= 0) {
            return false;
        }
        // Read the size first and sample down while the picture stays at least the output size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= outW && options.outHeight / (sample * 2) >= outH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(src, options);
        if (source == null) {
            Log.d(TAG, "can't read " + src);
            return false;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // The largest centred rectangle with the outW:outH ratio.
        int cropW = w;
        int cropH = h;
        if ((long) w * outH > (long) h * outW) {
            cropW = (int) Math.max(1, (long) h * outW / outH);
        } else {
            cropH = (int) Math.max(1, (long) w * outH / outW);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, outW, outH, true);
        boolean written;
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            written = scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "can't write " + outPath, e);
            written = false;
        }
        if (scaled != cropped) {
            scaled.recycle();
        }
        if (cropped != source) {
            cropped.recycle();
        }
        source.recycle();
        return written;
    }
}
