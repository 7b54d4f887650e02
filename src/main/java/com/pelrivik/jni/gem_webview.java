/*
 * Static entry points that open links in an external browser or the app's store page, and that
 * host one WebView laid over the activity's content view. The static fields hold the shared state.
 * init stores the activity and creates the handler. The first setWebView call inflates and
 * configures the view. updateURL loads pages into that view, and removeWebView clears and hides
 * it. Both views are kept after removeWebView so that the next setWebView can show them again.
 * init must run first, and setWebView must run before updateURL. Every view change is posted
 * through runOnUiThread.
 */
package com.pelrivik.jni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syvitia.android.novaforce_beta.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class gem_webview {
	/**
	 * Used for intents, string resources, inflation and UI-thread posting. Only init sets it, so
	 * every other method needs init to have run.
	 */
	public static Activity s_OpenglActivity = null;
	/**
	 * Created once by the first setWebView call. removeWebView only hides it, so later calls reuse
	 * it.
	 */
	public static WebView m_webView = null;
	public static LinearLayout m_webLayout = null;
	/**
	 * Receives the fallback message whenever no activity can handle a link.
	 */
	public static OpenURLHandler m_handlerOpenURL = null;
		
	/**
	 * The browser activity is named explicitly, so if that component is absent startActivity
	 * throws ActivityNotFoundException even when other browsers exist. The catch turns that into a
	 * handler message instead of a crash.
	 */
	public static void OpenBrowser(String url) {
		Intent i = new Intent();
		i.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		try {
			s_OpenglActivity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// The message carries SHOW_MSG_TOAST and the no_app_for_link text. m_handlerOpenURL is
			// only non-null after init.
			Message msg = new Message();
			msg.what = OpenURLHandler.SHOW_MSG_TOAST;
			msg.obj = s_OpenglActivity.getString(R.string.no_app_for_link);
			m_handlerOpenURL.sendMessage(msg);
		}			
	}

	public static void goMarket(){
		String marketMask = "market://details?id=" + s_OpenglActivity.getPackageName();
		Log.d("webView", marketMask);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(marketMask));
		try {
			s_OpenglActivity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Message msg = new Message();
			msg.what = OpenURLHandler.SHOW_MSG_TOAST;
			msg.obj = s_OpenglActivity.getString(R.string.no_app_for_link);
			m_handlerOpenURL.sendMessage(msg);
		}	
	}
		
	public static void init(Activity activity) {
		Log.e("webView", "init");
		s_OpenglActivity = activity;
		
		// A null activity is only logged here. Later calls still dereference s_OpenglActivity.
		if (s_OpenglActivity == null) {
			Log.e("init", "s_OpenglActivity is null");
		}
		
		if (s_OpenglActivity != null) {
			// Creates the process-wide cookie sync manager before any WebView exists, then flushes
			// cookies.
			CookieSyncManager.createInstance(s_OpenglActivity).sync();
		}
		
		// The null check makes repeated init calls keep the same handler.
		if (m_handlerOpenURL == null) {
			m_handlerOpenURL = new OpenURLHandler();
		}
	}

	public static void removeWebView() {
		Log.d("webView", "removeWebView");
		s_OpenglActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
		        // Does nothing until setWebView has created the view.
		        if (m_webView != null) {
		        	// Removes cookies for every WebView in the app, not only this one.
		        	CookieManager.getInstance().removeAllCookie();
		            m_webView.clearHistory();
		            m_webView.clearCache(true);
		            m_webView.clearView();
		            
		            // Replaces the displayed page with an empty document before hiding, so the old
		            // site is gone when the view is shown again.
		            m_webView.loadData("", "text/html", "utf-8");
		            m_webView.setVisibility(View.GONE);
		            m_webLayout.setVisibility(View.GONE);
		        }
            }
        });
	}
	
	/**
	 * x and y become left and top margins inside the LinearLayout, and width and height become
	 * pixel sizes. For example (100,50,640,480) gives a 640x480 view offset 100 px right and 50 px
	 * down.
	 */
	public static void setWebView(final int x, final int y, final int width, final int height) {
		Log.d("webView", "showWebView");
		s_OpenglActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Log.d("webView", "x,y,w,h = ["+x+","+y+","+width+","+height+"]");
		        if (s_OpenglActivity == null) {
		        	Log.e("webview", "s_OpenglActivity is null");
		        }
		        
		        
		        if (m_webLayout == null) {
		        	
	            	Log.e("webview", "m_webLayout before");
		        	LayoutInflater flater = (LayoutInflater) s_OpenglActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		            Log.e("webview", "m_webLayout after");
	            	ViewGroup viewGroup=(ViewGroup) s_OpenglActivity.findViewById(android.R.id.content);
		            Log.e("webview", "ViewGroup after");
	            	// attachToRoot is true, so the layout joins the content view and the
	            	// activity's findViewById can then find weblayout and myweb.
	            	flater.inflate(R.layout.web_layout, viewGroup,true);
		            Log.e("webview", "flater.inflate after");
	            	m_webLayout=(LinearLayout) s_OpenglActivity.findViewById(R.id.weblayout);
		            Log.e("webview", "findViewById after");
	            }
		        // The first call takes the configure branch. Once m_webView is set, every later
		        // call takes the else branch instead.
		        if (m_webLayout == null) {
		        	Log.e("webView", "oh, no! m_webLayout is null");
		        }
		        else if (m_webView == null) {
		        	m_webView = (WebView) s_OpenglActivity.findViewById(R.id.myweb);
		        	Log.e("webview", "m_webView = (WebView) s_OpenglActivity.findViewById(R.id.myweb); after");
	            	m_webView.setFocusable(true);
	            	m_webView.setFocusableInTouchMode(true);
	            	m_webView.requestFocus();
	            	// The cast assumes myweb sits directly inside a LinearLayout in web_layout.
	            	LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)m_webView.getLayoutParams();
	            	
	            	param.leftMargin = x;
	            	param.topMargin = y;
	            	param.width = width;
	            	param.height = height;
		            	
	            	m_webView.setLayoutParams(param);

	            	// Colour 0 is fully transparent, so whatever is under the layout shows through
	            	// where the page paints nothing.
	            	m_webView.setBackgroundColor(0);
	            	
	            	WebSettings websettings = m_webView.getSettings();
	            	// The cache, saved passwords and form data are all off, which matches the
	            	// clearing done in removeWebView.
	            	websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	            	websettings.setAppCacheEnabled(false);
	            	websettings.setJavaScriptEnabled(true);
	            	websettings.setSavePassword(false);
	            	websettings.setSaveFormData(false);
	            	
	            	m_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					m_webView.setScrollbarFadingEnabled(false);  
					
					// Switch the view to software rendering, looked up reflectively
					try {
		            	Log.e("webview", "try before");
		            	Method m;
		            	// Looking the method up by name lets this run where View lacks
		            	// setLayerType. On NoSuchMethodException the view keeps its default layer
		            	// type.
		            	m = m_webView.getClass().getMethod("setLayerType",int.class,  Paint.class);
		            	m.invoke(m_webView, View.LAYER_TYPE_SOFTWARE, null);
		            	Log.e("webview", "try after");
		            }catch (NoSuchMethodException e)
		            {
		            	Log.e("webview", "NoSuchMethodException");
		            } catch (IllegalArgumentException e) {
		            	Log.e("webview", "IllegalArgumentException");
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						Log.e("webview", "IllegalAccessException");
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						Log.e("webview", "InvocationTargetException");
						e.printStackTrace();
					}

		            Log.e("webview", "setWebViewClient before");
					m_webView.setWebViewClient(new WebViewClient(){
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,String url) {
							// Returning false keeps every navigated link inside this WebView
							// rather than handing it to another app.
							return false;
						}
						
						@Override
						public void onReceivedSslError(WebView view, SslErrorHandler handler,  SslError error) { 
							// Any certificate error cancels the load, so such pages never display.
							handler.cancel();
						} 
					});
					
					Log.e("webview", "setOnLongClickListener before");
					m_webView.setOnLongClickListener(new View.OnLongClickListener() {
			            	@Override
			                public boolean onLongClick(View view) {
			                    // Consuming long presses suppresses the WebView's default
			                    // long-press behaviour.
			                    return true;
			                }
					});
		            	

					m_webView.setWebChromeClient(new WebChromeClient(){
		            @Override  
		                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {  
		                    new AlertDialog.Builder(s_OpenglActivity)  
		                        .setTitle("")  
		                        .setMessage(message)  
		                        .setPositiveButton(android.R.string.ok,   
		                               new DialogInterface.OnClickListener(){  
		                               public void onClick(DialogInterface dialog, int which) {  
		                                result.confirm();  
		                            }  
		                         })  
		                        .setCancelable(false)  
		                        .create()  
		                        .show();  
		                    return true;  
		               }
		            });
		        }
		        else {
		        	Log.e("webview", "linearParams before");
	            	LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) m_webView.getLayoutParams();

	            	linearParams.leftMargin = x;
	            	linearParams.topMargin = y;
	            	linearParams.width = width;
	            	linearParams.height = height;

	                m_webView.setLayoutParams(linearParams);
		            // Blanks the previous page until updateURL loads a new one. The two VISIBLE
		            // calls undo removeWebView.
		            m_webView.loadData("", "text/html", "utf-8");
		            m_webLayout.setVisibility(View.VISIBLE);
	            	m_webView.setVisibility(View.VISIBLE);
	            	m_webView.requestFocus();
	            	Log.e("webview", "linearParams after");
		        }
		    }
		});
	}
	
	/**
	 * The bytes are decoded as UTF-8 on the UI thread. A null array makes the String constructor
	 * throw NullPointerException, which is caught, and nothing loads. m_webView must already
	 * exist, so setWebView has to be queued first.
	 */
	public static void updateURL(final byte[] szUrl) {
		Log.d("webView", "updateURL");
		s_OpenglActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Log.d("webView", "in updateURL");
            	String url;
            	try {
            		url = new String(szUrl, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				    return;
				}
            	Log.d("webView", "updateURL"+url);
        		 
                m_webView.loadUrl(url); 

            	Log.d("webView", "out updateURL");
            }
		});
		
	}
}
