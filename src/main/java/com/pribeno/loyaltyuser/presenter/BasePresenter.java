/*
 * Defines the start and stop calls that each presenter implements.
 */
package com.pribeno.loyaltyuser.presenter;

public interface BasePresenter {

    void start();

    void stop();
}
