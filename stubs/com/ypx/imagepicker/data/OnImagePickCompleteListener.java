// Stand-in for the YImagePicker library's OnImagePickCompleteListener (com.ypx.imagepicker, not served by
// Maven Central): the callback that receives the picked pictures.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
