/* Stand-in for the LeanCloud SDK's SaveCallback: told the outcome of a save (null = success). */
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
