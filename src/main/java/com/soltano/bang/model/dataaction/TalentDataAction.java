/*
 * Declares the two requests a talent data source serves, ranking data and sharing.
 */
package com.soltano.bang.model.dataaction;

public interface TalentDataAction {
    void getTalent(int isschool, int type);
    void getShare();
}
