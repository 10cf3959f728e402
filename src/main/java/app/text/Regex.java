/*
 * Wraps a java.util.regex.Pattern that is compiled once, in the constructor, and kept for the
 * object's lifetime.
 */
package app.text;

import app.util.DimensionUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class Regex implements Serializable {
   public final Pattern pattern;

   public Regex(String source) {
      // Invalid syntax makes Pattern.compile throw PatternSyntaxException, so no Regex is created.
      Pattern compiled = Pattern.compile(source);
      DimensionUtils.checkExpressionNotNull(compiled, "compile(pattern)");
      this.pattern = compiled;
   }

   @Override
   public final String toString() {
      // Pattern.toString returns the source expression the pattern was compiled from.
      String text = this.pattern.toString();
      DimensionUtils.checkExpressionNotNull(text, "nativePattern.toString()");
      return text;
   }
}
