/*
 * Orders accessibility nodes by their screen bounds for reading order: top edge first, then left
 * edge, then bottom, then right. The two horizontal steps are reversed when isRtl is set. Each
 * compare call writes both nodes' bounds into two reused Rect fields instead of allocating new
 * ones.
 */
package app.meldelio;

import android.graphics.Rect;

import accessibility.AccessibilityNodeWrapper;

import java.util.Comparator;

import focus.NodeAdapter;

public final class ReadingOrderComparator implements Comparator
{
    public final NodeAdapter container;

    public final boolean isRtl;

    /**
     * Overwritten on every compare call, so they hold only the most recent pair of bounds.
     */
    public final Rect firstRect = new Rect();
    public final Rect secondRect = new Rect();

    public ReadingOrderComparator( boolean isRtl, NodeAdapter container )
    {
        this.isRtl = isRtl;
        this.container = container;
    }

    @Override
    public final int compare( Object lhs, Object rhs )
    {
        Rect firstRect = this.firstRect;
        ( (AccessibilityNodeWrapper) lhs ).getBounds( firstRect );
        Rect secondRect = this.secondRect;
        ( (AccessibilityNodeWrapper) rhs ).getBounds( secondRect );

        int firstTop = firstRect.top;
        int secondTop = secondRect.top;

        if ( firstTop < secondTop )
        {
            return -1;
        }
        else if ( firstTop > secondTop )
        {
            return 1;
        }
        else
        {
            int firstLeft = firstRect.left;
            int secondLeft = secondRect.left;

            // With the same top edge, left-to-right order puts the node further left first, and
            // RTL flips the sign. Example: equal tops, lefts 10 and 50, isRtl true gives 1, so the
            // node at 50 sorts first.
            if ( firstLeft < secondLeft )
            {
                return isRtl ? 1 : -1;
            }
            else if ( firstLeft > secondLeft )
            {
                return isRtl ? -1 : 1;
            }
            else
            {
                int firstBottom = firstRect.bottom;
                int secondBottom = secondRect.bottom;

                if ( firstBottom < secondBottom )
                {
                    return -1;
                }
                else if ( firstBottom > secondBottom )
                {
                    return 1;
                }
                else
                {
                    int firstRight = firstRect.right;
                    int secondRight = secondRect.right;

                    if ( firstRight < secondRight )
                    {
                        return isRtl ? 1 : -1;
                    }
                    else if ( firstRight > secondRight )
                    {
                        return isRtl ? -1 : 1;
                    }
                    else
                    {
                        // Identical rectangles compare equal, leaving their order to the sort.
                        return 0;
                    }
                }
            }
        }
    }
}
