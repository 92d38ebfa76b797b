package app.web;

import android.content.Intent;

/**
 * Builds the picker a web page's file input opens.
 */
public class FileChooserHelper {

    public Intent createChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }
}
