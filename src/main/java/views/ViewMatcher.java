/*
 * Tests a View and answers true or false.
 */
package views;

import android.view.View;

public interface ViewMatcher {
    boolean matchesAnyClass(View view);
}
