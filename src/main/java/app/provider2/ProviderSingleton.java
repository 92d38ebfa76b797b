/*
 * Provides one shared DataSource that answers user info requests from the second source it was
 * built with.
 */
package app.provider2;

import app.model3.FamilyMember;

import datasource.DataSource;

import rx.Observable;

public class ProviderSingleton implements DataSource {
    private final DataSource first;
    private final DataSource second;

    private static ProviderSingleton instance;
    private ProviderSingleton(DataSource first, DataSource second){
        this.first=first;
        this.second=second;
    }

    /**
     * Only the first call uses its arguments; later calls return that same instance whatever
     * sources they pass.
     */
    public static ProviderSingleton getInstance(DataSource first,DataSource second){
        if(instance==null){
            instance=new ProviderSingleton(first,second);
        }
        return instance;
    }

    @Override
    public Observable<FamilyMember> getUserInfo() {
        return second.getUserInfo();
    }

}
