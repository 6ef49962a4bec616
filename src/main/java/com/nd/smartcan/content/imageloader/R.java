package com.nd.smartcan.content.imageloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class string {
		public static final int module_name = 0x7f080394;
	}
}
