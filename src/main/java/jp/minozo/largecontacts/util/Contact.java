/*
 * Contact list entry with a sort key derived from its phonetic name. setPhoneticName picks the
 * reading (the given one, else the existing one, else the display name), passes it through
 * Formatter.kanaToGana, and stores Formatter.toFirst of the result as FirstLetter. sort orders a
 * list by that reading in three groups.
 */
package jp.minozo.largecontacts.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Contact {
    public int ContactId;
    public String DisplayName;
    public String FirstLetter = "";
    public String PhoneticName;

    public int Starred;

    public void setPhoneticName(String phoneticName) {
        // An empty or null argument never clears an existing reading; it only fills in the display
        // name when nothing is set yet.
        if( phoneticName == null || phoneticName.length() == 0 ){
            // フリガナが無い場合は氏名を使う
            if( PhoneticName == null || PhoneticName.length() == 0 ){
                PhoneticName = DisplayName;
            }
        }else{
            PhoneticName = phoneticName;
        }
        // カタカナをひらがなに変換し、先頭の文字を求める
        if (PhoneticName != null && PhoneticName.length() > 0) {
            PhoneticName = Formatter.kanaToGana(PhoneticName);
            FirstLetter = Formatter.toFirst(PhoneticName);
        }

    }

    // ひらがな、アルファベット、その他の順に並べる
    public static void sort(ArrayList<Contact> list) {
        // Exclusive upper bound for uppercase A–Z, since '[' follows 'Z'; readings starting with a
        // lowercase letter fall into the last group.
        final String alphaMax = Character.valueOf('[').toString();
        final String ganaMax = Character.valueOf('\u3097').toString();
        Collections.sort(list, new Comparator<Contact>() {
            public int compare(Contact object1, Contact object2) {
                // Stays -1 when x belongs to an earlier group than y, e.g. x "さとう" and y "Bob".
                int compareResult = -1;
                String x = object1.PhoneticName;
                String y = object2.PhoneticName;

                if (x == null)
                    x = "";
                if (y == null) {
                    y = "";
                }
                if (x.compareTo("あ") >= 0 && x.compareTo(ganaMax) < 0 && y.compareTo("あ") >= 0 && y.compareTo(ganaMax) < 0) {
                    compareResult = x.compareTo(y);
                } else if (x.compareTo("あ") < 0 || x.compareTo(ganaMax) >= 0
                        || y.compareTo("あ") >= 0 && y.compareTo(ganaMax) < 0) {
                    // Here x is not hiragana, or y is; if y is hiragana and x is not, the else
                    // gives 1, otherwise both are non-hiragana and the letter groups are compared
                    // the same way.
                    if (x.compareTo("あ") >= 0 && x.compareTo(ganaMax) < 0
                            || y.compareTo("あ") < 0 || y.compareTo(ganaMax) >= 0) {
                        if (x.compareTo("A") >= 0 && x.compareTo(alphaMax) < 0 && y.compareTo("A") >= 0 && y.compareTo(alphaMax) < 0) {
                            compareResult = x.compareTo(y);
                        } else if (x.compareTo("A") < 0 || x.compareTo(alphaMax) >= 0
                                || y.compareTo("A") >= 0 && y.compareTo(alphaMax) < 0) {
                            if (x.compareTo("A") >= 0 && x.compareTo(alphaMax) < 0
                                    || y.compareTo("A") < 0 || y.compareTo(alphaMax) >= 0) {
                                compareResult = x.compareTo(y);
                            } else {
                                compareResult = 1;
                            }
                        }
                    } else {
                        compareResult = 1;
                    }
                }
                return compareResult;
            }
        });
    }

}
