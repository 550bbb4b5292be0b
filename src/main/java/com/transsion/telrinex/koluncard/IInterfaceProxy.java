/*
 * Holds one service interface and hands callers either the live service or a dynamic-proxy object
 * built from handler when no live service is held. bindInterface stores the service and links a
 * death recipient to its binder. When that binder dies, the live reference is cleared, so later
 * getInterface calls return the fallback object.
 */
package com.transsion.telrinex.koluncard;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/*
自定义 IInterFace 代理
*/

public class IInterfaceProxy<T extends IInterface>
{
	
	private static final String TAG = "IInterfaceProxy";
	private T mNullInterFace;
	private T mHookInterFace;
	private Class<T> interFaceType;
	/**
	 * createNullInterFace reads this field when bindInterface runs, so it must be replaced before
	 * that call to take effect.
	 */
	public InvocationHandler handler;
	
	public class MyDeathRecipient implements IBinder.DeathRecipient
	{
		
		private MyDeathRecipient()
		{
		}
		
		@Override
		public void binderDied()
		{
			IInterfaceProxy.this.remove();
		}
	}
	
	
	public IInterfaceProxy(Class<T> interfaceType)
	{
		mNullInterFace = null;
		handler = NullInterfaceHandler.NULL_INTERFACE_HANDLER;
		interFaceType = interfaceType;
	}
	
	/**
	 * If building the proxy throws, the error is logged and mNullInterFace keeps its earlier
	 * value, which is null on the first attempt.
	 */
	private void createNullInterFace()
	{
		if (interFaceType == null) {
			return;
		}
		
		try
		{
			mNullInterFace = (T) Proxy.newProxyInstance(
					getClass().getClassLoader(),
					new Class[] { interFaceType },
					handler);
		}
		catch (IllegalArgumentException e)
		{
			Log.w(TAG, (new StringBuilder("createNullInterFace,err:")).append(e.toString()).toString());
		}
		catch (NullPointerException e) {
			Log.w(TAG, (new StringBuilder("createNullInterFace,err:")).append(e.toString()).toString());
		}
	}
	
	/**
	 * A null service is ignored. Otherwise the service is stored before the fallback is built and
	 * the death link is made.
	 */
	public void bindInterface(T service) {
		if (service == null) {
			return;
		}
		mHookInterFace = service;
		createNullInterFace();
		IBinder iBinder = service.asBinder();
		try
		{
			// If linking fails, the error is only logged and the service stays stored.
			iBinder.linkToDeath(new MyDeathRecipient(), 0);
		}
		catch (RemoteException e) {
			Log.w(TAG, (new StringBuilder("getGoalStep,err:")).append(e.toString()).toString());
		}
	}
	
	/**
	 * Returns null when neither object exists, for example before the first successful
	 * bindInterface.
	 */
	public T getInterface()
	{
		T t;
		synchronized (this) {
			t = mHookInterFace != null ? mHookInterFace : mNullInterFace;
		}
		return t;
	}
	
	public boolean isConnected()
	{
		return mHookInterFace != null;
	}
	
	/**
	 * Clears only the live service; the fallback object is kept for getInterface.
	 */
	public void remove() {
		synchronized (this) {
			mHookInterFace = null;
		}
	}
}
