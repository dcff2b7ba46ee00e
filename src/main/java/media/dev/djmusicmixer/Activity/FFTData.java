/*
 * Wraps one block of FFT output bytes in a public, mutable array.
 */
package media.dev.djmusicmixer.Activity;

public class FFTData {

    public byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }
}
