// Stand-in for China Mobile's billing and sign-in SDK. Billing answers unpaid (result code 2)
// unless a test's own call sets billingResult; exit asks the user with a plain dialog.
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface ILoginCallback {
		void onResult(int resultCode, String account, Object arg);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	/** 1 is paid, 2 is unpaid. Only a test sets it. */
	public static int billingResult = 2;

	public static void initializeApp(Context context, String appId, ILoginCallback callback) {
	}

	public static void doBilling(Context context, int billingType, String billingIndex, String cpParam,
			IPayCallback callback) {
		callback.onResult(billingResult, billingIndex, null);
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}
}
