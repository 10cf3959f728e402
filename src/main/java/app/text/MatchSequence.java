/*
 * Describes matches over a character sequence through the input, a start index, a limit index and
 * a search function. Each iterator() call builds a fresh MatchIterator from these fields, so the
 * sequence can be iterated more than once.
 */
package app.text;

import app.util.DimensionUtils;

import functions.TwoArgFunction;

import java.util.Iterator;

public final class MatchSequence implements sequences.ItemSequence {
   public final CharSequence input;
   public final int limitIndex;
   public final TwoArgFunction nextSearch;
   public final int startIndex;

   public MatchSequence(CharSequence input, int startIndex, int limitIndex, MatchNextFunction nextSearch) {
      DimensionUtils.checkParameterNotNull(input, "input");
      this.input = input;
      this.startIndex = startIndex;
      this.limitIndex = limitIndex;
      this.nextSearch = nextSearch;
   }

   @Override
   public final Iterator iterator() {
      return new MatchIterator(this);
   }
}
