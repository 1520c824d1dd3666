package observer;

/**
 * An observer of the talk, added with LCSDK_Talk.addListener. onTalkResult, onTalkPlayReady and the audio and log
 * callbacks arrive as the talker reports them (on its thread); onTalkCode brings the app code the result maps to
 * (0: the talk started) and onTalkStopped the end of a talk stopped with a callback, both on the main thread.
 */
public interface TalkObserver {
    default void onTalkResult(String error, int type) {
    }

    default void onTalkCode(int code) {
    }

    default void onTalkStopped() {
    }

    default void onTalkPlayReady() {
    }

    default void onTalkBegan() {
    }

    default void onAudioReceive(byte[] data, int offset, int dataLen, int channel, int bitWidth) {
    }

    default void onAudioRecord(byte[] data, int offset, int dataLen, int channel, int bitWidth) {
    }

    default void onTalkLogMessage(String message) {
    }

    default void onTalkStreamLogInfo(String info) {
    }

    default void onDataLength(int length) {
    }

    default void onSaveSoundDb(int db) {
    }
}
