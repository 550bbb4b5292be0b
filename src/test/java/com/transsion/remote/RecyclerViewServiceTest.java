package com.transsion.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.RemoteViews;

import app.remote.widget.RemoteRecycleView;

import com.transsion.remote.view.PartialRemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewServiceTest {

    /** A list provider built on RecyclerViewService, as a remote app writes one. */
    public static class ListService extends RecyclerViewService {
        final List<Integer> clicks = new ArrayList<>();

        @Override
        public RemoteViews getViewAt(int position) {
            return new RemoteViews(getPackageName(), android.R.layout.simple_list_item_1);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        protected void onItemClick(int position) {
            clicks.add(position);
        }
    }

    /** The client side of IRemoteView: records the transaction codes it receives. */
    static class Client extends Binder {
        final List<Integer> codes = new ArrayList<>();
        int updatedPosition = -1;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.transsion.remotelistdemo.IRemoteView");
            codes.add(code);
            if (code == 6) {
                updatedPosition = data.readInt();
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }

    /**
     * A client binds, reads the list, registers its view callback and clicks an item; the
     * service's refreshes then reach that client.
     */
    @Test
    public void servesItemsToABoundClientAndPushesRefreshes() throws Exception {
        ListService service = Robolectric.setupService(ListService.class);
        RemoteRecycleView list = RemoteRecycleView.Stub.asInterface(service.onBind(new Intent()));
        assertEquals(3, list.getCount());
        assertEquals(android.R.layout.simple_list_item_1, list.getRemoteViewAt(0).getLayoutId());

        Client client = new Client();
        Bundle connect = new Bundle();
        connect.putString(RemoteConstant.KEY_ACTION_TYPE, RemoteConstant.ACTION_CLIENT_BINDER);
        connect.putBinder(RemoteConstant.KEY_ACTION_VALUE, client);
        connect.putString(RemoteConstant.KEY_ACTION_VALUE1, "launcher");
        list.onEvent(connect);
        Bundle click = new Bundle();
        click.putString(RemoteConstant.KEY_ACTION_TYPE, RemoteConstant.ACTION_ITEM_CLICK);
        click.putInt(RemoteConstant.KEY_ACTION_VALUE, 2);
        list.onEvent(click);
        assertEquals(List.of(2), service.clicks);

        service.notifyDataSetChanged();
        service.partialRefresh(1, new PartialRemoteViews(service.getPackageName(),
                android.R.layout.simple_list_item_1));
        assertEquals(List.of(1, 6), client.codes);
        assertEquals(1, client.updatedPosition);
        assertTrue(service.mClientViewStubs.containsKey("launcher"));
    }
}
