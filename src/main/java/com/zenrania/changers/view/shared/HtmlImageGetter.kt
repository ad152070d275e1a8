package com.zenrania.changers.view.shared

import android.text.Html

/** Resolves the images of HTML text (ValueFormatter.toSpannedWithImages). */
interface HtmlImageGetter : Html.ImageGetter
