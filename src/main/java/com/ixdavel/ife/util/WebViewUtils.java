package com.ixdavel.ife.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Html;
import com.ixdavel.ife.model.HtmlI18n;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Scanner;

public class WebViewUtils {

	@SuppressWarnings("unused")
	private static final String TAG = "p";
	
	/**
	 * Load an url, setting the auth cookie for its origin if none is set yet.
	 * 
	 * @param url a valid absolute url to load
	 * @param webBrowser the target browser
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void loadUrlWithCookies(String url, WebView webBrowser, boolean transparentBg) {
		
		// if we have a non-empty url continue otherwise fire up an exception
		if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("Empty url");
		
		try {
    		
    		// define url data chunks
    		URI realUrl = new URI(url);
    		Context c = webBrowser.getContext();
    		CookieManager mgr = CookieManager.getInstance();
    		
    		//define original url and set-cookie
    		String origUrl = String.format("%s://%s",
    				realUrl.getScheme(),
    				realUrl.getHost());
    		
    		// Before sign-in (the EULA page) there is no auth cookie to set.
    		String authHeader = ServerDataProvider.getInstance(c).getAuthHeader();
    		if(mgr.getCookie(origUrl) == null && authHeader != null) {
    		    mgr.setCookie(origUrl, authHeader);
    		}
    		
    	} catch (URISyntaxException e) {
    		//an unparsable url gets no cookie, it is still loaded
    	}
		
    	// define webview client
		webBrowser.setWebViewClient(new WebViewClient());
		webBrowser.getSettings().setJavaScriptEnabled(true);

		// load the actual url
		webBrowser.loadUrl(url);

		if (transparentBg) {
			webBrowser.setBackgroundColor(0x00000000);
		}
	}
	
	/**
	 * @param baseFolder base name of the css files to be used.
	 * @param html item whose localized url or markup is displayed inside browser view.
	 * @param webBrowser target browser instance.
	 */	
	public static void loadHtmlContent(final String baseFolder, final Html html, final WebView webBrowser, boolean transparentBg, Context context) {
		
        final HtmlI18n i18n = MediaUtils.findLocalizedItem(html.getLocales(), context);
        ServerDataProvider data = ServerDataProvider.getInstance(webBrowser.getContext());
        
        if (!TextUtils.isEmpty(i18n.getUrl())) {
            //load the URL instead
            String resolvedUrl = data.replaceServerPlaceholders(i18n.getUrl());
            loadUrlWithCookies(resolvedUrl, webBrowser, transparentBg);
            return;
        }
        
        final String htmlMarkup = i18n.getMarkup();
		
		// define html ready content
		String htmlContent = String.format(Locale.US, 
					"<!DOCTYPE html>"+
					"<html><head>" +
						"<link rel=\"stylesheet\" href=\"%s.common%s.css\" type=\"text/css\">" +
						"<link rel=\"stylesheet\" href=\"%s%s.css\" type=\"text/css\">" +
					"</head><body>%s</body></html>",
					baseFolder,
					webBrowser.getContext().getString(R.string.css_suffix),
					baseFolder, 
					webBrowser.getContext().getString(R.string.css_suffix),
					htmlMarkup);
		
		// define base url ready content, by default the following located on the asset directory ..
		String baseUrl = "file:///android_asset/";	
		
		// define application skin file..
		com.ixdavel.ife.model.MediaFile applicationSkin = MediaUtils.getApplicationSkinFile(webBrowser.getContext(), 
											ServerDataProvider.getInstance(webBrowser.getContext()).getApplicationNode());
		
		// only reform content and base url if the application skin actually exist on the device..
		if (applicationSkin != null) {
			File fontFile = CacheManager.findInAnyCache(context, "skins/font");
			File attemptCss = CacheManager.findInAnyCache(context, 
					"skins/css/" + baseFolder + webBrowser.getContext().getString(R.string.css_suffix) + ".css");

			if (fontFile.exists()) {
				baseUrl = fontFile.toURI().toString().replace("/font", "");
			} else if (attemptCss.exists()) {
				baseUrl = attemptCss.toURI().toString().replace("css/" + baseFolder + webBrowser.getContext().getString(R.string.css_suffix) + ".css", "");
			}
			
			if (!"file:///android_asset/".equals(baseUrl)) {
				htmlContent = String.format(Locale.US, 
						"<!DOCTYPE html>" +
						"<html><head>" +
							"<link rel=\"stylesheet\" href=\"%s.common%s.css\" type=\"text/css\">" +
							"<link rel=\"stylesheet\" href=\"%s%s.css\" type=\"text/css\">" +
						"</head><body>%s</body></html>",
						"file:///android_asset/" + baseFolder,
						webBrowser.getContext().getString(R.string.css_suffix),
						baseUrl + "css/" + baseFolder, 
						webBrowser.getContext().getString(R.string.css_suffix),
						htmlMarkup);
			}
		}
		
		webBrowser.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
		if (transparentBg) {
			webBrowser.setBackgroundColor(0x00000000);
		}
	}
	
	/**
	 * Extracts the host portion of the given URL. (i.e. returns www.example.com on https://www.example.com/og/rt)
	 */
	public static String getHostFromUrl(String url) throws URISyntaxException {
		return new URI(url).getHost();
	}

	/**
	 * Inject the content of a raw js resource.
	 * @param webView the webView to inject.
	 * @param scriptFilename the raw resource id of the script to inject.
	 */
	public static void injectScriptFromRaw(WebView webView, int scriptFilename) {
		String js;
		try {
			InputStream inputStream = webView.getResources().openRawResource(scriptFilename);
			Scanner scanner = new Scanner(inputStream, "UTF-8");

			js = "javascript:" + scanner.useDelimiter("\\A" ).next();

			inputStream.close();
		} catch (IOException e) {
			new StringBuilder("error while injecting script file :: ").append(e.getMessage());
			return;
		}

		webView.evaluateJavascript(js, null);
	}

	/**
	 * Removes all web cookie data from the application.
	 */
	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		if (Build.VERSION.SDK_INT >= 22) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}
}
