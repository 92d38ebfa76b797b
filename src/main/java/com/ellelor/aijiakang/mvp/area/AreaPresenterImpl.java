/*
 * Holds the area view and a new AreaModel. onDestroy drops both references, so the presenter keeps
 * neither alive after teardown.
 */
package com.ellelor.aijiakang.mvp.area;

import model.AreaModel;

public class AreaPresenterImpl implements AreaPresenter {
    private AreaView view;
    private AreaModel model;

    public AreaPresenterImpl(AreaView view) {
        super();
        this.view = view; // 处理UI视图
        model = new AreaModel();
    }

    @Override
    public void onDestroy() {
        view = null;
        model = null;
    }
}
