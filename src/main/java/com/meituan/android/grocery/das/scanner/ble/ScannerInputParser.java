/*
 * Turns key events from a scanner that types like a keyboard into whole scan strings. onKeyEvent
 * updates the shift flag, maps each key-down to a character with toChar and appends it to the
 * shared buffer. It then schedules commitTask on a main-looper Handler. commitResult passes the
 * buffered text to the listener and empties the buffer, either at once on Enter or after 500 ms
 * with no further key-down.
 */
package com.meituan.android.grocery.das.scanner.ble;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

/**
 * 软键盘方式实现扫码接入
 */
public class ScannerInputParser {
    public static final String LOG_TAG = "ScannerInputParser";

    // 过期时间，默认500毫秒，如果在500毫秒内不再接收到input event 则提交并清空buffer
    private static final long CHAR_TIMEOUT_MS = 500L;
    /**
     * Sentinel for "no scan in progress": keyState becomes 0 on the first key-down of a scan and
     * returns to NO_KEY in commitResult, so lastTime holds the start of each scan.
     */
    private static final int NO_KEY = -999;
    private final Runnable commitTask;
    private final Handler handler;
    private ScanListener listener;
    private long lastTime = 0L;
    private int keyState = NO_KEY;
    private StringBuffer buffer;

    public interface ScanListener {
        void onScanSuccess(String result);
    }

    public ScannerInputParser(ScanListener scanListener) {
        this.listener = scanListener;
        buffer = new StringBuffer();
        // Bound to the main looper, so every commit runs on the main thread whichever thread posts
        // it.
        handler = new Handler(Looper.getMainLooper());
        commitTask = () -> {
            commitResult();
        };
    }

    private void commitResult() {
        String results = buffer.toString();
        // Cost is measured from the scan's first key-down: a first key at 1000 ms and a commit at
        // 1180 ms logs 180ms, and a timeout commit includes the 500 ms wait.
        Log.d(LOG_TAG, "parse result :" + results + " cost time:" + (System.currentTimeMillis() - lastTime) + "ms");
        keyState = NO_KEY;
        // An empty buffer, such as Enter pressed alone, is dropped without notifying; after
        // release the listener is null and the text is discarded.
        if (listener != null && !TextUtils.isEmpty(results)) {
            listener.onScanSuccess(results);
        }
        buffer.setLength(0);
    }

    //扫码按键监听
    public void onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Shift is updated before mapping so that it affects the keys that follow; the shift keys
        // map to 0 and add nothing.
        updateShift(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyState != 0) {
                keyState = 0;
                lastTime = System.currentTimeMillis();
            }
            char charCode = toChar(event);
            if (charCode != 0) {
                buffer.append(charCode);
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER) { //回车
                // Enter, which toChar maps to 0, commits at once and cancels the pending timeout
                // so the same text is not committed twice.
                handler.removeCallbacks(commitTask);
                handler.post(commitTask);
            } else {
                // Every other key-down restarts the 500 ms window, so a scan ends only after a gap
                // with no key-down.
                handler.removeCallbacks(commitTask);
                handler.postDelayed(commitTask, CHAR_TIMEOUT_MS);
            }
        }
    }

    private boolean shift;

    // 判断shift是否按下
    private void updateShift(KeyEvent event) {
        int code = event.getKeyCode();
        // 59 and 60 are the left and right shift key codes; the flag stays set until a key-up of
        // either one.
        if (code == 60 || code == 59) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                shift = true;
            } else {
                shift = false;
            }
        }
    }

    //键盘事件转换为英文字符，大小写受shift控制
    private char toChar(KeyEvent event) {
        int keyCode = event.getKeyCode();
        char aChar = 0;
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // Letter codes are contiguous, so the offset plus 65 or 97 gives the case: KEYCODE_C
            // (31) without shift gives 31 - 29 + 97 = 99, 'c'.
            aChar = (char) (keyCode - KeyEvent.KEYCODE_A + (shift ? 65 : 97));
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (shift) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        aChar = ')';
                        break;
                    case KeyEvent.KEYCODE_1:
                        aChar = '!';
                        break;
                    case KeyEvent.KEYCODE_2:
                        aChar = '@';
                        break;
                    case KeyEvent.KEYCODE_3:
                        aChar = '#';
                        break;
                    case KeyEvent.KEYCODE_4:
                        aChar = '$';
                        break;
                    case KeyEvent.KEYCODE_5:
                        aChar = '%';
                        break;
                    case KeyEvent.KEYCODE_6:
                        aChar = '^';
                        break;
                    case KeyEvent.KEYCODE_7:
                        aChar = '&';
                        break;
                    case KeyEvent.KEYCODE_8:
                        aChar = '*';
                        break;
                    case KeyEvent.KEYCODE_9:
                        aChar = '(';
                        break;
                }
            } else {
                // KEYCODE_5 (12) gives 12 - 7 + 48 = 53, '5'; with shift, the switch above yields
                // the symbol instead.
                aChar = (char) (keyCode - KeyEvent.KEYCODE_0 + 48);
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_PERIOD:
                    aChar = '.';
                    break;
                case KeyEvent.KEYCODE_MINUS:
                    aChar = shift ? '_' : '-';
                    break;
                case KeyEvent.KEYCODE_EQUALS:
                    aChar = shift ? '+' : '=';
                    break;
                case KeyEvent.KEYCODE_BACKSLASH:
                    aChar = shift ? '|' : '\\';
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    aChar = shift ? ':' : ';';
                    break;
                case KeyEvent.KEYCODE_SLASH:
                    aChar = shift ? '?' : '/';
                    break;
            }
        }
        Log.d(LOG_TAG, "getInputCode:" + event.getKeyCode() + " aChar:" + aChar);
        return aChar;
    }

    public void release() {
        // The buffer is left as is; a later commit would clear it without notifying anyone.
        handler.removeCallbacks(commitTask);
        listener = null;
    }

}
