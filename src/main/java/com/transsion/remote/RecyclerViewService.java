/*
 * Base service that serves a remote list to clients. onBind returns a RemoteAdapterFactory stub,
 * and onGetViewFactory returns a RemoteViewsRcAdapter. Both read items through the subclass's
 * getCount and getViewAt. A client registers an IRemoteView callback by sending an
 * ACTION_CLIENT_BINDER event, and each callback is kept in mClientViewStubs. The protected notify
 * methods walk that map and push removeView, updateView, refresh or dismissView to every connected
 * client.
 */
package com.transsion.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.remote.widget.IRemoteView;
import app.remote.widget.RemoteRecycleView;

import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.view.PartialRemoteViews;
import com.transsion.telrinex.koluncard.IInterfaceProxy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RecyclerViewService extends RemoteViewsService {

    private static final String TAG = "RecyclerViewService";

    /**
     * Client proxies are keyed by KEY_ACTION_VALUE1, so a second registration with the same key
     * replaces the first. Writes in onEvent and the notify loops lock the same map, so a new
     * registration waits for a broadcast in progress to finish.
     */
    Map<String, IInterfaceProxy<IRemoteView>> mClientViewStubs = new ConcurrentHashMap<>();

    /**
     * Receives every event that reaches the default branch, including ACTION_CLIENT_BINDER events
     * after the client has been stored.
     */
    protected void onEvent(Bundle keyValue) {
       
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Each bind gets its own stub, but all stubs share this service's map and data methods.
        return new RemoteAdapterFactory();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new RemoteViewsRcAdapter();
    }


    /**
     * Called after a client binder event has been handled.
     */
    protected void postConnected() {

    }

    protected void setDisplayPosition(int position) {
        // A single try wraps the whole loop, so an exception from one client stops delivery to the
        // clients after it.
        try {
            synchronized (mClientViewStubs){
                for (IInterfaceProxy<IRemoteView> remoteViewCallBack : mClientViewStubs.values()) {
                    if(remoteViewCallBack.isConnected()){
                        remoteViewCallBack.getInterface().removeView(position);
                    }
                }
            }
        } catch (Throwable ignored) {
            KolunRemoteLog.e(TAG,"setDisplayPosition:err:",ignored);
        }
    }


    /**
     * 局部刷新数据源
     *
     */
    protected void partialRefresh(int sourcePosition,PartialRemoteViews partialRemoteViews) {
        // Sends updateView with the source position and the partial views to each connected
        // client.
        try {
            synchronized (mClientViewStubs){
                for (IInterfaceProxy<IRemoteView> remoteViewCallBack : mClientViewStubs.values()) {
                    if(remoteViewCallBack.isConnected()){
                        remoteViewCallBack.getInterface().updateView(sourcePosition,partialRemoteViews);
                    }
                }
            }
        } catch (Throwable ignored) {
            KolunRemoteLog.e(TAG,"setDisplayPosition:err:",ignored);
        }


    }

    /**
     * Asks each connected client to refresh its whole list.
     */
    protected void notifyDataSetChanged() {
        try {
            synchronized (mClientViewStubs){
                for (IInterfaceProxy<IRemoteView> remoteViewCallBack : mClientViewStubs.values()) {
                    if(remoteViewCallBack.isConnected()){
                        remoteViewCallBack.getInterface().refresh();
                    }
                }
            }
        } catch (Throwable ignored) {
            KolunRemoteLog.e(TAG,"notifyDataSetChanged:err:",ignored);
        }
    }

    /**
     * 通知item 更新
     */
    protected void notifyItemChanged(int position) {
        // Sends dismissView for the given position to each connected client.
        try {
            synchronized (mClientViewStubs){
                for (IInterfaceProxy<IRemoteView> remoteViewCallBack : mClientViewStubs.values()) {
                    if(remoteViewCallBack.isConnected()){
                        remoteViewCallBack.getInterface().dismissView(position);
                    }
                }
            }
        } catch (Throwable ignored) {
            KolunRemoteLog.e(TAG,"notifyItemChanged:err:",ignored);
        }
    }


    /**
     * Subclasses override this to give a per-position dot style, which the stub passes on to
     * clients.
     */
    public  String getDotStyle(int position){
        return "";
    }
    public void onConnect(IRemoteView remoteView)throws RemoteException{

    }
    public void onDisConnect(IRemoteView remoteView)throws RemoteException{

    }

    /**
     * Subclasses supply the data here. Both binder paths read items only through these two
     * methods.
     */
    public abstract RemoteViews getViewAt(int position);
    public abstract int getCount();

    /**
     * Receives the index from an ACTION_ITEM_CLICK event, or -1 when the bundle carries no value.
     */
    protected abstract void onItemClick(int position);

    /**
     * Binder stub whose data calls are forwarded to the outer service.
     */
    public class RemoteAdapterFactory extends RemoteRecycleView.Stub {

        @Override
        public int getCount() throws RemoteException {
            return RecyclerViewService.this.getCount();
        }

        @Override
        public String getDotStyle(int position) throws RemoteException {
            return RecyclerViewService.this.getDotStyle(position);
        }


        @Override
        public void onConnect(IRemoteView remoteView) throws RemoteException {
            RecyclerViewService.this.onConnect(remoteView);
        }
        @Override
        public void onDisConnect(IRemoteView remoteView) throws RemoteException {
            RecyclerViewService.this.onDisConnect(remoteView);
        }

        @Override
        public RemoteViews getRemoteViewAt(int position) throws RemoteException {
            return RecyclerViewService.this.getViewAt(position);
        }


        @Override
        public void onEvent(Bundle bundle) throws RemoteException {
            // A null bundle is ignored.
            if(null!=bundle) {
                // A missing action type becomes an empty string, which matches no case and falls
                // to the default branch.
                final String keyStr = bundle.getString(RemoteConstant.KEY_ACTION_TYPE, "");

                switch (keyStr) {
                    case RemoteConstant.ACTION_ITEM_CLICK:
                        int index = bundle.getInt(RemoteConstant.KEY_ACTION_VALUE, -1);
                        onItemClick(index);
                        break;
                    case RemoteConstant.ACTION_CLIENT_BINDER:
                        IBinder remoteView = bundle.getBinder(RemoteConstant.KEY_ACTION_VALUE);
                        // Without a client key, a random UUID is used, so each such registration
                        // adds a new entry instead of replacing an existing one.
                        String key = bundle.getString(RemoteConstant.KEY_ACTION_VALUE1, UUID.randomUUID().toString());
                        // A null binder stores nothing, but postConnected still runs.
                        if (null != remoteView) {
                            IInterfaceProxy<IRemoteView> viewIInterfaceProxy = new IInterfaceProxy<>(IRemoteView.class);
                            viewIInterfaceProxy.bindInterface(IRemoteView.RemoteViewStub.asInterface(remoteView));
                            synchronized (mClientViewStubs) {
                                mClientViewStubs.put(key, viewIInterfaceProxy);
                            }
                        }
                        // There is no break here, so control falls into the default branch and the
                        // same bundle also reaches onEvent. An item click, by contrast, stops
                        // after onItemClick.
                        postConnected();
                    default:
                        RecyclerViewService.this.onEvent(bundle);
                        break;
                }
            }
        }
    }


    /**
     * Adapter for the RemoteViewsFactory path. Its lifecycle hooks do nothing, there is no loading
     * view, the view type count is 0, every item id is 0, and ids are not stable.
     */
    public class  RemoteViewsRcAdapter implements RemoteViewsFactory{
        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            return RecyclerViewService.this.getCount();
        }


        @Override
        public RemoteViews getViewAt(int position) {
            return RecyclerViewService.this.getViewAt(position);
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
