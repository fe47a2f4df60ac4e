/*
 * Shows a web page, whose address comes from the "linkUrl" intent extra, in a WebView over a
 * centred spinner. A WebViewClient keeps every navigation inside the view, removes the spinner
 * once a page loads without an error, and closes the activity three seconds after the page at
 * overUrl has loaded. Downloads go to whatever app can view the URL. Page script can store a
 * string through the "local_obj" bridge, and pressing back returns that string to the caller as
 * the "jsonString" extra when it is not empty.
 */
package wb.gc.thunderlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class GC_WebView extends Activity {
	RelativeLayout rootLayout;
	private WebView mWebView = null;
	ProgressBar mProgressBar = null;
	String mLinkUrl;
	/**
	 * Only InJavaScriptLocalObj.showSource changes this; while it stays empty, onBackPressed sets
	 * no result.
	 */
	private String mJsonString = "";
	/**
	 * onPageFinished compares each loaded URL to this address, ignoring case; a match closes the
	 * activity after a delay.
	 */
	private String overUrl = "http://charge.example:6501/ChargeAction.do?method=gboxmobile";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);
		
		mProgressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams progresslp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progresslp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(progresslp);
		
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true); // Enable Javascript
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// Servers that choose their page by user agent see an iPhone browser and serve that
		// layout.
		String iphoneUA =  "Mozilla/5.0 (iPhone; U; CPU like Mac OS X) AppleWebKit/420.1 (KHTML, like Gecko) Version/3.0 Mobile/4A93 Safari/419.3";
		webSettings.setUserAgentString(iphoneUA);
		
		String url = getIntent().getStringExtra("linkUrl");
		if(url != null) {
			mLinkUrl = url;
			mWebView.loadUrl(mLinkUrl);
		} else {
			Toast.makeText(this, "地址不存在", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.setDownloadListener(new HellowDownLoadListener());
		// From API 17 the bridge is registered, and there page script can reach only methods
		// marked @JavascriptInterface. On API 11 to 16 no bridge is added and three built-in
		// interface names are removed instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		
		// The spinner is added before the web view, so it sits under it in drawing order.
		rootLayout.removeAllViews();
		rootLayout.addView(mProgressBar);
		rootLayout.addView(mWebView);
	}
	
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * 0 means no error since the last navigation. onReceivedError sets it to 1 and
		 * shouldOverrideUrlLoading resets it.
		 */
		private int isOnError = 0;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			isOnError = 0;
			if(url.length()>0){
				view.loadUrl(url);	
			}
	
			// Returning true tells the WebView the client handled the link, so links never open
			// outside this view. Empty URLs are dropped and load nothing.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// After a load error the spinner stays on screen over the failed page.
			if(isOnError==0){
				view.requestFocus();
				// Setting the field to null makes the removal run once; later page loads skip it.
				if(mProgressBar != null) {
					rootLayout.removeView(mProgressBar);
					mProgressBar = null;
				}		
			}
			
			// close the page a few seconds after the charge finished page loads
			if( url!=null && url.equalsIgnoreCase(overUrl) ){	
				// The wait runs on a background thread so the UI is not blocked. If the thread is
				// interrupted, the activity stays open.
				new Thread(){
			        public void run() {
			            try {
			                Thread.sleep(3000);		               
			                finish();
			            } catch (InterruptedException e) {
			                e.printStackTrace();
			            } 
			        };
			    }.start();
			}

		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			isOnError = 1;
		}
		
	}
	
	private class HellowDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Downloads are not saved here; the URL goes out as an ACTION_VIEW intent.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, ThunderLights.class);
		// With no captured string, no result is set and the caller gets the platform default,
		// RESULT_CANCELED.
		if(mJsonString.length() > 0) {
			intent.putExtra("jsonString", mJsonString);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			mJsonString = html;
		}
	}
	
}
