/*
 * Empty class with no fields, methods or constructors declared here.
 */
package com.soltano.bang.model.bean;

public class SyncDomainBean {
}
