package com.nd.hy.framework.plugin;

public final class R {
	public static final class id {
		public static final int fr_entry = 0x7f0f05e2;//裹包层
		public static final int srl_size=0x7f0f05e1;//裹包层
	}

	public static final class layout {
		public static final int plugin_context = 0x7f0401ee;
	}

	public static final class style {
		public static final int FramePluginDefaultDialog = 0x7f0a013b;
	}

}
