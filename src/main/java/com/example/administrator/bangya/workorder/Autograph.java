/*
 * Collects a finger-drawn signature in PadView, a white view whose single Path grows with each
 * touch. On save, that Path is drawn again with the same Paint onto a white bitmap the size of the
 * pad. The PNG goes to the app's external files directory under a time-stamped name, and that same
 * name is the object key for an asynchronous upload through OssManager. Both upload callbacks
 * switch to the UI thread: success finishes with the result Intent, and failure re-enables the
 * save button for a retry. Clear resets the path; back closes with no result.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.aldaza.bangwoba.utils.OssManager;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The signature pad of a signature field: the finger draws, 保存 writes the drawing as a PNG,
 * uploads it to bucket bangwo8 and returns savedFile (the PNG), imageurl (its address) and
 * qianmingname (the field), extras as it got them.
 */
public class Autograph extends AppCompatActivity {
    /**
     * Owns the stroke path and paint, which save reads again to render the image file.
     */
    private PadView pad;
    /**
     * Held so it can be disabled during an upload, which stops a second tap from starting another
     * one.
     */
    private View save;
    private String qianmingname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autograph);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        // Returned unchanged so the caller can match the signature to its field.
        qianmingname = getIntent().getStringExtra("qianmingname");
        pad = new PadView(this);
        ((FrameLayout) findViewById(R.id.autograph_pad)).addView(pad);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The path is empty until the first stroke and again after clear; an empty pad gets a
        // prompt instead of a blank image.
        if (pad.path.isEmpty()) {
            Utils.showShortToast(this, "请签名");
            return;
        }
        // The millisecond timestamp keeps each save's file name and object key apart from earlier
        // saves.
        final String name = "qianming" + System.currentTimeMillis() + ".png";
        final File file = new File(getExternalFilesDir(null), name);
        // Math.max guards the zero-size case, where createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, pad.getWidth()), Math.max(1, pad.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent, so it is filled white to match the pad's
        // background.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(pad.path, pad.paint);
        // Try-with-resources closes the stream even if compress fails; a failed open or write
        // stops before any upload.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Utils.showShortToast(this, "保存失败");
            return;
        }
        // Stays disabled until the failure callback re-enables it; on success the activity
        // finishes instead.
        save.setEnabled(false);
        Utils.showShortToast(this, "上传中...");
        final OssManager ossManager = OssManager.getInstance(this);
        // Both callbacks go through runOnUiThread before they touch views or finish the activity.
        ossManager.getOss().asyncPutObject(new PutObjectRequest(OssManager.BUCKET, name, file.getPath()), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The returned address is built from the object key, the same name used for the
                // local file.
                final String url = ossManager.objectUrl(name);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // Returns the local PNG path together with the uploaded address.
                        intent.putExtra("savedFile", file.getPath());
                        intent.putExtra("imageurl", url);
                        intent.putExtra("qianmingname", qianmingname);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled so the user can try again; a retry writes a new file under a
                        // new name from the same drawing.
                        save.setEnabled(true);
                        Utils.showShortToast(Autograph.this, "上传失败");
                    }
                });
            }
        });
    }

    /** Draws the strokes of the finger. */
    static class PadView extends View {
        /**
         * One Path holds every stroke; each down event starts a new subpath with moveTo, so
         * separate strokes are not joined.
         */
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PadView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The width is 6 raw pixels, not density-scaled, and save uses the same paint, so the
            // file matches the screen.
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void clear() {
            // Resetting empties the path, so save's empty check applies again until the next
            // stroke.
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Events other than down and move add nothing to the path but still cause a redraw
            // below.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            // Redrawing after each event makes the line appear as the finger moves.
            invalidate();
            // Claiming the gesture keeps the move events coming to this view.
            return true;
        }
    }
}
