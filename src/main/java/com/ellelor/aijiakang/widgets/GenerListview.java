/*
 * Plain ListView usable from XML layouts; it only forwards context and attributes to ListView.
 */
package com.ellelor.aijiakang.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class GenerListview extends ListView {
    public GenerListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
