package com.dalmerel.www.measureassistant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Has the system camera app write a photo to the path under the extra "ImageFilePath", then
 * finishes with the camera's result code and the same extra.
 */
public class UseCameraActivity extends Activity {

    static final int MA_REQUEST_CAMERA = 1;

    String mImageFilePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageFilePath = getIntent().getStringExtra("ImageFilePath");
        // Asked once; a recreated activity is still waiting for the same answer.
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImageFilePath)));
            startActivityForResult(intent, MA_REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent result = new Intent();
        result.putExtra("ImageFilePath", mImageFilePath);
        setResult(resultCode, result);
        finish();
    }
}
