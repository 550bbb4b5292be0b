/*
 * Consumer that parses each JSON string with fastjson into a SubscriptionLocalInfo and appends it
 * to the list given at construction, skipping null results.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.List;
import java.util.function.Consumer;

public final class SubscriptionInfoCollector implements Consumer {
  public final List infos;

  public SubscriptionInfoCollector(List infos) {
    this.infos = infos;
  }

  @Override
  public final void accept(Object json) {
    List list = this.infos;
    // Input that is not a String fails this cast with ClassCastException.
    SubscriptionLocalInfo info = JSON.parseObject((String) json, SubscriptionLocalInfo.class);
    if (info != null) {
      list.add(info);
    }
  }
}
