// Stand-in for the GuideView library: only what this app calls.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A piece of a guide overlay: its view, and where it sits relative to the highlighted target
 * (anchor side, alignment on that side, and an offset in dp).
 */
public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
