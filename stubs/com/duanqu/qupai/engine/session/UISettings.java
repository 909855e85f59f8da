/* Stand-in for Qupai's UISettings: which parts of the recorder UI are on. Apps override the has*()
 * methods; the defaults are editor on, the rest off. */
package com.duanqu.qupai.engine.session;

public class UISettings {

	public boolean hasEditor() {
		return true;
	}

	public boolean hasGuide() {
		return false;
	}

	public boolean hasImporter() {
		return false;
	}

	public boolean hasSkinBeautifer() {
		return false;
	}
}
