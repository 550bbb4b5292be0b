/*
 * A Runnable that computes a value with the supplier on whatever thread runs it. It then hands the
 * result to the consumer through ThreadUtils.runOnMain.
 */
package com.transsion.xlauncher.applist.loader;

import java.util.function.Consumer;
import java.util.function.Supplier;

import tech.belraria.lib.device.ThreadUtils;

public final class SupplierConsumerTask implements Runnable {
	public final Supplier supplier;
	public final Consumer consumer;

	public SupplierConsumerTask(Supplier supplier, Consumer consumer) {
		this.supplier = supplier;
		this.consumer = consumer;
	}

	@Override
	public final void run() {
		Supplier supplier = this.supplier;
		Consumer consumer = this.consumer;
		// The value is fetched before posting, so the lambda carries the finished result rather
		// than the supplier.
		Object obj = supplier.get();
		ThreadUtils.runOnMain(() -> consumer.accept(obj));
	}
}
