/*
 * Keeps one process-wide binding to LorlaTorService and exposes the sub-interfaces of its
 * IYYClient proxy. bound saves the context and starts bindService with BIND_AUTO_CREATE. The proxy
 * appears only later, when sConnection's onServiceConnected stores it and tells the bind listener.
 * Every accessor first calls checkClient, which rebinds through the saved context when the proxy
 * is missing or its binder is dead. That rebind is asynchronous, so the call that triggers it
 * still sees the old proxy or null. unbound clears the listener along with the context, so
 * setBindListener must be called again before the next bound.
 */
package com.yy.sdk.outlet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.call.ICallManager;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.module.group.IGroupManager;
import com.yy.sdk.module.msg.IMsgManager;
import com.yy.sdk.service.IYYClient;
import com.yy.sdk.service.LorlaTorService;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.util.LogUI;

/**
 * Process-wide holder for the binder to LorlaTorService. Binding is asynchronous: sYYClient stays
 * null until onServiceConnected runs.
 */
public class YYGlobals {
	public static interface IServiceBindListener {
		void onYYServiceBound(boolean bound);
	}

	private static Context sContext;
	static IYYClient sYYClient;
	static IServiceBindListener sBoundListener;
	
	public static void setBindListener(IServiceBindListener listener) {
		sBoundListener = listener;
	}
	
	/**
	 * The context is kept so that checkClient can rebind later; the method returns early only when
	 * the existing binder is still alive.
	 */
	public synchronized static void bound(Context context) {
		if (isBound()) {
			LogUI.w("lorlator-svc", "yyglobals.bound but already bound.");
			return;
		}
		
		LogUI.i("lorlator-svc", "yyglobals.bound");
		
		sContext = context;
		
		Intent intent = new Intent(sContext, LorlaTorService.class);
		LogUI.e("lorlator-svc", "### start bind service.");
		sContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * It does nothing unless bound has stored a context, so calling it twice, or before bound, has
	 * no effect.
	 */
	public synchronized static void unbound() {
		LogUI.i("lorlator-svc", "yyglobals.unbound");
		
		if (sContext != null) {
			LogUI.e("lorlator-svc", "### start unbind service.");
			sContext.unbindService(sConnection);
			sContext = null;
			sYYClient = null;
			sBoundListener = null;
		}
	}
	
	/**
	 * A non-null proxy whose binder has died counts as unbound, and that state is what triggers a
	 * rebind in checkClient.
	 */
	public static boolean isBound() {
		return sYYClient != null && sYYClient.asBinder().isBinderAlive();
	}
	
	/**
	 * It cannot bind before bound has supplied a context, and it does not wait for the connection.
	 */
	private static void checkClient() {
		if (!isBound()) {
			if (sContext != null) {
				bound(sContext);
			}
		}
	}
	
	public static IYYClient client() {
		checkClient();
		return sYYClient;
	}
	
	/**
	 * When no proxy exists yet, for example right after the first bound, this throws
	 * IllegalStateException; when the remote call fails, it returns null instead.
	 */
	public static ILinkd linkd() {
		checkClient();
		
		if (sYYClient == null)
			throw new IllegalStateException("linkd YYService is not bound yet");
		try {
			return sYYClient.linkd();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static ICallManager callManager() {
		checkClient();
		
		if (sYYClient == null)
			throw new IllegalStateException("callmanager YYService is not bound!");
		try {
			return sYYClient.callManager();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static IStatManager statManager() {
		checkClient();
		
		if (sYYClient == null)
			throw new IllegalStateException("statmanager YYService is not bound!");
		try {
			return sYYClient.statManager();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static IMsgManager msgManager() {
		checkClient();
		
		if (sYYClient == null)
			throw new IllegalStateException("msgmanager YYService is not bound!");
		try {
			return sYYClient.msgManager();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static IGroupManager groupManager() {
		checkClient();
		
		if (sYYClient == null)
			throw new IllegalStateException("msgmanager YYService is not bound!");
		try {
			return sYYClient.groupManager();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static IConfig config() {
		checkClient();

		if (sYYClient == null)
			throw new IllegalStateException("msgmanager YYService is not bound!");
		try {
			return sYYClient.config();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The listener is only ever told true here, and disconnection just clears the proxy without
	 * notifying it.
	 */
	private static ServiceConnection sConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUI.i("lorlator-svc", "### service connected.");
			
			sYYClient = IYYClient.Stub.asInterface(service);
			
			if (sBoundListener != null)
				sBoundListener.onYYServiceBound(true);
		}
		
		public void onServiceDisconnected(ComponentName name) {
			LogUI.i("lorlator-svc", "### service disconnected.");
			sYYClient = null;
		}
	};
}
