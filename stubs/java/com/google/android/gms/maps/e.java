// Stand-in for Google Maps' OnMapReadyCallback under its short name: receives the map once it is ready.
package com.google.android.gms.maps;

public interface e {
    void a(c map);
}
