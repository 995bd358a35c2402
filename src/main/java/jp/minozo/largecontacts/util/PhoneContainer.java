/*
 * Groups one phone entry's id, type and number as plain public fields.
 */
package jp.minozo.largecontacts.util;

//電話番号格納クラス
public class PhoneContainer {
	public int _ID;
	public int Type;
	public String Number;
}
