/*
 * Shows a six-page onboarding pager before login. It loads the drawables screen_1 to screen_6 by
 * name, along with six header and six footer strings, plus one dot indicator per page. It also
 * wires the next, previous, skip, login, terms and privacy controls. A single currentPosition
 * field is written by the page-change listener and read by the next and previous buttons.
 * loadScreenImages must run before the adapter, listener and indicators are built, because all
 * three size themselves from imageList.
 */
package au.com.pelnovan.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.pelnovan.BuildConfig;
import au.com.pelnovan.R;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.transformer.ReaderViewPagerTransformer;
import au.com.pelnovan.ui.roboto.RobotoTextView;

import java.util.ArrayList;

public class HelpScreenActivity extends AppCompatActivity {

  /**
   * Filled in initView in the order docs, guide, message, maps, info; initTabItems colours them by
   * the same index.
   */
  protected RelativeLayout tabElements[]=new RelativeLayout[5];
  private ViewPager viewPager;
  private LinearLayout bottomLayout;
  private ArrayList<ImageView> imageViews;
  private boolean isTablet;
  private Resources resources;
  private ArrayList<Integer> imageList = new ArrayList<>();
  /**
   * Index of the visible page. Reset to 0 by loadScreenImages and updated only in onPageSelected.
   */
  private int currentPosition = 0;
  private RobotoTextView footerText,headerText;
  private RobotoTextView nextButton,previousButton;
  /**
   * margin sets the gap around each indicator dot and selectedHeight sets the dot's width and
   * height.
   */
  private int margin,height,selectedHeight;
  private View view;
  protected RelativeLayout tabDocs,tabGuide,tabMessage,tabMaps,tabInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inflated with no parent and kept in a field so initView can look up its children.
    view = getLayoutInflater().inflate(R.layout.help_veiw_pager, null, false);
    setContentView(view);
    resources = getResources();
    isTablet = resources.getBoolean(R.bool.isTablet);
    // Tablets are locked to landscape and phones to portrait, based on the isTablet boolean
    // resource.
    setOrientation();
    imageViews = new ArrayList<>();
    margin = getResources().getDimensionPixelSize(R.dimen.padding_twodp);
    height = getResources().getDimensionPixelOffset(R.dimen.padding_fourdp);
    selectedHeight = getResources().getDimensionPixelSize(R.dimen.padding_sixdp);
    // Runs last because it needs the resources and dimension fields set above.
    initView();
  }

  private void setOrientation() {
    if (isTablet) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  private void initView() {
    // Must come first: the adapter count, the indicator loop and the page listener all read
    // imageList.size().
    loadScreenImages();
    bottomLayout = (LinearLayout) view.findViewById(R.id.viewpager_bottom);

    FrameLayout viewPagerFrame = (FrameLayout) view.findViewById(R.id.view_pager_frame);
    viewPager = (ViewPager) view.findViewById(R.id.image_view_pager);
    headerText = (RobotoTextView) view.findViewById(R.id.header_text);
    headerText.setTextColor(ThemeSettings.getColor(ThemeSettings.COLOR_PRIMARY));
    footerText = (RobotoTextView) view.findViewById(R.id.footer_text);

    tabDocs = (RelativeLayout) view.findViewById(R.id.tab_docs);
    tabGuide = (RelativeLayout) view.findViewById(R.id.tab_guide);
    tabMessage = (RelativeLayout) view.findViewById(R.id.tab_message);
    tabMaps = (RelativeLayout) view.findViewById(R.id.tab_maps);
    tabInfo = (RelativeLayout) view.findViewById(R.id.tab_info);
    LinearLayout bottomTabLayout = (LinearLayout) view.findViewById(R.id.bottom_layout_tab);

    RobotoTextView continueToLogin = (RobotoTextView) view.findViewById(R.id.continue_to_login);
    RobotoTextView termsOfService = (RobotoTextView) view.findViewById(R.id.terms_of_service);
    RobotoTextView privacyPolicy = (RobotoTextView) view.findViewById(R.id.privacy_policy);

    nextButton = (RobotoTextView) view.findViewById(R.id.next_button);
    previousButton = (RobotoTextView) view.findViewById(R.id.previous_button);
    RobotoTextView skipButton = (RobotoTextView) view.findViewById(R.id.skip_button);

    viewPagerFrame.setBackgroundColor(ThemeSettings.getColorPrimary(this));

    SpannableString serviceTerms = new SpannableString("Terms of Service");
    // The span end of 16 is the full length of "Terms of Service" (5+1+2+1+7), so the whole label
    // is underlined.
    serviceTerms.setSpan(new UnderlineSpan(), 0, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    termsOfService.setText(serviceTerms);

    SpannableString policyTerms = new SpannableString("Privacy Policy");
    // 14 is the length of "Privacy Policy" (7+1+6).
    policyTerms.setSpan(new UnderlineSpan(), 0, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    privacyPolicy.setText(policyTerms);

    // This order must match colorSet in initTabItems, where index 0 gets the dark shade.
    tabElements[0]=tabDocs;
    tabElements[1]=tabGuide;
    tabElements[2]=tabMessage;
    tabElements[3]=tabMaps;
    tabElements[4]=tabInfo;

    initTabItems();

    // Six entries each, read by page position in onPageSelected. If imageList had more pages than
    // these lists, get(position) would throw IndexOutOfBoundsException.
    final ArrayList<String> header = new ArrayList<>();
    final ArrayList<String> footer = new ArrayList<>();

    header.add(resources.getString(R.string.t1));
    header.add(resources.getString(R.string.t2));
    header.add(resources.getString(R.string.t3));
    header.add(resources.getString(R.string.t4));
    header.add(resources.getString(R.string.t5));
    header.add(resources.getString(R.string.t6));
    footer.add(resources.getString(R.string.f1));
    footer.add(resources.getString(R.string.f2));
    footer.add(resources.getString(R.string.f3));
    footer.add(resources.getString(R.string.f4));
    footer.add(resources.getString(R.string.f5));
    footer.add(resources.getString(R.string.f6));


    // The page-change listener fires only when the page changes, so the texts for page 0 are set
    // here directly.
    footerText.setText(footer.get(0));
    headerText.setText(header.get(0));


    // true makes the pager draw pages in reverse order, which the depth transform relies on to
    // layer pages.
    viewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));

    ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
    viewPager.setAdapter(imagePagerAdapter);

    continueToLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(HelpScreenActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
      }
    });

    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(HelpScreenActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
      }
    });

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

        // Updates the texts and currentPosition before the buttons below read it.
        headerText.setText(header.get(position));
        footerText.setText(footer.get(position));
        currentPosition = position;
        // Exactly one dot shows the selected image. With six pages and position 2, dot 2 is
        // selected and dots 0, 1, 3, 4 and 5 are unselected.
        for (int i = 0; i < imageList.size(); i++) {
          int imgID = (i == position) ? R.drawable.view_pager_indicator_selected : R.drawable.view_pager_indicator_unselect;
          imageViews.get(i).setImageResource(imgID);
        }

        // The previous button stays hidden on the first page but keeps its space in the layout.
        if (currentPosition == 0) {
          previousButton.setVisibility(View.INVISIBLE);
        } else previousButton.setVisibility(View.VISIBLE);

        // With six images the last index is 5, so page 5 turns the next button into a
        // primary-coloured LOGIN.
        if (currentPosition == imageList.size() - 1) {
          nextButton.setText("LOGIN");
          nextButton.setTextColor(ThemeSettings.getColorPrimary(HelpScreenActivity.this));

        } else {
          nextButton.setText("NEXT");
          nextButton.setTextColor(ThemeSettings.getColorMainText());
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    setPointerImages();
    // Sets the starting page to currentPosition, which loadScreenImages reset to 0.
    viewPager.setCurrentItem(currentPosition);

    privacyPolicy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(HelpScreenActivity.this, HelpScreenContentActivity.class);
        intent.putExtra("section", "Privacy Policy");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

      }
    });

    termsOfService.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(HelpScreenActivity.this, HelpScreenContentActivity.class);
        intent.putExtra("section", "Terms of Service");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // On the last page (5 of 6) this leaves for login and finishes the activity; otherwise it
        // advances one page, and onPageSelected then updates currentPosition.
        if (currentPosition >= imageList.size() - 1) {
          Intent intent = new Intent(HelpScreenActivity.this, LoginActivity.class);
          startActivity(intent);
          overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
          finish();
        } else if (currentPosition < imageList.size()) {
          viewPager.setCurrentItem(currentPosition + 1);
        }
      }
    });

    previousButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Guards page 0 so the pager is never asked for index -1.
        if (currentPosition > 0) {
          viewPager.setCurrentItem(currentPosition - 1);
        }
      }
    });
  }

  private void initTabItems() {
    // Five colours: the first tab gets the dark primary shade and the rest get the primary colour.
    // The array must be at least as long as tabElements.
    int[] colorSet={ThemeSettings.getColorPrimaryDark(HelpScreenActivity.this),ThemeSettings.getColorPrimary(HelpScreenActivity.this),ThemeSettings.getColorPrimary(HelpScreenActivity.this),ThemeSettings.getColorPrimary(HelpScreenActivity.this),ThemeSettings.getColorPrimary(HelpScreenActivity.this)};

    for (int i=0; i< tabElements.length;i++) {
      tabElements[i].setBackgroundColor(colorSet[i]);
    }
  }

  private void setPointerImages() {
    // Builds one clickable dot per image in bottomLayout and records it in imageViews, whose
    // indices onPageSelected relies on.
    for (int i = 0; i < imageList.size(); i++) {
      ImageView imageView = new ImageView(this);
      imageView.setImageResource(R.drawable.view_pager_indicator_unselect);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, margin);
      // Both width and height are overridden to selectedHeight, so the size passed to the
      // constructor has no effect.
      params.width = selectedHeight;
      params.height = selectedHeight;
      params.setMargins(margin, margin, margin, margin);
      imageView.setLayoutParams(params);
      // A final copy of the index is needed for the anonymous listener to capture; tapping a dot
      // jumps to that page.
      final int finalI = i;
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          viewPager.setCurrentItem(finalI);
        }
      });
      bottomLayout.addView(imageView);
      imageViews.add(imageView);
      // Dot 0 starts selected to match the starting page.
      if (i == 0) {
        imageView.setImageResource(R.drawable.view_pager_indicator_selected);
      }
    }
  }

  private class ImagePagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      // The page count comes from imageList, which holds six entries after loadScreenImages.
      return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
      View imageLayout = getLayoutInflater().inflate(R.layout.image_pager_item, container, false);
      ImageView mainImage = (ImageView) imageLayout.findViewById(R.id.main_image);
      mainImage.setImageResource(imageList.get(position));
      // Resolves the company logo drawable by name on each page creation; getIdentifier returns 0
      // if no such drawable exists.
      int imgResId = getResources().getIdentifier(BuildConfig.COMPANY_LOGO_IMAGE, "drawable", getPackageName());
      ImageView companyLogo = (ImageView) imageLayout.findViewById(R.id.company_logo_1);
      ImageView companyLogo6 = (ImageView) imageLayout.findViewById(R.id.company_logo_6);
      companyLogo.setImageResource(imgResId);
      companyLogo6.setImageResource(imgResId);
      // The logo appears only on the first page (position 0) and the last page (position 5).
      companyLogo.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
      companyLogo6.setVisibility(position == 5 ? View.VISIBLE : View.GONE);
      // The adapter adds the page itself and returns that same view as the key, which is why
      // isViewFromObject compares the two directly.
      container.addView(imageLayout);
      return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the view that instantiateItem returned as this page's key.
      container.removeView((View) object);
    }
  }

  private void loadScreenImages() {
    // Clears instead of appending, so a repeated call still leaves exactly six entries.
    if (imageList == null) {
      imageList = new ArrayList<>();
    } else imageList.clear();
    int[] screenList ={1,2,3,4,5,6};
    for (int i = 0; i < screenList.length; i++) {
      // For example, the value 3 builds "screen_3". A drawable that is not found still adds id 0
      // to the list.
      String imageName = "screen_" + Integer.toString(screenList[i]) ;
      int imgResId = getResources().getIdentifier(imageName, "drawable", getPackageName());
      imageList.add(imgResId);
    }
    // Resets the page index to match the freshly loaded list.
    currentPosition = 0;
  }
}
