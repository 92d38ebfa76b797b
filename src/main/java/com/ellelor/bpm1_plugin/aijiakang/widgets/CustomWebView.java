/*
 * WebView that clears its cache and history when built, loads with the cache off, runs JavaScript
 * and keeps followed links inside itself. It also shows a thin horizontal progress bar as a child
 * view. setup creates the bar with AbsoluteLayout params. The chrome client then drives the bar's
 * progress and visibility, and onScrollChanged moves it by the scroll offset so it stays at the
 * top of the visible area.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class CustomWebView extends WebView{
    private ProgressBar progressBar;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setup(context);
    }
    
    
    @SuppressWarnings("deprecation")
    private void setup(Context context) 
    {
        // The horizontal style gives a determinate bar. Its params fill the width, set a height of
        // 3 pixels and start at x 0, y 0.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView extends AbsoluteLayout, so these params let the bar be placed by x and y.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, 3, 0, 0));
        this.addView(progressBar);
        
        this.clearCache(true);
        this.clearHistory();
        
        // With LOAD_NO_CACHE, every load goes to the network, matching the cache clear just above.
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.getSettings().setJavaScriptEnabled(true);
        // Text zoom is fixed at 100 percent so the system font scale setting does not resize page
        // text.
        this.getSettings().setTextZoom(100);
        
        // 当需要从一个网页点击跳到另一个链接时，希望目标页面还是在当前 WebView 中显示，而不是跳转到系统的浏览器中。
        this.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loadUrl tells the WebView the url was handled here, so it
                // does not load it a second time.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        
        
        this.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it and sets it directly; for
                // example, 40 shows a bar 40 of 100 full.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) 
    {
        // The cast holds because setup gave the bar AbsoluteLayout params. Setting x and y to the
        // scroll offset keeps it pinned on screen; for example, after scrolling down 500 px it
        // sits at y 500.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    // 监听器不会被保存
    public void setWebViewListener(WebViewListener listener) {
    }

    public interface WebViewListener
    {
    }
    
    

}
