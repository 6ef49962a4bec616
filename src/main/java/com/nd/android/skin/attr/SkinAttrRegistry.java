/*
 * Lazily created singleton that maps attribute names to handlers. register keys each handler by
 * getAttrName, so a later handler with the same name replaces the earlier one. getHandler returns
 * null for an unknown name.
 */
package com.nd.android.skin.attr;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性注册表
 */
public class SkinAttrRegistry {
	private static SkinAttrRegistry instance;

	public static SkinAttrRegistry getInstance() {
		if (instance == null) {
			instance = new SkinAttrRegistry();
		}

		return instance;
	}

	private Map<String, SkinAttrHandler> handlers = new HashMap<>();

	private SkinAttrRegistry() {
	}

	public SkinAttrRegistry register(SkinAttrHandler handler) {
		this.handlers.put(handler.getAttrName(), handler);
		return this;
	}

	public SkinAttrHandler getHandler(String attrName) {
		return this.handlers.get(attrName);
	}
}
