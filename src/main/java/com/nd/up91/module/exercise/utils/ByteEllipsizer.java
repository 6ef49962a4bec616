/*
 * Cuts a string to a GBK byte budget, copying chars until the byte count reaches byteSize, then
 * appends tag if the cut filled that budget.
 */
package com.nd.up91.module.exercise.utils;

public class ByteEllipsizer {
    
    /**
     * 按照字节来切割字符串
     */
    public static String ellipsize(String body, int byteSize, String tag) throws Exception {
        String endstr = "";
        if (body == null) {
            return endstr;
        }
        char[] temp = body.toCharArray();
        int newbytessize = 0;
        for (int i = 0; i < temp.length && byteSize > newbytessize; i++) {
            String tempstr = String.valueOf(temp[i]);
            byte[] tempbyte = tempstr.getBytes("GBK");
            newbytessize += tempbyte.length;
            endstr = endstr + temp[i];
        }
        // The tag is added when the budget is met exactly or overshot by one byte, e.g. budget 5
        // on "ab中文x" sums 1+1+2+2=6, giving "ab中文" plus tag.
        if (byteSize == newbytessize || byteSize == newbytessize - 1) {
            endstr = endstr + tag;
        }
        return endstr;
    }
}
