/*
 * Base for data loaders, each of which supplies its own init step.
 */
package com.soltano.bang.model.datasupport;

public abstract class BaseDataSupport {
    public abstract void init();
}
