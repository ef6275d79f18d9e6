/*
 * Startup activity that shows the splash screen, runs InitController and acts on its callbacks.
 * onCreate applies the theme and starts the presenter, unless airplane mode is required but still
 * off. onLanguageRequired loads the splash image into a Picasso Target kept as the R.id.target
 * view tag. onAuthParamsRequired shows the EULA if needed, and continueInit then either launches
 * WelcomeActivity, submits a signature-only registration or shows the auth steps. onError maps
 * each TaskResult to a launch, a message or a restart. A non-null tag means the splash is still
 * loading and a null presenter means onError has run, so a launch from onError is skipped while
 * the tag is set and the image callbacks launch only once presenter is null.
 */
package com.ixdavel.ife.init;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavel.ife.BaseActivity;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.LoginSettings;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Eula;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.connectivity.ConnectivityListener;
import com.ixdavel.ife.connectivity.ConnectivityMonitor;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.util.WebViewUtils;
import com.ixdavel.ife.welcome.WelcomeActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * The first activity to be launched at startup. It initialises the data and displays the splash screen.
 *
 * The WelcomeActivity is started directly, without authentication, if:
 * <ol>
 *     <li>This is not the first start, and:</li>
 *     <li>A cached authentication exists, and:</li>
 *     <li>{@link ExtraKey#KeepUser} is in the Intent extra</li>
 * </ol>
 */
public class InitActivity extends BaseActivity implements InitController.Listener, InitFlow.InitFlowCallbacks, OnEulaAcceptedListener {

	static final String TAG = InitActivity.class.getSimpleName();

	/**
	 * Static, so the count outlives this activity instance within the process; resetAndRetry uses
	 * it to allow one restart before showing ServerError, and startMainActivity clears it.
	 */
	private static int serverErrorCount = 0;

    /**
     * Counts connectivity-triggered retries; static like serverErrorCount and also cleared by
     * startMainActivity.
     */
    static int networkErrorCount = 0;

    ImageView splashImageView;

	private InitController presenter;

	/**
	 * Created at most once per instance, for the delayed 10 s restart; its callbacks are removed
	 * in onDestroy.
	 */
	private Handler delayHandler;

    private InitFlow initFlow;

    private Register register;

    private EulaView eulaView;

    /**
     * Constant names are used through name() as intent extra keys.
     */
    public enum ExtraKey {
        KeepUser,
        AirplaneModeJustEnabled,
    }

    /**
     * Created only after a NetworkError with no network available; registered while resumed and
     * unregistered while paused.
     */
    private ConnectivityListener networkListener;

    /**
     * Set when the splash bitmap arrives and stays 0 otherwise; startMainActivity measures the
     * remaining splash time from it.
     */
    private long startTimeMs;
    /**
     * Reset mode read in onCreate; FIRST selects the AppInit message and rules out reusing a
     * cached authentication in continueInit.
     */
    private int startType;

    private boolean resumed;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        startType = PreferenceStore.getResetMode(this);
        ActivityThemer.getInstance();
        ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal);
		setContentView(R.layout.activity_init);
        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));
        initFlow = new InitFlow(this, this);
        initFlow.showMessage(startType == PreferenceStore.ResetMode.FIRST ? InitFlow.InitMessage.AppInit : InitFlow.InitMessage.AppRestart);
        splashImageView = (ImageView) findViewById(R.id.imageview_splashscreen);

		// When airplane mode is required but off, no presenter is created here and presenter stays
		// null.
		if (ActivityUtils.isAirplaneModeRequired(this) && !ActivityUtils.isAirplaneModeOn(this)) {
			// Wait until airplane mode has been turned on
		} else {
			// Start initializing
			presenter = new InitController(this);
			presenter.start(this);
		}
	}

    /**
     * Switches the flow to the airplane-mode-required message and returns true.
     */
    @Override
    public final boolean shouldShowAirplaneDialog() {
        initFlow.showMessage(InitFlow.InitMessage.AirplaneModeRequired);
        return true;
    }

    @Override
    public final boolean shouldHideAirplaneDialog() {
        // Turns airplane mode on and sets AirplaneModeJustEnabled on this activity's intent, which
        // the NetworkError branch of onError reads, then restarts.
        ActivityUtils.enableAirplaneMode(this);
        getIntent().putExtra(ExtraKey.AirplaneModeJustEnabled.name(), true);
        ActivityUtils.restart(this);
        return true;
    }

	@Override
	protected void onResume() {
		super.onResume();
        resumed = true;
		if (networkListener != null) {
			ConnectivityMonitor.getInstance(this).addListener(networkListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        resumed = false;
		if (networkListener != null) {
			ConnectivityMonitor.getInstance(this).removeListener(networkListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (presenter != null) {
			presenter.stop();
		}

		// Cancels a splash load still pending, so its Target callbacks do not touch this destroyed
		// activity.
		if (splashImageView != null && splashImageView.getTag(R.id.target) != null) {
			Picasso.with(this).cancelRequest((Target) splashImageView.getTag(R.id.target));
		}

		if (delayHandler != null) {
			delayHandler.removeCallbacksAndMessages(null);
		}

        initFlow.destroy();

        if (eulaView != null) {
            eulaView.destroy();
        }
	}

	/**
	 * Handles every init outcome, Success included.
	 */
	@Override
	public final void onError(TaskResult result) {
		new StringBuilder().append("onResult:").append(result);
		// Any result other than Success abandons a splash load still in progress.
		if (result != TaskResult.Success && splashImageView != null && splashImageView.getTag(R.id.target) != null) {
			Picasso.with(this).cancelRequest((Target) splashImageView.getTag(R.id.target));
		}
        // Clearing presenter is the signal the splash Target callbacks check before launching
        // WelcomeActivity.
        presenter = null;
		switch (result) {
			case Success:
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // If the splash is still loading, the launch is skipped here and
                        // onBitmapLoaded or onBitmapFailed performs it once the load ends.
                        if (splashImageView.getTag(R.id.target) == null) {
                            startMainActivity();
                        }
                    }
                });
				break;
			case ResetRequired:
            // ResetRequired and UnknownError share the counted reset path.
            case UnknownError:
				resetAndRetry();
				break;
			case UpdateRequired:
				initFlow.showMessage(InitFlow.InitMessage.UpdateRequired);
				break;
            case AppTooNew:
                initFlow.showMessage(InitFlow.InitMessage.AppTooNew);
                break;
			case NetworkError:
                // Need a network connection
                if (ActivityUtils.isNetworkAvailable(this)) {
                    resetAndRetry();
                } else {
                    networkListener = new ConnectivityListener() {
                        @Override
                        public final void onConnectivityChanged(boolean networkAvailable) {
                            String tag = TAG;
                            new StringBuilder("onReceive networkAvailable=").append(networkAvailable).append(", networkErrorCount=").append(networkErrorCount);
                            if (networkAvailable) {
                                // Post-increment: at counts 0, 1 and 2 the listener unregisters
                                // itself and calls onRetry; at 3 it only resets the count to 0, so
                                // that event is skipped and a later one retries again.
                                if (networkErrorCount++ < 3) {
                                    tag = TAG;
                                    ConnectivityMonitor.getInstance(InitActivity.this).removeListener(this);
                                    onRetry();
                                } else {
                                    networkErrorCount = 0;
                                }
                            }
                        }
                    };
                    // If the activity is paused now, onResume registers the listener later.
                    if (resumed) {
                        ConnectivityMonitor.getInstance(this).addListener(networkListener);
                    }
                    // With Wi-Fi off and no AirplaneModeJustEnabled extra, the NetworkError
                    // message is shown and no automatic restart is scheduled; otherwise the extra
                    // is consumed and a restart follows in 10 s.
                    if (!ActivityUtils.isWifiEnabled(this) && !getIntent().hasExtra(ExtraKey.AirplaneModeJustEnabled.name())) {
                        // Stop and prompt when error but don't repeat
                        initFlow.showMessage(InitFlow.InitMessage.NetworkError);
                    } else {
                        // Remove extra otherwise we get stuck in loop
                        getIntent().removeExtra(ExtraKey.AirplaneModeJustEnabled.name());

                        initFlow.showMessage(InitFlow.InitMessage.NetworkErrorConnecting);

                        // Restart after 10s
                        if (delayHandler != null) {
                            // Only one delayed restart may be pending per instance; a second
                            // NetworkError reaching this branch throws.
                            throw new IllegalStateException("Handler already initialized");
                        }

                        delayHandler = new Handler(Looper.getMainLooper());
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ActivityUtils.restart(InitActivity.this);
                            }
                        }, 10000L);
                    }

                }
				break;

            case AirplaneModeRequired:
                // Restarting makes onCreate check the airplane mode state again.
                ActivityUtils.restart(this);
                break;
			default:
				// Any TaskResult not listed above throws.
				throw new IllegalArgumentException("Unknown result:" + result);
		}
	}

    /**
     * Will increment the error count and decide whether we're allowed to retry or not.
     */
    private void resetAndRetry() {
        // The first failure restarts: the count goes from 0 to 1, which is not above 1. The second
        // shows ServerError and resets the count to 0, so a third failure restarts again.
        PreferenceStore.setResetCounter(this, PreferenceStore.ResetMode.THIRD);
        if (++serverErrorCount > 1) {
            serverErrorCount = 0;
            initFlow.showMessage(InitFlow.InitMessage.ServerError);
        } else {
            ActivityUtils.restart(this);
        }
    }

    /**
     * Continues right away without asking the user; presenter must still be set.
     */
    @Override
    public final void onUpdateAvailable() {
        presenter.continueAfterUpdateDecision();
    }

    /**
     * Launches the {@link WelcomeActivity} and ends this one.
     */
	final void startMainActivity() {
		// Without the openaudioplayer extra, the remaining splash time is splashscreen_delay_ms
		// minus the time since the bitmap appeared, clamped at 0. For example, 3000 ms with the
		// bitmap shown 1200 ms ago gives 1800. If no bitmap arrived, startTimeMs is 0, the elapsed
		// time is huge and delay is 0.
		long delay = 0;
		Class serializableExtra = (Class) getIntent().getSerializableExtra("openaudioplayer");

		if (serializableExtra == null) {
			int aSplashscreenDelay = getResources().getInteger(R.integer.splashscreen_delay_ms);
			delay = Math.max(0, aSplashscreenDelay - (System.currentTimeMillis() - startTimeMs));
		}
		Intent intent = new Intent(this, WelcomeActivity.class);
		if (delay > 0) {
            intent.putExtra(WelcomeActivity.IntentExtra.SplashScreenTimeMs.name(), delay);
			// Reached only when delay > 0, which requires startTimeMs set by onBitmapLoaded after
			// setImageBitmap, so the drawable is a BitmapDrawable; the bitmap is passed through
			// the static pendingBitmap.
			ActivityUtils.pendingBitmap = ((BitmapDrawable) splashImageView.getDrawable()).getBitmap();
		}
		// Forwarded even when null.
		intent.putExtra("openaudioplayer", serializableExtra);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
		// Counters are cleared on success, so later failures count from zero.
		networkErrorCount = 0;
		serverErrorCount = 0;
	}

    @Override
    public final void onAuthParamsRequired(Register register) {
        new StringBuilder().append("onRegisterRequirementsKnown:").append(register);
        // Kept for continueInit, which may run later from onEulaAccepted.
        this.register = register;

        if (isEulaPending()) {
            ViewGroup parent = (ViewGroup) findViewById(R.id.layout_eula);
            RoleSkinManager.getRoleInstance(this).applySkin(this, parent.findViewById(R.id.button_validate));
            eulaView = new EulaView(parent, ServerDataProvider.getInstance(this), this);
            // Show the EULA page in the web view
            eulaView.eulaLayout.setVisibility(View.VISIBLE);
            ServerDataProvider dataProvider = ServerDataProvider.getInstance(eulaView.eulaLayout.getContext());
            String mediaUrl = dataProvider.getCachedContext().currentMediaUrl();
            Eula eula = eulaView.getEula();
            // The EULA page URL is the current media URL with the page index appended directly.
            WebViewUtils.loadUrlWithCookies(mediaUrl + eula.getPageIndex(), eulaView.getWebView(), true);
        } else {
            continueInit();
        }
    }

    private void continueInit() {
        // Throws if the EULA is still pending, so this must run only after acceptance has been
        // stored.
        if(isEulaPending()) {
            throw new IllegalStateException("The EULA has not been accepted");
        } else {
            boolean authRequired = true;

            Intent intent = getIntent();
            if (intent != null) {
                if (startType != PreferenceStore.ResetMode.FIRST) {
                    if (ServerDataProvider.getInstance(this).getCachedAuthentication() != null) {
                        if (getIntent().getBooleanExtra(ExtraKey.KeepUser.name(), false)) {
                            // Fully succeeded previously :)
                            authRequired = false;
                        }
                    }
                }
            }
            if (!authRequired) {
                if (splashImageView.getTag(R.id.target) == null) {
                    startMainActivity();
                }
            } else {
                // No auth block, or one with no parameters, submits a registration carrying only
                // the signature; otherwise the auth steps are shown, with Skip visible only when
                // no parameter is required.
                if ((register.getAuth() == null) || (register.getAuth().getParameters().isEmpty())) {
                    // Auto login without parameters ...
                    presenter.submitAuthParams(new RegistrationParams(register.getSignature()));
                } else {
                    // Something to fill in - show auth steps
                    if (initFlow.auth != null) {
                        // The auth steps may be set up only once per activity instance.
                        throw new IllegalStateException("Auth steps already shown");
                    }
                    initFlow.auth = register.getAuth();
                    initFlow.registrationParams = new RegistrationParams(register.getSignature());
                    initFlow.skipButton.setVisibility(register.hasRequiredParameters() ? View.INVISIBLE : View.VISIBLE);
                    initFlow.showAuthStep(null);
                }
            }
        }

    }

    private boolean isEulaPending() {
        // Pending until LoginSettings reports the server's current EULA checksum as accepted;
        // onEulaAccepted stores the checksum under AcceptedChecksum.
        return !preferences.isChecksumAccepted(ServerDataProvider.getInstance(this).getEulaChecksum());
    }

    @Override
    public void onBackPressed() {
        // Back first walks the EULA web view history and leaves the activity only when no history
        // remains.
        if (eulaView != null && eulaView.getWebView().canGoBack()) {
            // Navigate back inside the EULA web view
            eulaView.getWebView().goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onLanguageRequired(String splashScreenUrl) {
        // A null URL loads nothing and leaves the tag null, so nothing waits for a splash image.
        if (splashScreenUrl == null) {
            // No image configured
        } else {
            // Show the image
            Target target = new Target() {
                @Override
                public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    String tag = TAG;
                    // 0 is View.VISIBLE.
                    splashImageView.setVisibility(0);
                    splashImageView.setTag(R.id.target, null);
                    splashImageView.setImageBitmap(bitmap);
                    // Marks when the image became visible, the basis of the remaining splash delay
                    // in startMainActivity.
                    startTimeMs = System.currentTimeMillis();
                    // A null presenter means onError has already run and skipped the launch, so it
                    // happens here.
                    if (presenter == null) {
                        startMainActivity();
                    }
                }

                @Override
                public final void onBitmapFailed(Drawable errorDrawable) {
                    String tag = TAG;
                    splashImageView.setVisibility(View.INVISIBLE);
                    splashImageView.setTag(R.id.target, null);
                    if (presenter == null) {
                        startMainActivity();
                    }
                }

                @Override
                public final void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // The tag is set before into(), so onError and continueInit see the load as pending
            // until a callback clears it.
            splashImageView.setTag(R.id.target, target);
            // CenterCrop to the view's measured size; NO_STORE keeps the bitmap out of Picasso's
            // memory cache.
            Picasso.with(this).load(splashScreenUrl).transform(new CropTransformation(splashImageView.getMeasuredWidth(), splashImageView.getMeasuredHeight(), CropTransformation.CropType.CenterCrop)).memoryPolicy(MemoryPolicy.NO_STORE).into(target);
        }
    }

    @Override
    public final void onIgnoreUpdate() {
        // Restores the AppInit message before continuing, then lets the presenter proceed.
        initFlow.showMessage(InitFlow.InitMessage.AppInit);
        presenter.continueAfterUpdateDecision();
    }

    @Override
    public final void onRetry() {
        // Clears the data provider's cached ids before restarting.
        ServerDataProvider.getInstance(this).clearCacheIds();
        ActivityUtils.restart(this);
    }

    @Override
    public final void onRegistrationComplete(RegistrationParams params) {
        new StringBuilder().append("setAuthParams:").append(params);
        presenter.submitAuthParams(params);
    }

    @Override
    public final void onCancel() {
        // Clears stored auth preferences and sets reset mode THIRD, as resetAndRetry does, before
        // restarting.
        PreferenceStore.clearAuthPreferences(getApplicationContext());
        PreferenceStore.setResetCounter(this, PreferenceStore.ResetMode.THIRD);
        ActivityUtils.restart(this);
    }

    @Override
    public final void onEulaAccepted(String checksum) {
        // The checksum is stored before continueInit runs; in the other order isEulaPending would
        // still be true and continueInit would throw IllegalStateException.
        preferences.getPreferences().edit().putString(LoginSettings.Key.AcceptedChecksum.name(), checksum).apply();
        eulaView.eulaLayout.setVisibility(View.GONE);
        continueInit();
    }

    /**
     * Created with the activity instance; isEulaPending and onEulaAccepted read and write the
     * accepted checksum through it.
     */
    private final LoginSettings preferences = new LoginSettings(this);
}
