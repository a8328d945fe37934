// Stand-in for Google Maps' GoogleMap under its short name, with its listener types; GoogleMap does the work.
package com.google.android.gms.maps;

import android.view.View;

public class c extends GoogleMap {
    // InfoWindowAdapter: b gives the whole window, a its contents inside the default frame.
    public interface a_2 {
        View a(com.google.android.gms.maps.model.c marker);

        View b(com.google.android.gms.maps.model.c marker);
    }

    // OnInfoWindowClickListener
    public interface b_2 {
        void a(com.google.android.gms.maps.model.c marker);
    }

    // OnMarkerClickListener: true means the click was handled and the default is skipped.
    public interface c_2 {
        boolean a(com.google.android.gms.maps.model.c marker);
    }
}
