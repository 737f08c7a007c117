/*
 * Callbacks AfastApplication sends to each registered listener on login, logout and app exit.
 */
package com.gardenor.afast.application;

import android.os.Bundle;

public interface AfastAppListener {
	public void onLogin(Bundle bundle);

	public void onLogout(Bundle bundle);

	public void onAppExit();
}
