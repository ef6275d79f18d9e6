/*
 * Drives the startup sequence as a chain of background tasks whose results come back to a
 * main-thread handler, which starts the next step. Each task runs on a fixed thread pool and posts
 * a message carrying its step ordinal and result ordinal. The handler counts every message it
 * handles, starts follow-up tasks on success, and on the first failure stops and reports the cause
 * through Listener.onError. The order is: server status, then context and version check, then
 * register and translations in parallel, then EULA, authentication, common app and app tree, then
 * skins/trackers and navigation data in parallel. Success is reported after nine handled messages.
 * The chain pauses for the caller at two points: an available update, resumed by
 * continueAfterUpdateDecision, and missing auth parameters, resumed by submitAuthParams.
 */
package com.ixdavel.ife.init;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.LoginSettings;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.dataprovider.ServerStatusHelper;
import com.ixdavel.ife.dataprovider.deserializers.TranslationList;
import com.ixdavel.ife.model.Common;
import com.ixdavel.ife.model.Eula;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.Translation;
import com.ixdavel.ife.model.UgoAuthentication;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.trackers.Tracker;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.skin.SkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PluginLoader;
import com.ixdavel.ife.util.PreferenceStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Controls the initialization sequence
 */
public class InitController {

    /**
     * Ordinals double as message ids (msg.what) and are turned back into steps with values(). The
     * number of constants is also the completion count that triggers Success, so adding or
     * reordering constants changes both the routing and the end condition.
     */
    private enum Step2 {
        ServerStatus,
        Context, Register,
        Translation,
        Eula,
        Authenticate,
        AppCommonAppTreeAndSplashScreen,
        /** Load skins, tracking configuration */
        SkinAndTrackers,
        Travel
    }

    /**
     * Receives the events of the initialization sequence.
     */
    public interface Listener {

        /**
         * Results cross threads as ordinals in msg.arg1 and are rebuilt with values().
         * handleMessage compares arg1 against Success's ordinal to choose between continuing and
         * stopping.
         */
        enum TaskResult {
            Success, UnknownError, ResetRequired, UpdateRequired, AppTooNew, NetworkError, AirplaneModeRequired
        }

        /**
         * Called when the sequence ends, either with Success or with the cause of the failure.
         * @param result One of TaskResult values, giving details about the error context.
         */
        void onError(TaskResult result);

        /**
         * Listener for authentication events.
         * The application should display UI components for collecting user inputs to fill registration parameters. Once the parameters have been filled, InitController::submitAuthParams must be called.
         * @param register The register information returned by the server.
         */
        void onAuthParamsRequired(Register register);


        /**
         * Listener for update events.
         *             The application should prompt the user with a choice to update the application or retry later.
         *             - If the user chooses to update later, then InitController::continueAfterUpdateDecision() must be called
         */
        void onUpdateAvailable();

        /**
         * Called on the main thread after the common app and app tree have loaded, with the
         * interstitial image URL. The skins/trackers and travel tasks are queued right after this
         * call.
         */
        void onLanguageRequired(String mediaCommonImageUrl);
    }

    /** Handler to process task results with callbacks */
    private final StepHandler handler;
    /**
     * Singleton shared by the pool threads and the main-thread handler; every step reads and
     * writes through it.
     */
    private final ServerDataProvider dataRepository;
    /** Several data gathering tasks are ran concurrently */
    private ExecutorService executor;
    /** The registered listener for server sequence events */
    private Listener listener;
    /** The calling activity */
    private final Activity activity;
    /** Internal state of the module (used to enable async tasks) */
    private volatile State state;
    /**
     * Set when start is called.
     */
    private long startTimeMillis;

    /**
     * Ended makes handleMessage drop late results. The two Waiting states are checked by
     * continueAfterUpdateDecision and submitAuthParams before they resume the chain.
     */
    private enum State {
        Ready, Running, WaitingForAppUpdateDecision, WaitingForAuthParams, Ended
    }

    /** Data gathering tasks handler */
    private final class StepHandler extends Handler {

        /**
         * Counts every message handled while not Ended, successful or not. A full run gives:
         * ServerStatus 1, Context 2, Register and Translation 3 and 4 in either order, Eula 5,
         * Authenticate 6, common app/app tree 7, skins and travel 8 and 9.
         */
        private int runnableCompletionCount = 0;

        public StepHandler(final Context context) {
            // Bound to the main looper, so handleMessage and every listener callback it makes run
            // on the UI thread, whichever pool thread posted the message.
            super(context.getMainLooper());
        }

        @Override
        public final void handleMessage(final Message msg) {
            // Locks the controller, the same monitor used by start and stop, so handling a result
            // cannot interleave with them.
            synchronized (InitController.this) {
                // After stop, results from tasks that were still running are neither counted nor
                // acted on.
                if (state == State.Ended) {
                    return;
                }
                runnableCompletionCount++;

                if (msg.arg1 == Listener.TaskResult.Success.ordinal()) {
                    // msg.what is the step ordinal that Task.run copied from taskId.
                    switch (Step2.values()[msg.what]) {
                        case ServerStatus:
                            // Fetches the context; a null context counts as UnknownError and an
                            // IOException as NetworkError.
                            final Task contextTask = new Task(Step2.Context.ordinal(), handler) {
                                @Override
                                protected Listener.TaskResult computeResult() {
                                    try {
                                        final com.ixdavel.ife.model.Context context = dataRepository.fetchContext(false);
                                        if (context != null) {
                                            return Listener.TaskResult.Success;
                                        }
                                        return Listener.TaskResult.UnknownError;
                                    } catch (final IOException e) {
                                        return Listener.TaskResult.NetworkError;
                                    }
                                }
                            };
                            executor.execute(contextTask);
                            break;

                        case Context:
                            // Evaluated on the main thread from the context the previous task
                            // cached, against the app's resources.
                            final com.ixdavel.ife.model.Context.AppVersionState appVersionState = dataRepository.getCachedContext().getAppVersionState(activity.getResources());
                            switch (appVersionState) {
                                case UpdateRequired:
                                    stop();
                                    listener.onError(Listener.TaskResult.UpdateRequired);
                                    return;
                                case UpdateAvailable:
                                    // When the preference allows a suggestion, the chain pauses
                                    // with the count at 2. continueAfterUpdateDecision later
                                    // queues register and translations. Otherwise control falls
                                    // through to the default branch.
                                    if (PreferenceStore.shouldSuggestAppUpdate(activity)) {
                                        state = State.WaitingForAppUpdateDecision;
                                        listener.onUpdateAvailable();
                                        return;
                                    }
                                    // falls through
                                default:
                                    // Airplane mode on with no network connection ends the
                                    // sequence before any register or translation request.
                                    if (isAirplaneModeRequired()) {
                                        stop();
                                        listener.onError(Listener.TaskResult.AirplaneModeRequired);
                                        return;
                                    }
                                    // Returns instead of breaking; nothing follows the inner
                                    // switch in either case.
                                    registerAndLoadTranslations();
                                    return;
                                case AppTooNew:
                                    stop();
                                    listener.onError(Listener.TaskResult.AppTooNew);
                            }

                            break;

                        case Register: // fallthrough
                        case Translation:
                            // Register and Translation run in parallel, so the first to finish
                            // sees count 3 and returns. Only the second, at count 4 (ServerStatus
                            // 1 + Context 2 + these two), queues the EULA task. Any higher count
                            // here throws.
                            if (runnableCompletionCount < 4) {
                                return;
                            } else if (runnableCompletionCount != 4) {
                                throw new IllegalStateException("Inconsistent completed runnable count at this point:" + runnableCompletionCount);
                            }

                            final Task eulaTask = new Task(Step2.Eula.ordinal(), handler) {
                                @Override
                                protected Listener.TaskResult computeResult() {
                                    try {
                                        // The EULA is requested in the current locale's language
                                        // code. A null result ends the sequence with UnknownError.
                                        final String languageCode = LocaleHelper.getLanguageCode(activity);
                                        final Eula eula = dataRepository.getEula(languageCode);
                                        if (null == eula) {
                                            return Listener.TaskResult.UnknownError;
                                        } else {
                                            return Listener.TaskResult.Success;
                                        }
                                    } catch (final IOException e) {
                                        return Listener.TaskResult.NetworkError;
                                    }
                                }
                            };
                            executor.execute(eulaTask);
                            break;

                        case Eula:
                            // A cached user skips the parameter prompt, and authentication runs
                            // with null params.
                            if (dataRepository.getCachedUser() != null) {
                                // User already authenticated
                                authenticate(null);
                            } else {
                                final Register register = dataRepository.getCachedRegister();
                                final LoginSettings loginSettings = new LoginSettings(activity);
                                // The caller is asked for parameters when the register's auth
                                // lists any, or when LoginSettings does not match the current EULA
                                // checksum. Otherwise the register's signature alone is submitted.
                                if ((null != register.getAuth() && !register.getAuth().getParameters().isEmpty()) || !loginSettings.matchesEulaChecksum(dataRepository.getEulaChecksum())) {
                                    state = State.WaitingForAuthParams;
                                    listener.onAuthParamsRequired(register);
                                } else {
                                    // Auth params requirements satisfied, authenticating
                                    authenticate(new RegistrationParams(register.getSignature()));
                                }
                            }
                            break;

                        case Authenticate:
                            final Task appNodeTask = new Task(Step2.AppCommonAppTreeAndSplashScreen.ordinal(), handler) {

                                @Override
                                protected Listener.TaskResult computeResult() {
                                    try {
                                        // Common app: cached copy, else downloaded and stored
                                        Common commonApp;
                                        // Downloads when the repository says not to read this
                                        // common id from the database, when nothing is cached, or
                                        // when the cached copy has no content roles. commonApp is
                                        // assigned only if the first test passes, and the reset to
                                        // null below covers the other paths.
                                        if (!dataRepository.shouldReadFromDb(ServerDataProvider.CommonIds.unusedIdE - 1)
                                                || (commonApp = dataRepository.getCachedCommon()) == null
                                                || commonApp.getContentRoles().isEmpty()) {
                                            final Response response = dataRepository.executeWithRetry(dataRepository.serverApi.getCommon(
                                                    ServerDataProvider.CommonIds.unusedIdE - 1,
                                                    Common.AppResourcesNames.ALL_NAMES,
                                                    LocaleHelper.getLanguageCode(dataRepository.context)));
                                            // From here commonApp is non-null only if a non-empty
                                            // download was stored and read back.
                                            commonApp = null;
                                            if (!response.isSuccessful()) {
                                                // Reads the error body before giving up
                                                response.errorBody().string();
                                            } else {
                                                final Common downloadedCommon = (Common) response.body();
                                                // A downloaded copy with no content roles is not
                                                // stored; commonApp stays null and the task reports
                                                // UnknownError.
                                                if (!downloadedCommon.getContentRoles().isEmpty()) {
                                                    dataRepository.dbWriter.insertOrUpdate(dataRepository.writeSession.getCommonDao(), downloadedCommon);
                                                    // The read session is cleared after the write, and
                                                    // the value is then read back through the cache
                                                    // rather than taken from the response.
                                                    dataRepository.readSession.clear();
                                                    commonApp = dataRepository.getCachedCommon();
                                                }
                                            }
                                        }
                                        if (commonApp == null) {
                                            return Listener.TaskResult.UnknownError;
                                        }
                                        // Application tree: cached copy, else downloaded for the authenticated app and stored
                                        Node applicationNode = dataRepository.getApplicationNode();
                                        if (applicationNode == null) {
                                            final UgoAuthentication authentication = dataRepository.getCachedAuthentication();
                                            // Without a cached authentication or app id, the tree
                                            // is not fetched, which leads to UnknownError below.
                                            final Integer appId = authentication != null ? authentication.getAppId() : null;
                                            if (appId != null) {
                                                // executeAuthenticated signals a failed
                                                // re-authentication with ResponseException, which
                                                // this task reports as ResetRequired.
                                                applicationNode = (Node) dataRepository.executeAuthenticated(dataRepository.authServerApi.getAppTree(
                                                        appId.intValue(),
                                                        LocaleHelper.getLanguageCode(dataRepository.context))).body();
                                            }
                                            if (applicationNode != null) {
                                                dataRepository.dbWriter.insertOrUpdate(dataRepository.writeSession.getNodeDao(), applicationNode);
                                                dataRepository.readSession.clear();
                                            }
                                        }
                                        if (applicationNode == null) {
                                            return Listener.TaskResult.UnknownError;
                                        }
                                    } catch (final IOException e) {
                                        return Listener.TaskResult.NetworkError;
                                    } catch (final ResponseException e) {
                                        return Listener.TaskResult.ResetRequired;
                                    }

                                    return Listener.TaskResult.Success;
                                }
                            };
                            executor.execute(appNodeTask);
                            break;
                        case AppCommonAppTreeAndSplashScreen:
                            // Runs on the main thread before the last two tasks are queued.
                            listener.onLanguageRequired(MediaUtils.getInterstitialImageUrl(activity));

                            final Task skinAndTrackersTask = new Task(Step2.SkinAndTrackers.ordinal(), handler) {
                                @Override
                                protected Listener.TaskResult computeResult() {
                                    final ServerDataProvider dao = ServerDataProvider.getInstance(activity);
                                    final Node applicationNode = dao.getApplicationNode();
                                    // Reads the skin media list from the application node stored
                                    // by the previous step.
                                    final List<MediaItem> applicationSkin = applicationNode.getApplication().getMetadata().getMedias();
                                    String skinUrl = null;
                                    final MediaItem mediaItem = MediaUtils.findMediaItem(applicationSkin, MediaRole.Uuid.ArchiveApplicationSkin);
                                    if (mediaItem == null) {
                                        // With no skin archive item, both skin managers reload at
                                        // once without any download.
                                        SkinManager.getInstance(activity).reload();
                                        RoleSkinManager.getRoleInstance(activity).reload();
                                    } else {
                                        final List<MediaFile> files = MediaUtils.getLocalizedMediaFiles(mediaItem.getFiles(), activity);
                                        if (!files.isEmpty()) {
                                            // Only the first localized file is used.
                                            skinUrl = MediaUtils.getMediaFileUrl(dataRepository, files.get(0));
                                        }
                                        // Without a skin url in the skin media item, the skins are not reloaded
                                        if (!TextUtils.isEmpty(skinUrl)) {
                                            try {
                                                // The archive is downloaded and installed under
                                                // skins/ before the managers reload. A download
                                                // failure fails this step with NetworkError and
                                                // leaves the skins unloaded.
                                                CacheManager.downloadAndInstallZip(activity, "skins/", skinUrl, true);
                                            } catch (final IOException e) {
                                                return Listener.TaskResult.NetworkError;
                                            }
                                            SkinManager.getInstance(activity).reload();
                                            RoleSkinManager.getRoleInstance(activity).reload();
                                        }
                                    }
                                    // Tracking
                                    final EventTracker eventTracker = EventTracker.getInstance(activity);
                                    // Trackers are created only when the group holds none.
                                    // Otherwise the existing group is given the current cached
                                    // context.
                                    if (EventTracker.TrackerGroup.countTrackers(eventTracker.trackerGroup) == 0) {

                                        final String mainUuid = eventTracker.platformId;
                                        final String language = LocaleHelper.getLanguageOrDefault(activity);

                                        final String rootUsualName = applicationNode.getContent().getMetadata().getUsualName();
                                        final Boolean isDebug = activity.getResources().getBoolean(R.bool.debug);

                                        // The trailing arguments are handed to PluginLoader along
                                        // with Tracker.class, and the created instances are
                                        // registered as one group.
                                        final List<Tracker> trackers = PluginLoader.createInstances(
                                                activity, Tracker.class,
                                                activity, dataRepository.getCachedContext(), mainUuid, rootUsualName, language, isDebug
                                                           );
                                        eventTracker.registerTrackers(trackers);
                                    } else {
                                        // Tracking is already initialized, re-establishing connection
                                        final com.ixdavel.ife.model.Context context = dataRepository.getCachedContext();
                                        eventTracker.trackerGroup.notifyContextChanged(context);
                                    }
                                    return Listener.TaskResult.Success;
                                }
                            };
                            final Task travelTask = new Task(Step2.Travel.ordinal(), handler) {

                                @Override
                                protected Listener.TaskResult computeResult() {
                                    try {
                                        final NavigationSummary summary = dataRepository.getNavigationSummary();
                                        // A null summary ends the step successfully, without
                                        // checking ids or fetching positions.
                                        if (summary == null) {
                                            return Listener.TaskResult.Success;
                                        }

                                        final NavigationSummary cachedSummary = dataRepository.getCachedNavigationSummary();
                                        // A changed id stores reset mode THIRD, which the
                                        // server-status task of a later start reads, and reports
                                        // ResetRequired, which stops this sequence.
                                        if (cachedSummary != null && cachedSummary.getId() != summary.getId()) {
                                            // Navigation summary id changed, force clear
                                            PreferenceStore.setResetCounter(activity, PreferenceStore.ResetMode.THIRD);
                                            return Listener.TaskResult.ResetRequired;
                                        }
                                        try {
                                            // Position failures are swallowed; only a failed
                                            // summary fetch reports NetworkError.
                                            dataRepository.getPositions();
                                        } catch (final IOException e) {
                                            // Positions are optional
                                        }
                                    } catch (final IOException e) {
                                        return Listener.TaskResult.NetworkError;
                                    } catch (final ResponseException e) {
                                        return Listener.TaskResult.ResetRequired;
                                    }

                                    return Listener.TaskResult.Success;
                                }
                            };
                            // Both tasks run in parallel; whichever finishes second brings the
                            // count to 9.
                            executor.execute(skinAndTrackersTask);
                            executor.execute(travelTask);
                            break;

                        default: // nothing to do
                            // Reached by SkinAndTrackers and Travel. Only the later of the two
                            // sees the count equal to the number of steps: counts 8 and 9 give
                            // nothing, then Success. The pool is stopped before the listener hears
                            // of it.
                            if (runnableCompletionCount == Step2.values().length) {
                                stop();
                                listener.onError(Listener.TaskResult.Success);
                            }

                            break;
                    }

                } else {
                    // Any non-Success result stops the pool and passes that TaskResult, rebuilt
                    // from its ordinal, to onError.
                    stop();
                    listener.onError(Listener.TaskResult.values()[msg.arg1]);
                }
            } // synchronized
        }

        /**
         * True only when airplane mode is on and no network is connected. An active connection,
         * for example Wi-Fi in flight, lets the sequence continue.
         */
        private boolean isAirplaneModeRequired() {
            return ActivityUtils.isAirplaneModeOn(activity) && !ActivityUtils.isNetworkConnected(activity);
        }
    }

    /**
     * Subclasses only compute a TaskResult on a pool thread. run turns it into a message whose
     * what is taskId and whose arg1 is the result's ordinal, delivered to the main-thread handler.
     */
    private abstract static class Task implements Runnable {

        /** Step ordinal, also used as the handler message id */
        private final int taskId;
        private final StepHandler handler;

        private Task(final int taskId, final StepHandler handler) {
            this.taskId = taskId;
            this.handler = handler;
        }

        @Override
        public void run() {
            final Listener.TaskResult result = computeResult();
            // obtainMessage reuses a pooled Message; arg2 is unused and set to 0.
            final Message msg = handler.obtainMessage(taskId, result.ordinal(), 0);
            msg.sendToTarget();
        }

        protected abstract Listener.TaskResult computeResult();
    }

    /**
     * The handler is built here, but the executor is built only in start. authenticate and
     * registerAndLoadTranslations therefore depend on start having run first.
     */
    public InitController(final Activity context) {
        this.activity = context;
        dataRepository = ServerDataProvider.getInstance(context);
        handler = new StepHandler(context);
        state = State.Ready;
    }

    /**
     * Queues the Authenticate step. params is null when a user is cached; otherwise it holds the
     * submitted values or the register's signature.
     */
    private void authenticate(final RegistrationParams params) {
        final Task authTask = new Task(Step2.Authenticate.ordinal(), handler) {
            @Override
            protected Listener.TaskResult computeResult() {
                try {
                    final UgoAuthentication authentication = dataRepository.authenticate(params);
                    if (null == authentication) {
                        return Listener.TaskResult.UnknownError;
                    }
                    final String token = authentication.getToken();
                    // The token is split on dots and its second part Base64-decoded. The decoded
                    // text is not kept, so the result depends only on authenticate's outcome.
                    final String[] tokenParts = token.split("\\."); // Splitting parts of token
                    final byte[] decoded = Base64.decode(tokenParts[1], Base64.DEFAULT);
                    try {
                        // Decodes the token payload
                        new String(decoded, "UTF-8");
                    } catch (final UnsupportedEncodingException e) {
                        // The payload is only decoded, a failure is ignored
                    }
                    return Listener.TaskResult.Success;
                } catch (final IOException e) {
                    return Listener.TaskResult.NetworkError;
                } catch (final ResponseException e) {
                    return Listener.TaskResult.ResetRequired;
                }
            }
        };
        executor.execute(authTask);
    }

    /**
     * Queues Register and Translation together. Both report to the count check in the
     * Register/Translation case, so the EULA step starts only after both succeed. Called from the
     * Context default branch or from continueAfterUpdateDecision.
     */
    private void registerAndLoadTranslations() {
        final Task registerTask = new Task(Step2.Register.ordinal(), handler) {
            @Override
            protected Listener.TaskResult computeResult() {
                try {
                    final Register register = dataRepository.getRegister();
                    if (register != null) {
                        return Listener.TaskResult.Success;
                    }
                    return Listener.TaskResult.UnknownError;
                } catch (IOException e) {
                    return Listener.TaskResult.NetworkError;
                }
            }
        };
        final Task translationTask = new Task(Step2.Translation.ordinal(), handler) {
            @Override
            protected Listener.TaskResult computeResult() {
                try {
                    // Cached translations, else all languages are downloaded and stored
                    List<Translation> translations = dataRepository.readSession.getTranslationDao().loadAll();
                    if (translations.isEmpty()) {
                        // The table is emptied before downloading. New rows are inserted in one
                        // transaction, and only if every language downloaded.
                        dataRepository.writeSession.getTranslationDao().deleteAll();
                        final Response response = dataRepository.executeWithRetry(dataRepository.serverApi.getTranslations());
                        translations = null;
                        if (response.isSuccessful()) {
                            final List<Translation> downloadedTranslations = new ArrayList<>();
                            boolean allDownloaded = true;
                            // The list response holds language codes, each fetched with its own
                            // request: two codes mean two requests. The first failure stops the
                            // loop and leaves translations null.
                            for (final Object item : (List) response.body()) {
                                final String languageCode = (String) item;
                                final Response translationResponse = dataRepository.executeWithRetry(dataRepository.serverApi.getTranslation(languageCode));
                                if (!translationResponse.isSuccessful()) {
                                    // Reads the error body before giving up
                                    translationResponse.errorBody().string();
                                    allDownloaded = false;
                                    break;
                                }
                                final TranslationList translationList = (TranslationList) translationResponse.body();
                                // Tags the list with its language code before its translations are
                                // collected.
                                translationList.setLanguageCode(languageCode);
                                downloadedTranslations.addAll(translationList.translations);
                            }
                            if (allDownloaded) {
                                dataRepository.writeSession.getTranslationDao().insertInTx(downloadedTranslations);
                                dataRepository.readSession.clear();
                                translations = dataRepository.readSession.getTranslationDao().loadAll();
                            }
                        } else {
                            // Reads the error body before giving up
                            response.errorBody().string();
                        }
                    }
                    // Any list read back counts as Success, even an empty one. Only a failed
                    // download leaves null, which gives UnknownError.
                    if (translations != null) {
                        return Listener.TaskResult.Success;
                    }
                    return Listener.TaskResult.UnknownError;
                } catch (IOException e) {
                    return Listener.TaskResult.NetworkError;
                }
            }
        };
        executor.execute(registerTask);
        executor.execute(translationTask);
    }

    /**
     * Starts step-by-step data consolidation with the servers.
     * This can be only called once the lifespan of the InitController instance
     */
    public final synchronized void start(final Listener listener) {
        // State becomes Running before the single-use check, so a second call throws only after
        // already resetting the state.
        startTimeMillis = System.currentTimeMillis();
        state = State.Running;
        if (null != this.listener) {
            throw new IllegalStateException("This instance is already running");
        }
        this.listener = listener;
        // create an executor for all async tasks
        executor = Executors.newFixedThreadPool(3);
        final Task task = new Task(Step2.ServerStatus.ordinal(), handler) {
            @Override
            protected Listener.TaskResult computeResult() {
                // Any reset mode other than FIRST clears the repository before the server is
                // contacted. The flag passed says whether the mode was SECOND, and the mode
                // is set back to FIRST afterwards.
                final int resetCounter = PreferenceStore.getResetMode(activity);
                if (resetCounter != PreferenceStore.ResetMode.FIRST) {
                    dataRepository.clearAll(resetCounter == PreferenceStore.ResetMode.SECOND);
                    PreferenceStore.setResetCounter(activity, PreferenceStore.ResetMode.FIRST);
                }
                final ServerStatusHelper serverStatusHelper = new ServerStatusHelper(activity);
                // Waits up to 30000 ms (30 s) for the server. A timeout yields UnknownError, which
                // stops the sequence.
                if (serverStatusHelper.waitForServer(30000L)) {
                    return Listener.TaskResult.Success;
                } else {
                    return Listener.TaskResult.UnknownError;
                }
            }
        };
        executor.execute(task);
    }

    /**
     * Once the application is finished, the session must be stopped and internal resources will be reclaimed
     */
    public final synchronized void stop() {
        // Once Ended, further calls do nothing, so handleMessage and the caller may both call
        // stop. shutdownNow interrupts running tasks, and any result they still post is ignored.
        if (state != State.Ended) {
            executor.shutdownNow();
            executor = null;
            state = State.Ended;
        }
    }

    /**
     * Marks the suggestion dismissed before checking the state, then queues register and
     * translations. The next handled message brings the count to 3.
     */
    public final void continueAfterUpdateDecision() {
        PreferenceStore.markUpdateSuggestionDismissed(activity);
        if (state != State.WaitingForAppUpdateDecision) {
            throw new IllegalStateException("Not waiting for authparams:" + state);
        }
        registerAndLoadTranslations();
        state = State.Running;

    }

    /**
     * Valid only after onAuthParamsRequired paused the chain at the EULA step. The state returns
     * to Running before authentication is queued, and its result arrives as count 6.
     */
    public final void submitAuthParams(final RegistrationParams params) {
        if (state != State.WaitingForAuthParams) {
            throw new IllegalStateException("Not waiting for authparams:" + state);
        }
        state = State.Running;
        authenticate(params);
    }
}
