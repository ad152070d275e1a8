// Stand-in for the Places SDK (needs Google's servers): the client the app keeps after start.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
