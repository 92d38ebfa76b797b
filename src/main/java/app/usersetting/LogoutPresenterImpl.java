/*
 * Presenter for a user settings activity. It answers status questions from stored preferences and
 * local task data, and loads the user's profile on a background thread for the view. It also
 * closes the activity when a "LOG_OUT_ACTION" broadcast arrives. Every method casts the view to
 * UserSettingActivity, so the view must be that activity. onDestroy undoes the receiver
 * registration and the subscriptions.
 */
package app.usersetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.model3.FamilyMember;
import rx.subscriptions.CompositeSubscription;
import app.logic.EventTaskLogic;
import app.logic.ShaPreferLogic;
import app.provider2.ProviderSingleton;
import rx.android.schedulers.AndroidSchedulers;
import app.subscription.AtomicSubscriber;

import rx.schedulers.Schedulers;

import datasource.DataSource;

import com.ellelor.aijiakang.cloud.response.AppVersionResponseResult;
import com.ellelor.aijiakang.mvp.usersetting.UserSettingActivity;

public class LogoutPresenterImpl implements UserSettingPresenter {
    private UserSettingView view;
    private CompositeSubscription disposables;
	/**
	 * Closes the activity only when the broadcast action is exactly "LOG_OUT_ACTION".
	 * registerLogoutReceiver filters for that same action.
	 */
	BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("LOG_OUT_ACTION")) {

                ((UserSettingActivity) view).finish();
            }
        }

    };
    private DataSource repository;

    public LogoutPresenterImpl(UserSettingView view, ProviderSingleton repository){
        this.view = view;
        this.repository = repository;
        this.disposables = new CompositeSubscription();
    }

    @Override
    public void registerLogoutReceiver() {
        IntentFilter intenFilter = new IntentFilter();
        intenFilter.addAction("LOG_OUT_ACTION");
        ((UserSettingActivity) view).registerReceiver(logoutReceiver, intenFilter);

    }

    @Override
    public boolean hasBoundDevice(){
        // Returns true when EventTaskLogic reports at least one unread task of type "2" for the
        // current user id.
        return EventTaskLogic.getInstance((UserSettingActivity)view).getUnreadTasks(ShaPreferLogic.getCurrentUserId((UserSettingActivity) view), "2").size() > 0;
    }

    @Override
    public boolean hasUpgrade(){
        AppVersionResponseResult result = ShaPreferLogic.getAppVersionInfo((UserSettingActivity) view);
        // Only the exact string "1" counts as an upgrade. A missing result, a missing value or any
        // other string returns false.
        if (result != null && result.value != null && "1".equals(result.value.isUpgrade)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isGuest(){
        String userName = ShaPreferLogic.getCurrentUser((UserSettingActivity) view);
        // The name is compared with equals, so a null stored name would throw
        // NullPointerException.
        return userName.equals("Guest");
    }

    @Override
    public void loadUserInfo(){
        AtomicSubscriber<FamilyMember> subscriber = new AtomicSubscriber<FamilyMember>() {
            @Override
            public void onResult(FamilyMember member) {
                view.showUserInfo(member);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("LogoutPresenterImpl", "Failed to load user info", throwable);
            }
        };
        // The fetch runs on the io scheduler and its result is delivered on the main thread, where
        // showUserInfo may touch views.
        repository.getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        // The subscriber is tracked so that clear() in onDestroy unsubscribes a load still in
        // flight.
        disposables.add(subscriber);


    }


    @Override
    public void onDestroy() {
        // Unregistering goes through the view, so it must happen before view is set to null.
        // registerLogoutReceiver must have run first, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if(logoutReceiver != null)
            ((UserSettingActivity) view).unregisterReceiver(logoutReceiver);
        view = null;
        repository = null;
        disposables.clear();
    }
}
