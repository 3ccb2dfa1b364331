/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.soltano.bang.model.dataaction;

public interface DoExercisesDataAction {
}
