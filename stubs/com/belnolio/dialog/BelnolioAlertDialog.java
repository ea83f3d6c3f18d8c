package com.belnolio.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A stand-in for the belnolio alert dialog library, which no registry serves: its Builder is a
 * plain android.app.AlertDialog.Builder, and it uses none of the library's resources.
 */
public class BelnolioAlertDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
