/*
 * One leaderboard row: rank, user name, picture and counts, as parsed fields.
 */
package com.soltano.bang.model.bean;

public class TalentBean {
    public String sortnum;
    public String uname;
    public String onpic;
    public int donums;
    public String readnum;
}
