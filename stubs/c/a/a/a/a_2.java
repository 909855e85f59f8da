/*
 * Stand-in for Calligraphy's config (obfuscated c.a.a.a.a_2): records the asset path of the
 * default font that b_2 applies to inflated TextViews.
 */
package c.a.a.a;

public class a_2 {
	private static volatile String fontPath;

	/** Sets the default font's asset path, e.g. "fonts/x.ttf". */
	public static void a(String path) {
		fontPath = path;
	}

	/** The default font's asset path, or null when none was set. */
	static String path() {
		return fontPath;
	}
}
