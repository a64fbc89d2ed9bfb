/*
 * Encrypts or decrypts a byte array with RC4, where one call with the same key does both. a()
 * builds a fresh key-scheduled state from the key on every call and then runs the keystream over
 * the bytes. It returns null when the text or key is null or when scheduling fails.
 */
package com.alibaba.mtl.log.d;

/**
 * RC4 stream cipher; the data array is transformed in place.
 */
public class n {

    public static byte[] a(byte[] text, String key) {
        if (text != null && key != null) {
            Rc4State state = initState(key);
            if (state != null) {
                return crypt(text, state);
            }
        }

        return null;
    }

    // Key scheduling: returns null for an empty key
    private static Rc4State initState(String key) {
        if (key == null) {
            return null;
        } else {
            Rc4State s = new Rc4State();

            for (int i = 0; i < 256; ++i) {
                s.box[i] = i;
            }

            s.x = 0;
            s.y = 0;

            int j = 0;
            int k = 0;

            for (int i = 0; i < 256; ++i) {
                try {
                    // Each key char is added with its full char value before the mod 256, and k
                    // cycles through the key, so a 3-char key is read at k = 0, 1, 2, 0, 1 and
                    // onward until all 256 box slots are mixed.
                    j = (key.charAt(k) + s.box[i] + j) % 256;
                    // swap
                    int temp = s.box[i];
                    s.box[i] = s.box[j];
                    s.box[j] = temp;

                    ++k;
                    k %= key.length();
                } catch (Exception e) {
                    return null;
                }
            }

            return s;
        }
    }

    private static byte[] crypt(byte[] text, Rc4State s) {
        if (text != null && s != null) {
            int temp;
            int t;
            int st;
            byte key;

            // Starts from the saved x and y, which are both 0 here because a() never reuses a
            // state across calls.
            int i = s.x;
            int j = s.y;

            for (int k = 0; k < text.length; ++k) {
                i = (i + 1) % 256;
                j = (s.box[i] + j) % 256;

                // swap
                temp = s.box[i];
                s.box[i] = s.box[j];
                s.box[j] = temp;

                // The two swapped entries pick a third slot whose value, from 0 to 255, is the
                // keystream byte; the (byte) cast keeps those 8 bits.
                t = (s.box[i] + s.box[j]) % 256;
                st = s.box[t];

                key = (byte) st;
                text[k] = (byte) (text[k] ^ key);
            }

            // Saving the positions lets a further crypt on the same state continue the keystream
            // where this one stopped.
            s.x = i;
            s.y = j;

            return text;
        } else {
            return null;
        }
    }

    private static class Rc4State {
        public int[] box;
        public int x;
        public int y;

        public Rc4State() {
            this.box = new int[256];
        }
    }
}
