/*
 * Shows the largest centred region of the image at extra "path" that has the aspectX:aspectY
 * ratio. On save it writes that region as a JPEG in the cache directory and returns the file path.
 * A click on any view other than save cancels. The cropped bitmap is made once in onCreate and
 * then reused by onClick.
 */
package com.garvobex.utils.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garvobex.framwork.R;
import com.garvobex.utils.bitmaputils.BitmapUtils;

import java.io.File;

/**
 * 裁剪图片：取extra "path"图片中比例为aspectX:aspectY（默认1:1）的最大居中区域，
 * 保存后以extra "data"返回新文件路径。
 */
public class CropImage extends Activity implements View.OnClickListener {

    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        Intent intent = getIntent();
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        Bitmap src = BitmapUtils.getBitmap(intent.getStringExtra("path"), 0);
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        // Full width is tried first, and long arithmetic avoids int overflow. Example: 800x600 at
        // 1:1 needs 800 tall, which exceeds 600, so it falls back to 600x600 starting at x = 100.
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        mCropped = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(mCropped);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.discard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            // Passing false keeps mCropped alive, because the ImageView is still showing it.
            BitmapUtils.saveBmpToSdcard(this, mCropped, file, false);
            setResult(RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
