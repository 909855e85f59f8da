/* Stand-in for the LeanCloud IM SDK's obfuscated AVIMClientCallback (im.v2.a.a_2): told the opened
 * client, or the error. */
package com.avos.avoscloud.im.v2.a;

import com.avos.avoscloud.h;
import com.avos.avoscloud.im.v2.b;

public abstract class a_2 {
	// ≈done(client, exception)
	public abstract void a(b client, h e);
}
