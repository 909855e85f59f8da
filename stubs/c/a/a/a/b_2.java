/*
 * Stand-in for Calligraphy's context wrapper (obfuscated c.a.a.a.b_2), used in
 * attachBaseContext: its LayoutInflater creates views through a factory that gives every
 * inflated TextView (Buttons and EditTexts too) the default font set with a_2.a(String),
 * keeping the view's bold/italic style. Without a font path (or when the asset can't be
 * loaded) views are left as they are.
 */
package c.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class b_2 extends ContextWrapper {
	private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.",
			"android.view."};
	private static final Map<String, Typeface> FONTS = new HashMap<String, Typeface>();
	private LayoutInflater inflater;

	public b_2(Context base) {
		super(base);
	}

	@Override
	public Object getSystemService(String name) {
		if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
			return super.getSystemService(name);
		}
		if (inflater == null) {
			LayoutInflater original = (LayoutInflater) super.getSystemService(name);
			inflater = original.cloneInContext(this);
			if (inflater.getFactory2() == null && inflater.getFactory() == null) {
				inflater.setFactory2(new FontFactory(inflater));
			}
		}
		return inflater;
	}

	/** The default typeface from the assets, or null. Cached per path. */
	static Typeface typeface(Context context) {
		String path = a_2.path();
		if (path == null) {
			return null;
		}
		synchronized (FONTS) {
			if (!FONTS.containsKey(path)) {
				Typeface face = null;
				try {
					face = Typeface.createFromAsset(context.getAssets(), path);
				} catch (RuntimeException e) {
					Log.w("b_2", "font not loaded: " + path, e);
				}
				FONTS.put(path, face);
			}
			return FONTS.get(path);
		}
	}

	/** Creates views as the inflater would, then sets the font on TextViews. */
	private static class FontFactory implements LayoutInflater.Factory2 {
		private final LayoutInflater inflater;

		FontFactory(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			if (a_2.path() == null || "fragment".equals(name)) {
				// Left to the inflater (and the activity's own fragment handling).
				return null;
			}
			View view = create(name, context, attrs);
			if (view instanceof TextView) {
				Typeface face = typeface(context);
				if (face != null) {
					TextView text = (TextView) view;
					Typeface old = text.getTypeface();
					int style = old != null ? old.getStyle() : Typeface.NORMAL;
					text.setTypeface(Typeface.create(face, style));
				}
			}
			return view;
		}

		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return onCreateView(null, name, context, attrs);
		}

		private View create(String name, Context context, AttributeSet attrs) {
			if (name.indexOf('.') >= 0) {
				try {
					return inflater.createView(context, name, null, attrs);
				} catch (ClassNotFoundException e) {
					return null;
				}
			}
			for (String prefix : PREFIXES) {
				try {
					return inflater.createView(context, name, prefix, attrs);
				} catch (ClassNotFoundException e) {
					// try the next package
				}
			}
			return null;
		}
	}
}
