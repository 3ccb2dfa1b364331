/*
 * Empty serializable base class with no fields or methods of its own.
 */
package com.soltano.bang.model.bean;

import java.io.Serializable;

public class BaseAnswerModel implements Serializable {
}
