/*
 * Unary operator that removes every backslash from a String argument, so a\/b becomes a/b. The
 * mode is stored, but every value takes the same branch.
 */
package app.dashboard2;

import java.util.function.UnaryOperator;

public final class StringUnescaper implements UnaryOperator {

      public final int mode;

      public StringUnescaper(int mode) {
                this.mode = mode;
        }

        @Override
        public Object apply(Object o) {
                switch (mode) {
                        default:
                                return ((String) o).replace("\\", "");
                }
        }
    }
