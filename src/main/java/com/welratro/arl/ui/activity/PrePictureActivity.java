/*
 * Shows a just-taken photo full screen and lets the user confirm it or go back. The caller passes
 * the file path and a request code through start. loadPicture decodes the file, rewrites it as
 * JPEG and shows the bitmap. Confirming finishes with result code 100 and no data, and the caller
 * reads its own stored path. Going back finishes with the default canceled result.
 */
package com.welratro.arl.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welratro.arl.R;
import com.elrerel.app.util.ImageUtils;

public class PrePictureActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView previewImage;
    private ImageView backButton;
    private ImageView confirmButton;
    private Bitmap bitmap;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the result comes
     * back to that activity's onActivityResult under requestCode.
     */
    public static void start(Context context,String filePath,int requestCode){
        Intent intent = new Intent(context,PrePictureActivity.class);
        intent.putExtra("filePath",filePath);
        ((Activity) context).startActivityForResult(intent,requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_preview_picture_back) {
            finish();
        } else if (v.getId() == R.id.iv_preview_picture_confirm) {
            // Result 100 is the value the caller checks for; no Intent is attached.
            setResult(100);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_picture);
        previewImage = findViewById(R.id.iv_preview_picture_image);
        backButton = findViewById(R.id.iv_preview_picture_back);
        confirmButton = findViewById(R.id.iv_preview_picture_confirm);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        loadPicture();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If decoding failed earlier, bitmap is null here, so it is only recycled when set.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap=null;
    }

    public void loadPicture() {
        // The decode is given 720 and 1280 as bounds. If it yields null, the activity finishes at
        // once without setting a result.
        String filePath = getIntent().getStringExtra("filePath");
        bitmap = ImageUtils.decodeBitmap(filePath, 720, 1280);
        if (bitmap == null) {
            finish();
            return;
        }

        // The Matrix is the identity, so the copy keeps the same size and orientation. The copy is
        // then written back over filePath at quality 100 as JPEG before it is displayed.
        Matrix m=new Matrix();
        Bitmap bm2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        bitmap = bm2;
        ImageUtils.saveBitmap(bitmap,100, filePath, Bitmap.CompressFormat.JPEG);

        previewImage.setImageBitmap(bitmap);
    }
}
