/*
 * Lets the user replace the server API URL. onCreate puts the current URL in the field. On
 * confirm, an unchanged URL just closes the screen. A new URL is first tested by calling
 * getContext through a Retrofit client built on it, inside a Runnable given to AppBootstrap.post.
 * Only a successful response clears world previews, rewrites the preferences file with the new URL
 * and clears the data provider before the process exits. Each failure dismisses the loading dialog
 * and shows an error dialog.
 */
package com.ixdavel.ife.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.OkHttpClient;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerApi;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PreferenceStore;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PlatformSetupActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PlatformSetupActivity";

	private EditText urlField;
	/**
	 * URL loaded when the screen opened; the field text is compared with it to decide whether
	 * anything changed.
	 */
	private String currentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_platform);
		setTitle("Platform setup");

		urlField = (EditText) findViewById(R.id.text_api_url);
		currentUrl = PlatformPrefs.getApiUrl(this);
		urlField.setText(currentUrl);

		// button1 confirms and button2 cancels; any other view id reaching onClick throws.
		findViewById(android.R.id.button1).setOnClickListener(this);
		findViewById(android.R.id.button2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case android.R.id.button1:
				final String url = urlField.getText().toString();
				// The comparison is against the URL loaded in onCreate, so re-entering that same
				// URL skips the network test.
				if(!TextUtils.equals(currentUrl, url)) {

					ActivityThemer.getInstance();
					int themeRes = ActivityThemer.getThemeResource(ActivityThemer.ThemeMode.Transparent);

					// show loading dialog
					final Dialog dialog = new Dialog(this, themeRes);
					dialog.setContentView(R.layout.dialog_loading_alpha);
					((TextView) dialog.findViewById(R.id.loading_text)).setText("Please wait");
					// The content starts fully transparent and fades in over 300 ms.
					dialog.findViewById(android.R.id.content).setAlpha(0f);
					dialog.findViewById(android.R.id.content).animate().alpha(1f).setDuration(300).start();
					// The user cannot dismiss the dialog, so only the success, error and
					// exception paths below close it.
					dialog.setCancelable(false);
					dialog.show();

					AppBootstrap.getInstance().post(new Runnable() {
						@Override
						public void run() {
							try {
								// check if valid by trying to fetch the context
								ServerDataProvider provider = ServerDataProvider.getInstance(PlatformSetupActivity.this);

								// Create logging interceptor
								okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
								loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

								// add logging
								OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();

								// baseUrl throws IllegalArgumentException for a URL Retrofit
								// rejects, for example one whose path does not end in '/', and
								// that ends in the invalid URL branch below.
								Retrofit r = new Retrofit.Builder()
									.baseUrl(url)
									.addConverterFactory(provider.gsonConverterFactory)
									.client(okHttpClient)
									.build();
								ServerApi api = r.create(ServerApi.class);

								// execute() blocks until the call completes: a network failure
								// surfaces as IOException and an HTTP error status as an
								// unsuccessful response.
								Response<?> contextResponse = api.getContext().execute();
								if (contextResponse.isSuccessful()) {
									// all good - store in prefs

									// clear from preferenceStore
									PreferenceStore.clearWorldPreviews(PlatformSetupActivity.this);
									// set new url and clear everything else from the current platform
									SharedPreferences.Editor editor = getSharedPreferences(PlatformPrefs.PREFERENCES_FILE, MODE_PRIVATE).edit();
									// clear() before putString removes every other key in the
									// platform file, so only ApiUrl remains after the commit.
									editor.clear();
									editor.putString(PlatformPrefs.PrefKey.ApiUrl.name(), url);
									// commit writes synchronously, so the new URL is on disk
									// before the process is exited.
									editor.commit();

									// clear serverdata provider
									ServerDataProvider.getInstance(PlatformSetupActivity.this).clearAll(false);

									dialog.dismiss();

									ActivityUtils.showAlertDialog(PlatformSetupActivity.this, null, "Platform switch successful. The app will now exit (it may crash) and you'll have to restart it", "OK", null, false, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Ending the process makes the next launch read the
											// new URL through PlatformPrefs.getApiUrl.
											System.exit(0);
										}
									});

								} else {
									dialog.dismiss();
									showErrorDialog("Cannot retrieve Context on this URL - not saving", "OK");
								}

							} catch (IOException e) {
								dialog.dismiss();
								showErrorDialog("IOException while testing - check your connection", "OK");
							} catch (IllegalArgumentException e) {
								dialog.dismiss();
								showErrorDialog("Invalid URL - not saving", "OK");
							}
						}
					});
				} else {
					Toast.makeText(this, "Nothing was changed", Toast.LENGTH_LONG).show();
					finish();
				}

				break;
			case android.R.id.button2:
				finish();
				break;
			default:
				throw new IllegalArgumentException("Unknown view clicked:"+v.getId());
		}
	}

	/**
	 * Used for every failure path; when no network is available, the message becomes "No network
	 * connection" whatever text was passed.
	 */
	final void showErrorDialog(String text, String ok) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setMessage(!ActivityUtils.isNetworkAvailable(this) ? "No network connection" : text);
		builder.setCancelable(false);
		builder.setPositiveButton(
				ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

}
