/*
 * Application subclass that keeps a static reference to itself, configures the global ImageLoader,
 * adds a LogCat logger to Logger and relays login, logout and exit events to registered listeners.
 * Listeners are notified in registration order, and one registered twice is notified twice.
 */
package com.gardenor.afast.application;

import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardenor.afast.log.ILogger;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.log.PrintToLogCatLogger;

import java.util.LinkedList;
import java.util.List;

public class AfastApplication extends Application {
	private static AfastApplication application;

	private List<AfastAppListener> afastAppListeners = new LinkedList<AfastAppListener>();

	private ILogger fileLogger;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getApplication returns null until onCreate has started.
		application = this;
		initImageLoader();
		// getLogger is public and can be overridden; the instance is kept so onTerminate removes
		// the same one.
		fileLogger = getLogger();
		Logger.addLogger(fileLogger);
	}

	private void initImageLoader() {
		// Three loader threads at priority NORM_PRIORITY - 2, which is 5 - 2 = 3, and a memory
		// cache of 15 * 1024 * 1024 = 15,728,640 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(15 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache()).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static AfastApplication getApplication() {
		return application;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Logger.removeLogger(fileLogger);
	}

	public ILogger getLogger() {
		return new PrintToLogCatLogger();
	}

	/*********************************************************
	 * 方法名： login() 功能： 登陆 参数： @param bundle 返回值： void
	 ********************************************************/
	public void login(Bundle bundle) {
		// Listeners must not register or remove themselves during a callback, since the for-each
		// iterator would throw ConcurrentModificationException.
		for (AfastAppListener l : afastAppListeners) {
			l.onLogin(bundle);
		}
	}

	/*********************************************************
	 * 方法名： logout() 功能：退出登陆 参数： @param bundle 返回值： void
	 ********************************************************/
	public void logout(Bundle bundle) {
		for (AfastAppListener l : afastAppListeners) {
			l.onLogout(bundle);
		}
	}

	/*********************************************************
	 * 方法名： exitApp() 功能： 退出app 返回值： void
	 ********************************************************/
	public void exitApp() {
		// Listeners run before the process is killed, so onAppExit is their last chance to save
		// state.
		for (AfastAppListener l : afastAppListeners) {
			l.onAppExit();
		}
		/**
		 * 杀死当前进程直接退出程序
		 */
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	/**
	 * 注册app监听，注册之后，登入，登出，退出事件都会通知到onLogin, onLogout, onAppExit
	 * 
	 * @param afastAppListener
	 */
	public void registerAppListener(AfastAppListener afastAppListener) {
		afastAppListeners.add(afastAppListener);
	}

	/**
	 * 移除app监听
	 * 
	 * @param afastAppListener
	 */
	public void removeAppListener(AfastAppListener afastAppListener) {
		// Removes only the first matching entry, so a listener registered twice needs two calls.
		afastAppListeners.remove(afastAppListener);
	}
}
