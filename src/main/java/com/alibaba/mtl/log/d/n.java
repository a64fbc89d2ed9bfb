package com.alibaba.mtl.log.d;

/**
 * RC4 stream cipher; the data array is transformed in place.
 */
public class n {

    public static byte[] a(byte[] text, String key) {
        if (text != null && key != null) {
            a state = a(key);
            if (state != null) {
                return a(text, state);
            }
        }

        return null;
    }

    // Key scheduling: returns null for an empty key
    private static a a(String key) {
        if (key == null) {
            return null;
        } else {
            a s = new a();

            for (int i = 0; i < 256; ++i) {
                s.a[i] = i;
            }

            s.b = 0;
            s.c = 0;

            int j = 0;
            int k = 0;

            for (int i = 0; i < 256; ++i) {
                try {
                    j = (key.charAt(k) + s.a[i] + j) % 256;
                    // swap
                    int temp = s.a[i];
                    s.a[i] = s.a[j];
                    s.a[j] = temp;

                    ++k;
                    k %= key.length();
                } catch (Exception e) {
                    return null;
                }
            }

            return s;
        }
    }

    private static byte[] a(byte[] text, a s) {
        if (text != null && s != null) {
            int temp;
            int t;
            int st;
            byte key;

            int i = s.b;
            int j = s.c;

            for (int k = 0; k < text.length; ++k) {
                i = (i + 1) % 256;
                j = (s.a[i] + j) % 256;

                // swap
                temp = s.a[i];
                s.a[i] = s.a[j];
                s.a[j] = temp;

                t = (s.a[i] + s.a[j]) % 256;
                st = s.a[t];

                key = (byte) st;
                text[k] = (byte) (text[k] ^ key);
            }

            s.b = i;
            s.c = j;

            return text;
        } else {
            return null;
        }
    }

    private static class a {
        public int[] a;
        public int b;
        public int c;

        public a() {
            this.a = new int[256];
        }
    }
}
