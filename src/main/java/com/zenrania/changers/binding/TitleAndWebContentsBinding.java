/*
 * Binds the title-and-web-contents screen: a StyleableConstraintLayout root holding a close
 * button, an image, a progress bar, a title and a WebView. inflate builds the tree from
 * fragment_title_and_web_contents and passes it to bind. bind reuses the root as
 * contentTitleAndWebContents and looks up the other five children in order. It builds the binding
 * only if all are present. Nothing here configures the WebView or loads content; callers do that
 * through the bound field.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * declares the title and web contents view
 * Corresponds to <code>fragment_title_and_web_contents.xml</code>
 */
public final class TitleAndWebContentsBinding implements ViewBinding {

  /**
   * The same object as contentTitleAndWebContents, since both come from the view given to bind.
   */
  @NonNull
  private final StyleableConstraintLayout rootView;

  /**
   * the root layout itself
   */
  @NonNull
  public final StyleableConstraintLayout contentTitleAndWebContents;

  /**
   * close button
   */
  @NonNull
  public final StyleableImageButton titleAndWebClose;

  /**
   * The image
   */
  @NonNull
  public final AppCompatImageView titleAndWebImage;

  /**
   * The progress bar
   */
  @NonNull
  public final ProgressBar titleAndWebProgress;

  /**
   * The title
   */
  @NonNull
  public final StyleableTextView titleAndWebTitle;

  /**
   * The web view
   */
  @NonNull
  public final WebView titleAndWebWebview;

  private TitleAndWebContentsBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull StyleableConstraintLayout contentTitleAndWebContents,
      @NonNull StyleableImageButton titleAndWebClose,
      @NonNull AppCompatImageView titleAndWebImage, @NonNull ProgressBar titleAndWebProgress,
      @NonNull StyleableTextView titleAndWebTitle, @NonNull WebView titleAndWebWebview) {
    this.rootView = rootView;
    this.contentTitleAndWebContents = contentTitleAndWebContents;
    this.titleAndWebClose = titleAndWebClose;
    this.titleAndWebImage = titleAndWebImage;
    this.titleAndWebProgress = titleAndWebProgress;
    this.titleAndWebTitle = titleAndWebTitle;
    this.titleAndWebWebview = titleAndWebWebview;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleAndWebContentsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout parameters are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleAndWebContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attachment stays manual. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_title_and_web_contents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleAndWebContentsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    StyleableConstraintLayout contentTitleAndWebContents = (StyleableConstraintLayout) rootView;

    // contentTitleAndWebContents was taken from the root by a cast, not by lookup, so it has no
    // missing-id case. A root of another class throws ClassCastException before any child is
    // searched.
    int id;
    missingId: {
      id = R.id.title_and_web_close;
      // findViewById returns a generic result that is cast on assignment, so a view of the wrong
      // class throws ClassCastException instead of breaking out.
      StyleableImageButton titleAndWebClose = rootView.findViewById(id);
      if (titleAndWebClose == null) {
        break missingId;
      }

      id = R.id.title_and_web_image;
      AppCompatImageView titleAndWebImage = rootView.findViewById(id);
      if (titleAndWebImage == null) {
        break missingId;
      }

      id = R.id.title_and_web_progress;
      // A plain platform ProgressBar, unlike the styled views around it; the layout view with this
      // id must be a ProgressBar or a subclass.
      ProgressBar titleAndWebProgress = rootView.findViewById(id);
      if (titleAndWebProgress == null) {
        break missingId;
      }

      id = R.id.title_and_web_title;
      StyleableTextView titleAndWebTitle = rootView.findViewById(id);
      if (titleAndWebTitle == null) {
        break missingId;
      }

      id = R.id.title_and_web_webview;
      // The WebView is the last lookup, so if it is missing, every other child has already been
      // found.
      WebView titleAndWebWebview = rootView.findViewById(id);
      if (titleAndWebWebview == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as contentTitleAndWebContents, so getRoot and
      // that field return the same view.
      return new TitleAndWebContentsBinding((StyleableConstraintLayout) rootView,
          contentTitleAndWebContents, titleAndWebClose, titleAndWebImage, titleAndWebProgress,
          titleAndWebTitle, titleAndWebWebview);
    }
    // For example, if only title_and_web_progress is absent, id holds that id here, after the
    // close button and image were found. The message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
