/*
 * Interface with no methods, implemented by AreaSelectActivity and handed to its presenter.
 */
package com.ellelor.aijiakang.mvp.area;

interface AreaView {
}
