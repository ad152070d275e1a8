/*
 * Declares ProgressBarMarker as a class with no properties, methods or state.
 */
package com.zenrania.changers.view.challenge.progressbar

class ProgressBarMarker {
}
