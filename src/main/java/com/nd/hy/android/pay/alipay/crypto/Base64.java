/*
 * Encodes bytes to standard Base64 text and back, using two lookup tables built in static blocks.
 * encode works on 3-byte groups and pads the last group with =. decode strips whitespace in place,
 * converts every group but the last in a loop, and handles the final group, with or without
 * padding, separately. decode returns null for null input, for lengths not divisible by four, for
 * characters outside the alphabet, and for padding whose unused bits are not zero.
 */
package com.nd.hy.android.pay.alipay.crypto;

public class Base64 {
    /**
     * Only space, CR, LF and tab count as whitespace; any other control character remains and
     * makes decoding fail.
     */
    private static boolean isWhitespace(char c){
        return c==' ' || c=='\r' || c=='\n' || c=='\t';
    }

    private static boolean isPadChar(char c){
        return c == padChar;
    }

    /**
     * The c<128 test keeps the table index in range; '=' maps to -1, so it is not an alphabet
     * character.
     */
    private static boolean isBase64Char(char c) {
        return (c<128 && decodeTable[c] != -1);
    }

    private static char padChar = '=';

    /**
     * Indexed by character code, each entry holds that character's 6-bit value, or -1: A–Z give
     * 0–25, a–z 26–51, digits 52–61, + gives 62 and / gives 63.
     */
    private static byte decodeTable[] = new byte[128];
    static {
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = (byte) -1;
        }
        for (int j = 'Z'; j >= 'A'; j --) {
            decodeTable[j] = (byte) (j - 'A');
        }
        for (int l = 'z'; l >= 'a'; l --) {
            decodeTable[l] = (byte) (l - 'a' + 26);
        }
        for (int m = '9'; m >= '0'; m --) {
            decodeTable[m] = (byte) (m - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    /**
     * Inverse of decodeTable: position 0–63 holds the character for that 6-bit value.
     */
    private static char[] encodeTable = new char[64];
    static {
        int temp = 0;
        for (int j = 0; j <= 'Z' - 'A'; j++) {
            encodeTable[j] = (char) (j+ 'A');
        }
        for (int l = 'Z' - 'A' + 1; l <= 51; l++) {
            encodeTable[l] = (char) (temp + 'a');
            temp++;
        }
        temp = 0;
        for (int m = 52; m <= 61; m++) {
            encodeTable[m] = (char) (temp + '0');
            temp++;
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
    /**
     * 对指定字节数组进行Base64编码
     *
     * @param bytes 待编码的指定字节数组
     * @return Base64编码字节数组对应的字符串表示形式
     */
    public static String encode(byte[] bytes) {
        String ret;
        if (null == bytes) {
            ret = null;
        }
        else {
            // Works in bits: each 24 bits become four characters, and a remainder of 8 or 16 bits
            // takes one padded final group.
            final int encoded_bit_count = bytes.length * 8;
            if (0 == encoded_bit_count) {
                ret = "";
            }
            else {
                int fraction_bit_count = encoded_bit_count % 24;
                int quad_count = encoded_bit_count / 24;
                // For example, 5 bytes are 40 bits, which is one full group plus a 16-bit
                // remainder, giving 2 × 4 = 8 characters.
                int ret_len = (quad_count + ((0 == fraction_bit_count) ? 0 : 1)) * 4;

                char temp[] = new char[ret_len];

                int i = 0;
                int temp_idx = 0;
                byte b1;
                byte b2;
                byte b3;
                byte l;
                byte k;
                byte b4;
                byte b5;
                byte b6;

                for (int quad = 0; quad < quad_count; quad++) {
                    b1 = bytes[temp_idx++];
                    b2 = bytes[temp_idx++];
                    b3 = bytes[temp_idx++];
                    // l keeps the low four bits of the second byte and k the low two bits of the
                    // first; each is joined with the high bits of the following byte.
                    l = (byte)(b2 & (byte) 15);
                    k = (byte)(b1 & (byte) 3);
                    // Java shifts bytes as signed ints, so a negative byte shifts in 1 bits; XOR
                    // with 0xc0, 0xf0 or 0xfc clears exactly those bits, giving an unsigned shift.
                    // For 0xFF, b1 >> 2 is -1, and -1 ^ 0xc0 casts to 63.
                    b4 = (0 == (b1 & -128)) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                    b5 = (0 == (b2 & -128)) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
                    b6 = (0 == (b3 & -128)) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

                    // For example, "Man" (77, 97, 110) yields the indexes 19, 6|16=22, (1<<2)|1=5
                    // and 110&63=46, which spell "TWFu".
                    temp[i++] = encodeTable[b4];
                    temp[i++] = encodeTable[b5 | (k << 4)];
                    temp[i++] = encodeTable[(l << 2) | b6];
                    temp[i++] = encodeTable[b3 & (byte) 63];
                }
                // One leftover byte: its top six bits, then its low two bits shifted up, then
                // "==".
                if (8 == fraction_bit_count) {
                    b1 = bytes[temp_idx];
                    k = (byte)(b1 & (byte) 3);
                    b4 = (0 == (b1 & -128)) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                    temp[i++] = encodeTable[b4];
                    temp[i++] = encodeTable[k << 4];
                    temp[i++] = padChar;
                    temp[i++] = padChar;
                }
                else {
                    // Two leftover bytes: three characters from 16 bits, the last filled out with
                    // two zero bits, then one "=".
                    if (16 == fraction_bit_count) {
                        b1 = bytes[temp_idx];
                        b2 = bytes[temp_idx + 1];
                        l = (byte)(b2 & (byte) 15);
                        k = (byte)(b1 & (byte) 3);
                        b4 = (0 == (b1 & -128)) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                        b5 = (0 == (b2 & -128)) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
                        temp[i++] = encodeTable[b4];
                        temp[i++] = encodeTable[b5 | (k << 4)];
                        temp[i++] = encodeTable[l << 2];
                        temp[i++] = padChar;
                    }
                }
                ret = new String(temp);
            }
        }
        return ret;
    }

    /**
     * 对指定Base64字符串进行解码
     *
     * @param strBase64 待解码Base64字符串
     * @return 解码后数据对应的字节串
     */
    public static byte[] decode(String strBase64) {
        byte ret[] = null;
        if (null != strBase64) {
            char encodedCs[] = strBase64.toCharArray();
            // Whitespace is squeezed out within the array itself, so afterwards only the first
            // encodedLen chars are meaningful.
            int encodedLen = stripWhitespace(encodedCs);
            // A length not divisible by four leaves ret null, so the caller gets null.
            if (encodedLen % 4 != 0) {
                // 长度不是4的倍数,返回null
            }
            else if (0 == encodedLen) {
                ret = new byte[0];
            }
            else {
                // Sized for three bytes per group; padded input is later copied into a shorter
                // array.
                byte[] retTmp = new byte[(encodedLen / 4) * 3];
                int retLen = 0;
                int encodedIdx = 0;
                // The loop stops before the final group, which is the only group allowed to
                // contain padding.
                int quadEnd = encodedLen - 4;

                for (; encodedIdx < quadEnd;) {
                    char ch0 = encodedCs[encodedIdx++];
                        if (!isBase64Char(ch0)) {
                            // -1 marks an invalid character; the final-group step is then skipped
                            // and null is returned.
                            encodedIdx = -1;
                            break;
                        }
                    char ch1 = encodedCs[encodedIdx++];
                        if (!isBase64Char(ch1)) {
                            encodedIdx = -1;
                            break;
                        }
                    char ch2 = encodedCs[encodedIdx++];
                        if (!isBase64Char(ch2)) {
                            encodedIdx = -1;
                            break;
                        }
                    char ch3 = encodedCs[encodedIdx++];
                        if (!isBase64Char(ch3)) {
                            encodedIdx = -1;
                            break;
                        }
                    byte b0 = decodeTable[ch0];
                    byte b1 = decodeTable[ch1];
                    byte b2 = decodeTable[ch2];
                    byte b3 = decodeTable[ch3];

                    // Reassembles 24 bits: the 6 bits of b0 with the top 2 of b1, then the low 4
                    // of b1 with the top 4 of b2, then the low 2 of b2 with b3. The cast to byte
                    // drops the extra high bits.
                    retTmp[retLen++] = (byte) (  (b0 << 2) | (b1 >> 4)  );
                    retTmp[retLen++] = (byte) (  ((b1 & 0xF) << 4) | ((b2 >> 2) & 0xF)  );
                    retTmp[retLen++] = (byte) (  (b2 << 6) | b3  );
                }
                if (encodedIdx >= 0) {
                    char ch0 = encodedCs[encodedIdx++];
                    if (isBase64Char(ch0)) {
                        char ch1 = encodedCs[encodedIdx++];
                            if (isBase64Char(ch1)) {
                                byte b0 = decodeTable[ch0];
                                byte b1 = decodeTable[ch1];
                                char ch2 = encodedCs[encodedIdx++];
                                char ch3 = encodedCs[encodedIdx++];
                                    if (isBase64Char(ch2) && isBase64Char(ch3)) {
                                        byte b2 = decodeTable[ch2];
                                        byte b3 = decodeTable[ch3];
                                        retTmp[retLen++] = (byte) ( (b0 << 2) | (b1 >> 4) );
                                        retTmp[retLen++] = (byte) ( ((b1 & 0xF) << 4) | ((b2 >> 2) & 0xF) );
                                        retTmp[retLen++] = (byte) ( (b2 << 6) | b3 );
                                        // Without padding, the full-size array is returned as it
                                        // is.
                                        ret = retTmp;
                                    }
                                    else if (isPadChar(ch2) && isPadChar(ch3)) {
                                        // "==" is accepted only if the unused low four bits of the
                                        // second character are zero; "TQ==" gives the single byte
                                        // 77, while a nonzero remainder returns null.
                                        if (0 == (b1 & 0xF)) {
                                            ret = new byte[retLen + 1];
                                            System.arraycopy(retTmp, 0, ret, 0, retLen);
                                            ret[retLen] = (byte) (  (b0 << 2) | (b1 >> 4)  );
                                        }
                                    }
                                    else {
                                        // Only the form "x=" is still valid here; a pad followed
                                        // by a non-pad, or a non-alphabet character, returns null.
                                        if (!isPadChar(ch2) && isPadChar(ch3)) {
                                            byte b2 = decodeTable[ch2];
                                            // The low two bits of the third character must be
                                            // zero; "TWE=" gives 77 and 97, which spell "Ma".
                                            if (0 == (b2 & 3)) {
                                                ret = new byte[retLen + 2];
                                                System.arraycopy(retTmp, 0, ret, 0, retLen);
                                                ret[retLen] = (byte) (  (b0 << 2) | (b1 >> 4  ));
                                                ret[retLen + 1] = (byte) (  ((b1 & 0xF) << 4) | (b2 >> 2 & 0xF)  );
                                            }
                                        }
                                    }
                            }
                        }
                }
            }
        }
        return ret;
    }
    
    /**
     * Compacts the non-whitespace characters to the front of the array and returns how many there
     * are; a null array gives 0.
     */
    private static int stripWhitespace(char chs[]) {
        int i = 0;
        if (null != chs) {
            for (int j = 0; j < chs.length; j++) {
                if (!isWhitespace(chs[j])) {
                    chs[i++] = chs[j];
                }
            }
        }

        return i;
    }
}
