/*
 * Presenter contract for area selection; it adds nothing beyond Destroyable's teardown.
 */
package com.ellelor.aijiakang.mvp.area;

import app.api2.Destroyable;

interface AreaPresenter extends Destroyable {
}
