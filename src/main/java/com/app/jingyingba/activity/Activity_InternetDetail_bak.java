/*
 * Shows the URL from the "url" extra in a WebView with back, forward and reload buttons. Its
 * WebViewClient and WebChromeClient are anonymous classes set up directly in onCreate. Each time a
 * link is followed, the navigation buttons are disabled; each progress update below 100 then
 * re-enables them from the WebView's history. The hardware back key steps through history before
 * it finishes the activity.
 */
package com.app.jingyingba.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class Activity_InternetDetail_bak extends Activity_Base {

	private ImageView img_Back;
	private ImageView img_Forward;
	private ImageView img_Fresh;
	private ImageView img_More;
	private WebView wv;
	private ProgressBar pb;
	private boolean check = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_detail);
		String url = this.getIntent().getStringExtra("url");
		// initWidget must run before wv is used, because it assigns wv and the buttons.
		initWidget();
		wv.loadUrl(getIntent().getStringExtra("url"));
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.getSettings().setLoadWithOverviewMode(true);
		// Following a link disables back and forward at once. Returning false lets the WebView
		// load the link itself.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("________________shouldOverrideUrlLoading");
				check = true;
				img_Back.setImageResource(R.mipmap.webview_back_no);
				img_Back.setClickable(false);
				img_Forward.setImageResource(R.mipmap.webview_forward_no);
				img_Forward.setClickable(false);
				// The buttons stay disabled until onProgressChanged reports a value below 100 and
				// checks history again.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				System.out.println("________________onProgressChanged"+newProgress);
				// At 100 the bar is only hidden, and the button states are left as they were on
				// the last lower value.
				if (newProgress == 100) {

					pb.setVisibility(View.INVISIBLE);

				} else {
					// Back and forward take their images and clickability from canGoBack and
					// canGoForward on every partial progress update.
					if (wv.canGoBack()) {
						img_Back.setImageResource(R.mipmap.webview_back_ok);
						img_Back.setClickable(true);
					} else {
						img_Back.setImageResource(R.mipmap.webview_back_no);
						img_Back.setClickable(false);
					}
					if (wv.canGoForward()) {
						img_Forward.setImageResource(R.mipmap.webview_forward_ok);
						img_Forward.setClickable(true);
					} else {
						img_Forward.setImageResource(R.mipmap.webview_forward_no);
						img_Forward.setClickable(false);
					}
					
					// Shows the bar again when it was hidden by an earlier 100, so it reappears
					// for each new load.
					if (View.INVISIBLE == pb.getVisibility()) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}

				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void initWidget() {
		wv = (WebView) this.findViewById(R.id.webView);
		pb = (ProgressBar) this.findViewById(R.id.myProgressBar);
		img_Back = (ImageView) this.findViewById(R.id.imageView_Back);
		img_Forward = (ImageView) this.findViewById(R.id.imageView_Forward);
		img_Fresh = (ImageView) this.findViewById(R.id.imageView_Fresh);
		img_More = (ImageView) this.findViewById(R.id.imageView_More);
		img_Back.setOnClickListener(listener);
		img_Forward.setOnClickListener(listener);
		img_Fresh.setOnClickListener(listener);
		img_More.setOnClickListener(listener);
	}

	/**
	 * Back, forward and reload each get a case here. A click on the "more" button falls to default
	 * and does nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_Back:
				if (wv.canGoBack()) {
					wv.goBack();
				}
				break;
			case R.id.imageView_Forward:
				if (wv.canGoForward()) {
					wv.goForward();
				}
				break;
			case R.id.imageView_Fresh:
				wv.reload();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// The back key goes back in WebView history when it can and returns true. With no history
		// it finishes the activity and returns false, as it does for any other key.
		if (wv.canGoBack() == false && keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (wv.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			wv.goBack();
			return true;
		}
		return false;
	}
}
