// This project's replacement for the Places SDK under Robolectric (it needs Google's servers).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
