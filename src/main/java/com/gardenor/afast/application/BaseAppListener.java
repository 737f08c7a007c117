/*
 * Gives empty login, logout and app-exit callbacks, so subclasses override only the events they
 * need.
 */
package com.gardenor.afast.application;

import android.os.Bundle;

public class BaseAppListener implements AfastAppListener {
    @Override
    public void onLogin(Bundle args) {

    }

    @Override
    public void onLogout(Bundle args) {

    }

    @Override
    public void onAppExit() {

    }
}
