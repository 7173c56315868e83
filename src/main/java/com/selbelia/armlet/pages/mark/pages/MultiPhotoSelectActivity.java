/*
 * Has no UI of its own. On first creation it opens the system picker for images, with multiple
 * selection allowed. In onActivityResult it copies the chosen URIs into an ArrayList and finishes.
 * A cancelled or empty result finishes without setResult, so the caller gets RESULT_CANCELED.
 */
package com.selbelia.armlet.pages.mark.pages;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Picks several photos in the phone's gallery and returns their URIs as the string list "data".
 */
public class MultiPhotoSelectActivity extends Activity {

    private static final int REQUEST_CODE_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, because the picker started earlier is still pending and its
        // result will still arrive.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> urls = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                urls.add(clip.getItemAt(i).getUri().toString());
            }
            // A picker that returns a single item may give only getData and no ClipData, so that
            // URI is used when the clip gave none.
            if (urls.isEmpty() && data.getData() != null) {
                urls.add(data.getData().toString());
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", urls));
        }
        finish();
    }
}
