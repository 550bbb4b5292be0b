package com.transsion.apiinvoke.ipc.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.ipc.ICommonService;
import com.transsion.apiinvoke.ipc.ParcelRequest;
import com.transsion.apiinvoke.ipc.ParcelResponse;
import com.transsion.apiinvoke.ipc.RemoteCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CommonRouterApiServiceTest {

    /** A request sent through the binder as a parcel comes back as a response on the callback. */
    @Test
    public void answersARequestSentThroughTheBinder() throws Exception {
        CommonRouterApiService service = Robolectric.setupService(CommonRouterApiService.class);
        IBinder binder = service.onBind(new Intent());

        ApiRequest request = new ApiRequest.Builder().channel("weather").apiName("WeatherApi")
                .apiMethod("today").packageName("com.example.client").addParameter("Lagos").build();
        final AtomicReference<ApiResponse> answer = new AtomicReference<>();
        RemoteCallback.Stub callback = new RemoteCallback.Stub() {
            @Override
            public void onResponse(ParcelResponse response) {
                answer.set(response.getResponse());
            }
        };

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.transsion.apiinvoke.ipc.ICommonServiceInterface");
        data.writeInt(1);
        new ParcelRequest<>(request).writeToParcel(data, 0);
        data.writeStrongBinder(callback);
        data.setDataPosition(0);
        assertTrue(binder.transact(1, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        assertEquals("sendRequest returned true", 1, reply.readInt());

        ApiResponse response = answer.get();
        assertNotNull(response);
        assertEquals(413, response.resultCode);
        assertTrue(response.errorMsg, response.errorMsg.contains("channel weather apiName WeatherApi"));
    }

    /** A client holding an interface whose connection was released gets a connect fault back. */
    @Test
    public void aReleasedInterfaceAnswersWithAConnectFault() {
        CommonRouterApiService service = Robolectric.setupService(CommonRouterApiService.class);
        RealApiInterface api = new RealApiInterface(
                ICommonService.CommonServiceStub.asInterface(service.onBind(new Intent())), null);
        api.destroy();

        ApiResponse response = api.invokeSync(new ApiRequest.Builder().channel("weather")
                .apiName("WeatherApi").apiMethod("today").packageName("com.example.client").build());
        assertEquals(403, response.resultCode);
    }

    /** An array parameter with an empty slot crosses as the same values. */
    @Test
    public void carriesAnArrayParameterWithAnEmptySlot() {
        assertArrayEquals(new Object[]{"Lagos", null}, (Object[]) sendParameter(new String[]{"Lagos", null}));
    }

    /** A parameter of number rows crosses with its numbers. */
    @Test
    public void carriesANumberRowsParameter() {
        Object[] rows = (Object[]) sendParameter(new int[][]{{21, 27}});
        assertArrayEquals(new int[]{21, 27}, (int[]) rows[0]);
    }

    private static Object sendParameter(Object parameter) {
        ApiRequest request = new ApiRequest.Builder().channel("weather").apiName("WeatherApi")
                .apiMethod("week").packageName("com.example.client").addParameter(parameter).build();
        Parcel parcel = Parcel.obtain();
        new ParcelRequest<>(request).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ApiRequest received = ParcelRequest.CREATOR.createFromParcel(parcel).getRequest();
        parcel.recycle();
        return received.getRequestParameter()[0].getValue();
    }
}
