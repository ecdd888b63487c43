/**
 * Issues and checks registration codes. generateKey turns two file timestamps into a 20-character
 * code. checkKeys and verify decode 10-character groups back to numbers, run them through the
 * 32-round mixing in encryptBlock, and compare the result with a second group. The shared instance
 * reads any saved code when it is built and keeps the outcome in registered, which saveKey also
 * sets. toChars and toNumber are inverses over the 29-character alphabet.
 */
public final class CodeVerifier {

    private static final CodeVerifier instance = new CodeVerifier();

    public static CodeVerifier getInstance() {
        return instance;
    }
    private char[] alphabet;
    private boolean registered;

    {
        // Instance initializers run before the constructor body, so alphabet is ready when the
        // constructor calls checkKeys.
        alphabet = new char[]{'1', 'W', 'A', 'I', '5', 'E', 'X', '9', 'V', '3', 'H', 'K', 'Q', 'P', 'L', '2', 'J', 'M', 'G', '6', 'R', '4', '8', 'D', 'C', 'F', 'B', 'Y', '7'};
    }

    public CodeVerifier() {
        FileStore file = null;
        String key = null;
        file = new FileStore();
        key = file.readMyData();
        // Without saved data the instance stays unregistered. Saved data must hold at least 30
        // characters, because characters 20 to 29 are taken as the check group.
        if (key == null) {
            return;
        }
        // read key, checked key
        registered = checkKeys(key.substring(0, 20), key.substring(20, 30));

    }

    public final boolean isRegistered() {
        return registered;
    }

    public final String generateKey() {
        FileStore file = null;
        file = new FileStore();
        // Only the first two timestamps are used. toChars turns each into 10 characters, one per
        // decimal digit.
        long[] times = file.getFileTimestamps();
        char[] ch1 = new char[10];
        char[] ch2 = new char[10];
        long t1 = times[0], t2 = times[1];
        toChars(t1, ch1);
        toChars(t2, ch2);
        String key1 = new String(ch1);
        String key2 = new String(ch2);

        StringBuffer sb = new StringBuffer();
        sb.append(key1).append(key2);
        return sb.toString();
    }

    public final boolean verify(String serial) {
        int i;
        long k[] = new long[4];
        k[0] = 968781609L;
        k[1] = 1315912375L;
        k[2] = 2026890906L;
        k[2] += 0x20000000L;
        k[3] = 1374324473L;

        long v[] = new long[2];
        char cvt[] = new char[10];
        // The serial must hold at least 20 characters. The first 10 are encrypted with a fixed
        // key, and the next 10 must decode to the first encrypted word.
        for (i = 0; i < 10; i++) {
            cvt[i] = serial.charAt(i);
        }
        v[0] = toNumber(cvt);
        v[1] = 119193205L;

        long x;
        for (i = 0; i < 10; i++) {
            cvt[i] = serial.charAt(i + 10);
        }
        x = toNumber(cvt);

        encryptBlock(v, k);
        if (v[0] == x) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveKey(String key1, String key2) {
        StringBuffer sb = new StringBuffer();
        sb.append("").append(key1).append(key2);
        FileStore file = null;
        file = new FileStore();
        file.writeMyData(sb.toString());
        instance.registered = true;

    }

    public final boolean checkKeys(String k1, String k2) {
        int i;
        long x, k[], v[];
        char cvt[] = new char[10];
        v = new long[2];
        k = new long[4];

        for (i = 0; i < 10; i++) {
            cvt[i] = k1.charAt(i);
        }
        v[0] = toNumber(cvt);
        v[1] = 119193205L;

        for (i = 0; i < 10; i++) {
            cvt[i] = k2.charAt(i);
        }
        x = toNumber(cvt);

        // Unlike verify, the first two key words come from the file timestamps, so a code only
        // checks out against the files it was generated from.
        String key = generateKey();
        for (i = 0; i < 10; i++) {
            cvt[i] = key.charAt(i);
        }
        k[0] = toNumber(cvt);
        for (i = 0; i < 10; i++) {
            cvt[i] = key.charAt(10 + i);
        }
        k[1] = toNumber(cvt);

        k[2] = 2026890906L;
        k[2] += 0x20000000;
        k[3] = 1374324473L;

        encryptBlock(v, k);

        if (v[0] == x) {
            return true;
        } else {
            return false;
        }
    }

    private long toNumber(char[] str) {
        long sum = 0, tmp;
        int[] diff = new int[2];
        long[] d = new long[2];

        long w = 1000000000L;
        int strLen = 10;
        for (int i = 0; i < strLen; i++) {
            char c = str[i];
            diff[1] = -1;
            for (int j = 0; j < 29; j++) {
                if (alphabet[j] == c) {
                    diff[1] = j;
                    break;
                }
            }
            // diff[0] holds the digit recovered at the previous position. Subtracting it and the
            // position from the alphabet index undoes toChars.
            diff[0] = diff[1] - diff[0] - i;
            tmp = diff[0] * w;
            // negative terms wrap around modulo 2^32
            d[0] = tmp < 0L ? 2000000000L + 2000000000L + 294967296L + tmp : tmp;
            w = w / (long) 10;

            sum = addMod(sum, d[0]);
        }
        return sum;
    }

    private void toChars(long num, char[] str) {
        long result, w = 1000000000;
        long[] d;

        result = num;
        d = new long[2];
        for (int i = 0; i < 10; i++) {

            // For num = 12 the digits are 0000000012. Positions 0 to 7 map to alphabet[0..7].
            // Position 8 gives index 0+1+8 = 9 ('3') and position 9 gives 1+2+9 = 12 ('Q'), so the
            // text is "1WAI5EX93Q".
            d[1] = result / w;
            // index is previous digit + current digit + position
            long index = d[0] + d[1] + i;
            d[0] = d[1];

            str[i] = alphabet[(int) index];
            result = result % w;
            w = w / 10;
        }
    }

    private void encryptBlock(long[] v, long[] k) {
        int i;
        long y, z, sum, delta;
        long a, b, c, d;

        z = v[0];
        y = v[1];
        sum = 0;
        delta = 1654435769L;
        delta += 1000000000L;
        a = k[0];
        b = k[1];
        c = k[2];
        d = k[3];

        // Each round advances sum by delta, then updates z from y and y from the new z. The order
        // matters because y uses the already updated z.
        for (i = 0; i < 32; i++) {
            sum = addMod(sum, delta);

            z = addMod(z, addMod(shiftMod(y), a) ^ addMod(y, sum) ^ addMod(y >> 5, b));
            y = addMod(y, addMod(shiftMod(z), c) ^ addMod(z, sum) ^ addMod(z >> 5, d));

        }
        v[0] = z;
        v[1] = y;
    }

    // shifts the low 28 bits left by four, keeping the result within 32 bits
    private final static long shiftMod(long x) {
        long t = x & 0xFFFFFFFL;
        long a = t << 4;
        return a;
    }

    /**
     * Two inputs below 2^32 add up to less than 2^33, so one subtraction brings the result back
     * into range.
     */
    private final static long addMod(long a, long b) {
        long tmpSum = a + b;
        if (tmpSum > 2000000000L + 2000000000L + 294967296L) {
            tmpSum = tmpSum - 2000000000L - 2000000000L - 294967296L;
        }
        return tmpSum;
    }

}
