package app.subscription;

import app.disposable.Disposable;

import rx.Subscriber;

/**
 * Adapts an RxJava Subscriber to onSubscribed, onResult and onFinish hooks and to the Disposable
 * interface. onStart, onNext and onCompleted are final and only forward to those hooks; onError is
 * left to subclasses. cancel and dispose both unsubscribe, and isDisposed reports isUnsubscribed.
 */
public abstract class AtomicSubscriber<T> extends Subscriber<T> implements Disposable {

	/**
	 * Empty by default; called from onStart.
	 */
	protected void onSubscribed() {
	}
	@Override
	public final void onStart() {
		onSubscribed();
	}

	public abstract void onResult(T t);

	public abstract void onFinish();

	@Override
	public final void onNext(T t) {
		onResult(t);
	}

	@Override
	public final void onCompleted() {
		onFinish();
	}

	public final void cancel() {
		// Cancelling unsubscribes from whatever source this subscriber is attached to.
		unsubscribe();
	}

	@Override
	public void dispose() {
		unsubscribe();
	}

	@Override
	public boolean isDisposed() {
		return isUnsubscribed();
	}

}
