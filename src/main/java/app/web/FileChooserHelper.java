package app.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Builds the picker a web page's file input opens, and hands the picked file back to the page.
 */
public class FileChooserHelper {

    private ValueCallback<Uri> uploadMessage;

    public Intent createChooserIntent(ValueCallback<Uri> callback) {
        uploadMessage = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }

    public void onChooserResult(int resultCode, Intent data) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue((data == null || resultCode != Activity.RESULT_OK) ? null : data.getData());
            uploadMessage = null;
        }
    }
}
