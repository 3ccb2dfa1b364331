/*
 * Exercise home reply: a state code plus one progress entry per exercise kind.
 */
package com.soltano.bang.model.bean;

import java.util.List;

public class ExerHomeResponse {
    public int state;
    public List<ExerHomeItemBean> res;
}
