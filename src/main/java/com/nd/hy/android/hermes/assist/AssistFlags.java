/*
 * Global debug and test switches, read and written directly as static fields.
 */
package com.nd.hy.android.hermes.assist;

public class AssistFlags {

    public static boolean debugEnabled;
    public static boolean testEnabled;
}
