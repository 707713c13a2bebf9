/*
 * Contract for presenters: a view of type V is attached through attachView.
 */
package com.solmera.data.base;

public interface Presenter<V extends BaseView> {

    void attachView(V baseView);
}
