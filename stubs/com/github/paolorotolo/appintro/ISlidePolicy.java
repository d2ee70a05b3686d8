/*
 * Stand-in for AppIntro's ISlidePolicy (com.github.paolorotolo:appintro is served only as 4.1.0,
 * without the API this app calls). A slide implementing it is asked before the pager moves on.
 */
package com.github.paolorotolo.appintro;

public interface ISlidePolicy {
    /** True when the user may leave this slide for the next one. */
    boolean isPolicyRespected();

    /** Called instead of paging on while {@link #isPolicyRespected()} is false. */
    void onUserIllegallyRequestedNextPage();
}
