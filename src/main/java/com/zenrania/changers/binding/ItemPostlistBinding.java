/*
 * Binds the item_postlist layout, a ConstraintLayout root holding text views, image buttons, an
 * AvatarView and a ViewStub, to one holder with a public final field per view. inflate builds the
 * view tree and delegates to bind. bind looks up the eleven children in a fixed order and throws
 * with the resource name of the first one it cannot find, so a returned instance never carries a
 * null field. The contents field refers to the ViewStub itself, not to whatever layout the stub
 * may later inflate.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.AvatarView;

public final class ItemPostlistBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final StyleableTextView comments;

   @NonNull
   public final StyleableImageButton commentsIcon;

   /**
    * Refers to the stub, not to its inflated result. An inflated ViewStub removes itself from its
    * parent, so after that this field no longer points to a view inside the row.
    */
   @NonNull
   public final ViewStub contents;

   @NonNull
   public final StyleableTextView dateAndTeams;

   @NonNull
   public final StyleableTextView likes;

   @NonNull
   public final StyleableImageButton likesIcon;

   @NonNull
   public final StyleableImageButton more;

   @NonNull
   public final StyleableTextView postText;

   @NonNull
   public final StyleableTextView readMore;

   @NonNull
   public final StyleableTextView username;

   @NonNull
   public final AvatarView userpicture;

   /**
    * Takes the root plus the eleven children in the same order bind finds them; the parameters
    * keep the itemPostlist prefix of their IDs while the fields drop it.
    */
   private ItemPostlistBinding(@NonNull ConstraintLayout rootView,
       @NonNull StyleableTextView itemPostlistComments,
       @NonNull StyleableImageButton itemPostlistCommentsIcon,
       @NonNull ViewStub itemPostlistContents,
       @NonNull StyleableTextView itemPostlistDateAndTeams,
       @NonNull StyleableTextView itemPostlistLikes,
       @NonNull StyleableImageButton itemPostlistLikesIcon,
       @NonNull StyleableImageButton itemPostlistMore,
       @NonNull StyleableTextView itemPostlistPostText,
       @NonNull StyleableTextView itemPostlistReadMore,
       @NonNull StyleableTextView itemPostlistUsername, @NonNull AvatarView itemPostlistUserpicture) {
     this.rootView = rootView;
     this.comments = itemPostlistComments;
     this.commentsIcon = itemPostlistCommentsIcon;
     this.contents = itemPostlistContents;
     this.dateAndTeams = itemPostlistDateAndTeams;
     this.likes = itemPostlistLikes;
     this.likesIcon = itemPostlistLikesIcon;
     this.more = itemPostlistMore;
     this.postText = itemPostlistPostText;
     this.readMore = itemPostlistReadMore;
     this.username = itemPostlistUsername;
     this.userpicture = itemPostlistUserpicture;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ItemPostlistBinding bind(@NonNull View rootView) {
     // Set before each lookup and read after the labeled block, so a break leaves the ID that was
     // not found.
     int id;
     missingId: {
       id = R.id.item_postlist_comments;
       StyleableTextView itemPostlistComments = rootView.findViewById(id);
       if (itemPostlistComments == null) {
         break missingId;
       }

       id = R.id.item_postlist_commentsIcon;
       StyleableImageButton itemPostlistCommentsIcon = rootView.findViewById(id);
       if (itemPostlistCommentsIcon == null) {
         break missingId;
       }

       // bind has to run before contents is inflated, because an inflated ViewStub leaves the
       // hierarchy and this lookup would no longer find it.
       id = R.id.item_postlist_contents;
       ViewStub itemPostlistContents = rootView.findViewById(id);
       if (itemPostlistContents == null) {
         break missingId;
       }

       id = R.id.item_postlist_dateAndTeams;
       StyleableTextView itemPostlistDateAndTeams = rootView.findViewById(id);
       if (itemPostlistDateAndTeams == null) {
         break missingId;
       }

       id = R.id.item_postlist_likes;
       StyleableTextView itemPostlistLikes = rootView.findViewById(id);
       if (itemPostlistLikes == null) {
         break missingId;
       }

       id = R.id.item_postlist_likesIcon;
       StyleableImageButton itemPostlistLikesIcon = rootView.findViewById(id);
       if (itemPostlistLikesIcon == null) {
         break missingId;
       }

       id = R.id.item_postlist_more;
       StyleableImageButton itemPostlistMore = rootView.findViewById(id);
       if (itemPostlistMore == null) {
         break missingId;
       }

       id = R.id.item_postlist_postText;
       StyleableTextView itemPostlistPostText = rootView.findViewById(id);
       if (itemPostlistPostText == null) {
         break missingId;
       }

       id = R.id.item_postlist_readMore;
       StyleableTextView itemPostlistReadMore = rootView.findViewById(id);
       if (itemPostlistReadMore == null) {
         break missingId;
       }

       id = R.id.item_postlist_username;
       StyleableTextView itemPostlistUsername = rootView.findViewById(id);
       if (itemPostlistUsername == null) {
         break missingId;
       }

       id = R.id.item_postlist_userpicture;
       AvatarView itemPostlistUserpicture = rootView.findViewById(id);
       if (itemPostlistUserpicture == null) {
         break missingId;
       }

       // A root that is not a ConstraintLayout fails here with ClassCastException, even though all
       // eleven children were found.
       return new ItemPostlistBinding((ConstraintLayout) rootView, itemPostlistComments,
           itemPostlistCommentsIcon, itemPostlistContents, itemPostlistDateAndTeams, itemPostlistLikes,
           itemPostlistLikesIcon, itemPostlistMore, itemPostlistPostText, itemPostlistReadMore,
           itemPostlistUsername, itemPostlistUserpicture);
     }
     // Example: with every view present except readMore, eight lookups succeed and the ninth
     // breaks out with id equal to R.id.item_postlist_readMore, so that ID's full resource name is
     // appended to the message.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ItemPostlistBinding inflate(@NonNull LayoutInflater inflater) {
     // Produces a detached row with no parent, so the root's layout_ attributes are not applied
     // until the row is added somewhere.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ItemPostlistBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Attach is false here so that root stays the inflated row; inflating with attach true would
     // return the parent.
     View root = inflater.inflate(R.layout.item_postlist, parent, false);
     if (attachToParent) {
       // Added only after inflation, so the parent's LayoutParams are already in place. A true
       // attachToParent with a null parent fails here.
       parent.addView(root);
     }
     return bind(root);
   }
}
