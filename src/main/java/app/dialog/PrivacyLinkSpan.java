/*
 * A clickable text span that opens a privacy page. A tap writes a log entry and passes the span's
 * context, title and url to PrivacyDialog.openWebPage. The text is drawn blue.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import log.Logger2;

public class PrivacyLinkSpan extends ClickableSpan {
    Context context;
    String title;
    String url;

    public PrivacyLinkSpan(Context context, String title, String url) {
        this.context = context;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Logger2.log("privacy","111111");
        PrivacyDialog.openWebPage(context, title, url, true);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default underline and link color are not
        // applied; only the blue color is set.
        ds.setColor(Color.BLUE);
    }
}
