/*
 * Shared constants: number prefixes, mail domains, a structured-name projection whose columns
 * match the ones ContactsHelper reads, and text-size tables for labels, buttons, contact details
 * and numbers, each table holding four entries.
 */
package jp.minozo.largecontacts.util;

import android.provider.ContactsContract;

public class Constants {

    /**
     * Kept as strings so that the leading zero survives.
     */
    public static final String[] PHONE_PREFIX = { "070", "080", "090" };
    /**
     * Domains are stored without an @ sign or a leading dot, and some are subdomains of others in
     * the list, such as di.pdx.ne.jp under pdx.ne.jp.
     */
    public static final String[] CAREER_DOMAINS = { "docomo.ne.jp", "mopera.net", "dwmail.jp",
            "softbank.ne.jp", "i.softbank.jp", "disney.ne.jp",
            "d.vodafone.ne.jp", "h.vodafone.ne.jp", "t.vodafone.ne.jp",
            "c.vodafone.ne.jp", "r.vodafone.ne.jp", "k.vodafone.ne.jp",
            "n.vodafone.ne.jp", "s.vodafone.ne.jp", "q.vodafone.ne.jp",
            "jp-d.ne.jp", "jp-h.ne.jp", "jp-t.ne.jp", "jp-c.ne.jp", "jp-r.ne.jp", "jp-k.ne.jp",
            "jp-n.ne.jp", "jp-s.ne.jp", "jp-q.ne.jp",
            "ezweb.ne.jp", "ido.ne.jp", "ezweb.ne.jp",
            "sky.tkk.ne.jp", "sky.tkc.ne.jp", "sky.tu-ka.ne.jp",
            "pdx.ne.jp", "di.pdx.ne.jp", "dj.pdx.ne.jp", "dk.pdx.ne.jp", "wm.pdx.ne.jp",
            "willcom.com", "emnet.ne.jp", "vertuclub.ne.jp" };


    // アドレス帳の問い合わせ
    public static final String[] CONTACTS_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
            ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
            ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
            ContactsContract.CommonDataKinds.StructuredName.STARRED };

    // ラベルのテキストサイズ
    public static final float LABEL_TEXT_SIZE[] = { 10, 15, 20, 20 };

    // ボタンのテキストサイズ
    public static final float BUTTON_TEXT_SIZE[] = { 13, 15, 20, 20 };

    // 連絡先詳細のテキストサイズ
    public static final float DETAIL_TEXT_SIZE[] = { 13, 18, 25, 30 };

    // 番号のテキストサイズ
    public static final float NUMBER_TEXT_SIZE[] = { 13, 18, 20, 22 };
}
