// Stand-in for the edfu previewer SDK (a camera preview renderer, not rebuilt): the previewer a camera view draws its
// preview on, under the name the first commit uses.
package com.meituan.android.edfu.edfupreviewer.a;

import android.view.View;

public interface b_2 {
    /** The view the preview is drawn on. */
    View getView();
}
