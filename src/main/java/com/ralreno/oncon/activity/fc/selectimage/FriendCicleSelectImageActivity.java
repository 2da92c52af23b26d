/*
 * Chooses between a camera capture and a multi-select content picker from the caller's extras.
 * After the system answers, the address string of each picked item is added to the shared
 * selection cache.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.ralreno.oncon.activity.SystemPickActivity;

import unnamed.ImageSelectCache;

/**
 * Picks pictures (and videos with "canSelectImageAndVideo") into ImageSelectCache; "showCamera"
 * takes a photo instead. "channel" names who asked.
 */
public class FriendCicleSelectImageActivity extends SystemPickActivity {

    @Override
    public Intent pickIntent() {
        if (getIntent().getBooleanExtra("showCamera", false)) {
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // EXTRA_MIME_TYPES widens the picker beyond the image type set above so that videos are
        // offered too.
        if (getIntent().getBooleanExtra("canSelectImageAndVideo", false)) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        return pick;
    }

    @Override
    public void picked(int resultCode, Intent data) {
        // A cancelled pick or an empty answer leaves the cache untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ImageSelectCache.init();
        // Several picked items arrive as ClipData, while a single pick may fill only getData. Both
        // are checked, ClipData first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                ImageSelectCache.selectedImages.add(data.getClipData().getItemAt(i).getUri().toString());
            }
        } else if (data.getData() != null) {
            ImageSelectCache.selectedImages.add(data.getData().toString());
        }
    }
}
