/*
 * Singleton DataSource created on the first getInstance call; its getUserInfo returns null rather
 * than an Observable, so callers receive no user stream.
 */
package app.datasource;

import app.model3.FamilyMember;

import datasource.DataSource;

import rx.Observable;

public class DataSourceImpl implements DataSource {

    private static DataSourceImpl instance;

    public static DataSourceImpl getInstance() {
        if (instance == null) {
            instance = new DataSourceImpl();
        }
        return instance;
    }

    private DataSourceImpl() {
    }

    @Override
    public Observable<FamilyMember> getUserInfo() {
        return null;
    }
}
