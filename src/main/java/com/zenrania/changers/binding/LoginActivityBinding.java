/*
 * Gives typed access to the login_activity layout, whose root is a ScrollView. It exposes a title,
 * two check buttons, a check-button group and two containers. bind resolves each view by ID in a
 * fixed order and either returns a fully populated holder or throws naming the first absent ID.
 * The inflate overloads only create the view tree and pass its root to bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckButton;
import com.zenrania.changers.view.customviews.StyleableCheckButtonGroup;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class LoginActivityBinding implements ViewBinding {
   @NonNull
   private final ScrollView rootView;

   /**
    * Filled from the loginActivity_title ID; it is the only field whose name differs from its
    * constructor parameter.
    */
   @NonNull
   public final StyleableTextView title;

   @NonNull
   public final StyleableCheckButton loginChip;

   @NonNull
   public final FrameLayout loginContent;

   @NonNull
   public final StyleableLinearLayout mainContent;

   @NonNull
   public final StyleableCheckButton registerChip;

   @NonNull
   public final StyleableCheckButtonGroup tabsLogin;

   private LoginActivityBinding(@NonNull ScrollView rootView,
       @NonNull StyleableTextView loginActivityTitle, @NonNull StyleableCheckButton loginChip,
       @NonNull FrameLayout loginContent, @NonNull StyleableLinearLayout mainContent,
       @NonNull StyleableCheckButton registerChip,
       @NonNull StyleableCheckButtonGroup tabsLogin) {
     this.rootView = rootView;
     this.title = loginActivityTitle;
     this.loginChip = loginChip;
     this.loginContent = loginContent;
     this.mainContent = mainContent;
     this.registerChip = registerChip;
     this.tabsLogin = tabsLogin;
   }

   @Override
   @NonNull
   public ScrollView getRoot() {
     return rootView;
   }

   @NonNull
   public static LoginActivityBinding bind(@NonNull View rootView) {
     int id;
     // Each lookup sets id before calling findViewById, so a break leaves the failing ID for the
     // error message below.
     missingId: {
       id = R.id.loginActivity_title;
       StyleableTextView loginActivityTitle = rootView.findViewById(id);
       if (loginActivityTitle == null) {
         break missingId;
       }

       id = R.id.loginChip;
       StyleableCheckButton loginChip = rootView.findViewById(id);
       if (loginChip == null) {
         break missingId;
       }

       id = R.id.login_content;
       FrameLayout loginContent = rootView.findViewById(id);
       if (loginContent == null) {
         break missingId;
       }

       id = R.id.mainContent;
       StyleableLinearLayout mainContent = rootView.findViewById(id);
       if (mainContent == null) {
         break missingId;
       }

       id = R.id.registerChip;
       StyleableCheckButton registerChip = rootView.findViewById(id);
       if (registerChip == null) {
         break missingId;
       }

       id = R.id.tabsLogin;
       StyleableCheckButtonGroup tabsLogin = rootView.findViewById(id);
       if (tabsLogin == null) {
         break missingId;
       }

       // The cast requires the layout root to be a ScrollView; otherwise ClassCastException is
       // thrown here after all six lookups have passed.
       return new LoginActivityBinding((ScrollView) rootView, loginActivityTitle, loginChip,
           loginContent, mainContent, registerChip, tabsLogin);
     }
     // Example: if tabsLogin is missing, the five earlier lookups succeed and the message names
     // R.id.tabsLogin. getResourceName itself throws Resources.NotFoundException if the ID is
     // unknown to these resources.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
     // Returns an unattached tree whose root has no LayoutParams derived from a parent.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // The parent only supplies LayoutParams here; attaching happens below, so the binding's root
     // is always the ScrollView and never the parent.
     View root = inflater.inflate(R.layout.login_activity, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }
}
