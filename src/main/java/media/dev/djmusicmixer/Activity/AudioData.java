/*
 * Holds one block of raw audio bytes in a public, mutable array.
 */
package media.dev.djmusicmixer.Activity;

public class AudioData {

    public byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }
}
