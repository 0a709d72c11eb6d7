// Stand-in for the Flyco banner samples' ViewFindUtils helper, copied beside SimpleImageBanner
// (which uses it without an import): called members only.
package com.garnedor.mp.pubplatkit.view.adbanner;

import android.view.View;

public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
