/*
 * Supplies the current user's FamilyMember as an Observable, using the user id from ShaPreferLogic
 * and the lookup in FamilyManager. The single instance keeps the Context given on the first
 * getInstance call, and later contexts are ignored.
 */
package provider2;

import android.content.Context;

import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;

import datasource.DataSource;

import app.model3.FamilyMember;

import rx.Observable;
import rx.Subscriber;

public class ConfigProvider implements DataSource {
    private static ConfigProvider instance;
    Context context;

    private ConfigProvider(Context context) {
        this.context = context;
    }

    public static ConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigProvider(context);
        }

        return instance;
    }

    @Override
    public Observable<FamilyMember> getUserInfo() {

        // The lookup runs again on each subscription, on the subscribing thread unless a scheduler
        // is applied, and emits one value before completing.
        return Observable.create(new Observable.OnSubscribe<FamilyMember>() {
            @Override
            public void call(Subscriber<? super FamilyMember> emitter) {
                emitter.onNext(FamilyManager.getInstance().getMemberByUser(context, ShaPreferLogic.getCurrentUserId(context)));
                emitter.onCompleted();
            }

        });
    }
}
