/*
 * Parses CSS-like text into selector rules and fills in any property missing from a rule, taking
 * it from another rule or from what an Android view currently shows. parserCssRule splits one rule
 * string at "{", and parseCssRule builds one Rule per comma-separated selector from the properties
 * that parseProperties reads. conbineProperty copies each of a reference rule's keys that this
 * rule lacks: first from the previous rule, otherwise from retrieveValue, which reads the view.
 * Each rule's property map is changed in place by addValues and conbineProperty.
 */
package com.nd.smartcan.appfactory.css.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.smartcan.commons.util.helper.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Rule {
	
	protected String mSelector;

	/**
	 * Property name to value, both trimmed by parseProperties; later edits go straight into this
	 * map, since the constructor and setValues store the map they are given.
	 */
	protected HashMap<String, String> mValues;
	
    /**
     * The map is stored, not copied; parseCssRule gives each selector of a group its own copy.
     */
    public Rule(String selector, HashMap<String, String> values) {
        mSelector = selector;
        mValues = values;
    }
    
    public void setSelectors(String selector) {
        this.mSelector = selector;
    }

    public void setValues(HashMap<String, String> values) {
        this.mValues = values;
    }
    
    /**
     * Iterates the argument's keys and adds those this rule does not already have.
     */
    public void addValues(HashMap<String, String> values) {
    	// 查看样式是否存在
    	Set<String> pro = values.keySet();
    	for (String p : pro) {
    		if (!mValues.containsKey(p))
    			mValues.put(p, values.get(p));
    	}
    }
    
    public String getSeletor() {
        return mSelector;
    }

    public Set<String> getProperties() {
        return mValues.keySet();
    }
    
    public String getPropertyValue(String propertyname) {
        // A missing property yields "" rather than null.
        String out = "";
        if (mValues.containsKey(propertyname)) {
            out = mValues.get(propertyname);
        }
        return out;
    }
    
    public HashMap<String, String> getPropertyMap() {
        return mValues;
    }
    
    /**
     * Only keys of param that this rule lacks are filled in, with declared value first, then
     * oldParams, then the view. For example, if param has color and font-size and this rule has
     * only color, font-size comes from oldParams if it has it, else from the view's text size in
     * sp.
     */
    public void conbineProperty(Context context, View view, Rule param, Rule oldParams) {
        if (param != null) {
        	
        	Set<String> keysParam = param.getProperties();
        	Set<String> keysThis = this.getProperties();
        	boolean exist = false;
        	// Declared values keep priority.
        	for (String paramKey : keysParam) {
        		for (String thisKey : keysThis) {
        			if (thisKey.equals(paramKey)) {
        				exist = true;
        				break;
        			}
        		}
				if (exist) {
					// The flag is reset here so it does not carry over to the next paramKey.
					exist = false;
					continue;
				}
				// 若不存在，则重新找到组合的值,先从oldParams找，若无，则从current view找
				// oldParams 过来的值无需更新
				if (oldParams != null && oldParams.getProperties().contains(paramKey)) {
					mValues.put(paramKey, oldParams.getPropertyValue(paramKey));
					continue;
				}
				// 从view中获取
				String val = retrieveValue(context, view, paramKey);
				// A null result means the view gave nothing for this key, so the key stays absent.
				if (val != null)
					mValues.put(paramKey, val);
			}
        }
    }
    
    // Obtain value from the current view.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String retrieveValue(Context context, View v, String propertyname) {
    	String compareValue = null;
    	// background color
		if (propertyname.equals("background-color")) {
			Drawable backgroundValue = v.getBackground();
			if (backgroundValue != null
					&& backgroundValue instanceof ColorDrawable
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// %X gives the ARGB hex, e.g. opaque red 0xFFFF0000 becomes "#FFFF0000".
				compareValue = "#"
						+ String.format("%X",
								((ColorDrawable) backgroundValue).getColor());
			} else {
				// A missing or non-color background, and API levels below HONEYCOMB, all report
				// fully transparent.
				compareValue = "#00000000";
			}
		} else if (propertyname.equals("background-image")) {// background image
			Drawable backgroundValue = v.getBackground();
			if (backgroundValue == null) {
				compareValue = "";
			} else {
				// Bitmap backgrounds give "", and any other non-null drawable leaves the result
				// null.
				if (backgroundValue != null
						&& backgroundValue instanceof BitmapDrawable) {
					compareValue = "";
				}
			}
		} else if (propertyname.equals("color")) { // foreground color
			if (v instanceof TextView) {
				ColorStateList color = ((TextView) v).getTextColors();
				compareValue = "#"
						+ String.format("%X", color.getDefaultColor());
			}
		}  else if (propertyname.equals("font-size")) {
			if (v instanceof TextView) {
				TextView textView = (TextView) v;
				compareValue = String.valueOf(UIHelper.px2sp(context, textView.getTextSize()));
			}
		}
        return compareValue;
    }

    // a static method for parser a complex string to several new items.
    public static List<Rule> parserCssRule(String rule) {
    	// Exactly one "{" is required, otherwise the result is null. For "a, b { color: red; }"
    	// the value part is " color: red; }", and the trailing "}" has no colon, so
    	// parseProperties drops it.
    	String[] tmp = rule.split("\\{");
    	if (tmp.length == 2) {
    		return parseCssRule(tmp[0], tmp[1]);
    	}
    	return null;
    }
    
    public static List<Rule> parseCssRule(String selector, String value) {
    	List<Rule> rules = new ArrayList<Rule>();
    	selector = selector.trim();

    	// The selector is trimmed as a whole only, and each comma piece is kept exactly as split.
    	String[] group_selectors = selector.split(",");
    	HashMap<String, String> prop = parseProperties(value);
    	for (String s : group_selectors) {
    		// Each selector gets its own copy of the map, so changes to one rule leave its
    		// siblings as they are.
    		rules.add(new Rule(s, new HashMap<String, String>(prop)));
    	}
  
		return rules;
    }

    private static HashMap<String, String> parseProperties(String property) {
    	HashMap<String, String> out = new HashMap<String, String>();

    	property = property.trim();
    	String[] paramspace = property.split(";");
    	int paramsListSize = paramspace.length;
    	for (int i = 0; i < paramsListSize; i++) {
    		paramspace[i] = paramspace[i].trim();
    		if (TextUtils.isEmpty(paramspace[i])) {
    			continue;
    		}
    		// Splitting at the first colon keeps later colons in the value, e.g. "a:b:c" gives key
    		// "a" and value "b:c"; a repeated key keeps its last value.
    		int colonIdx = paramspace[i].indexOf(":");
    		// A segment without ":" is skipped.
    		if (colonIdx < 0) {
    			continue;
    		}
    		String key = paramspace[i].substring(0, colonIdx);
    		String value = paramspace[i].substring(colonIdx + 1,
                    paramspace[i].length());
    		out.put(key.trim(), value.trim());
    	}
    	return out;
    }
}
