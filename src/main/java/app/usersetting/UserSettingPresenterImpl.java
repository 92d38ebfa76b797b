/*
 * Presenter for UserSettingFragment. It answers guest, upgrade and unread-task questions from
 * stored preferences and local task data. It also loads the family member profile on a background
 * thread and delivers it to the view. Every query casts the view to UserSettingFragment and uses
 * its context, so the fragment must be attached when they run.
 */
package app.usersetting;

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

public class UserSettingPresenterImpl implements  UserSettingPresenter {
    private UserSettingView view;
    private CompositeSubscription disposables;
    private DataSource repository;

    public UserSettingPresenterImpl(UserSettingView view, ProviderSingleton repository){
        this.view = view;
        this.repository = repository;
        this.disposables = new CompositeSubscription();
    }

    @Override
    public void registerLogoutReceiver() {

    }

    @Override
    public boolean hasBoundDevice(){
        // Returns true when the current user has at least one unread task of type "2".
        return EventTaskLogic.getInstance(((UserSettingFragment)view).getContext()).getUnreadTasks(ShaPreferLogic.getCurrentUserId(((UserSettingFragment) view).getContext()), "2").size() > 0;
    }

    @Override
    public boolean hasUpgrade(){
        AppVersionResponseResult result = ShaPreferLogic.getAppVersionInfo(((UserSettingFragment) view).getContext());
        // Only the exact string "1" means an upgrade. A null result, a null value or any other
        // string returns false.
        if (result != null && result.value != null && "1".equals(result.value.isUpgrade)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isGuest(){
        String userName = ShaPreferLogic.getCurrentUser(((UserSettingFragment) view).getContext());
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
                Log.e("UserSettingPresenter", "loadUserInfo failed", throwable);
            }
        };
        // The fetch runs on io and the result is delivered on the main thread. The subscriber is
        // kept so onDestroy can cancel it.
        repository.getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        disposables.add(subscriber);


    }


    @Override
    public void onDestroy() {
        // After this call, view and repository are null and this instance must not be used again;
        // the fragment builds a new one in initPresenter. clear() unsubscribes a pending load.
        view = null;
        repository = null;
        disposables.clear();
    }
}
