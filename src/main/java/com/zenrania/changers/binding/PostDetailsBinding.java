/*
 * Binds the fragment_post_details layout, rooted at a ScrollView, to typed fields. These cover the
 * post area, the comments list with its label, empty text and loading indicator, and the
 * new-comment row with its avatar, edit text, post button and progress bar. They also cover an
 * interactions container, two frame layouts and two guidelines. Either inflate overload inflates
 * the layout and gives the root to bind, which looks up sixteen ids in a fixed order and builds
 * the binding only if none is missing. The first absent view aborts the lookup with a
 * NullPointerException naming its resource. Every field is final, so a binding refers to one view
 * tree for its lifetime.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.AvatarView;

public final class PostDetailsBinding implements ViewBinding {
  /**
   * Private ScrollView root returned by getRoot; bind casts whatever root it is given to this
   * type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableTextView commentsEmptyView;

  @NonNull
  public final StyleableTextView commentsLabel;

  /**
   * A ProgressBar of its own, separate from newCommentProgressBar; each is found under a different
   * id.
   */
  @NonNull
  public final ProgressBar commentsLoading;

  @NonNull
  public final RecyclerView commentsRecyclerView;

  @NonNull
  public final RelativeLayout commentsRecyclerViewLayout;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayoutCompat interactions;

  @NonNull
  public final StyleableEditText newCommentEditText;

  @NonNull
  public final ConstraintLayout newCommentLayout;

  @NonNull
  public final StyleableButton newCommentPost;

  @NonNull
  public final ProgressBar newCommentProgressBar;

  @NonNull
  public final AvatarView newCommentUserPicture;

  @NonNull
  public final FrameLayout postLayout;

  /**
   * Typed as a FrameLayout, not a ProgressBar; the ProgressBar views are commentsLoading and
   * newCommentProgressBar.
   */
  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final Guideline guideline05;

  @NonNull
  public final Guideline guideline95;

  /**
   * Private, so instances come only from bind, which passes each view in the same order as the
   * fields are declared.
   */
  private PostDetailsBinding(@NonNull ScrollView rootView,
      @NonNull StyleableTextView fragmentPostdetailsCommentsEmptyView,
      @NonNull StyleableTextView fragmentPostdetailsCommentsLabel,
      @NonNull ProgressBar fragmentPostdetailsCommentsLoading,
      @NonNull RecyclerView fragmentPostdetailsCommentsRecyclerView,
      @NonNull RelativeLayout fragmentPostdetailsCommentsRecyclerViewLayout,
      @NonNull FrameLayout fragmentPostdetailsContent,
      @NonNull LinearLayoutCompat fragmentPostdetailsInteractions,
      @NonNull StyleableEditText fragmentPostdetailsNewCommentEditText,
      @NonNull ConstraintLayout fragmentPostdetailsNewCommentLayout,
      @NonNull StyleableButton fragmentPostdetailsNewCommentPost,
      @NonNull ProgressBar fragmentPostdetailsNewCommentProgressBar,
      @NonNull AvatarView fragmentPostdetailsNewCommentUserPicture,
      @NonNull FrameLayout fragmentPostdetailsPostLayout,
      @NonNull FrameLayout fragmentPostdetailsProgressBar,
      @NonNull Guideline itemPostdetailsGuideline05, @NonNull Guideline itemPostdetailsGuideline95) {
    this.rootView = rootView;
    this.commentsEmptyView = fragmentPostdetailsCommentsEmptyView;
    this.commentsLabel = fragmentPostdetailsCommentsLabel;
    this.commentsLoading = fragmentPostdetailsCommentsLoading;
    this.commentsRecyclerView = fragmentPostdetailsCommentsRecyclerView;
    this.commentsRecyclerViewLayout = fragmentPostdetailsCommentsRecyclerViewLayout;
    this.content = fragmentPostdetailsContent;
    this.interactions = fragmentPostdetailsInteractions;
    this.newCommentEditText = fragmentPostdetailsNewCommentEditText;
    this.newCommentLayout = fragmentPostdetailsNewCommentLayout;
    this.newCommentPost = fragmentPostdetailsNewCommentPost;
    this.newCommentProgressBar = fragmentPostdetailsNewCommentProgressBar;
    this.newCommentUserPicture = fragmentPostdetailsNewCommentUserPicture;
    this.postLayout = fragmentPostdetailsPostLayout;
    this.progressBar = fragmentPostdetailsProgressBar;
    this.guideline05 = itemPostdetailsGuideline05;
    this.guideline95 = itemPostdetailsGuideline95;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PostDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null result at any step breaks to the throw after this block, skipping every later lookup
    // and the constructor call.
    missingId: {
      id = R.id.fragment_postdetails_commentsEmptyView;
      StyleableTextView commentsEmptyView = rootView.findViewById(id);
      if (commentsEmptyView == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_commentsLabel;
      StyleableTextView commentsLabel = rootView.findViewById(id);
      if (commentsLabel == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_commentsLoading;
      ProgressBar commentsLoading = rootView.findViewById(id);
      if (commentsLoading == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_commentsRecyclerView;
      RecyclerView commentsRecyclerView = rootView.findViewById(id);
      if (commentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_commentsRecyclerViewLayout;
      RelativeLayout commentsRecyclerViewLayout = rootView.findViewById(id);
      if (commentsRecyclerViewLayout == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_content;
      FrameLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_interactions;
      LinearLayoutCompat interactions = rootView.findViewById(id);
      if (interactions == null) {
        break missingId;
      }

      // The new-comment row's edit text, post button, progress bar and avatar are each checked
      // separately, so any one missing stops bind even when the row's ConstraintLayout is present.
      id = R.id.fragment_postdetails_newComment_editText;
      StyleableEditText newCommentEditText = rootView.findViewById(id);
      if (newCommentEditText == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_newComment_layout;
      ConstraintLayout newCommentLayout = rootView.findViewById(id);
      if (newCommentLayout == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_newComment_post;
      StyleableButton newCommentPost = rootView.findViewById(id);
      if (newCommentPost == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_newComment_progressBar;
      ProgressBar newCommentProgressBar = rootView.findViewById(id);
      if (newCommentProgressBar == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_newComment_userPicture;
      // findViewById is generic, so a view with this id but another type fails with
      // ClassCastException at this assignment rather than reaching the null check.
      AvatarView newCommentUserPicture = rootView.findViewById(id);
      if (newCommentUserPicture == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_postLayout;
      FrameLayout postLayout = rootView.findViewById(id);
      if (postLayout == null) {
        break missingId;
      }

      id = R.id.fragment_postdetails_progressBar;
      FrameLayout progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Both guidelines use item_postdetails ids rather than the fragment_postdetails prefix of
      // the lookups above, so the inflated layout must contain views with those ids for bind to
      // succeed.
      id = R.id.item_postdetails_guideline05;
      Guideline guideline05 = rootView.findViewById(id);
      if (guideline05 == null) {
        break missingId;
      }

      id = R.id.item_postdetails_guideline95;
      Guideline guideline95 = rootView.findViewById(id);
      if (guideline95 == null) {
        break missingId;
      }

      // The ScrollView cast comes after all sixteen lookups, so a root of another type fails with
      // ClassCastException only once every child has been found.
      return new PostDetailsBinding((ScrollView) rootView, commentsEmptyView, commentsLabel,
          commentsLoading, commentsRecyclerView, commentsRecyclerViewLayout, content, interactions,
          newCommentEditText, newCommentLayout, newCommentPost, newCommentProgressBar,
          newCommentUserPicture, postLayout, progressBar, guideline05, guideline95);
    }
    // getResourceName gives "package:type/entry", for example
    // "com.zenrania.changers:id/fragment_postdetails_content" when that FrameLayout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PostDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no container to build layout params from
    // until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the ScrollView root, not parent; parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_post_details, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
