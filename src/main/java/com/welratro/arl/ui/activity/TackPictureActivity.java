/*
 * Runs a full-screen camera preview in a SurfaceView and saves a capture as JPEG to a path built
 * from the launching intent's "dir" and "fileName" extras. The captured file then goes to
 * PrePictureActivity for confirmation. The holder callbacks own the Camera: surfaceCreated opens
 * it and surfaceDestroyed releases it, so every user action first checks camera for null. The
 * shutter button and the hardware camera key both call takePicture with SavePictureCallback, and
 * the capturing flag guards each call. Confirmation (request 1, result 100) or a gallery pick
 * (request 33) ends this activity with result 100 and a "filePath" extra.
 */
package com.welratro.arl.ui.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.welratro.arl.R;
import com.welratro.arl.util.Logger;
import com.elrerel.app.util.LogUtils2;
import com.elrerel.app.util.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 自定义相机界面：预览、拍照并保存到指定的目录和文件名，也可从相册选择图片。
 */
public class TackPictureActivity extends AppCompatActivity implements
        android.view.SurfaceHolder.Callback, View.OnClickListener {
    public String TAG = "TackPictureActivity";

    private FrameLayout container;
    private ImageView backButton;
    private ImageView focusButton;
    private ImageView flashButton;
    private ImageView takeButton;
    private ImageView reverseButton;
    private ImageView photoButton;
    private ImageView exampleImage;
    private String filePath;
    private String fileName;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * This is a shared working copy that is re-read from the camera before each change. The two
     * size choosers write into it, and openCamera applies it with one setParameters call.
     */
    private Camera.Parameters parameters = null;
    private SurfaceView surfaceView;
    /**
     * This flag is true from a takePicture call until its callback ends or onRestart runs. It
     * stops the button and the camera key from starting a second capture while one is pending.
     */
    private boolean capturing;

    /**
     * Holds the camera id in use, 0 or 1. Only the switch button changes it, and openCamera reads
     * it to reopen the same camera when the surface is recreated.
     */
    private int cameraPosition = 0;

    /**
     * 自动对焦
     */
    private void autoFocus() {
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    // The camera parameter shadows the field, so these calls go to the camera that
                    // ran this focus pass.
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            camera.cancelAutoFocus();
                            if (Build.MODEL.equals("KORIDY H30")) {
                                //定焦或自动聚焦
                                parameters = camera.getParameters();
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                                camera.setParameters(parameters);
                            } else {
                                //连续自动对焦图像
                                parameters = camera.getParameters();
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                camera.setParameters(parameters);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Order matters here. Both sizes and the JPEG settings go into parameters before the
        // single setParameters call, and preview starts only after that. If Camera.open throws,
        // for example when permission is denied, camera stays null and a toast asks the user to
        // enable camera permission.
        try {
            if (camera == null) {
                // Camera.open() opens the first back-facing camera; after a switch the camera at
                // cameraPosition is opened again. The instance is reused if the
                // surface is recreated while the camera is still open.
                camera = cameraPosition == 0 ? Camera.open() : Camera.open(cameraPosition);
            }
            parameters = camera.getParameters();
            choosePreviewSize();
            chooseBestPictureSize();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            camera.setParameters(parameters);
            //开启预览
            camera.startPreview();
            camera.cancelAutoFocus();
        } catch (Exception e) {
            ToastUtils2.show("请开启相机权限。");
            e.printStackTrace();
        }

    }

    /**
     * 添加 SurfaceView
     */
    private void addSurfaceView() {
        // The view is created in code and fills container. Registering this activity as the holder
        // callback is what later triggers openCamera through surfaceCreated.
        surfaceView = new SurfaceView(this);
        android.widget.LinearLayout.LayoutParams l = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(l);
        container.addView(surfaceView);
        surfaceHolder = surfaceView.getHolder();// 获得句柄
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * 选择最佳 拍摄图片尺寸
     */
    private void chooseBestPictureSize() {
        // A single entry is taken as is. Otherwise the first entry is the start, and a later entry
        // replaces the current choice only when both its width and height are at least as large.
        // With the list 1280x720, 1920x1080, 1600x1200, the result is 1920x1080, because 1600 is
        // narrower. The outcome therefore depends on list order and is not the largest area.
        List<Camera.Size> listPictureSize = parameters.getSupportedPictureSizes();
        int PictureW = 0;
        int PictureH = 0;
        if (listPictureSize.size() > 1) {
            PictureW = listPictureSize.get(0).width;
            PictureH = listPictureSize.get(0).height;
            for (Camera.Size s : listPictureSize) {
                if (s.width >= PictureW && s.height >= PictureH) {
                    PictureW = s.width;
                    PictureH = s.height;
                }
            }
        } else {
            PictureW = listPictureSize.get(0).width;
            PictureH = listPictureSize.get(0).height;
        }
        LogUtils2.logError("PictureW = " + PictureW + "," + "PictureH = "
                + PictureH);
        parameters.setPictureSize(PictureW, PictureH);
    }

    /**
     * 选择最佳预览尺寸
     */
    private void choosePreviewSize() {
        // Uses the same width-and-height rule as chooseBestPictureSize, applied to preview sizes;
        // both results are logged at error level.
        List<Camera.Size> listSize = parameters.getSupportedPreviewSizes();
        int PreviewW = 0;
        int PreviewH = 0;
        if (listSize.size() > 1) {
            PreviewW = listSize.get(0).width;
            PreviewH = listSize.get(0).height;
            for (Camera.Size s : listSize) {
                if (s.width >= PreviewW && s.height >= PreviewH) {
                    PreviewW = s.width;
                    PreviewH = s.height;
                }
            }
        } else {
            PreviewW = listSize.get(0).width;
            PreviewH = listSize.get(0).height;
        }
        LogUtils2.logError("PreviewW = " + PreviewW + "," + "PreviewH = "
                + PreviewH);
        parameters.setPreviewSize(PreviewW, PreviewH);
    }

    /**
     * 拍照后进入图片预览页
     */
    private void openPreview() {
        // Request code 1 matches the branch in onActivityResult that waits for result 100.
        PrePictureActivity.start(this, filePath, 1);
    }

    // 从相册选择返回的 Intent 中解析图片路径
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String getPathFromIntent(Intent data) {
        String path = null;
        Uri uri = data.getData();
        //判断是否为document类型的uri
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (("com.android.providers.media.documents").equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                path = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if (("com.android.providers.downloads.documents").equals(uri.getAuthority())) {
                // Long.valueOf throws on a non-numeric id; the catch in onActivityResult absorbs
                // that.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                path = queryImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //非document类型uri
            path = queryImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    //按 Uri 查询图片的文件路径
    private String queryImagePath(Uri uri, String selection) {
        // Returns the DATA column of the last row, or null when the cursor is null or empty. The
        // cursor is closed in finally even if reading a row throws.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null, null);
        String path = null;
        if (cursor == null) {
            return null;
        } else {
            try {
                while (cursor.moveToNext()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    private void initSurface() {
        addSurfaceView();
    }

    /**
     * Overwrites any existing file at filePath. The stream is closed even if write throws.
     */
    public void saveJpeg(byte[] data) throws IOException {
        // filePath is fixed in onCreate, and data is the JPEG byte array passed to
        // SavePictureCallback.
        File file = new File(filePath);//保存的路径
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(data);
        } finally {
            fileOutputStream.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview page confirmed the capture, so this activity returns its own filePath.
        if (requestCode == 1 && resultCode == 100) {
            //确定并传输图片
            Intent intent = new Intent();
            intent.putExtra("filePath", filePath);
            setResult(100, intent);
            finish();
        } else if (requestCode == 33 && data != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    String imgUrl = getPathFromIntent(data);
                    Logger.log(TAG, "imgUrl:" + imgUrl);
                    // With an empty path the activity stays open. A null path throws here, and the
                    // catch below also keeps the activity open.
                    if (!imgUrl.equals("")) {
                        //确定并传输图片
                        Intent intent = new Intent();
                        intent.putExtra("filePath", imgUrl);
                        setResult(100, intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_take_picture_back) {
            //退出
            finish();
        } else if (v.getId() == R.id.iv_take_picture_flash) {
            //切换闪光灯
            if (v.isSelected()) {
                v.setSelected(false);
                turnOffFlash();
            } else {
                v.setSelected(true);
                turnOnTorch();
            }

        } else if (v.getId() == R.id.iv_take_picture_focus) {
            if (camera != null) {
                //聚焦相机
                autoFocus();
            }

        } else if (v.getId() == R.id.iv_take_picture_take) {
            //拍照
            if (camera != null && !capturing) {
                capturing = true;
                camera.takePicture(null, null, new SavePictureCallback());
            }

        } else if (v.getId() == R.id.iv_photo) {
            // The image picker reply arrives in onActivityResult under request code 33.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 33);
        } else if (v.getId() == R.id.iv_reverse_camera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cam_count = Camera.getNumberOfCameras();
            Logger.log(TAG, "cam_count:" + cam_count + ", facing:" + info.facing);
            // With fewer than two cameras, or no open camera, switching does nothing.
            if (cam_count < 2 || camera == null)
                return;

            // From camera 0 the switch happens only if camera 0 faces back (facing 0), and then
            // camera 1 opens. From camera 1 the switch happens only if camera 1 faces front
            // (facing 1), and then camera 0 opens. The new camera gets the existing holder but
            // none of the sizes or JPEG settings from openCamera.
            if (cameraPosition == 0) {
                Camera.getCameraInfo(0, info);
                Logger.log(TAG, "pos:" + cameraPosition + ", facing:" + info.facing);
                if (info.facing == 0) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    camera = Camera.open(1);
                    try {
                        camera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    cameraPosition = 1;
                }
            } else {
                Camera.getCameraInfo(1, info);
                Logger.log(TAG, "pos:" + cameraPosition + ", facing:" + info.facing);
                if (info.facing == 1) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    camera = Camera.open(0);
                    try {
                        camera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    cameraPosition = 0;
                }
            }
        }
    }

    /**
     * 页面创建时 初始化信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_FULLSCREEN is set before super.onCreate. The surface is added before the extras are
        // read, which works because surfaceCreated fires only after layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tack_picture);
        container = findViewById(R.id.fl_container);
        backButton = findViewById(R.id.iv_take_picture_back);
        focusButton = findViewById(R.id.iv_take_picture_focus);
        flashButton = findViewById(R.id.iv_take_picture_flash);
        exampleImage = findViewById(R.id.iv_take_picture_example);
        takeButton = findViewById(R.id.iv_take_picture_take);
        reverseButton = findViewById(R.id.iv_reverse_camera);
        photoButton = findViewById(R.id.iv_photo);
        backButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        initSurface();
        // 文件名称 图片路径
        fileName = getIntent().getStringExtra("fileName");
        // For example, dir "/sdcard/pics" and fileName "a.jpg" give "/sdcard/pics/a.jpg". A
        // missing extra is concatenated as the text "null".
        filePath = getIntent().getStringExtra("dir") + File.separator + fileName;
        int exampleResId = getIntent().getIntExtra("exampleResId", 0);
        // Zero is the default meaning no example image, so the layout's own image stays.
        if (exampleResId != 0) {
            exampleImage.setImageResource(exampleResId);
        }
    }

    /**
     * 按下相机键时 照相
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count test fires a capture only on the first press of a held key. The event
        // is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_CAMERA
                && camera != null
                && event.getRepeatCount() == 0
                && !capturing) {
            capturing = true;
            camera.takePicture(null, null, new SavePictureCallback());
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // This clears the guard after returning from the preview page or the picker, so a new
        // capture is allowed.
        capturing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here. Each touch-down starts a focus
        // pass, and returning true consumes the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            autoFocus();
        }
        return true;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // openCamera already started preview without a display, so preview is restarted after the
        // holder is attached. If the open failed, camera is null, and the resulting exception is
        // printed.
        openCamera();
        try {
            //Preview is set on the holder
            camera.setPreviewDisplay(surfaceHolder);
            //开启预览
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1,
                               int i2) {
        // A resized surface triggers a fresh focus pass on an open camera.
        if (camera != null) {
            autoFocus();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releasing here and setting camera to null makes the next surfaceCreated open a new
        // instance.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Like turnOnTorch, this does nothing when camera is null.
     */
    public void turnOffFlash() {
        if (camera != null) {
            parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public void turnOnTorch() {
        if (camera != null) {
            parameters = camera.getParameters();
            // Torch mode keeps the light on continuously instead of firing only during capture.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);// 开启闪光灯
            camera.setParameters(parameters);
        }
    }

    /**
     * Runs once for each takePicture call, with the JPEG bytes as data.
     */
    private final class SavePictureCallback implements Camera.PictureCallback {
        /**
         * 拍照后的回调
         */
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // Preview stops after a capture, so it is restarted first. If saving throws, the
                // toast and the preview page are skipped, but capturing is still reset.
                camera.startPreview();
                //保存拍摄的照片
                saveJpeg(data);
                Toast.makeText(getApplicationContext(), "拍照成功", Toast.LENGTH_SHORT).show();
                // 进入预览页
                openPreview();
                capturing = false;
            } catch (Exception e) {
                e.printStackTrace();
                capturing = false;
            }
        }
    }
}
