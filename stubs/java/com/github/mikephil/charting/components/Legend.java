// This project's replacement for MPAndroidChart (not served here): a compact bar chart that
// draws the entries it is given on a Canvas, holding only what the app calls or overrides.
package com.github.mikephil.charting.components;

/** Only switched on or off; this chart draws no legend. */
public class Legend extends ComponentBase {
}
