/*
 * Compares numeric strings by integer value; if either string is empty, the pair counts as equal.
 */
package com.ixbeto.mis2.util;

import java.util.Comparator;

public class SortByInt implements Comparator{
    public SortByInt() {

    }

    public int compare(Object o1, Object o2) {

      String string1=(String)o1;
      String string2=(String)o2;
      if("".equals(string1) || "".equals(string2))
        return 0;

      // Text that is not a number throws NumberFormatException.
      int int1=Integer.parseInt(string1);
      int int2=Integer.parseInt(string2);
      if (int1<int2)
        return -1;
      else if(int1==int2)
        return 0;
      else
        return 1;
    }

}
