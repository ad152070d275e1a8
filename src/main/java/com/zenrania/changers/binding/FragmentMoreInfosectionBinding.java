package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;

/**
 * Binds fragment_more_infosection, whose views are added straight into a caller-supplied parent.
 * The root is that parent, so it is typed as plain View and no cast is needed.
 */
public final class FragmentMoreInfosectionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final StyleableTextView co2Balance;

  @NonNull
  public final StyleableTextView emailSupport;

  @NonNull
  public final StyleableView emailSupportDivider;

  @NonNull
  public final StyleableTextView faq;

  @NonNull
  public final StyleableView faqDivider;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final StyleableTextView impressum;

  @NonNull
  public final StyleableView impressumDivider;

  @NonNull
  public final StyleableTextView privacyPolicy;

  @NonNull
  public final StyleableView privacyPolicyDivider;

  @NonNull
  public final StyleableTextView termsAndConditions;

  @NonNull
  public final StyleableView termsAndConditionsDivider;

  @NonNull
  public final StyleableTextView version;

  private FragmentMoreInfosectionBinding(@NonNull View rootView, @NonNull StyleableTextView co2Balance,
      @NonNull StyleableTextView emailSupport, @NonNull StyleableView emailSupportDivider,
      @NonNull StyleableTextView faq, @NonNull StyleableView faqDivider, @NonNull ImageView logo,
      @NonNull StyleableTextView impressum, @NonNull StyleableView impressumDivider,
      @NonNull StyleableTextView privacyPolicy, @NonNull StyleableView privacyPolicyDivider,
      @NonNull StyleableTextView termsAndConditions,
      @NonNull StyleableView termsAndConditionsDivider, @NonNull StyleableTextView version) {
    this.rootView = rootView;
    this.co2Balance = co2Balance;
    this.emailSupport = emailSupport;
    this.emailSupportDivider = emailSupportDivider;
    this.faq = faq;
    this.faqDivider = faqDivider;
    this.logo = logo;
    this.impressum = impressum;
    this.impressumDivider = impressumDivider;
    this.privacyPolicy = privacyPolicy;
    this.privacyPolicyDivider = privacyPolicyDivider;
    this.termsAndConditions = termsAndConditions;
    this.termsAndConditionsDivider = termsAndConditionsDivider;
    this.version = version;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument or detached variant: these views can only be inflated into an
   * existing parent.
   */
  @NonNull
  public static FragmentMoreInfosectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the annotation alone does not stop a null argument at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater attaches the inflated views to parent.
    inflater.inflate(R.layout.fragment_more_infosection, parent);
    // Binding searches the whole parent, so it also sees views the parent already held. If one of
    // those shares an ID used here, it may be matched instead.
    return bind(parent);
  }

  @NonNull
  public static FragmentMoreInfosectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The logo is looked up first although it is the sixth constructor argument; the first
      // missing ID in this lookup order is the one reported.
      id = R.id.fragmentMore_changersLogo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.fragmentMore_co2Balance;
      StyleableTextView co2Balance = rootView.findViewById(id);
      if (co2Balance == null) {
        break missingId;
      }

      id = R.id.fragmentMore_emailSupport;
      StyleableTextView emailSupport = rootView.findViewById(id);
      if (emailSupport == null) {
        break missingId;
      }

      id = R.id.fragmentMore_emailSupportDivider;
      StyleableView emailSupportDivider = rootView.findViewById(id);
      if (emailSupportDivider == null) {
        break missingId;
      }

      id = R.id.fragmentMore_faq;
      StyleableTextView faq = rootView.findViewById(id);
      if (faq == null) {
        break missingId;
      }

      id = R.id.fragmentMore_faqs_devider;
      StyleableView faqDivider = rootView.findViewById(id);
      if (faqDivider == null) {
        break missingId;
      }

      id = R.id.fragmentMore_impressum;
      StyleableTextView impressum = rootView.findViewById(id);
      if (impressum == null) {
        break missingId;
      }

      id = R.id.fragmentMore_impressumDivider;
      StyleableView impressumDivider = rootView.findViewById(id);
      if (impressumDivider == null) {
        break missingId;
      }

      id = R.id.fragmentMore_privacyPolicy;
      StyleableTextView privacyPolicy = rootView.findViewById(id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.fragmentMore_privacyPolicy_devider;
      StyleableView privacyPolicyDivider = rootView.findViewById(id);
      if (privacyPolicyDivider == null) {
        break missingId;
      }

      id = R.id.fragmentMore_termsAndConditions;
      StyleableTextView termsAndConditions = rootView.findViewById(id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.fragmentMore_termsAndConditionsDivider;
      StyleableView termsAndConditionsDivider = rootView.findViewById(id);
      if (termsAndConditionsDivider == null) {
        break missingId;
      }

      id = R.id.fragmentMore_version;
      StyleableTextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // Many arguments share a type, so swapping two here still compiles but binds the wrong
      // views. Keep the order matched to the constructor signature.
      return new FragmentMoreInfosectionBinding(rootView, co2Balance, emailSupport, emailSupportDivider, faq,
          faqDivider, logo, impressum, impressumDivider, privacyPolicy, privacyPolicyDivider,
          termsAndConditions, termsAndConditionsDivider, version);
    }
    // id still holds the ID that failed, because each lookup assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
