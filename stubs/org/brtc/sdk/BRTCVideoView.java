/*
 * Stand-in for the BRTC SDK's render target type (see BRTC): the view a stream is drawn into.
 */
package org.brtc.sdk;

import android.view.View;

public interface BRTCVideoView {
    View getView();
}
