package app.provider2;

import app.model3.FamilyMember;

import app.source.DataSource;

import y6.c_2;

public class ProviderSingleton implements DataSource {
    private final DataSource first;
    private final DataSource second;

    private static ProviderSingleton instance;
    private ProviderSingleton(DataSource first, DataSource second){
        this.first=first;
        this.second=second;
    }

    /**
     * Only the first call's arguments are kept; later calls return that same instance and ignore
     * theirs.
     */
    public static ProviderSingleton getInstance(DataSource first,DataSource second){
        if(instance==null){
            instance=new ProviderSingleton(first,second);
        }
        return instance;
    }

    @Override
    public c_2<FamilyMember> provide() {
        return second.provide();
    }

}
