/*
 * Calls DoReViewStore twice, idling the main looper after each so its callbacks run; without
 * Google Play, no review info is stored.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.review.ReviewManager;

import org.junit.Test;

public class ReviewTest extends GameTestBase {
    @Test
    public void reviewWithoutGooglePlayStoresNothingAndAsksAgain() {
        activity.DoReViewStore();
        shadowOf(Looper.getMainLooper()).idle();
        ReviewManager first = activity.mgr;
        assertNotNull(first);
        assertNull(activity.reviewInfo);

        activity.DoReViewStore();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call builds a new ReviewManager rather than reusing mgr.
        assertNotSame(first, activity.mgr);
        assertNull(activity.reviewInfo);
    }
}
