// Stand-in for Firebase Dynamic Links' ShortDynamicLink: the result of building a link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
