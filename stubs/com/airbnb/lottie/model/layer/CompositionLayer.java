// Stand-in for Lottie's CompositionLayer (not served here): takes a progress value and draws
// nothing.
package com.airbnb.lottie.model.layer;

public class CompositionLayer {
    public void s(float progress) {
    }
}
