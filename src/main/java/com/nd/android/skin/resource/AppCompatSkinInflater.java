/*
 * Creates views by tag name during layout inflation and applies skin attributes to them. For each
 * tag, onCreateView picks a context: below API 21 it takes the parent's context when the parent is
 * detached from the decor view. It wraps that context in a SkinContextWrapper when a non-default
 * skin is active and AppCompat's sub-decor is installed, then applies any android:theme. It tries
 * the fixed widget switch in createCompatView, then reflection in createViewFromTag. Reflective
 * constructors sit in a static cache shared by all instances, while constructorArgs belongs to
 * each instance and is cleared after every reflective attempt.
 */
package com.nd.android.skin.resource;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nd.android.skin.R;
import com.nd.android.skin.Skin;
import com.nd.android.skin.attr.SkinAttr;
import com.nd.android.skin.compat.SkinActionMenuItemView;
import com.nd.android.skin.compat.SkinButton;
import com.nd.android.skin.compat.SkinSearchAutoComplete;
import com.nd.android.skin.compat.SkinToolbar;
import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 按名称创建AppCompat的View，并应用皮肤属性
 */
public class AppCompatSkinInflater extends SkinInflaterFactory {

	/**
	 * The two-argument constructor that every reflectively created view must declare publicly;
	 * without it getConstructor throws and the tag yields null.
	 */
	static final Class<?>[] constructorSignature = new Class[]{Context.class, AttributeSet.class};
	/**
	 * Keyed by the tag name as written, without prefix, so once "Foo" resolves under one prefix,
	 * later lookups reuse that constructor whatever prefix is passed; failed lookups are not
	 * cached and reload each time.
	 */
	private static final Map<String, Constructor<? extends View>> constructorCache = new ArrayMap<String, Constructor<? extends View>>();
	/**
	 * Tried in this order for names without a dot; the first class that loads wins, so "View"
	 * becomes android.view.View only after android.widget.View fails.
	 */
	private static final String[] widgetPrefixes = new String[]{"android.widget.", "android.view.", "android.webkit."};
	/**
	 * Filled just before and nulled just after each reflective creation, so the inflater does not
	 * keep the last context and attribute set alive.
	 */
	private final Object[] constructorArgs = new Object[2];
	private AppCompatDelegate delegate;
	private SkinResourceProvider resourceProvider;
	/**
	 * Stays null unless the host context is an Activity, in which case isDetachedFromDecor always
	 * answers false.
	 */
	private ViewGroup decorView = null;
	/**
	 * Read once from the provider here, so a skin change after construction does not switch this
	 * inflater on or off.
	 */
	private boolean skinEnabled = false;

	public AppCompatSkinInflater(AppCompatDelegate delegate, SkinResourceProvider resourceProvider) {
		this.delegate = delegate;
		this.resourceProvider = resourceProvider;
		// Only an Activity host has a window whose decor view can end the parent walk in
		// isDetachedFromDecor.
		if (resourceProvider.getHostContext() instanceof Activity) {
			decorView = (ViewGroup) ((Activity) resourceProvider.getHostContext()).getWindow().getDecorView();
		}
		skinEnabled = !resourceProvider.isDefaultSkin();
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		// API 21以下，父View尚未attach到窗口时沿用父View的context
		boolean inheritContext = false;
		if (Build.VERSION.SDK_INT < 21) {
			// True only when the sub-decor exists and no ancestor up the chain is the decor view
			// or already attached; a null parent gives false.
			inheritContext = isSubDecorInstalled() &&
					isDetachedFromDecor((ViewParent) parent);
		}

		if (inheritContext) {
			context = parent.getContext();
		}

		Context skinContext = context;

		// Wraps at most once: a context that is already a SkinContextWrapper is reused, and no
		// wrapper is added for the default skin or before the sub-decor exists.
		if (isSubDecorInstalled() && !(skinContext instanceof SkinContextWrapper) && skinEnabled) {
			skinContext = new SkinContextWrapper(context, resourceProvider);
		}

		// Runs after the skin wrap so wrapThemeContext can carry the skin provider over to the
		// themed context.
		skinContext = wrapThemeContext(skinContext, attrs);

		// Built per view from the final context; the skin-aware widgets receive it, and skin
		// attributes are applied through it.
		SkinResourceProvider wrapper = new SkinResourcesWrapper(skinContext, resourceProvider);

		View view = createCompatView(parent, name, skinContext, wrapper, attrs);

		// Tags not in the createCompatView switch are created by reflection instead.
		if (view == null) {
			view = createViewFromTag(skinContext,name,attrs);
		}

		if (view == null) {
			view = null;
		} else if (skinEnabled) {
			List<SkinAttr> viewAttrs = collectSkinAttrs(skinContext, view, attrs);
			if (viewAttrs != null && !wrapper.isDefaultSkin()) {
				// Attributes are applied only once the skin has loaded; INIT and PENDING log an
				// error, and any other status skips silently.
				if (Skin.status == Skin.InitStatus.SUCCESS) {
					for (SkinAttr attr : viewAttrs) {
						attr.apply(wrapper);
					}
				} else {
					if (Skin.status == Skin.InitStatus.INIT) {
						Logger.e(getClass(), "没有初始化!!!!!!!!");
					} else if (Skin.status == Skin.InitStatus.PENDING) {
						Logger.e(getClass(), "皮肤资源包还没有加载完成!!!!!!!!");
					}
				}
			}
		}

		return view;
	}

	/**
	 * Matches the exact tag string: most short names become their AppCompat class, while Button
	 * and three fully qualified support-library names become skin-aware classes that also receive
	 * the wrapper. Any other name returns null. The name must not be null, because a string switch
	 * throws NullPointerException on null.
	 */
	public final View createCompatView(View parent, String name, @NonNull  Context context, @NonNull  SkinResourceProvider wrapper, @NonNull AttributeSet attrs)  {
		View view = null;

		switch (name) {
			case "TextView":
				view = new AppCompatTextView(context, attrs);
				break;
			case "ImageView":
				view = new AppCompatImageView(context, attrs);
				break;
			case "Button":
				// Button需要特殊处理以支持换肤
				view = new SkinButton(context, wrapper, attrs);
				break;
			case "EditText":
				view = new AppCompatEditText(context, attrs);
				break;
			case "Spinner":
				view = new AppCompatSpinner(context, attrs);
				break;
			case "ImageButton":
				view = new AppCompatImageButton(context, attrs);
				break;
			case "CheckBox":
				view = new AppCompatCheckBox(context, attrs);
				break;
			case "RadioButton":
				view = new AppCompatRadioButton(context, attrs);
				break;
			case "CheckedTextView":
				view = new AppCompatCheckedTextView(context, attrs);
				break;
			case "AutoCompleteTextView":
				view = new AppCompatAutoCompleteTextView(context, attrs);
				break;
			case "MultiAutoCompleteTextView":
				view = new AppCompatMultiAutoCompleteTextView(context, attrs);
				break;
			case "RatingBar":
				view = new AppCompatRatingBar(context, attrs);
				break;
			case "SeekBar":
				view = new AppCompatSeekBar(context, attrs);
				break;

			case "android.support.v7.view.menu.ActionMenuItemView":
				view = new SkinActionMenuItemView(context, wrapper, attrs);
				break;
			case "android.support.v7.widget.SearchView$SearchAutoComplete":
				view = new SkinSearchAutoComplete(context, wrapper, attrs);
				break;
			case "android.support.v7.widget.Toolbar":
				view = new SkinToolbar(context, wrapper, attrs);
				break;

		}

		return view;
	}

	/**
	 * 通过反射按类名创建View，无前缀的类名依次尝试widgetPrefixes中的包名
	 */
	private View createViewFromTag(Context context, String name, AttributeSet attrs) {
		// A lowercase view tag names its class in the class attribute; if that attribute is
		// absent, name becomes null, indexOf throws, and the catch returns null.
		if (name.equals("view")) {
			name = attrs.getAttributeValue(null, "class");
		}

		try {
			constructorArgs[0] = context;
			constructorArgs[1] = attrs;

			// A name without a dot is a framework short name. "ProgressBar", for example, tries
			// android.widget.ProgressBar first and returns as soon as a prefix yields a view.
			if (-1 == name.indexOf('.')) {
				for (int i = 0; i < widgetPrefixes.length; i++) {
					View view = createViewByName(context, name, widgetPrefixes[i]);
					if (view != null) {
						return view;
					}
				}
				// In all other cases, return null
				return null;
			}

			// If we have a fully qualified class name, let's create it
			return createViewByName(context, name, null);
		} catch (Exception e) {
			// Any failure here yields null, and onCreateView then returns null for the tag.
			return null;
		} finally {
			constructorArgs[0] = null;
			constructorArgs[1] = null;
		}
	}

	private View createViewByName(Context context, String name, String prefix)
			throws ClassNotFoundException, InflateException {
		// Precondition: the caller has already filled constructorArgs, because newInstance below
		// reads them.
		Constructor<? extends View> constructor = constructorCache.get(name);
		try {
			if (constructor == null) {
				// Class not found in the cache, see if it's real, and try to add it
				Class<? extends View> clazz = context.getClassLoader().loadClass(
						prefix != null ? (prefix + name) : name).asSubclass(View.class);

				constructor = clazz.getConstructor(constructorSignature);
				constructorCache.put(name, constructor);
			}
			// Each creation from the cache or from a fresh lookup goes through this call; a
			// missing class, a missing constructor or a constructor that throws all land in the
			// catch and return null, so the caller moves on to the next prefix.
			constructor.setAccessible(true);
			return constructor.newInstance(constructorArgs);
		} catch (Exception e) {
			// Creation failed, return null
			return null;
		}
	}

	/**
	 * The View follows the same context resolution as LayoutInflater so we wrap
	 * around with the android:theme context if set.
	 */
	private Context wrapThemeContext(Context context, AttributeSet attrs) {
		// Reads android:theme from the tag; 0 means the tag sets no theme, and the context is then
		// returned unchanged.
		final int themeId = context.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
				.getResourceId(R.styleable.View_android_theme, 0);
		if (themeId != 0) {
			Context themedContext = new ContextThemeWrapper(context, themeId);

			// A skinned context is rebuilt around the themed one, with a fresh
			// SkinResourcesWrapper over the old provider, so skin lookups survive the theme wrap;
			// an unskinned context just gets the plain themed wrapper.
			if (context instanceof SkinContextWrapper) {
				SkinResourceProvider skinProvider = ((SkinContextWrapper) context).getSkinProvider();
				SkinResourcesWrapper skinFactory = new SkinResourcesWrapper(context, skinProvider);
				context = new SkinContextWrapper(themedContext, skinFactory);
			} else {
				return themedContext;
			}
		}
		return context;
	}

	/**
	 * Reads AppCompat's private mSubDecorInstalled flag from the delegate by reflection. The V9
	 * class is tried only when the V7 class is missing; a missing field or denied access returns
	 * false. onCreateView calls this up to twice per view.
	 */
	private boolean isSubDecorInstalled() {
		try {
			Field f = Class.forName("android.support.v7.app.AppCompatDelegateImplV7")
					.getDeclaredField("mSubDecorInstalled");
			f.setAccessible(true);
			return (boolean) f.get(delegate);
		} catch (NoSuchFieldException | IllegalAccessException e) {
		} catch (ClassNotFoundException e) {
			try {
				Field f = Class.forName("android.support.v7.app.AppCompatDelegateImplV9")
						.getDeclaredField("mSubDecorInstalled");
				f.setAccessible(true);
				return (boolean) f.get(delegate);
			} catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e2) {
			}
		}
		return false;
	}

	/**
	 * Walks up from the parent. Reaching the decor view, a non-View parent or an attached ancestor
	 * gives false; running out of parents gives true, as for a subtree whose root has no parent
	 * yet.
	 */
	private boolean isDetachedFromDecor(ViewParent parent) {
		if (parent == null) {
			return false;
		}

		if (decorView != null) {
			ViewParent current = parent;
			while (current != null) {
				if (current == decorView) {
					return false;
				}
				if (!(current instanceof View) || isViewAttached((View) current)) {
					return false;
				}
				current = current.getParent();
			}

			return true;
		}
		return false;
	}

	private boolean isViewAttached(View view) {
		// Above API 19 it asks the view directly; on 19 and below a non-null window token counts
		// as attached.
		if (Build.VERSION.SDK_INT > 19) {
			return view.isAttachedToWindow();
		} else {
			return view.getWindowToken() != null;
		}
	}
}
