package jp.minozo.largecontacts.util;

/**
 * Reading helpers for the lists: katakana to hiragana, and the letter that a reading is filed
 * under.
 */
public class Formatter {
	// Voiced, semi-voiced and small kana, and the plain kana at the same index.
	private static final String MARKED = "ぁぃぅぇぉがぎぐげござじずぜぞだぢっづでどばぱびぴぶぷべぺぼぽゃゅょゎゔゕゖ";
	private static final String PLAIN  = "あいうえおかきくけこさしすせそたちつつてとははひひふふへへほほやゆよわうかけ";

	/**
	 * Katakana ァ to ヶ become the hiragana at the same place; other characters stay.
	 */
	public static String kanaToGana(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char ch : text.toCharArray()) {
			if (ch >= 'ァ' && ch <= 'ヶ') {
				ch -= 0x60;
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * The first character of a non-empty reading, with marked kana as plain kana and a Latin
	 * letter in upper case; anything else is returned as it is.
	 */
	public static String toFirst(String text) {
		char ch = text.charAt(0);
		int i = MARKED.indexOf(ch);
		if (i >= 0) {
			return String.valueOf(PLAIN.charAt(i));
		} else if (ch >= 'a' && ch <= 'z') {
			return String.valueOf(Character.toUpperCase(ch));
		}
		return text.substring(0, Character.charCount(text.codePointAt(0)));
	}
}
