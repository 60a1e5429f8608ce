// Stand-in for an outside SDK that the app calls around billing; it does nothing here.
package org.ci;

import android.content.Context;

public class lqap {
	public static void cc() {
	}

	public static void dm(Context context) {
	}

	public static void dd(int resultCode, String billingIndex) {
	}
}
