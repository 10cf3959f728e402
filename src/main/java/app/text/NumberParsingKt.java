/*
 * Parses decimal text into an Integer and returns null when the text is not a valid number,
 * instead of throwing.
 */
package app.text;

import app.util.DimensionUtils;

import app.inputlayout.ViewUtils;

public abstract class NumberParsingKt extends RegexBase {
   public static final Integer parseIntOrNull(String text) {
      ViewUtils.checkRadix(10);
      int length = text.length();
      // Empty text skips the loop and returns null.
      if (length != 0) {
         // The value is accumulated as a negative number so that Integer.MIN_VALUE fits
         int result = 0;
         char first = text.charAt(0);
         int comparison = DimensionUtils.compare(first, 48);
         int limit = -2147483647;
         int index;
         int negative;
         // A first character that compares lower must be a sign. A lone sign returns null, and any
         // other character also returns null.
         if (comparison < 0) {
            index = 1;
            if (length == 1) {
               return null;
            }

            if (first == '-') {
               limit = Integer.MIN_VALUE;
               negative = 1;
            } else {
               if (first != '+') {
                  return null;
               }

               negative = 0;
            }
         } else {
            negative = 0;
            index = 0;
         }

         // This value marks that the exact bound has not been computed yet. The first time result
         // drops below it, the bound becomes limit / 10.
         int limitBeforeMultiply = -59652323;
         while (true) {
            if (index >= length) {
               return negative != 0 ? Integer.valueOf(result) : Integer.valueOf(-result);
            }

            int digit = Character.digit((int) text.charAt(index), 10);
            if (digit < 0) {
               break;
            }

            if (result < limitBeforeMultiply) {
               if (limitBeforeMultiply != -59652323) {
                  break;
               }

               limitBeforeMultiply = limit / 10;
               if (result < limitBeforeMultiply) {
                  break;
               }
            }

            int multiplied = result * 10;
            // Trace of "2147483648" with limit -2147483647: the result reaches -214748364,
            // multiplied is -2147483640 and limit + 8 is -2147483639, so the loop breaks and
            // returns null. With a leading '-', the limit is Integer.MIN_VALUE, and the same
            // digits give -2147483648.
            if (multiplied < limit + digit) {
               break;
            }

            result = multiplied - digit;
            index++;
         }
      }

      return null;
   }
}
