package app.subscription;

import app.disposable.Disposable;

import helpers.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

import atomic.AtomicSetter;
import reactive.Subscriber;

public abstract class AtomicSubscriber<T> implements Subscriber<T>, Disposable {

	final AtomicReference<Disposable> subscription = new AtomicReference<Disposable>();
	
	protected void onSubscribed() {
	}
	@Override
	public final void onSubscribe(Disposable s) {
		// onSubscribed runs only when setOnce accepts s.
		if (AtomicSetter.setOnce(subscription, s,getClass())) {
			onSubscribed();
		}
	}

	@Override
	public final void cancel() {
		// Cancelling disposes whatever subscription is held in the reference.
		SubscriptionHelper.dispose(subscription);
	}

}
