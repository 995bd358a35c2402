/*
 * Contact group with member ids, ordered by sort: ascending Order first, then by title. Titles
 * starting with ★グループなし go last, other ★ titles come after plain ones, and the rest are ordered by
 * String.compareTo.
 */
package jp.minozo.largecontacts.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Group {

	public String Title = "";
	public int Count = 0;
	public int Order = 0;
	public ArrayList<String> IdList = new ArrayList<String>();

  public static void sort(ArrayList<Group> list) {
    Collections.sort(list, new Comparator<Group>() {
      public int compare(Group g1, Group g2) {
          int compareResult = 0;

          if (g1.Order == g2.Order) {
              String x = g1.Title;
              String y = g2.Title;

              if (x == null)
                  x = "";
              if (y == null)
                  y = "";

              // Such a title sorts after any different title, including other ★ titles, and
              // compares equal only to an identical title.
              if (x.startsWith("★グループなし")) {
                  if (x.equals(y)) {
                      compareResult = 0;
                  } else {
                      compareResult = 1;
                  }
              } else if (y.startsWith("★グループなし")) {
                  compareResult = -1;
              } else if (x.startsWith("★") && !y.startsWith("★")) {
                  compareResult = 1;
              } else if (!x.startsWith("★") && y.startsWith("★")) {
                  compareResult = -1;
              } else {
                  if (x.equals(y)) {
                      compareResult = 0;
                  } else {
                      compareResult = x.compareTo(y);
                  }
              }
          } else {
            // Returns only 1 or -1 rather than a difference, so large Order values cannot
            // overflow.
            compareResult = (g1.Order > g2.Order) ? 1 : -1;
          }
          return compareResult;
      }
    });
  }
}
