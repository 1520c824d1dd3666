/*
 * Forwards talk callbacks from the LC SDK to TalkObserver instances and turns each talk result
 * into one integer code. Each forwarding callback first sets pendingFlag with markPending and then
 * calls drainPending. drainPending checks and clears the flag under the instance lock, copies the
 * lazily built Vector of observers, then calls the event on each copied observer outside the lock.
 * onTalkResult also logs the raw pair and passes it to observers. It then picks a lookup table by
 * model to turn errorIndex into a code, which is posted through mainHandler as a ResultRunnable; a
 * few (errorIndex, model) pairs leave before any table is used.
 */
package app.talk;

import factories.PaintFactory;

import kotlin.jvm.internal.Intrinsics;

import scheduling.SerialExecutor;

import handler.HandlerUtils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.LCSDK_TalkerListener;

import java.util.Vector;
import java.util.function.Consumer;

import observer.TalkObserver;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Receives talk callbacks from the LC SDK and hands each on to the TalkObservers in the pending
 * queue (flag, then drain with the event). onTalkResult also turns the SDK's (errorIndex, model)
 * pair into one integer code and posts it to the main thread.
 */
public final class TalkListener implements LCSDK_TalkerListener {

    /**
     * drainPending reads this only through getValue() and casts the result to Vector. It copies
     * that Vector before iterating, so observer calls never walk the live collection.
     */
    public final Lazy pendingQueue;
    /**
     * markPending sets this and drainPending clears it, both under this object's monitor. While it
     * is false, drainPending delivers nothing and returns at once.
     */
    public boolean pendingFlag;
    public final Handler mainHandler;
    public final SerialExecutor worker;
    public String talkState;

    public TalkListener() {
        // The Vector behind pendingQueue is built by a kotlin Lazy, so it is only created on the first
        // getValue() call.
        this.pendingQueue = LazyKt.lazy(new PaintFactory(0));
        // Bound to the main Looper, so whatever thread the SDK calls back on, runnables handled by
        // this Handler run on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.worker = new SerialExecutor(2);
        // A new listener starts in the "STOPPED" state.
        this.talkState = "STOPPED";
    }

    /**
     * Delivers one event to the current observers only if a markPending call is still outstanding.
     * The flag read, the snapshot and the flag clear all happen while holding this object's
     * monitor. The inner synchronized blocks re-enter the same lock, which Java allows. So two
     * threads can never both see the flag set and both deliver. The delivery loop runs after the
     * lock is released, so a slow observer does not block markPending or other callbacks.
     */
    public final void drainPending(Consumer<TalkObserver> event) {
        Object[] snapshot;
        synchronized (this) {
            boolean pending;
            synchronized (this) {
                pending = this.pendingFlag;
            }
            if (!pending) {
                return;
            }
            // The copy is taken while the flag is still set. If the Vector is empty the array is
            // empty, the flag is still cleared and the event is never invoked.
            snapshot = ((Vector) this.pendingQueue.getValue()).toArray(new Object[0]);
            synchronized (this) {
                this.pendingFlag = false;
            }
        }
        for (Object obj : snapshot) {
            // Observers run one after another on the thread that delivered the SDK callback. No
            // exception is caught here, so one thrown by an observer skips the remaining observers
            // and propagates to the caller.
            event.accept((TalkObserver) obj);
        }
    }

    /**
     * Arms the next drainPending call. Because the flag is a boolean and not a counter, two calls
     * before a drain still give only one delivery.
     */
    public final synchronized void markPending() {
        this.pendingFlag = true;
    }

    @Override
    public final void onAudioReceive(byte[] data, int offset, int dataLen, int channel, int bitWidth) {
        markPending();
        // The lambda captures the data array reference, so every observer is handed the same array
        // object along with the same offset, length, channel and bit width.
        drainPending(observer -> observer.onAudioReceive(data, offset, dataLen, channel, bitWidth));
    }

    @Override
    public final void onAudioRecord(byte[] data, int offset, int dataLen, int channel, int bitWidth) {
        markPending();
        // Same mark-then-drain pair as onAudioReceive, so all observers share the one recorded
        // buffer reference.
        drainPending(observer -> observer.onAudioRecord(data, offset, dataLen, channel, bitWidth));
    }

    @Override
    public final void onDataLength(final int i) {
        markPending();
        // The int is captured by value, so each observer sees the same length even if the SDK
        // calls again before delivery ends.
        drainPending(observer -> observer.onDataLength(i));
    }

    @Override
    public final void onIVSInfo(String str, long j, long j2, long j3) {
    }

    @Override
    public final void onSaveSoundDb(int i) {
        markPending();
        drainPending(observer -> observer.onSaveSoundDb(i));
    }

    @Override
    public final void onTalkBegan() {
        markPending();
        drainPending(observer -> observer.onTalkBegan());
    }

    @Override
    public final void onTalkLogMessage(String str) {
        // A null message skips both markPending and drainPending, so observers never receive a
        // null string from this callback.
        if (str != null) {
            markPending();
            drainPending(observer -> observer.onTalkLogMessage(str));
        }
    }

    @Override
    public final void onTalkPlayReady() {
        markPending();
        drainPending(observer -> observer.onTalkPlayReady());
    }

    @Override
    public final void onTalkResult(String errorIndex, int model) {
        int code;
        // The raw pair is logged before any filtering, so even the pairs that return early below
        // leave a log line.
        LCLogger.d("LCTalkListener", "onTalkResult error:" + errorIndex + " type:" + model);
        markPending();
        // Observers get the untranslated pair synchronously, before any mapping. So they see every
        // result, including the pairs that stop early below.
        drainPending(observer -> observer.onTalkResult(errorIndex, model));

        // These three exact pairs take their own path. They post a ResultRunnable built with the
        // (listener, 0, byte 0) constructor instead of a mapped code, then return before any table
        // lookup; for example ("4", 0) ends here.
        if ((TextUtils.equals(errorIndex, "4") && model == 0) ||
                (TextUtils.equals(errorIndex, "0") && model == 3) ||
                (TextUtils.equals(errorIndex, "1000") && model == 5)) {
            HandlerUtils.post(mainHandler, new ResultRunnable(this, 0, (byte) 0));
            return;
        }

        // For model 5, "3000" and "4000" end the call here with nothing posted; observers were
        // already told about them above.
        if (model == 5 && (TextUtils.equals(errorIndex, "3000") || TextUtils.equals(errorIndex, "4000"))) {
            return;
        }

        // a null index falls through to each table's default
        String key = errorIndex != null ? errorIndex : "";

        // Each model value selects its own table, and a string matches a case only when it is
        // exactly equal to it. For example, model 0 with "3" gives 1005, while model 0 with "03",
        // "abc" or null falls to 1999.
        if (model == 0) {
            switch (key) {
                case "0":    code = 1002; break;
                case "1":    code = 1003; break;
                case "2":    code = 1004; break;
                case "3":    code = 1005; break;
                case "4":    code = 1006; break;
                case "5":    code = 1007; break;
                case "6":    code = 1008; break;
                case "7":    code = 1009; break;
                case "8":    code = 1010; break;
                case "9":    code = 1011; break;
                case "10":   code = 1012; break;
                case "11":   code = 1013; break;
                case "12":   code = 1014; break;
                case "99":   code = 1015; break;
                case "-1":   code = 1001; break;
                case "100":  code = 1016; break;
                case "101":  code = 1017; break;
                case "102":  code = 1018; break;
                case "120000": code = 1022; break;
                case "504008": code = 1021; break;
                case "408001": code = 1019; break;
                case "408002": code = 1020; break;
                case "602019": code = 1023; break;
                default:     code = 1999; break;
            }
        } else if (model == 3) {
            // For model 3, for example "201" gives 5004, and any string not listed, null included,
            // gives 5999.
            switch (key) {
                case "-1":   code = 5001; break;
                case "0":    code = 5000; break;
                case "199":  code = 5003; break;
                case "201":  code = 5004; break;
                case "202":  code = 5005; break;
                case "203":  code = 5006; break;
                case "204":  code = 5007; break;
                case "205":  code = 5008; break;
                case "206":  code = 5009; break;
                case "207":  code = 5010; break;
                case "208":  code = 5011; break;
                case "209":  code = 5012; break;
                case "210":  code = 5013; break;
                case "211":  code = 5014; break;
                case "212":  code = 5015; break;
                case "213":  code = 5016; break;
                case "217":  code = 5017; break;
                case "220":  code = 5018; break;
                case "100":  code = 5002; break;
                default:     code = 5999; break;
            }
        } else if (model == 5) {
            // For model 5, for example "602017" gives 3025; unlisted strings and null give 3999.
            switch (key) {
                case "-1":    code = 3001; break;
                case "1000":  code = 3002; break;
                case "2000":  code = 3003; break;
                case "3000":  code = 3004; break;
                case "4000":  code = 3005; break;
                case "5000":  code = 3006; break;
                case "602017": code = 3025; break;
                case "16390":  code = 3026; break;
                case "16392":  code = 3028; break;
                case "130000": code = 3024; break;
                case "400000": code = 3007; break;
                case "401000": code = 3008; break;
                case "403000": code = 3009; break;
                case "404000": code = 3010; break;
                case "408000": code = 3011; break;
                case "408100": code = 3022; break;
                case "500000": code = 3012; break;
                case "503000": code = 3013; break;
                case "503001": code = 3014; break;
                case "503006": code = 3015; break;
                case "503007": code = 3016; break;
                case "503008": code = 3017; break;
                case "503009": code = 3018; break;
                case "503034": code = 3029; break;
                case "503036": code = 3030; break;
                case "504000": code = 3019; break;
                case "504015": code = 3023; break;
                case "550037": code = 3031; break;
                case "1000000": code = 3020; break;
                case "1000005": code = 3021; break;
                default:       code = 3999; break;
            }
        } else if (model == 6) {
            // For model 6, most listed keys map to the key plus 400000, for example "204012" gives
            // 604012. "1000" and "2000" are the exceptions, giving 599000 and 598000.
            switch (key) {
                case "200000": code = 600000; break;
                case "201000": code = 601000; break;
                case "202000": code = 602000; break;
                case "202015": code = 602015; break;
                case "203000": code = 603000; break;
                case "203018": code = 603018; break;
                case "204000": code = 604000; break;
                case "204012": code = 604012; break;
                case "204013": code = 604013; break;
                case "204024": code = 604024; break;
                case "204025": code = 604025; break;
                case "204027": code = 604027; break;
                case "204028": code = 604028; break;
                case "204029": code = 604029; break;
                case "205000": code = 605000; break;
                case "205001": code = 605001; break;
                case "205002": code = 605002; break;
                case "206000": code = 606000; break;
                case "206006": code = 606006; break;
                case "206007": code = 606007; break;
                case "206010": code = 606010; break;
                case "206011": code = 606011; break;
                case "206016": code = 606016; break;
                case "206017": code = 606017; break;
                case "206026": code = 606026; break;
                case "206030": code = 606030; break;
                case "206031": code = 606031; break;
                case "206032": code = 606032; break;
                case "206033": code = 606033; break;
                case "206034": code = 606034; break;
                case "206035": code = 606035; break;
                case "206036": code = 606036; break;
                case "206037": code = 606037; break;
                case "206038": code = 606038; break;
                case "206039": code = 606039; break;
                case "206040": code = 606040; break;
                case "206041": code = 606041; break;
                case "206042": code = 606042; break;
                case "206043": code = 606043; break;
                case "206044": code = 606044; break;
                case "207000": code = 607000; break;
                case "207019": code = 607019; break;
                case "207020": code = 607020; break;
                case "207021": code = 607021; break;
                case "207022": code = 607022; break;
                case "208000": code = 608000; break;
                case "208008": code = 608008; break;
                case "209000": code = 609000; break;
                case "209009": code = 609009; break;
                case "209014": code = 609014; break;
                case "210000": code = 610000; break;
                case "210003": code = 610003; break;
                case "210004": code = 610004; break;
                case "210005": code = 610005; break;
                case "211000": code = 611000; break;
                case "211023": code = 611023; break;
                case "1000": code = 599000; break;
                case "2000": code = 598000; break;
                // An unlisted string becomes its own integer value, so "206099" gives 206099.
                // parseInt reads errorIndex, not key, so a null index throws
                // NumberFormatException. So do non-numeric text and values beyond int range. The
                // catch turns all of these into 600000.
                default: {
                    int parseInt;
                    try {
                        parseInt = Integer.parseInt(errorIndex);
                    } catch (Exception ex) {
                        parseInt = 600000;
                    }
                    code = parseInt;
                    break;
                }
            }
        } else if (model == 8) {
            switch (key) {
                case "1000": code = 701000; break;
                case "2000": code = 702000; break;
                case "3000": code = 703000; break;
                case "4000": code = 704000; break;
                case "5000": code = 705000; break;
                case "6000": code = 706000; break;
                case "7000": code = 707000; break;
                // Same fallback as model 6: "8000" gives 8000, while null, "x" or out-of-range
                // digits are caught and give 709999.
                default: {
                    int parseInt;
                    try {
                        parseInt = Integer.parseInt(errorIndex);
                    } catch (Exception ex) {
                        parseInt = 709999;
                    }
                    code = parseInt;
                    break;
                }
            }
        } else if (model == 99) {
            // In this table several different indexes share one code; for example "1112" and
            // "12002" both give 10028. So a code cannot always be traced back to one index.
            // Unmatched strings give 19999.
            switch (key) {
                case "-2":   code = 9998; break;
                case "-1":   code = 9999; break;
                case "500":  code = 10003; break;
                case "1112": code = 10028; break;
                case "1200": code = 10010; break;
                case "1321": code = 11001; break;
                case "1311": code = 11002; break;
                case "401":  code = 19002; break;
                case "404":  code = 19003; break;
                case "1107": code = 10008; break;
                case "12000": code = 10026; break;
                case "12001": code = 10027; break;
                case "2004": code = 10027; break;
                case "412":  code = 19004; break;
                case "12002": code = 10028; break;
                case "12100": code = 10029; break;
                case "9000": code = 10006; break;
                case "9025": code = 10004; break;
                case "9026": code = 10005; break;
                case "1000": code = 10000; break;
                case "1002": code = 10002; break;
                case "10001": code = 10001; break;
                case "10002": code = 10002; break;
                case "10009": code = 10008; break;
                case "10008": code = 10007; break;
                case "10007": code = 10006; break;
                case "10005": code = 10004; break;
                case "10003": code = 10003; break;
                case "10000": code = 10000; break;
                case "10010": code = 10009; break;
                case "11000": code = 10010; break;
                case "11001": code = 10011; break;
                case "11002": code = 10012; break;
                case "11003": code = 10013; break;
                case "11005": code = 10014; break;
                case "11006": code = 10015; break;
                case "11007": code = 10016; break;
                case "11008": code = 10017; break;
                case "11009": code = 10018; break;
                case "11010": code = 10019; break;
                case "11011": code = 10020; break;
                case "11012": code = 10021; break;
                case "11013": code = 10022; break;
                case "11014": code = 10023; break;
                case "11015": code = 10024; break;
                case "11016": code = 10025; break;
                case "9050": code = 11003; break;
                case "13002": code = 11001; break;
                case "13003": code = 11002; break;
                case "13005": code = 11003; break;
                case "13009": code = 11004; break;
                case "13010": code = 11005; break;
                case "13013": code = 11006; break;
                case "13017": code = 11007; break;
                case "13018": code = 11008; break;
                case "13019": code = 11009; break;
                case "13020": code = 11010; break;
                case "13025": code = 11011; break;
                case "13026": code = 11012; break;
                case "13031": code = 11013; break;
                case "13207": code = 11014; break;
                case "13300": code = 11015; break;
                case "13301": code = 11016; break;
                case "13700": code = 11017; break;
                case "13701": code = 11018; break;
                case "13702": code = 11019; break;
                case "13703": code = 11020; break;
                case "13704": code = 11021; break;
                case "13705": code = 11022; break;
                case "13706": code = 11023; break;
                case "13707": code = 11024; break;
                case "13708": code = 11025; break;
                case "13800": code = 11026; break;
                case "13801": code = 11027; break;
                case "13802": code = 11028; break;
                case "13900": code = 11029; break;
                case "13902": code = 11030; break;
                case "13903": code = 11031; break;
                case "13904": code = 11032; break;
                case "13905": code = 11033; break;
                case "13906": code = 11034; break;
                case "13907": code = 11035; break;
                case "13908": code = 11036; break;
                case "13914": code = 11037; break;
                case "14211": code = 19005; break;
                case "-1001": code = 19006; break;
                case "-1002": code = 19007; break;
                case "400": code = 19001; break;
                case "10006": code = 10005; break;
                default: code = 19999; break;
            }
        } else if (model == 1) {
            switch (key) {
                case "1":    code = 4002; break;
                case "2":    code = 4003; break;
                case "3":    code = 4004; break;
                case "4":    code = 4005; break;
                case "5":    code = 4006; break;
                case "6":    code = 4007; break;
                case "7":    code = 4008; break;
                case "11":   code = 4009; break;
                case "13":   code = 4010; break;
                case "14":   code = 4011; break;
                case "15":   code = 4012; break;
                case "0":    code = 4001; break;
                default: {
                    // code is set to 4999 before the parse so that a failed parse leaves that
                    // value in place.
                    code = 4999;
                    try {
                        // For an unlisted numeric index only the sign matters: "-7" gives 4001 and
                        // "20" gives 4999. Integer.valueOf throws for null, non-numeric or
                        // out-of-range text; the stack trace is printed and code stays 4999.
                        code = Integer.valueOf(errorIndex).intValue() >= 0 ? 4999 : 4001;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
            }
        } else if (model == 2) {
            // Intrinsics.areEqual compares with null allowed, so a null index gives 2999 without
            // throwing; only "-1" gives 2001.
            code = Intrinsics.areEqual(errorIndex, "-1") ? 2001 : 2999;
        } else {
            // Any model not handled above, such as 4 or 7, maps to 100002 whatever errorIndex
            // holds.
            code = 100002;
        }

        // Every path that reaches this line has assigned code, so each call that gets past the
        // early returns hands exactly one ResultRunnable to HandlerUtils.post with mainHandler.
        HandlerUtils.post(mainHandler, new ResultRunnable(this, code));
    }

    @Override
    public final void onTalkStreamLogInfo(String str) {
        // Uses the same null guard as onTalkLogMessage: a null string reaches no observer and
        // leaves pendingFlag untouched.
        if (str != null) {
            markPending();
            drainPending(observer -> observer.onTalkStreamLogInfo(str));
        }
    }
}
