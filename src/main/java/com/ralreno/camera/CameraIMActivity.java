package com.ralreno.camera;

import android.content.Intent;
import android.provider.MediaStore;

import com.ralreno.oncon.activity.SystemPickActivity;

/** Takes a photo or a video for a chat with the camera app; extra "scan" takes a photo of a code. */
public class CameraIMActivity extends SystemPickActivity {

    @Override
    public Intent pickIntent() {
        return new Intent(getIntent().getBooleanExtra("scan", false) ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
    }
}
