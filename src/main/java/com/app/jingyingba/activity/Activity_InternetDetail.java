/*
 * Shows one web page, whose URL comes from the launching intent's "url" extra, in a WebView with
 * back, forward, reload and "more" buttons. onCreate calls initWidget to find the views and attach
 * the clients and listeners, then sets up WebView settings and loads the URL. As pages load, the
 * WebChromeClient updates the title, the progress bar and the button states, and MyWebViewClient
 * keeps every link inside this WebView. Titles are cached by URL in titles, so onPageStarted can
 * show a known title right away. The "more" button opens an ActionSheet whose button 1 hands the
 * current URL to another app through ACTION_VIEW.
 */
package com.app.jingyingba.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.jingyingba.view.ActionSheet;

import java.util.HashMap;
import java.util.Map;

public class Activity_InternetDetail extends Activity_Base implements
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	private ImageView img_Back;
	private ImageView img_Forward;
	private ImageView img_Fresh;
	private ImageView img_More;
	private TextView tv_Title;
	private WebView mCurrentWebView;
	private ProgressBar pb;

	private boolean isLoad = true;

	/**
	 * Written only by onReceivedTitle, with view.getUrl() as the key, and read by onPageStarted
	 * with the URL being started, so a URL that has never had a title gives null there.
	 */
	private Map<String, String> titles = new HashMap<String, String>();// 存取title

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_detail);
		initWidget();

		// This must follow initWidget, which assigns mCurrentWebView. When a setting is set twice,
		// the later call wins: setLoadWithOverviewMode ends up true.
		WebSettings setting = mCurrentWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(false);
		setting.setSaveFormData(true);
		setting.setSupportZoom(true);
		setting.setUseWideViewPort(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setLoadWithOverviewMode(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// The extra is passed to loadUrl as it is, so the caller must supply a loadable URL.
		mCurrentWebView.loadUrl(url);

	}

	private void initWidget() {
		tv_Title = (TextView) this.findViewById(R.id.textView_Title);
		mCurrentWebView = (WebView) this.findViewById(R.id.webView);
		pb = (ProgressBar) this.findViewById(R.id.myProgressBar);
		img_Back = (ImageView) this.findViewById(R.id.imageView_Back);
		img_Forward = (ImageView) this.findViewById(R.id.imageView_Forward);
		img_Fresh = (ImageView) this.findViewById(R.id.imageView_Fresh);
		img_More = (ImageView) this.findViewById(R.id.imageView_More);
		img_Back.setOnClickListener(listener);
		img_Forward.setOnClickListener(listener);
		img_Fresh.setOnClickListener(listener);
		img_More.setOnClickListener(listener);

		mCurrentWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Caching the title under the current URL lets a later visit to the same page, for
				// example through goBack, show its title as soon as the page starts.
				titles.put(view.getUrl(), title);
				tv_Title.setText(view.getTitle());

				// Back and forward are also refreshed here, not only in onPageFinished, because
				// the title can arrive before the load finishes and history may already have
				// changed by then.
				if (mCurrentWebView.canGoBack() == true) {
					img_Back.setImageResource(R.mipmap.webview_back_ok);
					img_Back.setClickable(true);
				} else {
					img_Back.setImageResource(R.mipmap.webview_back_no);
					img_Back.setClickable(false);
				}

				if (mCurrentWebView.canGoForward() == true) {
					img_Forward.setImageResource(R.mipmap.webview_forward_ok);
					img_Forward.setClickable(true);
				} else {
					img_Forward.setImageResource(R.mipmap.webview_forward_no);
					img_Forward.setClickable(false);
				}
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				System.out.println("System.out----------onProgressChanged----"
						+ newProgress);

				// At 100 the bar is set to INVISIBLE, so the branch below makes it visible again on
				// the next load.
				if (newProgress == 100) {

					pb.setVisibility(View.INVISIBLE);

				} else {
					if (View.INVISIBLE == pb.getVisibility()) {
						pb.setVisibility(View.VISIBLE);
					}
					// Only values below 100 reach the bar; 100 hides it instead.
					pb.setProgress(newProgress);
				}

			}
		});

		mCurrentWebView.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * A single listener serves all four toolbar buttons and picks the action by view id. Back and
	 * forward check history again, because the clickable state may be out of date.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_Back:
				if (mCurrentWebView.canGoBack()) {
					mCurrentWebView.goBack();
				}
				break;
			case R.id.imageView_Forward:
				if (mCurrentWebView.canGoForward()) {
					mCurrentWebView.goForward();
				}
				break;
			case R.id.imageView_Fresh:
				mCurrentWebView.reload();
				break;
			case R.id.imageView_More:
				// The sheet's result comes back to onClick(int) and onCancel, since this activity
				// implements both ActionSheet.OnActionSheetSelected and OnCancelListener.
				ActionSheet.showSheetSave(Activity_InternetDetail.this,
						Activity_InternetDetail.this, Activity_InternetDetail.this, "在浏览器中打开");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// With history, the back key steps back and returns true so the key is consumed. Without
		// history it finishes and returns false. Other keys return false untouched.
		if (!mCurrentWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (mCurrentWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			this.mCurrentWebView.goBack();
			return true;
		}
		return false;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			System.out.println("System.out----------shouldOverrideUrlLoading----");
			// Loading the URL in this view and returning true keeps links from opening in an
			// external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			System.out.println("System.out----------onPageStarted----");

			// Shows the cached title for this URL, or clears the title if the URL has none yet.
			tv_Title.setText(titles.get(url));

			System.out.println("System.out----------map" + titles.toString());
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Once loading ends, history includes the new entry, so the button images and
			// clickability match where the WebView can now go.
			if (mCurrentWebView.canGoBack() == true) {
				img_Back.setImageResource(R.mipmap.webview_back_ok);
				img_Back.setClickable(true);
			} else {
				img_Back.setImageResource(R.mipmap.webview_back_no);
				img_Back.setClickable(false);
			}
			if (mCurrentWebView.canGoForward() == true) {
				img_Forward.setImageResource(R.mipmap.webview_forward_ok);
				img_Forward.setClickable(true);
			} else {
				img_Forward.setImageResource(R.mipmap.webview_forward_no);
				img_Forward.setClickable(false);
			}

			super.onPageFinished(view, url);

		}
	}

	/**
	 * Only button 1 acts. It parses the WebView's current URL and starts an ACTION_VIEW intent so
	 * another app can open the page.
	 */
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 1:
			Uri uri = Uri.parse(mCurrentWebView.getUrl());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
