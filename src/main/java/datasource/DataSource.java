package datasource;

import app.model3.FamilyMember;

import rx.Observable;

/**
 * A source of the current user's family-member row for the user-settings screens.
 */
public interface DataSource {

    Observable<FamilyMember> getUserInfo();
}
