/*
 * One email entry: its provider row id, the address and its type code.
 */
package jp.minozo.largecontacts.util;

public class EmailContainer {
    public int _ID;
    public String Address;

    public int Type;
};
