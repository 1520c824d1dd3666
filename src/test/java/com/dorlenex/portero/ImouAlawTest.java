/*
 * Feeds fixed 16-bit PCM samples to the static pcm16ToAlaw and compares each returned byte: zero,
 * minus one, two positive mid-range values and both extremes of the short range.
 */
package com.dorlenex.portero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The talk path's G.711 A-law encoder on known samples (ITU-T G.711 table values). */
@RunWith(RobolectricTestRunner.class)
public class ImouAlawTest {

    @Test
    public void encodesKnownSamples() {
        assertEquals((byte) 0xD5, ImouNativeView.pcm16ToAlaw((short) 0));
        // Minus one sits next to zero, yet its byte differs from zero's only in the top bit.
        assertEquals((byte) 0x55, ImouNativeView.pcm16ToAlaw((short) -1));
        assertEquals((byte) 0x86, ImouNativeView.pcm16ToAlaw((short) 5000));
        assertEquals((byte) 0xA6, ImouNativeView.pcm16ToAlaw((short) 20000));
        assertEquals((byte) 0xAA, ImouNativeView.pcm16ToAlaw((short) 32767));
        assertEquals((byte) 0x2A, ImouNativeView.pcm16ToAlaw((short) -32768));
    }
}
