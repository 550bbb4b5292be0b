/*
 * Service-side binder for the publish/subscribe path that routes incoming published data and
 * subscriber-count changes to the SubscribeRegistry for the publisher's host. publish unwraps a
 * ParcelPublishData and hands it to deliver. stateObserver, exposed through getStateObserver,
 * forwards count changes the same way. getApiNames and registerPublisher answer queries from the
 * registry, the first as one JSON string per host. Registry exceptions are printed and swallowed,
 * so a failure for one host never reaches the binder caller.
 */
package com.transsion.apiinvoke.ipc;

import android.os.RemoteException;

import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeHostInfo;
import com.transsion.apiinvoke.subscribe.SubscribeRegistry;
import com.transsion.apiinvoke.invoke.handler.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeBinder extends IPublisherService.PublisherStub implements DataCallback {

  /**
   * Created once per SubscribeBinder, so every getStateObserver call returns the same Stub and
   * remote callers see one binder identity.
   */
  protected final SubscribeStateObserver stateObserver = new SubscribeStateObserver.Stub() {

    @Override
    public void onStateChanged(ParcelPublisher parcelPublisher, int count) {
      Publisher publisher = parcelPublisher.getPublisher();
      // Looks up the registry by the publisher's host, so count changes for different hosts stay
      // separate.
      SubscribeRegistry.forHost(publisher.host).onSubscribeCountChange(publisher, count);
    }
  };

  @Override
  public SubscribeStateObserver getStateObserver() {
    return stateObserver;
  }

  @Override
  public void deliver(Publisher publisher, Serializable data) {
    try {
      SubscribeRegistry.forHost(publisher.host).deliver(publisher, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void publish(ParcelPublishData data) {
    // A null parcel is ignored rather than passed on to deliver.
    if (data == null) {
      return;
    }
    try {
      PublishData publishData = data.getPublishData();
      deliver(publishData.getPublisher(), publishData.getData());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public String[] getApiNames() {
    ArrayList<SubscribeHostInfo> infoList = (ArrayList<SubscribeHostInfo>) SubscribeRegistry.getSubscribeHostInfos();
    // One JSON string per host info, in the registry's list order.
    String[] subscribeHostInfos = new String[infoList.size()];
    for(int i = 0; i < infoList.size(); i++){
      subscribeHostInfos[i] = hostInfoToJson(infoList.get(i));
    }
    return subscribeHostInfos;
  }

  @Override public int registerPublisher(String pkgName, String apiName, String publisherName)
      throws RemoteException {
    SubscribeRegistry registry = SubscribeRegistry.forHost(new Publisher.Host(pkgName, apiName));
    try {
      // Returns the locally known subscriber count for publisherName under the host built from
      // pkgName and apiName, or 0 when the lookup throws.
      return registry.countLocalSubscribe(publisherName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Builds an object with a host string and a typeCounts array holding one type/subscribeCount
   * pair per entry; if a put throws, the fields added so far are still returned.
   */
  protected String hostInfoToJson(SubscribeHostInfo info){
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("host", info.getHost().toString());
      List<SubscribeHostInfo.SubscribeTypeCount> typeCounts = info.getSubscribeTypes();
      JSONArray jsonArray = new JSONArray();
      for(SubscribeHostInfo.SubscribeTypeCount c : typeCounts){
        JSONObject typeCount = new JSONObject();
        typeCount.put("type", c.type);
        typeCount.put("subscribeCount", c.subscribeCount);
        jsonArray.put(typeCount);
      }
      jsonObj.put("typeCounts", jsonArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObj.toString();
  }
}
