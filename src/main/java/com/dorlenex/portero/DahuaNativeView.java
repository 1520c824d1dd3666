package com.dorlenex.portero;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.open.opensdk.OpenSDK_Api;
import com.open.opensdk.OpenSDK_EventListener;
import com.open.opensdk.OpenSDK_LoginManager;
import com.open.opensdk.OpenSDK_PlayWindow;
import com.open.opensdk.OpenSDK_Talk;
import com.open.opensdk.OpenSDK_TalkerListener;
import com.open.opensdk.params.P2PParams;
import com.open.opensdk.params.RealTimeParams;
import com.open.opensdk.params.TalkParams;
import com.dorlenex.portero.dolynk.DolynkApi;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Vista nativa de Flutter que reproduce el video de un dispositivo Dahua
 * vía OpenSDK/Dolynk y maneja el talkback (half-duplex).
 */
public class DahuaNativeView implements PlatformView, MethodChannel.MethodCallHandler {

    private static final String TAG = "DahuaNativeView";
    private static final String PREFS_NAME = "dahua_dolynk_cache";
    /** Cache playInfo por hasta 10 min. */
    private static final long PLAYINFO_TTL_MS = 10 * 60 * 1000L;

    // ── Estáticos compartidos por todas las instancias de la clase ────────────
    // configureWithHost es global del SDK; se llama una sola vez por proceso.
    private static volatile boolean sSdkConfigured = false;

    // Token y expiración compartidos entre instancias.
    private static final Object sTokenLock = new Object();
    private static volatile String sToken;
    private static volatile long   sTokenExpiryMs;

    /** Context de la aplicación, guardado por warmupSdk() para el warmup. */
    private static volatile Context sAppContext = null;

    /** true cuando configureP2PServers() ya fue llamado con éxito en este
     *  proceso. La configuración P2P es global del SDK. */
    private static volatile boolean sP2PConfigured = false;
    private static final Object sP2PLock = new Object();

    /** Devices already registered with addDevicesWithPlayInfos on this
     *  process. */
    private static final Set<String> sRegisteredDevices =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** Cache de un solo slot: último playInfo obtenido junto con su SN y el
     *  flag GB, válido por PLAYINFO_TTL_MS. */
    private static volatile String  sCachedPlayInfoSn = null;
    private static volatile String  sCachedPlayInfo   = null;
    private static volatile boolean sCachedIsGbDevice = false;
    private static volatile long    sCachedPlayInfoAt = 0;
    private static final Object sCacheLock = new Object();

    // Warm-up guard: only one warm-up per process.
    private static final AtomicBoolean sWarmupStarted = new AtomicBoolean(false);

    // Carga las librerías nativas del OpenSDK; las que faltan se ignoran.
    static {
        try {
            String[] libs = {"c++_shared", "OpenApiClient", "OpenSDK", "Business", "ConfigNet", "NetConfig",
                    "NetManager", "LoginComponent", "DHHTTPStream", "RtspStream", "HlsStream"};
            // Each library is loaded on its own, so a missing one does not prevent the others from
            // loading.
            for (String lib : libs) {
                try {
                    System.loadLibrary(lib);
                } catch (UnsatisfiedLinkError ignored) {}
            }
            Log.d(TAG, "OpenSDK native libraries loaded");
        } catch (Throwable t) {
            Log.e(TAG, "Native libs load error: " + t.getMessage());
        }
    }

    private final Context      context;
    private final FrameLayout  container;
    private final MethodChannel methodChannel;
    // Executor de un solo thread daemon; `shutdownNow` cancela lo pendiente al dispose.
    private final ExecutorService bg          = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "dahua-dolynk-bg");
            t.setDaemon(true);
            return t;
        }
    });
    private final SharedPreferences prefs;

    // ── Session state ─────────────────────────────────────────────────────────
    private String          mDeviceSn;
    private int             mChannelId = 0;
    private String          mAccessKey;
    private String          mSecretKey;
    private String          mProductId;
    private String          mPlayInfo;
    private boolean         mIsGbDevice   = false;   // GB devices: disableSharedLink en playback, sin playSound en talk
    private OpenSDK_PlayWindow mPlayWin;
    private OpenSDK_Talk       mTalk;

    // Captura manual del mic para el talkback.
    private AudioRecord        mAudioRecord;
    private Thread             mCaptureThread;
    private volatile boolean   mCapturing = false;
    private static final int MANUAL_MIC_SAMPLE_RATE = 8000;
    private static final int MANUAL_MIC_GAIN = 3;
    private static final boolean MANUAL_MIC_FEED_PCM = true;

    // ── State flags ───────────────────────────────────────────────────────────
    private volatile boolean isDisposed      = false;
    private volatile boolean isPlaying       = false;
    private volatile boolean isTalking       = false;

    // ── Threading helpers ─────────────────────────────────────────────────────
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DahuaNativeView(Context context, int viewId,
                           Map<String, Object> args, BinaryMessenger messenger) {
        this.context = context;
        // Guardamos el último device usado (ver startPlayback) para el warmup.
        this.prefs   = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        methodChannel = new MethodChannel(messenger, "com.dorlenex.portero/dahua_view_" + viewId);
        methodChannel.setMethodCallHandler(this);

        if (args != null) {
            mDeviceSn  = (String) args.get("ipDns");
            // Default 0 = primer canal.
            mChannelId = args.containsKey("channel")
                    ? ((Number) args.get("channel")).intValue() : 0;

            // Credenciales Dolynk llegan desde Flutter vía args.
            Object ak = args.get("dolynkAccessKey");
            Object sk = args.get("dolynkSecretKey");
            Object pi = args.get("dolynkProductId");
            if (ak instanceof String) mAccessKey = (String) ak;
            if (sk instanceof String) mSecretKey = (String) sk;
            // A numeric product id goes through longValue, so any fractional part is dropped; 12.0
            // becomes "12".
            if (pi instanceof Number) mProductId = String.valueOf(((Number) pi).longValue());
            else if (pi instanceof String) mProductId = (String) pi;
        }

        Log.d(TAG, "Created SN=" + mDeviceSn + " ch=" + mChannelId
                + " akLen=" + (mAccessKey != null ? mAccessKey.length() : 0)
                + " pid=" + mProductId);

        // If any of the four values is missing, no connection is attempted and Flutter gets no
        // onConnectionFailed. The view stays an empty black container.
        if (mDeviceSn == null || mAccessKey == null || mSecretKey == null || mProductId == null) {
            Log.e(TAG, "Missing required args — cannot connect.");
            return;
        }
        // El init del SDK ocurre en `connectInternal`.
        connect();
    }

    @Override
    public View getView() { return container; }

    @Override public void onFlutterViewAttached(View flutterView) {}
    @Override public void onFlutterViewDetached() {}
    @Override public void onInputConnectionLocked() {}
    @Override public void onInputConnectionUnlocked() {}

    // ── MethodCall handling ──────────────────────────────────────────────────

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("setTalkback".equals(call.method)) {
            // Any value other than Boolean true, including a missing "active", stops the talkback.
            if (Boolean.TRUE.equals(call.argument("active"))) startTalk(); else stopTalk();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    // ── Core connection flow ──────────────────────────────────────────────────

    private void connect() {
        // With a single-threaded executor, connect tasks run one at a time, in submission order,
        // off the main thread.
        bg.execute(this::connectInternal);
    }

    private void connectInternal() {
        try {
            // 0. Config del SDK nativo (una vez por proceso).
            if (!sSdkConfigured) {
                // The flag is set only after configureWithHost returns without throwing, so a call
                // that throws is retried by the next connect or warmup.
                OpenSDK_Api.configureWithHost(DolynkApi.getHost(), 443, /* bTest */ true);
                sSdkConfigured = true;
                Log.d(TAG, "OpenSDK configured for host " + DolynkApi.getHost());
            }

            // 1. Token (cacheado estáticamente; solo refresca si quedan <2 min)
            final String token = ensureToken();
            if (token == null) { failConnection("no token"); return; }
            if (isDisposed) return;

            // 2. Configura servers P2P UNA vez por proceso.
            configureP2PServersIfNeeded(token);
            if (isDisposed) return;

            // 3. playInfo (con cache).
            String playInfo = fetchPlayInfo(token, mDeviceSn);
            // playInfo is needed for both playback and talk. Without it the failure is reported to
            // Flutter and nothing else starts.
            if (playInfo == null) {
                failConnection("no playInfo for " + mDeviceSn);
                return;
            }
            mPlayInfo = playInfo;
            Log.d(TAG, "playInfo OK (len=" + playInfo.length() + ")");

            // 4. Registra el device con su playInfo una vez por proceso.
            registerDeviceWithPlayInfo(mDeviceSn, playInfo);
            // Checked after each blocking step, so a view disposed during the network calls never
            // creates a play window.
            if (isDisposed) return;

            // 5. Show video (OpenSDK_PlayWindow) from main thread
            mainHandler.post(this::startPlayback);
        } catch (Throwable t) {
            Log.e(TAG, "connect error: " + t.getMessage(), t);
            failConnection(t.getMessage());
        }
    }

    // ── P2P configuration (una sola vez por proceso) ─────────────────────────

    /** Configura los P2P servers del SDK global, solo una vez por proceso. */
    private void configureP2PServersIfNeeded(String token) {
        configureP2PServersStatic(context, mAccessKey, mSecretKey, token, mProductId);
    }

    /** Versión estática reusada desde el warmup (sin instancia).
     *  El client id (`p2p_uuid`) se genera una vez y se persiste en prefs. */
    private static void configureP2PServersStatic(Context ctx,
                                                   String accessKey,
                                                   String secretKey,
                                                   String token,
                                                   String productId) {
        // The unlocked read skips the lock once the servers are configured. The second read inside
        // the lock stops a thread that was waiting on the lock from configuring again. The flag is
        // set only when configureP2PServers returns true. A null response, missing keys, or a
        // false or throwing call leaves it false, so the next caller tries again.
        if (sP2PConfigured) return;
        synchronized (sP2PLock) {
            if (sP2PConfigured) return;
            SharedPreferences p = ctx.getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String clientId = p.getString("p2p_uuid", null);
            // The client id is 32 hex characters (a UUID without dashes). It is created once and
            // persisted, so the same id is sent after a process restart.
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                p.edit().putString("p2p_uuid", clientId).apply();
            }
            String response = DolynkApi.getP2PServiceInfo(
                    accessKey, secretKey, token, productId, clientId, 1);
            if (response == null) {
                Log.w(TAG, "p2p/info returned null — playback will fallback to MTS");
                return;
            }
            String[] kp = DolynkApi.extractP2PInfo(response);
            if (kp == null) {
                Log.w(TAG, "p2p/info had no p2pKey/p2pInfo — body: " + response);
                return;
            }
            try {
                boolean ok = OpenSDK_LoginManager.getInstance()
                        .configureP2PServers(kp[0], kp[1], 1);
                Log.d(TAG, "configureP2PServers -> " + ok);
                if (ok) sP2PConfigured = true;
            } catch (Throwable t) {
                Log.e(TAG, "configureP2PServers error: " + t.getMessage());
            }
        }
    }

    // ── GB device detection ───────────────────────────────────────────────────

    /** Marks mIsGbDevice when the category of our SN in the device list JSON is "gb". */
    private void detectGbDevice(String deviceListJson, String sn) {
        if (deviceListJson == null) return;
        try {
            JSONObject d = DolynkApi.findDevice(deviceListJson, sn);
            if (d != null) {
                // secondCategoryCode, then catalog, then deviceCatalog.
                String cat = d.optString("secondCategoryCode",
                        d.optString("catalog",
                                d.optString("deviceCatalog", "")));
                mIsGbDevice = "gb".equalsIgnoreCase(cat);
            }
        } catch (Throwable ignored) {}
    }

    // ── Token cache (in-memoria, estático compartido) ─────────────────────────

    private String ensureToken() {
        long now = System.currentTimeMillis();
        synchronized (sTokenLock) {
            // The cached token is reused until two minutes before its expiry. With expiry set 110
            // min after the request, a token fetched at t=0 is reused until t=108 min. Refreshing
            // under the lock means callers arriving at the same time make a single request.
            if (sToken != null && now < sTokenExpiryMs - 120_000) return sToken;
            String body = DolynkApi.getAppAccessToken(mAccessKey, mSecretKey, mProductId);
            if (body == null) return null;
            String t = DolynkApi.extractToken(body);
            if (t == null) {
                Log.w(TAG, "getAppAccessToken response had no token. Body: " + body);
                return null;
            }
            sToken         = t;
            // Expiry counts from `now`, which is taken before the request, so a slow response
            // shortens the window rather than extending it. 6,600,000 ms is 110 min.
            sTokenExpiryMs = now + 6600_000L; // 110 min
            Log.d(TAG, "Token obtained (len=" + t.length() + ")");
            return t;
        }
    }

    /** Estática para que el warmup pueda usarla antes de crear instancias. */
    private static String ensureTokenStatic(String akGuess, String skGuess, String pidGuess) {
        long now = System.currentTimeMillis();
        synchronized (sTokenLock) {
            if (sToken != null && now < sTokenExpiryMs - 120_000) return sToken;
            String body = DolynkApi.getAppAccessToken(akGuess, skGuess, pidGuess);
            if (body == null) return null;
            String t = DolynkApi.extractToken(body);
            if (t == null) {
                Log.w(TAG, "Warmup: getAppAccessToken had no token. Body: " + body);
                return null;
            }
            sToken         = t;
            sTokenExpiryMs = now + 6600_000L;
            Log.d(TAG, "Warmup: token obtained (len=" + t.length() + ")");
            return t;
        }
    }

    // ── playInfo fetch (cache-aware) ──────────────────────────────────────────

    private String fetchPlayInfo(String token, String sn) {
        long now = System.currentTimeMillis();
        // Cache hit: mismo SN dentro del TTL
        synchronized (sCacheLock) {
            if (sn.equalsIgnoreCase(sCachedPlayInfoSn)
                    && sCachedPlayInfo != null
                    && (now - sCachedPlayInfoAt) < PLAYINFO_TTL_MS) {
                mIsGbDevice = sCachedIsGbDevice;
                Log.d(TAG, "playInfo cache hit for " + sn);
                return sCachedPlayInfo;
            }
        }
        String result = fetchPlayInfoFromServer(mAccessKey, mSecretKey, token, mProductId, sn);
        if (result != null) {
            synchronized (sCacheLock) {
                sCachedPlayInfoSn = sn;
                sCachedPlayInfo   = result;
                // The flag cached here is whatever detectGbDevice set during the server fetch. If the
                // SN was not found in the JSON, mIsGbDevice keeps its previous value.
                sCachedIsGbDevice = mIsGbDevice;
                sCachedPlayInfoAt = now;
            }
        }
        return result;
    }

    private String fetchPlayInfoFromServer(String akGuess, String skGuess,
                                           String token,  String pidGuess, String sn) {
        String list = DolynkApi.getDeviceList(akGuess, skGuess, token, pidGuess, sn);
        if (list != null) {
            String pi = DolynkApi.extractPlayInfo(list, sn);
            if (pi != null) {
                detectGbDevice(list, sn);
                return pi;
            }
            Log.w(TAG, "device " + sn + " not in filtered list — retrying unfiltered. Body: " + list);
        }
        // Reached both when the filtered request returned nothing and when its list did not
        // contain the SN.
        String list2 = DolynkApi.getDeviceList(akGuess, skGuess, token, pidGuess, null);
        if (list2 == null) return null;
        detectGbDevice(list2, sn);
        return DolynkApi.extractPlayInfo(list2, sn);
    }

    // ── Connection failure ────────────────────────────────────────────────────

    private void failConnection(String reason) {
        Log.e(TAG, "Connection failed: " + reason);
        // Posted to the main thread because MethodChannel calls must run on the platform thread.
        // It is skipped if the view was disposed before the runnable ran.
        mainHandler.post(() -> {
            if (!isDisposed) methodChannel.invokeMethod("onConnectionFailed", reason, null);
        });
    }


    // ── Warmup ────────────────────────────────────────────────────────────────

    /** Pre-fetches token + playInfo + P2P config para dejar la próxima
     *  apertura de cámara sin latencia de red. Solo un warmup por proceso
     *  (las llamadas siguientes retornan de inmediato). Swallows errors —
     *  el flow normal sigue. */
    public static void warmupSdk(Context context,
                                 String accessKey,
                                 String secretKey,
                                 String productId) {
        // Todo se corre en un thread aparte para no bloquear al caller.
        if (!sWarmupStarted.compareAndSet(false, true)) return;
        // Only the caller that won the compareAndSet reaches this line. Later calls return at
        // once, even if this warmup fails. The application context is stored rather than the
        // caller's context, so the static field does not hold an activity.
        sAppContext = context.getApplicationContext();
        Thread t = new Thread(
                () -> warmupInternal(accessKey, secretKey, productId),
                "dahua-warmup");
        t.start();
    }

    private static void warmupInternal(String akGuess, String skGuess, String pidGuess) {
        try {
            // 0. Configura el SDK nativo si hace falta.
            if (!sSdkConfigured) {
                OpenSDK_Api.configureWithHost(DolynkApi.getHost(), 443, /* bTest */ true);
                sSdkConfigured = true;
                Log.d(TAG, "Warmup: OpenSDK configured for " + DolynkApi.getHost());
            }

            // 1. Token
            String token = ensureTokenStatic(akGuess, skGuess, pidGuess);
            if (token == null) { Log.w(TAG, "Warmup: no token"); return; }

            // 2. P2P endpoints (configura sP2PConfigured)
            configureP2PServersStatic(sAppContext, akGuess, skGuess, token, pidGuess);

            // 3. playInfo del último device abierto (guardado en prefs por
            //    startPlayback). Si ya hay cache válido, no es necesario.
            SharedPreferences prefs = sAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String lastSn = prefs.getString("last_sn", null);
            if (lastSn != null) {
                long now = System.currentTimeMillis();
                // Freshness is judged only by SN and age. A fresh entry for this SN skips both the
                // network fetch and device registration.
                boolean cachedFresh = lastSn.equalsIgnoreCase(sCachedPlayInfoSn)
                        && (now - sCachedPlayInfoAt) < PLAYINFO_TTL_MS;
                if (!cachedFresh) {
                    String list = DolynkApi.getDeviceList(akGuess, skGuess, token, pidGuess, lastSn);
                    String pi = list == null ? null : DolynkApi.extractPlayInfo(list, lastSn);
                    // The unfiltered retry happens only when the filtered request returned a body
                    // without this SN. A null filtered response ends the prefetch.
                    if (pi == null && list != null) {
                        // Not found in the filtered list — retry unfiltered.
                        list = DolynkApi.getDeviceList(akGuess, skGuess, token, pidGuess, null);
                        if (list != null) pi = DolynkApi.extractPlayInfo(list, lastSn);
                    }
                    if (pi != null) {
                        JSONObject d = DolynkApi.findDevice(list, lastSn);
                        String cat = d == null ? "" : d.optString("secondCategoryCode",
                                d.optString("catalog", d.optString("deviceCatalog", "")));
                        synchronized (sCacheLock) {
                            sCachedPlayInfoSn = lastSn;
                            sCachedPlayInfo   = pi;
                            sCachedIsGbDevice = "gb".equalsIgnoreCase(cat);
                            sCachedPlayInfoAt = now;
                        }
                        registerDeviceWithPlayInfo(lastSn, pi);
                        Log.d(TAG, "Warmup: playInfo pre-cached for " + lastSn);
                    } else {
                        Log.d(TAG, "Warmup: could not pre-fetch playInfo for " + lastSn);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "Warmup error: " + t.getMessage());
        }
    }

    // ── Device registration (con playInfo completo) ──────────────────────────

    /** Registra el device con su playInfo en el SDK. Solo una vez por SN;
     *  si el registro falla, el SN se quita del set para poder reintentar. */
    private static void registerDeviceWithPlayInfo(String sn, String playInfo) {
        if (sn == null || playInfo == null) return;
        // add() returns false when the SN is already present, so this line both checks and claims
        // the SN in one step, and callers racing on the same SN register it only once. Removing
        // the SN on failure allows a later retry.
        if (!sRegisteredDevices.add(sn)) return;
        try {
            P2PParams params = new P2PParams();
            params.setDeviceId(sn);
            params.setPlayInfo(playInfo);
            boolean ok = OpenSDK_LoginManager.getInstance()
                    .addDevicesWithPlayInfos(Collections.singletonList(params));
            Log.d(TAG, "addDevicesWithPlayInfos(" + sn + ") -> " + ok);
            if (!ok) sRegisteredDevices.remove(sn);
        } catch (Throwable t) {
            Log.e(TAG, "addDevicesWithPlayInfos error: " + t.getMessage());
            sRegisteredDevices.remove(sn);
        }
    }

    /** Captura PCM 16-bit mono @ 8kHz desde el mic, aplica la ganancia con
     *  clipping y lo manda como bytes Little Endian a
     *  `OpenSDK_Talk.inputData(byte[], int)`. */
    private void startManualMicCapture() {
        if (mCapturing) return;
        int minBuf = AudioRecord.getMinBufferSize(
                MANUAL_MIC_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBuf <= 0) {
            Log.e(TAG, "getMinBufferSize devolvió " + minBuf + " — no se puede capturar");
            return;
        }
        // Buffer de al menos 4096 bytes.
        int bufBytes = Math.max(minBuf, 4096);
        try {
            mAudioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    MANUAL_MIC_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufBytes);
            // The constructor can return a recorder that is not initialized. In that case it is
            // released and no capture thread is started.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord init falló (state=" + mAudioRecord.getState() + ")");
                try { mAudioRecord.release(); } catch (Throwable ignored) {}
                mAudioRecord = null;
                return;
            }
            mAudioRecord.startRecording();
            mCapturing = true;
            mCaptureThread = new Thread(this::captureLoop, "dahua-manual-mic");
            mCaptureThread.setDaemon(true);
            mCaptureThread.start();
            Log.d(TAG, "Manual mic capture started (PCM->G711A x" + MANUAL_MIC_GAIN
                    + " gain via inputData, bufBytes=" + bufBytes + ")");
        } catch (Throwable t) {
            Log.e(TAG, "startManualMicCapture falló: " + t.getMessage(), t);
            stopManualMicCapture();
        }
    }

    private void captureLoop() {
        // 320 samples at 8000 Hz is 40 ms of audio, and the byte buffer holds 2 bytes per sample,
        // 640 in all.
        short[] pcm = new short[320]; // 40ms de shorts
        byte[] bytes = new byte[640];
        // Log de formato: una sola vez por captura.
        boolean feedFormatLogged = false;
        while (mCapturing) {
            // When read returns 0 or a negative code other than the two below, the loop simply
            // reads again. The loop also ends when mCapturing is cleared or inputData throws.
            int n = mAudioRecord.read(pcm, 0, pcm.length);
            if (n <= 0) {
                if (n == AudioRecord.ERROR_INVALID_OPERATION
                        || n == AudioRecord.ERROR_BAD_VALUE) {
                    Log.w(TAG, "AudioRecord.read error=" + n + ", saliendo");
                    break;
                }
                continue;
            }
            // Gain + clip + pack Little Endian.
            for (int i = 0; i < n; i++) {
                // Each sample is multiplied by 3 in int arithmetic and then clamped to the 16-bit
                // range. For example, 15000 becomes 45000 and is clipped to 32767, and -20000
                // becomes -60000 and is clipped to -32768.
                int s = pcm[i] * MANUAL_MIC_GAIN;
                if (s > Short.MAX_VALUE) s = Short.MAX_VALUE;
                else if (s < Short.MIN_VALUE) s = Short.MIN_VALUE;
                // Packs each sample little-endian, low byte first, so 0x1234 is written as 0x34
                // then 0x12, and -1 as 0xFF, 0xFF. Only the first n*2 bytes belong to this frame.
                bytes[i * 2] = (byte)     (s & 0xFF);
                bytes[i * 2 + 1] = (byte) ((s >> 8) & 0xFF);
            }
            int len = n * 2;
            // Snapshot de mTalk para evitar NPE si stopTalk lo pone a null.
            OpenSDK_Talk talk = mTalk;
            // While there is no talk object the frame is dropped, but capture keeps running.
            if (talk == null) continue;
            if (!feedFormatLogged) {
                Log.d(TAG, "First inputData feed: mode="
                        + (MANUAL_MIC_FEED_PCM ? "PCM-LE" : "G711A") + " bytes=" + len);
                feedFormatLogged = true;
            }
            try {
                talk.inputData(bytes, len);
            } catch (Throwable t) {
                break;
            }
        }
    }

    private void stopManualMicCapture() {
        mCapturing = false;
        if (mCaptureThread != null) {
            // Waits at most 500 ms for the loop to see mCapturing=false. An interrupt received
            // during the wait is restored for the caller.
            try { mCaptureThread.join(500); } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mCaptureThread = null;
        }
        if (mAudioRecord != null) {
            try { mAudioRecord.stop(); } catch (Throwable ignored) {}
            try { mAudioRecord.release(); } catch (Throwable ignored) {}
            mAudioRecord = null;
        }
    }

    // ── Video playback ────────────────────────────────────────────────────────

    private void startPlayback() {
        if (isDisposed) return;
        try {
            mPlayWin = new OpenSDK_PlayWindow();
            mPlayWin.initPlayWindow(context, container, 0);
            mPlayWin.setWindowListener(new EventListener());

            RealTimeParams params = new RealTimeParams();
            params.setDeviceId(mDeviceSn);
            params.setChannelId(mChannelId);
            params.setPlayInfo(mPlayInfo);
            params.setStreamType(0); // main stream
            params.setEnableP2P(true);
            params.setP2PTimeout(3000);
            // GB devices: sin shared link.
            params.setDisableSharedLink(mIsGbDevice);

            mPlayWin.playRealTime(params);
            // The last device is saved only when playRealTime returned without throwing. Its SN is
            // what the warmup prefetches next time.
            Log.d(TAG, "playRealTime fired for SN=" + mDeviceSn + " ch=" + mChannelId);

            // Persistir el último device para que el warmup pueda
            // pre-cachear su playInfo.
            prefs.edit()
                    .putString("last_sn",  mDeviceSn)
                    .putString("last_ak",  mAccessKey)
                    .putString("last_sk",  mSecretKey)
                    .putString("last_pid", mProductId)
                    .apply();
        } catch (Throwable t) {
            Log.e(TAG, "startPlayback error: " + t.getMessage(), t);
            failConnection(t.getMessage());
        }
    }

    // ── Talkback (half-duplex: start Talk on press, stop on release) ──────────

    private void startTalk() {
        if (isDisposed || isTalking) return;

        // Si el thread del SDK quedó parkeado en la sesión previa, se
        // abandona el OpenSDK_Talk viejo y se crea uno nuevo. Ver
        // DahuaCrashGuard.
        if (DahuaCrashGuard.wasThreadParked()) {
            Log.w(TAG, "Thread del SDK parkeado en sesión previa "
                    + "— abandonando OpenSDK_Talk viejo y creando fresco");
            mTalk = null;
            DahuaCrashGuard.clearThreadParkedFlag();
        }

        try {
            mTalk = new OpenSDK_Talk();
            mTalk.setListener(new OpenSDK_TalkerListener() {
                @Override public void onTalkResult(String errorCode, int talkType) {
                    Log.d(TAG, "onTalkResult error=" + errorCode + " type=" + talkType);
                    // Éxito: type 0 con código "4" o type 5 con código "1000".
                    boolean ok = (talkType == 0 && "4".equals(errorCode))
                              || (talkType == 5 && "1000".equals(errorCode));
                    if (ok) {
                        try {
                            // Failures in setVolume, startSampleAudio or playSound are only
                            // logged, and the active status is still sent to Flutter.
                            mTalk.setVolume(100);
                            // Inicia la captura de audio del SDK.
                            mTalk.startSampleAudio();
                            // playSound solo para devices no GB.
                            if (!mIsGbDevice) mTalk.playSound();
                        } catch (Throwable t) {
                            Log.w(TAG, "audio start: " + t.getMessage());
                        }
                        // Notificar al caller que el talkback ya está activo
                        // (callback llega desde el thread del SDK Talk;
                        // postear al main para invocar el MethodChannel).
                        mainHandler.post(() -> {
                            if (!isDisposed) methodChannel.invokeMethod("onTalkbackStatus", true, null);
                        });
                    } else {
                        Log.w(TAG, "Talkback failed: " + errorCode);
                        stopTalk();
                    }
                }
            });

            TalkParams params = new TalkParams();
            params.setDeviceId(mDeviceSn);
            params.setChannelId(mChannelId);
            params.setPlayInfo(mPlayInfo);
            params.setTalkType("talk");
            // Usar P2P para la llamada.
            params.setEnableP2P(true);
            params.setDisableSharedLink(true);

            mTalk.playTalk(params);
            // isTalking is set once playTalk returns, which is before the result callback arrives,
            // so a second startTalk in between is ignored. If playTalk throws, isTalking stays
            // false but mTalk still holds the new object.
            isTalking = true;
            Log.d(TAG, "playTalk fired");
        } catch (Throwable t) {
            Log.e(TAG, "startTalk error: " + t.getMessage(), t);
            isTalking = false;
        }
    }

    private void stopTalk() {
        // Returns only when there is neither an active flag nor a talk object. A talk object left
        // by a failed start is still cleaned up.
        if (!isTalking && mTalk == null) return;
        isTalking = false;

        // Detiene la captura manual del mic si estaba activa.
        stopManualMicCapture();

        // Si el thread del SDK Talk está parkeado, las llamadas síncronas
        // sobre el objeto (stopSampleAudio, stopSound, stopTalk,
        // setListener) pueden bloquear; se omiten y solo se suelta la
        // referencia.
        if (DahuaCrashGuard.wasThreadParked()) {
            Log.w(TAG, "Thread del SDK parkeado — "
                    + "saltando stop*/setListener sobre OpenSDK_Talk para no colgar Java");
            mTalk = null;
        } else {
            if (mTalk != null) { try { mTalk.stopSampleAudio(); } catch (Throwable ignored) {} }
            if (mTalk != null) { try { mTalk.stopSound();        } catch (Throwable ignored) {} }
            if (mTalk != null) { try { mTalk.stopTalk();         } catch (Throwable ignored) {} }
            if (mTalk != null) { try { mTalk.setListener(null);  } catch (Throwable ignored) {} }
            mTalk = null;
        }

        // Always posts false, including when reached from the failure path of onTalkResult.
        mainHandler.post(() -> { if (!isDisposed) methodChannel.invokeMethod("onTalkbackStatus", false, null); });
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void dispose() {
        Log.d(TAG, "dispose");
        // Set first, so work on bg, posted runnables and SDK callbacks see it and stay away from
        // the channel.
        isDisposed = true;
        // Drops anything posted through this handler that has not run yet, such as a pending
        // startPlayback or status notification.
        mainHandler.removeCallbacksAndMessages(null);
        methodChannel.setMethodCallHandler(null);

        // Stop talk first.
        stopTalk();

        // Playback is torn down after talk, and the window is stopped before it is uninitialized.
        if (mPlayWin != null) {
            try { mPlayWin.stopPlay(); } catch (Throwable t) {
                Log.w(TAG, "stopPlay: " + t.getMessage());
            }
            try { mPlayWin.uninitPlayWindow(); } catch (Throwable t) {
                Log.w(TAG, "uninitPlayWindow: " + t.getMessage());
            }
            mPlayWin = null;
        }
        // shutdownNow interrupts the running connect task and discards queued ones. The connect
        // steps also check isDisposed between network calls.
        bg.shutdownNow();
    }

    // ── OpenSDK_PlayWindow event listener ─────────────────────────────────────

    public class EventListener extends OpenSDK_EventListener {
        private void notifyVideoStarted() {
            if (!isDisposed) methodChannel.invokeMethod("onVideoStarted", null, null);
        }

        @Override
        public void onPlayBegan(int status) {
            Log.d(TAG, "onPlayBegan idx=" + status);
            isPlaying = true;
            // Posted to the main thread so the channel call runs on the platform thread, whichever
            // thread delivered this callback.
            mainHandler.post(this::notifyVideoStarted);
        }

        @Override
        public void onResolutionChanged(int idx, int w, int h) {
            Log.d(TAG, "Resolution " + w + "x" + h);
        }

        @Override
        public void onNetworkDisconnected(int idx) {
            Log.w(TAG, "Network disconnected idx=" + idx);
        }

        @Override
        public void onPlayerResult(int errorCode, String errorCodeStr, int connType) {
            Log.d(TAG, "onPlayerResult code=" + errorCodeStr + " type=" + connType);
            // type 5 = DHHTTP, type 0 = RTSP
            if (connType == 5) {
                // For DHHTTP (type 5), the codes 1000, 3000 and 4000 are not treated as failures.
                // For RTSP (type 0), only "4" is accepted. Other connection types are only logged.
                if (!"1000".equals(errorCodeStr) &&
                    !"3000".equals(errorCodeStr) &&
                    !"4000".equals(errorCodeStr)) {
                    failConnection("DHHTTP " + errorCodeStr);
                }
            } else if (connType == 0) {
                if (!"4".equals(errorCodeStr)) failConnection("RTSP " + errorCodeStr);
            }
        }
    }
}
