/*
 * Runs a first-launch welcome carousel of three slides before handing over to MainActivity. A
 * LaunchGate flag decides whether the carousel runs at all, and openMainActivity clears that flag,
 * so a skipped or finished carousel is not shown again. Page changes redraw the indicator dots and
 * swap the Next and Start labels; Next advances a page or, on the last slide, opens MainActivity
 * and shows a loaded interstitial. Once onResume registers this activity with MyApplication,
 * connectivity changes load an ad when online and show MainActivity's no-internet dialog when
 * offline.
 */
package learnto.draw.caars;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import learnto.draw.utilities.ConnectivityReceiver;
import learnto.draw.utilities.LaunchGate;
import learnto.draw.utilities.MyApplication;

public class Splashscreen extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    private ViewPager viewPager;
    private SplashPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt on every page change, with one ImageView per slide.
     */
    private ImageView[] dots;
    /**
     * Slide layout ids in display order; the array's length sets the page count, the dot count and
     * the last-page test.
     */
    private int[] slideLayouts;
    private Button skipButton, nextButton;
    private LaunchGate launchGate;
    private InterstitialAd interstitialAd;
    Typeface headingFont, bodyFont;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // With three slides, position 2 is the last, where Next reads Start and Skip is
            // hidden.
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Recreates every dot each time: it removes the old views, adds one inactive dot per slide,
     * then marks the current one active.
     */
    private void updateDots(int position) {

        dots = new ImageView[slideLayouts.length];

        // 10dp in pixels: on a screen of density 2.0 this is 20, giving 20 by 20 dots with 10 px
        // margins on each side.
        int borders = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(borders, borders);
        layoutParams.setMargins(borders / 2, borders / 2, borders / 2, borders / 2);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.pager2);
            dots[i].setLayoutParams(layoutParams);
            dotsLayout.addView(dots[i]);
        }
        // Guards an empty slide array; position must otherwise lie below dots.length.
        if (dots.length > 0) {
            dots[position].setImageResource(R.drawable.pager1);
        }
    }

    private void makeStatusBarTransparent() {
        // setStatusBarColor exists only from API 21, and the draw-backgrounds flag is needed for
        // the colour to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private int offsetItem(int offset) {
        // Page index relative to the current one, so offset 1 from page 0 gives 1.
        return viewPager.getCurrentItem() + offset;
    }

    private void openMainActivity() {
        // Cleared before leaving, so later launches go straight to MainActivity.
        launchGate.setFirstTimeLaunch(false);
        Intent i = new Intent(Splashscreen.this, MainActivity.class);
        startActivity(i);
        // Finishing removes the carousel from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    public void loadInterstitialAd() {
        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
            /*Init InsertialAd*/
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A closed ad is followed by a new request so another is ready.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load is requested again immediately.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void j() {
                    super.j();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void l() {
                    super.l();
                }
            });
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Online: requests an interstitial and closes the no-internet dialog that MainActivity
        // holds in a static field; offline: shows that dialog over this activity.
        if (isConnected) {
            loadInterstitialAd();
            MainActivity.alertDialog.dismiss();
        } else {
            MainActivity.showNoInternetDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        launchGate = new LaunchGate(Splashscreen.this);
        // A returning user is sent to MainActivity at once, though the rest of onCreate still runs
        // before the activity finishes.
        if (!launchGate.isFirstTimeLaunch()) {
            openMainActivity();
            finish();
        }

        loadInterstitialAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Draw the layout behind the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // The layout is set after the decor flags, so its content draws behind the status bar.
        setContentView(R.layout.activity_splashscreen);

        headingFont = Typeface.createFromAsset(getAssets(), "font/Russo_One.ttf");
        bodyFont = Typeface.createFromAsset(getAssets(), "font/PTSerifCaption.ttf");


        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setTypeface(headingFont);
        skipButton.setTypeface(headingFont);

        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3
        };

        // Follows the slide array's setup because the dots need its length; page 0 starts active.
        updateDots(0);
        makeStatusBarTransparent();
        pagerAdapter = new SplashPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int next = offsetItem(1);
                // With three slides, Next on page 2 gives 3, which is not below 3, so MainActivity
                // opens instead.
                if (next < slideLayouts.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    openMainActivity();
                    // interstitialAd is null when the flag is off, hence the repeated check; a
                    // loaded ad shows over the newly started MainActivity.
                    if (getResources().getString(R.string.insertialvisible).equals("yes")) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                }
            }
        });
    }

    /**
     * Inflates slide layouts on demand and loads each slide's picture through Glide from a
     * drawable named in a resource array.
     */
    public class SplashPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            ImageView slideImage = view.findViewById(R.id.img_splash);
            TextView headingText = view.findViewById(R.id.txt_header1);
            TextView descriptionText = view.findViewById(R.id.txt_desc1);

            Resources res = getResources();
            // An array of array resources: entry i lists paths for slide i, and only its first
            // string is used.
            TypedArray slideImages = res.obtainTypedArray(R.array.splashimage);
            int slideCount = slideImages.length();
            String[][] imagePaths = new String[slideCount][];
            for (int i = 0; i < slideCount; ++i) {
                int id = slideImages.getResourceId(i, 0);
                // Entries without a resource id stay null, and showing that page would then throw
                // NullPointerException at imagePaths[position][0].
                if (id > 0) {
                    imagePaths[i] = res.getStringArray(id);
                }
            }
            slideImages.recycle();
            String imagePath = imagePaths[position][0];
            // The drawable name is the file name of the path without ".png"
            String[] pathParts = imagePath.split("/");
            // For a path "images/slide1.png" this yields "slide1.png", and the next line gives
            // "slide1".
            String fileName = pathParts[pathParts.length - 1];
            String drawableName = fileName.replace(".png", "");
            drawableName = drawableName.trim();
            // getIdentifier returns 0 for a name with no matching drawable.
            int drawableId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
            Log.d("CheResId", drawableId + "");
            DrawableRequestBuilder<Integer> request = Glide.with(Splashscreen.this).load(drawableId);
            // SOURCE keeps the original decoded data in the disk cache rather than resized copies.
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // dontAnimate turns off the fade so the picture appears at once.
            request.dontAnimate();
            request.into(slideImage);
            headingText.setTypeface(headingFont);
            descriptionText.setTypeface(bodyFont);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume, so this activity receives connectivity changes whenever it
        // returns to the front.
        MyApplication.getInstance().setConnectivityListener(this);
    }
}
