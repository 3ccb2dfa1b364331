/*
 * Empty interface; TestDataSupport implements it without gaining any methods.
 */
package com.soltano.bang.model.dataaction;

public interface TestDataAction {
}
