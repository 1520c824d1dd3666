/*
 * Flutter platform view that shows a live camera stream through the LCOpenSDK and handles two-way
 * talk, with process-wide static state for token caching, SDK initialization and a hidden pre-warm
 * stream. Construction reads the device and app credentials, loads the native libraries and calls
 * startConnection. startConnection stops any pre-warm, gets an access token on a background thread
 * (RAM cache, then the SharedPreferences store "imou_sdk_cache", then an HTTP POST) and posts
 * initAndPlay to the main thread. initAndPlay initializes the SDK once per process, opens a play
 * window in the container and attaches ImouPlayListener, whose callbacks drive scheduleRetry or
 * scheduleQuickRetry and notify Flutter over this view's MethodChannel. warmupSdk can run before
 * any view exists: it fetches a token and, once the SDK is up, opens a hidden stream for the last
 * device that played.
 */
package com.dorlenex.portero;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.lorreno.opensdk.api.InitParams;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.listener.LCOpenSDK_TalkerListener;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.LCOpenSDK_ParamTalk;
import com.lorreno.opensdk.media.LCOpenSDK_Talk;
import com.lorreno.opensdk.media.realtime.LCOpenSDK_PlayRealWindow;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import io.flutter.plugin.platform.PlatformView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;

import player.PlayerTask;

/**
 * Platform view de Flutter que muestra el vídeo en vivo de un dispositivo IMOU
 * (LCOpenSDK) y gestiona el talkback.
 */
public class ImouNativeView implements PlatformView, MethodCallHandler {

    private static final String TAG = "ImouNativeView";
    /**
     * Caps both retry schedules and equals the length of RETRY_DELAYS_MS and
     * QUICK_RETRY_DELAYS_MS, which mRetryCount indexes, so the three must change together.
     */
    private static final int MAX_RETRIES = 5;
    /**
     * Normal backoff, indexed by how many retries have already been scheduled: the first retry
     * waits 1000 ms and the third waits RETRY_DELAYS_MS[2] = 3000 ms.
     */
    private static final long[] RETRY_DELAYS_MS = { 1000, 1500, 3000, 5000, 10000 };

    // ─── Estado estático de sesión ────────────────────────────────────────────
    private static volatile String sAppId;
    /**
     * Together with sAppId, the credentials from the last view or warmup call; executeTokenRequest
     * falls back to them when the instance has none.
     */
    private static volatile String sAppSecret;
    /**
     * Token shared by all views, the warmup thread and the talk channel; the network fetch paths
     * write it together with sTokenExpiry and sCurrentDomain under the ImouNativeView.class lock.
     */
    private static volatile String sCachedToken;
    /**
     * Expiry in epoch seconds (request time plus expireTime); a token counts as usable only while
     * this is more than 120 s ahead, and 0 forces a refresh.
     */
    private static volatile long   sTokenExpiry;
    /**
     * Set once initOpenApi has been called in this process; compareAndSet lets only one caller run
     * it, and it is cleared after an init/play error or a 401/403 play failure so the next attempt
     * initializes again.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean sSdkInitedAtomic = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Set after the first pass over the native library list, even if some libraries failed to
     * load.
     */
    private static volatile boolean sLibsLoaded;
    /**
     * Application context kept so static helpers can reach SharedPreferences; until a view or
     * warmup sets it, those reads and writes are skipped.
     */
    private static volatile Context sAppContext;
    /**
     * Lets warmupSdk run only on its first call in the process; nothing clears it.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean sWarmupStarted = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Hidden pre-warm window; non-null only between startPrewarmPlay and doStopPrewarm.
     */
    private static volatile LCOpenSDK_PlayRealWindow sPrewarmWindow = null;
    /**
     * True while a pre-warm stream is in flight; it blocks a second pre-warm and is what the 10 s
     * watchdog checks.
     */
    private static volatile boolean sPrewarmActive = false;
    /**
     * Main-thread handler for pre-warm work; doStopPrewarm clears every callback on it, including
     * the watchdog and delayed stops.
     */
    private static final Handler sPrewarmHandler = new Handler(Looper.getMainLooper());
    /**
     * Domain returned with the last token; after its scheme prefix is stripped it becomes the host
     * passed to initOpenApi.
     */
    private static volatile String sCurrentDomain = "openapi.easy4ip.com";

    /**
     * Default domain, used when the token response carries no currentDomain.
     */
    private static final String IMOU_HOST      = "openapi.easy4ip.com";
    /**
     * Token endpoint; the system property imou.tokenUrl overrides the default built from
     * IMOU_HOST.
     */
    private static final String IMOU_TOKEN_URL = System.getProperty("imou.tokenUrl", "https://" + IMOU_HOST + "/openapi/accessToken");


    // ─── Delays del retry rápido ─────────────────────────────────────────────
    private static final long[] QUICK_RETRY_DELAYS_MS = { 200, 400, 1000, 3000, 8000 };

    // ─── Instancia ────────────────────────────────────────────────────────────
    private final FrameLayout    container;
    /**
     * The channel name includes the platform view id, so each view has its own channel for
     * stopPlay/setTalkback and for the onVideoStarted/onConnectionFailed callbacks.
     */
    private final MethodChannel  methodChannel;
    /**
     * Runs SDK init, retries and Flutter callbacks on the main thread; stopPlay and dispose remove
     * everything still queued on it.
     */
    private final Handler        mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Current play window inside container; replaced on each initAndPlay and released in dispose.
     */
    private LCOpenSDK_PlayRealWindow playWindow;
    /**
     * Set first in dispose; token threads and posted runs check it so nothing restarts after
     * teardown.
     */
    private volatile boolean isDisposed  = false;
    /**
     * Set by ImouPlayListener on begin and on fail; a pending retry does nothing once playback has
     * begun.
     */
    private volatile boolean isPlaying   = false;
    /**
     * Retries scheduled since the last onPlayBegin, shared by the quick and normal schedules.
     */
    private int              mRetryCount = 0;

    /**
     * Device identity from the creation params; an empty devicePassword makes the SN the safe
     * code, and channelId defaults to 0.
     */
    private String deviceSn;
    private String devicePassword;
    private int    channelId;

    /**
     * Credentials for this view's token requests; when the params lack them they stay null and the
     * static copies are used.
     */
    private String appId;
    private String appSecret;

    // ─── Captura de audio custom ──────────────────────────────────────────────
    private android.media.AudioRecord audioRecord = null;
    /**
     * Capture thread feeding the talk channel; it loops while talkRunning is true.
     */
    private Thread                    talkThread  = null;
    private volatile boolean          talkRunning = false;
    /**
     * Linear gain applied to each mic sample before clamping; at 6.0 a sample of 8000 becomes
     * 48000 and is clipped to 32767.
     */
    private float                     micGain     = 6.0f;

    private final Context appContext;

    // =========================================================================
    //  Constructor
    // =========================================================================
    public ImouNativeView(Context context, int id, Map<String, Object> params, BinaryMessenger messenger) {
        // The application context is kept rather than the passed one because it is also stored in
        // the static sAppContext.
        this.appContext = context.getApplicationContext();
        this.container  = new FrameLayout(context);

        this.methodChannel = new MethodChannel(messenger, "com.dorlenex.portero/imou_view_" + id);
        this.methodChannel.setMethodCallHandler(this);

        // With null params every device and credential field stays null and channelId stays 0.
        if (params != null) {
            this.appId      = (String) params.get("appId");
            this.appSecret  = (String) params.get("appSecret");
            this.deviceSn   = (String) params.get("deviceSn");
            this.devicePassword = (String) params.getOrDefault("devicePassword", "");
            // When present, channelId must arrive as an Integer; when absent the view plays
            // channel 0.
            this.channelId = params.containsKey("channelId") ? (int) (Integer) params.get("channelId") : 0;
        }

        // Guardar como contexto estático para reuso
        if (this.appId     != null) sAppId     = this.appId;
        if (this.appSecret != null) sAppSecret  = this.appSecret;
        sAppContext = this.appContext;

        Log.d(TAG, "ImouNativeView created for SN=" + deviceSn + " ch=" + channelId);
        // Native libraries are loaded before startConnection makes any SDK call.
        loadLibraries();
        startConnection();
    }

    // =========================================================================
    //  Warmup estático: obtiene un token (caché o servidor) en segundo plano e
    //  inicializa el SDK para que esté listo antes del play.
    // =========================================================================
    public static void warmupSdk(android.content.Context ctx, String appId, String appSecret) {
        // Only the first caller proceeds; later calls return at once, even if that first warmup
        // failed.
        if (!sWarmupStarted.compareAndSet(false, true)) return;
        if (!sLibsLoaded) {
            loadLibraries();
        }
        sAppId     = appId;
        sAppSecret = appSecret;
        sAppContext = ctx.getApplicationContext();
        // Restaurar token persistido si aún no hay uno en RAM
        loadTokenFromPrefs();
        // Hilo estático: no depende de ningún objeto ImouNativeView vivo
        new Thread(() -> {
            // Runs on a new thread because the token request can block on HTTP; the earlier
            // loadTokenFromPrefs lets it skip the network when a persisted token is still valid,
            // and on success it posts warmupFromCache to the main looper.
            try {
                long now = System.currentTimeMillis() / 1000;
                // Same 120 s margin as getAccessToken: a token that expires within two minutes is
                // fetched again.
                if (sCachedToken != null && sTokenExpiry > now + 120) {
                    Log.d(TAG, "Warmup: token cacheado válido (expira en " + (sTokenExpiry - now) + "s)");
                } else if (requestTokenStatic(appId, appSecret) == null) {
                    // requestTokenStatic has already cached any token it got; on failure the SDK
                    // is left uninitialized here.
                    Log.w(TAG, "Warmup: no se pudo obtener token");
                    return;
                }
                // Inicializar el SDK en el hilo principal
                new Handler(Looper.getMainLooper()).post(() -> warmupFromCache(ctx));
            } catch (Exception e) {
                Log.e(TAG, "Warmup: error en hilo: " + e.getMessage());
            }
        }).start();
    }

    /** Carga token desde SharedPreferences si aún no hay uno en RAM o expiró */
    private static void loadTokenFromPrefs() {
        // Without a context there is no store to read.
        if (sAppContext == null) return;
        long now = System.currentTimeMillis() / 1000;
        // A still-valid RAM token is kept; prefs are consulted only when RAM is empty or within
        // 120 s of expiry.
        if (sCachedToken != null && sTokenExpiry > now + 120) return; // RAM vigente
        SharedPreferences p = sAppContext.getSharedPreferences("imou_sdk_cache", Context.MODE_PRIVATE);
        String t  = p.getString("token", null);
        long   ex = p.getLong("token_expiry", 0);
        String d  = p.getString("domain", null);
        // A persisted token is restored only with more than 120 s left; a saved expiry of now+100,
        // for example, is ignored and RAM stays as it was. The domain is taken only together with
        // a usable token.
        if (t != null && ex > now + 120) {
            sCachedToken = t;
            sTokenExpiry = ex;
            if (d != null && !d.isEmpty()) sCurrentDomain = d;
            Log.d(TAG, "Token restaurado desde SharedPreferences (expira en " + (ex - now) + "s)");
        }
    }

    // =========================================================================
    //  Inicializa el SDK (una sola vez) en el hilo principal y lanza el
    //  pre-warm si hay un dispositivo guardado en caché.
    // =========================================================================
    private static void warmupFromCache(android.content.Context ctx) {
        // With the SDK already up, only the pre-warm is attempted; the SDK's host and token are
        // not changed.
        if (sSdkInitedAtomic.get()) {
            // El SDK ya está vivo, re-intentamos prewarm si hay datos en caché
            checkAndStartPrewarm(ctx);
            return;
        }
        try {
            // Scheme prefixes are removed so the SDK gets a bare host name.
            String host = sCurrentDomain != null ? sCurrentDomain : IMOU_HOST;
            host = host.replace("https://", "").replace("http://", "");

            // compareAndSet keeps initialization to a single caller per process, even if
            // initAndPlay also attempts it.
            if (sSdkInitedAtomic.compareAndSet(false, true)) {
                // Initializes with sCachedToken, which the warmup thread ensured was valid before
                // posting this.
                LCOpenSDK_Api.initOpenApi(new InitParams(ctx.getApplicationContext(), host, sCachedToken));
                Log.d(TAG, "Warmup: SDK pre-inicializado en " + host);
            }
            checkAndStartPrewarm(ctx);
        } catch (Throwable e) {
            Log.e(TAG, "Warmup: initOpenApi error: " + e.getMessage());
        }
    }

    /** Lee caché y lanza el pre-warm si hay datos guardados */
    private static void checkAndStartPrewarm(android.content.Context ctx) {
        // last_sn and last_psk are written by ImouPlayListener.onPlayBegin, so a pre-warm happens
        // only for a device that has already played once.
        SharedPreferences p = ctx.getApplicationContext()
                .getSharedPreferences("imou_sdk_cache", Context.MODE_PRIVATE);
        String sn  = p.getString("last_sn",  null);
        String psk = p.getString("last_psk", null);
        if (sn != null && psk != null) {
            // Starts at attempt 0, leaving room for the single retry that ImouPrewarmListener may
            // schedule.
            startPrewarmForDevice(ctx.getApplicationContext(), sn, psk, 0);
        }
    }

    /**
     * Lanza LCOpenSDK_PlayRealWindow con un FrameLayout oculto para precalentar
     * la conexión sin mostrar nada al usuario. El listener detiene el play poco
     * después de que empiece.
     */
    private static void startPrewarmForDevice(android.content.Context ctx, String sn,
                                               String psk, int attempt) {
        if (attempt >= 2) return;   // máximo 1 reintento (total 2 intentos)
        // Skips when a pre-warm is already running or the SDK is not yet initialized.
        if (sPrewarmActive || !sSdkInitedAtomic.get()) return;

        // El play de pre-warm se inicia en el hilo principal
        sPrewarmHandler.post(new PlayerTask(sn, ctx, psk, attempt));

        // Watchdog: si el pre-warm sigue activo a los 10s, cancelar
        sPrewarmHandler.postDelayed(() -> {
            // This watchdog shares sPrewarmHandler, so an earlier doStopPrewarm removes it; it
            // fires only if the pre-warm is still marked active after 10 s.
            if (sPrewarmActive) {
                Log.w(TAG, "Pre-warm: timeout, cancelando");
                doStopPrewarm();
            }
        }, 10000);
    }

    /**
     * Opens the hidden pre-warm stream. It marks sPrewarmActive before any SDK call so overlapping
     * calls return early, and rolls the flag back if setup throws.
     */
    public static void startPrewarmPlay(String sn, android.content.Context ctx, String psk, int attempt) {
        if (sPrewarmActive || !sSdkInitedAtomic.get()) return;
        sPrewarmActive = true;
        try {
            // Sets the SDK-wide safe code; initAndPlay sets it again with its own value before the
            // real play.
            LCOpenSDK_Api.setClientSafeCode(psk);
            sPrewarmWindow = new LCOpenSDK_PlayRealWindow();
            // This layout is not added to any view hierarchy here, so the stream is shown nowhere.
            FrameLayout hiddenLayout = new FrameLayout(ctx);
            sPrewarmWindow.initPlayWindow(ctx, hiddenLayout, 0, false);
            sPrewarmWindow.setPlayRealListener(new ImouPrewarmListener(sn, attempt, ctx, psk));
            // Uses the cached token, channel 0 and the SN as both the device argument and the last
            // argument.
            LCOpenSDK_ParamReal paramReal = new LCOpenSDK_ParamReal(
                    sCachedToken, sn, 0, psk, "", 0, true, false, -1, sn);
            sPrewarmWindow.playRtspReal(paramReal);
            Log.d(TAG, "Pre-warm: iniciado para SN=" + sn + " intento=" + attempt);
        } catch (Exception e) {
            Log.w(TAG, "Pre-warm: error inicializando: " + e.getMessage());
            sPrewarmActive = false;
            sPrewarmWindow = null;
        }
    }

    public static void doStopPrewarm() {
        // Runs only on the main thread; calls from other threads are re-posted there and return.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sPrewarmHandler.post(ImouNativeView::doStopPrewarm);
            return;
        }
        sPrewarmActive = false;
        // Drops the watchdog, the delayed stop from the pre-warm onPlayBegin and any pending
        // pre-warm start queued on this handler.
        sPrewarmHandler.removeCallbacksAndMessages(null);
        if (sPrewarmWindow != null) {
            // Each teardown step is guarded separately, so a failing stop still lets the window be
            // uninitialized.
            try { sPrewarmWindow.stopRtspReal(false); } catch (Exception ignore) {}
            try { sPrewarmWindow.uninitPlayWindow(); } catch (Exception ignore) {}
            sPrewarmWindow = null;
        }
    }

    // =========================================================================
    //  Native library loader
    // =========================================================================
    private static void loadLibraries() {
        if (sLibsLoaded) return;
        try {
            // Libraries are loaded in array order; each failure is logged and the rest still load,
            // and sLibsLoaded is set afterwards either way.
            String[] libs = {
                "gnustl_shared", "crypto", "ssl",
                "netsdk", "configsdk", "avnetsdk", "jninetsdk",
                "play", "hwdec", "jniplay",
                "ImouLog", "HsviewClient",
                "CommonSDK", "LCOpenApiClient"
            };
            for (String lib : libs) {
                try {
                    System.loadLibrary(lib);
                    Log.d(TAG, "Native library " + lib + " loaded OK.");
                } catch (UnsatisfiedLinkError e) {
                    Log.w(TAG, "Library " + lib + " load status: " + e.getMessage());
                }
            }
            sLibsLoaded = true;
        } catch (Exception e) {
            Log.e(TAG, "Error loading native libraries: " + e.getMessage());
        }
    }

    // =========================================================================
    //  Connection start → obtiene token → initAndPlay
    // =========================================================================
    private void startConnection() {
        doStopPrewarm(); // cancelar pre-warm antes del play real
        // The token fetch can block on HTTP, so it runs on a fresh thread and hands the token back
        // to the main thread.
        new Thread(() -> {
            try {
                String accessToken = getAccessToken();
                // A view disposed during the fetch does not open a stream.
                if (accessToken != null && !isDisposed) {
                    mainHandler.post(() -> initAndPlay(accessToken));
                    return;
                }
                Log.e(TAG, "Failed to get access token, will retry.");
                // A null token, or a view disposed during the fetch, leads to scheduleRetry; the
                // posted retry does nothing once disposed, and after the last retry Flutter gets
                // onConnectionFailed.
                scheduleRetry();
            } catch (Exception e) {
                Log.e(TAG, "startConnection error: " + e.getMessage());
                scheduleRetry();
            }
        }).start();
    }

    /** Obtiene el accessToken desde la caché (RAM / SharedPreferences) o pidiéndolo al servidor. */
    private String getAccessToken() {
        // Epoch seconds, the unit of sTokenExpiry.
        long now = System.currentTimeMillis() / 1000;
        // Intentar RAM cache primero
        synchronized (ImouNativeView.class) {
            if (sCachedToken == null || sTokenExpiry <= now + 120) {
                // Si RAM vacía o vencida, intentar restaurar de prefs
                loadTokenFromPrefs();
            }
            if (sCachedToken != null && sTokenExpiry > now + 120) {
                Log.d(TAG, "Using cached access token (expires in " + (sTokenExpiry - now) + "s)");
                return sCachedToken;
            }
        }
        // Obtener nuevo token
        return tryGetToken(IMOU_TOKEN_URL, now);
    }

    /**
     * Makes up to two token requests and returns the first non-null token, or null.
     */
    private String tryGetToken(String urlStr, long nowSec) {
        // 1. Primer intento
        String t = executeTokenRequest(urlStr, true);
        if (t != null) return t;

        // 2. Segundo intento (misma petición)
        Log.w(TAG, "Standard signature failed, trying alternative order...");
        return executeTokenRequest(urlStr, false);
    }

    /**
     * Builds a signed JSON request and POSTs it; on result code "0" it caches and persists the
     * token. Every failure, including exceptions, yields null.
     */
    private String executeTokenRequest(String urlStr, boolean standardOrder) {
        try {
            long now = System.currentTimeMillis() / 1000;
            // Instance credentials take precedence; the static ones cover a view created without
            // them.
            String appId     = this.appId     != null ? this.appId     : sAppId;
            String appSecret = this.appSecret != null ? this.appSecret : sAppSecret;
            // A fresh 32-character nonce of lowercase letters and digits for each request.
            String nonce = randomAlphanumeric(32);
            String canonicalString = "time:" + now + ",nonce:" + nonce + ",appSecret:" + appSecret;
            // sign is the lowercase hex MD5 of the canonical string; for time 1000 and nonce abc
            // it hashes "time:1000,nonce:abc,appSecret:" followed by the secret. The same time and
            // nonce go into system below and must match the signed values.
            String sign  = md5Lower(canonicalString);
            String reqId = "req_" + now;

            // Body shape: {id, system:{ver, sign, appId, time, nonce}, params:{appSecret}}.
            org.json.JSONObject systemObj = new org.json.JSONObject();
            systemObj.put("ver", "1.1");
            systemObj.put("sign", sign);
            systemObj.put("appId",  appId);
            systemObj.put("time",   now);
            systemObj.put("nonce",  nonce);

            org.json.JSONObject paramsObj = new org.json.JSONObject();
            paramsObj.put("appSecret", appSecret);

            org.json.JSONObject body = new org.json.JSONObject();
            body.put("id",     reqId);
            body.put("system", systemObj);
            body.put("params", paramsObj);

            Log.d(TAG, "Requesting token with EXACT standardization sign: " + sign);

            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // 8 s to connect and 10 s per read bound how long the token thread can block.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);

            StringBuilder resp = new StringBuilder();
            try {
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }

                // Error statuses are read from the error stream so the JSON error body can still
                // be parsed and its code logged.
                InputStream is = (conn.getResponseCode() < 400) ? conn.getInputStream() : conn.getErrorStream();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    String line;
                    while ((line = reader.readLine()) != null) resp.append(line);
                }
            } finally {
                conn.disconnect();
            }

            String rawJson = resp.toString();
            Log.d(TAG, "Token response received (" + rawJson.length() + " chars)");

            // A body that is not JSON throws here and ends in the catch, returning null.
            org.json.JSONObject json = new org.json.JSONObject(rawJson);
            if (!json.has("result")) {
                Log.e(TAG, "Invalid response format (missing result)");
                return null;
            }

            org.json.JSONObject result = json.getJSONObject("result");
            // code is read as a string; success is exactly "0".
            String code = result.getString("code");

            if ("0".equals(code)) {
                // Buscar 'data' en la raíz o dentro de 'result'
                org.json.JSONObject accessTokenData = json.optJSONObject("data");
                // data is looked up at the top level first, then inside result.
                if (accessTokenData == null) accessTokenData = result.optJSONObject("data");

                if (accessTokenData != null) {
                    String token    = accessTokenData.getString("accessToken");
                    // expireTime is a lifetime in seconds added to the request time, defaulting to
                    // 7200; a response at now=1000 without expireTime expires at 8200.
                    long ex         = now + accessTokenData.optLong("expireTime", 7200);
                    // Without currentDomain, the default host is cached.
                    String domain   = accessTokenData.optString("currentDomain", IMOU_HOST);

                    // The three fields are written together under the class lock so getAccessToken
                    // never pairs one token with another token's expiry.
                    synchronized (ImouNativeView.class) {
                        sCachedToken = token;
                        sTokenExpiry = ex;
                        sCurrentDomain = domain;
                    }
                    saveTokenToPrefs(token, ex, domain);
                    Log.d(TAG, "SUCCESS! TOKEN ACQUIRED: " + token.substring(0, 8) + "... Domain: " + domain);
                    return token;
                } else {
                    Log.e(TAG, "Code 0 but 'data' object not found in response");
                }
            } else {
                Log.e(TAG, "Token Error [" + code + "] Msg: " + result.optString("msg"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Request/Parse exception: " + e.getMessage());
        }
        return null;
    }

    /** Persiste token + dominio en SharedPreferences. */
    private static void saveTokenToPrefs(String token, long expiry, String domain) {
        // Nothing is persisted before a context has been stored; apply writes asynchronously.
        if (sAppContext == null) return;
        sAppContext.getSharedPreferences("imou_sdk_cache", Context.MODE_PRIVATE)
                .edit()
                .putString("token", token)
                .putLong("token_expiry", expiry)
                .putString("domain", domain)
                .apply();
    }

    /** MD5 lowercase hex del UTF-8 bytes */
    private static String md5Lower(String input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(input.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // %02x formats a negative byte from its low eight bits, so (byte)-1 becomes ff and each
        // byte gives exactly two hex digits.
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Pide un token para el warmup usando solo campos estáticos */
    private static String requestTokenStatic(String appId, String appSecret) {
        // Same signed request as executeTokenRequest, but using only the passed credentials and a
        // single attempt. It looks for data inside result first, then at the top level, and writes
        // the static cache and prefs directly.
        try {
            long now = System.currentTimeMillis() / 1000;
            String nonce = randomAlphanumeric(32);
            String canonical = "time:" + now + ",nonce:" + nonce + ",appSecret:" + appSecret;
            String sign = md5Lower(canonical);

            org.json.JSONObject system = new org.json.JSONObject();
            system.put("ver",    "1.1");
            system.put("sign",   sign);
            system.put("appId",  appId);
            system.put("time",   now);
            system.put("nonce",  nonce);

            org.json.JSONObject params = new org.json.JSONObject();
            params.put("appSecret", appSecret);

            org.json.JSONObject body = new org.json.JSONObject();
            body.put("id",     "req_warmup_" + now);
            body.put("system", system);
            body.put("params", params);

            HttpURLConnection conn = (HttpURLConnection) new URL(IMOU_TOKEN_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            StringBuilder resp = new StringBuilder();
            try {
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                InputStream is = (conn.getResponseCode() < 400)
                        ? conn.getInputStream() : conn.getErrorStream();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    String line;
                    while ((line = reader.readLine()) != null) resp.append(line);
                }
            } finally {
                conn.disconnect();
            }
            org.json.JSONObject json = new org.json.JSONObject(resp.toString());
            // getJSONObject throws when result is missing; the catch turns that into null.
            org.json.JSONObject result = json.getJSONObject("result");
            if ("0".equals(result.getString("code"))) {
                org.json.JSONObject data = result.optJSONObject("data");
                if (data == null) data = json.optJSONObject("data");
                if (data != null) {
                    synchronized (ImouNativeView.class) {
                    sCachedToken = data.getString("accessToken");
                    sTokenExpiry = now + data.optLong("expireTime", 7200);
                    sCurrentDomain = data.optString("currentDomain", IMOU_HOST);
                    }
                    saveTokenToPrefs(sCachedToken, sTokenExpiry, sCurrentDomain);
                    Log.d(TAG, "Warmup: token obtenido");
                    return sCachedToken;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Warmup: error al pedir token: " + e.getMessage());
        }
        return null;
    }

    /**
     * Each call builds a new Random and draws len characters from the 36 lowercase letters and
     * digits.
     */
    private static String randomAlphanumeric(int len) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    // =========================================================================
    //  Init + abrir stream IMOU
    // =========================================================================
    private void initAndPlay(String token) {
        // A view disposed while its token was being fetched does nothing.
        if (isDisposed) return;
        try {
            // ── Una sola inicialización del SDK por proceso ────────────────────
            String host = sCurrentDomain != null ? sCurrentDomain : IMOU_HOST;
            host = host.replace("https://", "").replace("http://", "");

            // Only the first caller in the process initializes the SDK with this token; later
            // views reuse it and pass their token through ParamReal.
            if (sSdkInitedAtomic.compareAndSet(false, true)) {
                Log.d(TAG, "Initializing SDK with Host: " + host);
                LCOpenSDK_Api.initOpenApi(new InitParams(appContext, host, token));
            }

            // ── Código de verificación: devicePassword o, si está vacío, el SN ─
            String effectiveSafeCode = (devicePassword != null && !devicePassword.isEmpty())
                    ? devicePassword : deviceSn;
            // The same effectiveSafeCode also goes into ParamReal below.
            LCOpenSDK_Api.setClientSafeCode(effectiveSafeCode);

            // ── Crear ventana y suscribir listener ─────────────────────────────
            // A retry releases the window of the failed attempt before the container gets a new one.
            if (playWindow != null) { playWindow.stopRtspReal(false); playWindow.uninitPlayWindow(); }
            playWindow = new LCOpenSDK_PlayRealWindow();
            // The stream renders into container, which getView hands to Flutter.
            playWindow.initPlayWindow(appContext, container, 0, false);
            // The listener drives isPlaying, retry scheduling and the onVideoStarted callback.
            playWindow.setPlayRealListener(buildListener());

            // ── Parámetros de play ─────────────────────────────────────────────
            LCOpenSDK_ParamReal paramReal = new LCOpenSDK_ParamReal(
                    token,
                    deviceSn,
                    channelId,
                    effectiveSafeCode, // Password / Safecode
                    "",
                    0,
                    true,
                    true,
                    -1,
                    deviceSn);

            // A throw from playRtspReal is only logged and schedules no retry here; further
            // retries then come from listener callbacks.
            try {
                playWindow.playRtspReal(paramReal);
                Log.d(TAG, "playRtspReal called for SN=" + deviceSn);
            } catch (Exception e) {
                Log.e(TAG, "playRtspReal Exception: " + e.getMessage());
            }

        } catch (Throwable e) {
            Log.e(TAG, "SDK init/play error: " + e.getMessage(), e);
            // Clearing the flag makes the next attempt call initOpenApi again.
            sSdkInitedAtomic.set(false);
            scheduleRetry();
        }
    }

    // =========================================================================
    //  Listener
    // =========================================================================
    private LCOpenSDK_PlayRealListener buildListener() {
        return new ImouPlayListener(this);
    }

    // =========================================================================
    //  Retry logic
    // =========================================================================
    public static void triggerRetry(ImouNativeView view) {
        // Static entry points that let the listener classes schedule retries on a view.
        view.scheduleRetry();
    }

    public static void triggerQuickRetry(ImouNativeView view) {
        view.scheduleQuickRetry();
    }

    /** Retry con delays cortos — usado cuando extra=99 */
    private void scheduleQuickRetry() {
        // Same cap and counter as scheduleRetry but with shorter waits: the first quick retry
        // waits 200 ms and the fifth waits 8000 ms.
        if (mRetryCount >= MAX_RETRIES) {
            Log.e(TAG, "Max retries (" + MAX_RETRIES + ") reached, giving up.");
            // Giving up notifies Flutter on the main thread unless the view has been disposed.
            mainHandler.post(() -> {
                if (!isDisposed && methodChannel != null) {
                    methodChannel.invokeMethod("onConnectionFailed", null, null);
                }
            });
            return;
        }
        long delay = QUICK_RETRY_DELAYS_MS[mRetryCount];
        mRetryCount++;
        Log.d(TAG, "Quick retry (extra=99) " + mRetryCount + "/" + MAX_RETRIES + " in " + delay + "ms");
        // The retry is skipped if the view was disposed or playback began in the meantime.
        mainHandler.postDelayed(() -> {
            if (!isDisposed && !isPlaying) startConnection();
        }, delay);
    }

    private void scheduleRetry() {
        // After five retries without an onPlayBegin the counter stays at its cap, so each further
        // failure only repeats onConnectionFailed.
        if (mRetryCount >= MAX_RETRIES) {
            Log.e(TAG, "Max retries (" + MAX_RETRIES + ") reached, giving up.");
            mainHandler.post(() -> {
                if (!isDisposed && methodChannel != null) {
                    methodChannel.invokeMethod("onConnectionFailed", null, null);
                }
            });
            return;
        }
        // The delay is indexed by the retries already made, then this one is counted: with
        // mRetryCount 2 the wait is 3000 ms and the count becomes 3.
        long delay = RETRY_DELAYS_MS[mRetryCount];
        mRetryCount++;
        Log.d(TAG, "Retry " + mRetryCount + "/" + MAX_RETRIES + " in " + delay + "ms");
        mainHandler.postDelayed(() -> {
            if (!isDisposed && !isPlaying) startConnection();
        }, delay);
    }

    // =========================================================================
    //  Flutter MethodCallHandler
    // =========================================================================
    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // stopPlay replies with null, setTalkback replies itself with the requested state, and any
        // other method is not implemented.
        switch (call.method) {
            case "stopPlay":
                stopPlay();
                result.success(null);
                break;
            case "setTalkback":
                // A missing or non-true active argument means off.
                boolean active = Boolean.TRUE.equals((Boolean) call.argument("active"));
                setTalkback(active, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void stopPlay() {
        // Pending retries would restart the stream.
        mainHandler.removeCallbacksAndMessages(null);
        if (playWindow != null) {
            // isPlaying is cleared only when a window exists; the window stays allocated until
            // dispose releases it.
            playWindow.stopRtspReal(true);
            isPlaying = false;
        }
    }

    /**
     * Activa/desactiva talkback.
     * Activa: registra el listener del talk, reemplaza la entrada nativa del SDK por nuestro
     *         capturador con ganancia micGain, y envía audio G.711 Alaw al dispositivo.
     * Desactiva: para el capturador y cierra el talk.
     */
    private void setTalkback(boolean active, Result result) {
        // When turning on, the talk listener is registered before playTalk starts the channel.
        if (active) {
            // 1) Listener del canal TALK
            LCOpenSDK_Talk.setListener(new LCOpenSDK_TalkerListener() {
                // The audio callbacks are left empty.
                @Override
                public void onAudioRecord(byte[] buffer, int offset, int length, int info1, int info2) {}

                @Override
                public void onAudioReceive(byte[] buffer, int offset, int length, int info1, int info2) {}

                @Override
                public void onTalkPlayReady() {
                    Log.d(TAG, "onTalkPlayReady: init pipeline then replace mic");
                    // Inicializar el pipeline de audio del SDK y luego sustituir el micrófono
                    LCOpenSDK_Talk.startSampleAudio();
                    LCOpenSDK_Talk.stopSampleAudio();
                    startCustomMicCapture(); // Reemplazar entrada nativa con la nuestra (ganancia micGain)
                }

                @Override
                public void onTalkResult(String result, int code) {
                    Log.d(TAG, "onTalkResult: " + result + " code: " + code);
                }
            });

            // 2) Iniciar canal TALK
            LCOpenSDK_ParamTalk paramTalk = new LCOpenSDK_ParamTalk(
                sCachedToken, deviceSn, channelId,
                (devicePassword != null && !devicePassword.isEmpty()) ? devicePassword : deviceSn,
                "", true, deviceSn, "", false);
            // The talk channel uses the shared cached token and the same password-or-SN safe code
            // as initAndPlay.
            try {
                LCOpenSDK_Talk.playTalk(paramTalk);
                Log.d(TAG, "Talkback started for SN=" + deviceSn);
            } catch (Exception e) {
                Log.e(TAG, "Talkback start error: " + e.getMessage());
            }
        } else {
            // Detener capturador
            stopCustomMicCapture();
            try {
                LCOpenSDK_Talk.stopTalk();
                Log.d(TAG, "Talkback stopped");
            } catch (Exception e) {
                Log.w(TAG, "Stop talk error: " + e.getMessage());
            }
        }
        // Replies with the requested state even if starting or stopping the talk threw.
        result.success(active);
    }

    /** Inicia AudioRecord en PCM 16-bit, aplica ganancia × micGain y envía G.711 Alaw
     *  al SDK cada 320 muestras (~40 ms) usando pushMediaData. */
    private void startCustomMicCapture() {
        // 8000 Hz, mono, 16-bit — audio compatible con G.711 Alaw
        final int SAMPLE_RATE = 8000;
        final int CHUNK       = 320;   // 40 ms por envío → ~25 pkt/s

        int minBuf = android.media.AudioRecord.getMinBufferSize(
            SAMPLE_RATE, android.media.AudioFormat.CHANNEL_IN_MONO,
            android.media.AudioFormat.ENCODING_PCM_16BIT);
        // Twice the larger of the device minimum and one chunk in bytes: 320 samples are 640
        // bytes, so the buffer is at least 1280 bytes.
        int bufSize = Math.max(minBuf, CHUNK * 2) * 2;

        // Releases any capture still running from an earlier talk.
        stopCustomMicCapture();

        audioRecord = new android.media.AudioRecord(
            android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION, // cancelación de eco
            SAMPLE_RATE,
            android.media.AudioFormat.CHANNEL_IN_MONO,
            android.media.AudioFormat.ENCODING_PCM_16BIT,
            bufSize);

        // On a failed init the recorder is dropped, no thread starts, and this path sends the talk
        // channel no data.
        if (audioRecord.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord init failed");
            audioRecord = null;
            return;
        }

        // talkRunning is set before the thread starts so its loop does not exit at once.
        talkRunning = true;
        audioRecord.startRecording();

        talkThread = new Thread(() -> {
            short[] pcm = new short[CHUNK];
            byte[] alaw = new byte[CHUNK];
            while (talkRunning) {
                // Blocking read of up to 320 samples; zero or a negative error code sends nothing.
                int read = audioRecord.read(pcm, 0, CHUNK);
                if (read > 0) {
                    for (int i = 0; i < read; i++) {
                        // Gain is applied in float, then clamped: 5000 × 6 = 30000 passes through,
                        // while 6000 × 6 = 36000 is cut to 32767.
                        float sample = pcm[i] * micGain;
                        if (sample > 32767f) sample = 32767f;
                        if (sample < -32768f) sample = -32768f;
                        alaw[i] = pcm16ToAlaw((short) (int) sample);
                    }
                    LCOpenSDK_Talk.pushMediaData(14, alaw, false);
                }
            }
        });
        // A daemon thread, so a running capture does not keep the process alive.
        talkThread.setDaemon(true);
        talkThread.start();
        Log.d(TAG, "Custom mic capture started (gain=" + micGain + "x)");
    }

    private void stopCustomMicCapture() {
        // Clearing talkRunning first ends the loop after its current read.
        talkRunning = false;
        // Joined before the recorder is released, since the loop reads it.
        if (talkThread != null) { talkThread.interrupt(); try { talkThread.join(1000); } catch (InterruptedException ignored) {} talkThread = null; }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    // Convierte un sample PCM16 a G.711 Alaw (un byte)
    private static final int[] SEG_AEND = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
    static byte pcm16ToAlaw(short pcm16) {
        // Dropping three bits maps the full short range to -4096..4095.
        int pcm = pcm16 >> 3;          // 16-bit → 13-bit
        int mask, seg;
        // The sign picks the XOR mask, and a negative value becomes its magnitude minus one: pcm16
        // = -8 gives -1, magnitude 0 and the code 0x55, while 0 gives 0xD5.
        if (pcm >= 0) { mask = 0xD5; }
        else          { mask = 0x55; pcm = -pcm - 1; }
        // seg is the first segment whose end is at least the magnitude. For example, 1500 lands in
        // segment 6, whose range ends at 2047 (0x7FF).
        for (seg = 0; seg < 8; seg++) if (pcm <= SEG_AEND[seg]) break;
        // Magnitudes beyond the last segment end map to the largest code for their sign.
        if (seg >= 8) return (byte)(0x7F ^ mask);
        // Segments 0 and 1 both shift by 1. For example, 1500 >> 6 = 23, giving (6 << 4) | (23 &
        // 15) = 96 | 7 = 103.
        int aval = (seg << 4) | ((seg < 2) ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F);
        // For the positive 1500 example, 103 ^ 0xD5 gives 0xB2.
        return (byte)(aval ^ mask);
    }

    // =========================================================================
    //  Accesos usados por los listeners
    // =========================================================================

    public static void prewarmDevice(Context ctx, String sn, String psk) {
        // Runs with attempt 1, so this is the last pre-warm the attempt limit allows.
        startPrewarmForDevice(ctx, sn, psk, 1);
    }

    /**
     * Static accessors that give the listener classes the view's private state.
     */
    public static String getDevicePassword(ImouNativeView view) {
        return view.devicePassword;
    }

    public static String getDeviceSn(ImouNativeView view) {
        return view.deviceSn;
    }

    public static boolean isDisposed(ImouNativeView view) {
        return view.isDisposed;
    }

    public static Handler getMainHandler(ImouNativeView view) {
        return view.mainHandler;
    }

    public static MethodChannel getMethodChannel(ImouNativeView view) {
        return view.methodChannel;
    }

    /**
     * Written from SDK listener callbacks; the field is volatile so the main-thread retry check
     * sees the update.
     */
    public static void setPlaying(ImouNativeView view, boolean playing) {
        view.isPlaying = playing;
    }

    /**
     * Called on onPlayBegin so that a later failure starts the backoff again from the first delay.
     */
    public static void resetRetryCount(ImouNativeView view) {
        view.mRetryCount = 0;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Handler getPrewarmHandler() {
        return sPrewarmHandler;
    }

    /**
     * Exposed so a 401/403 play failure can force initOpenApi to run again.
     */
    public static java.util.concurrent.atomic.AtomicBoolean getSdkInitedFlag() {
        return sSdkInitedAtomic;
    }

    public static void clearCachedToken() {
        sCachedToken = null;
        // The persisted copy goes too, or the next connect would restore the rejected token.
        if (sAppContext != null) sAppContext.getSharedPreferences("imou_sdk_cache", Context.MODE_PRIVATE).edit().remove("token").apply();
    }

    public static void clearTokenExpiry() {
        // Zero makes every cache check treat the token as expired.
        sTokenExpiry = 0L;
    }

    @Override
    public View getView() {
        return container;
    }

    // =========================================================================
    //  Dispose
    // =========================================================================
    @Override
    public void dispose() {
        // Set before anything else so token threads and posted runs see the view as gone.
        isDisposed = true;
        // Drops queued retries, a pending initAndPlay and pending Flutter notifications.
        mainHandler.removeCallbacksAndMessages(null);
        // Capture stops before the talk channel closes.
        stopCustomMicCapture();
        try { LCOpenSDK_Talk.stopTalk(); } catch (Exception ignored) {}
        if (playWindow != null) {
            try { playWindow.stopRtspReal(false); playWindow.uninitPlayWindow(); }
            catch (Exception e) { Log.w(TAG, "dispose playWindow error: " + e.getMessage()); }
            playWindow = null;
        }
        // Detaches from the channel so later Flutter calls no longer reach this view.
        methodChannel.setMethodCallHandler(null);
    }

    /**
     * The remaining PlatformView hooks need no work here.
     */
    @SuppressLint("NewApi") @Override public void onFlutterViewAttached(View flutterView) {}
    @SuppressLint("NewApi") @Override public void onFlutterViewDetached() {}

    @SuppressLint("NewApi") @Override public void onInputConnectionLocked() {}
    @SuppressLint("NewApi") @Override public void onInputConnectionUnlocked() {}

}
