/*
 * Full contact record: name data plus phone, email and address lists, with the same reading-based
 * sort key as Contact. Unlike Contact, an empty phonetic name becomes "" rather than the display
 * name. FirstLetter then keeps its default, and sort places the entry in the last group, since ""
 * is below both あ and A.
 */
package jp.minozo.largecontacts.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactDetail {
    public int ContactId;
    public String DisplayName;
    /**
     * Default initial, kept whenever no reading is given.
     */
    public String FirstLetter = "その他";
    public String PhoneticName;
    /**
     * The lists start empty and are filled by callers; they stay non-null unless reassigned.
     */
    public List<PhoneContainer> PhoneList = new ArrayList<>();
    public List<EmailContainer> EmailList = new ArrayList<>();
    public List<String> AddressList = new ArrayList<>();
    public int Starred;

    public void setPhoneticName(String phoneticName) {
        if (phoneticName == null || phoneticName.length() == 0) {
            // Null becomes "" so that the comparator in sort can call compareTo on it.
            PhoneticName = "";
        } else {
            PhoneticName = phoneticName;
        }
        // カタカナをひらがなに変換し、先頭の文字を求める
        if (PhoneticName != null && PhoneticName.length() > 0) {
            PhoneticName = Formatter.kanaToGana(PhoneticName);
            FirstLetter = Formatter.toFirst(PhoneticName);
        }

    }

    // ひらがな、アルファベット、その他の順に並べる
    public static void sort(ArrayList<ContactDetail> list) {
        final String alphaMax = Character.valueOf('[').toString();
        final String ganaMax = Character.valueOf('\u3097').toString();
        // Groups run hiragana, then uppercase A–Z, then everything else, and within a group
        // String.compareTo is applied to the whole reading; e.g. "Zed" comes before "bob", which
        // falls in the last group.
        Collections.sort(list, new Comparator<ContactDetail>() {
            public int compare(ContactDetail object1, ContactDetail object2) {
                // There is no null check, so PhoneticName must already be set, for example through
                // setPhoneticName.
                int compareResult = -1;
                String x = object1.PhoneticName;
                String y = object2.PhoneticName;

                if (x.compareTo("あ") >= 0 && x.compareTo(ganaMax) < 0
                        && y.compareTo("あ") >= 0 && y.compareTo(ganaMax) < 0) {
                    compareResult = x.compareTo(y);
                } else if (x.compareTo("あ") < 0
                        || x.compareTo(ganaMax) >= 0
                        || y.compareTo("あ") >= 0 && y.compareTo(ganaMax) < 0) {
                    // Reached when x is outside hiragana or y is inside it; x outside with y
                    // inside returns 1, and both outside continue to the letter check.
                    if (x.compareTo("あ") >= 0 && x.compareTo(ganaMax) < 0
                            || y.compareTo("あ") < 0
                            || y.compareTo(ganaMax) >= 0) {
                        if (x.compareTo("A") >= 0 && x.compareTo(alphaMax) < 0
                                && y.compareTo("A") >= 0
                                && y.compareTo(alphaMax) < 0) {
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
