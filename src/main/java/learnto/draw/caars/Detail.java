package learnto.draw.caars;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onegravity.colorpicker.m;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import learnto.draw.utilities.DatabaseHelper;
import learnto.draw.utilities.StepSet;
import learnto.draw.utilities.TattooItem;

public class Detail extends AppCompatActivity implements View.OnTouchListener, com.onegravity.colorpicker.c {
    SharedPreferences prefs;
    /**
     * position indexes both imageSets and Home.loadedItems, which onCreate makes the same list;
     * initViews reads it from the EXTRA_position extra, 0 when absent. stepIndex is the step on
     * screen, kept between 0 and the step count minus 1 by the previous and next handlers, and
     * showStep reads it to pick the image.
     */
    int position, stepIndex;
    ImageView descriptionImage, previousButton, nextButton, gridBackground, menuButton, favoriteButton,
            changeButton, closeButton, followButton, deleteButton, saveButton, shareButton, selectChangeButton,
            brushSizeButton, rubberButton, colorButton, brushButton, moveButton, zoomButton, undoButton, redoButton, pointImage;
    TextView skipView, selectView, titleView, deleteView, saveView, shareView, hideView, closeView, stepCountView, stepsView;
    ArrayList<StepSet> imageSets;
    String[] stepImages;
    String currentTitle;
    String currentStep;
    String currentPosition;
    String currentLevel;
    String currentMainImg;
    Typeface patuaFont;
    Typeface georgiaFont;
    String savedAppName;
    String savedMenuName;
    /**
     * mode is "tools" or "menus" while the overlay points at a control, and the skip handler uses
     * it to choose which preference to record; any other value makes skip do nothing. toolName is
     * the label buildPreview copies into selectView, so each caller sets it first.
     */
    String mode;
    String toolName;
    RelativeLayout closeLayout, menuLayout, deleteLayout, drawingLayout, iconsLayout, hideImageLayout, followLayout, tapLayout, saveLayout, shareLayout;
    LinearLayout sidePanel, menuPanel;
    /**
     * drawMatrix is the placement onTouch applies to the step image; savedMatrix holds the
     * placement at the start of the current drag or pinch, which each move starts again from.
     */
    private Matrix drawMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Only the move and zoom buttons set DRAG or ZOOM; any finger lifting resets it to NONE, after
     * which moves change nothing, so each tap on those tools covers one gesture.
     */
    private int touchMode = TOUCH_NONE;
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM = 2;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger gap measured when the second finger came down; the pinch scale divides the current
     * gap by it, so a start gap of 100 and a current gap of 150 give 1.5.
     */
    private float oldDistance = 1f;
    /**
     * Angle between the first two fingers at the last pointer-down, which the three-finger
     * rotation subtracts from the current angle.
     */
    private float oldRotation = 0.0f;
    private float newRotation = 0.0f;
    /**
     * Null outside a multi-finger gesture; it is filled on pointer-down, cleared on down and up,
     * and onTouch only checks that it is not null before rotating.
     */
    private float[] pointerCoords = null;
    /**
     * Counts showStep calls so that the interstitial is offered on every third step change; the
     * trace is in showStep.
     */
    private int clickCount = 0;
    /**
     * -1 means no colour picker dialog is recorded; otherwise it holds the id from the picker,
     * kept across recreation by onSaveInstanceState.
     */
    private int dialogId = -1;
    /**
     * Current paint colour, black at first; it is the picker's starting colour and is kept across
     * recreation.
     */
    private int backgroundColor = Color.BLACK;
    private InterstitialAd interstitialAd;
    DrawinggView drawingView;
    /**
     * Broadcasts a media scan request with a file URI built from the path so the gallery picks up
     * a newly written image; saveImage calls it after compressing the bitmap.
     */
    private void scanFile(String path) {

        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        scanFileIntent.setData(contentUri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Writes the average of the first two pointers into pointF, the pivot of a pinch; fingers at
     * (100,200) and (300,400) give (200,300). It reads pointer 1, so it needs at least two
     * pointers down.
     */
    private void midPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2, (motionEvent.getY(0) + motionEvent.getY(1)) / 2);
    }

    /**
     * Angle in degrees from pointer 1 to pointer 0 through atan2, in the range -180 to 180;
     * pointer 0 at (100,100) and pointer 1 at (0,0) give 45.
     */
    private float angleBetween(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Straight-line gap between the first two pointers; (0,0) and (30,40) give 50. With a single
     * pointer, reading pointer 1 throws, and the 0 returned stays under the 10 pixel threshold
     * onTouch uses, so no pinch starts.
     */
    private float pointerDistance(MotionEvent motionEvent) {
        try {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt((x * x) + (y * y));
        } catch (Exception e) {

            return 0;
        }
    }

    /**
     * Builds a matrix that scales the drawable evenly to fit inside the image view and centres it:
     * a 400x200 drawable in an 800x800 view scales by 2 to 800x400 and moves down by 200. It uses
     * the view's current width and height, so it relies on the view having been laid out.
     */
    private void fitImageToView(final Drawable drawable) {
        Matrix matrix = new Matrix();

        matrix.setRectToRect(
                new RectF(
                        0,
                        0,
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight()
                ),
                new RectF(
                        0,
                        0,
                        descriptionImage.getWidth(),
                        descriptionImage.getHeight()
                ),

                Matrix.ScaleToFit.CENTER
        );

        descriptionImage.setImageMatrix(matrix);
        descriptionImage.requestLayout();
    }
    /**
     * Display state cycled by the hide button: 0 shows the step image and the drawing view, 1 only
     * the drawing view, -1 only the step image. The tool handlers branch on it to set the two
     * views' visibility.
     */
    int drawMode = 0;

    /**
     * Runs only when the insertialvisible string resource is "yes"; showStep checks the same flag,
     * so interstitialAd is only read when this has created it. The listener starts a new load
     * after each close and after each failed load.
     */
    public void loadAd() {
        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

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

    /**
     * Loads the image for the stepIndex field of item position into descriptionImage and resets
     * the title and step label, so callers change stepIndex before calling. Nothing loads when
     * imageSets is empty or stepIndex is past the last image.
     */
    public void showStep(final int position, final int stepNumber) {
// clickCount counts calls; once it has reached 3 it returns to 0 and the ad is shown if loaded,
// then the increment below runs. The call from initViews counts, so the ad comes on the fourth
// call and then on every third call after it: 4, 7, 10.
if(clickCount==3){
    clickCount = 0;
    if (getResources().getString(R.string.insertialvisible).equals("yes")) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
        clickCount++;
        if (imageSets.size() > 0) {
            stepImages = imageSets.get(position).getSteps();
            titleView.setText(Home.loadedItems.get(position).getTitle());
            // The label is always reset to 0 here; previous and next write the real index after
            // calling, so their order matters. With 5 step images it reads "0/4".
            stepCountView.setText("0/" + (Home.loadedItems.get(position).getSteps().length - 1));
            if (stepIndex < stepImages.length) {
                String image = stepImages[stepIndex];
                // Drops the last four characters, an extension such as .png, so step.png becomes
                // step, then looks that name up as a drawable in this package.
                String partFileName = image.substring(0, image.length() - 4);
                String packageName = getPackageName();
                int aiDrawable = getResources().getIdentifier(partFileName, "drawable", packageName);
                DrawableRequestBuilder<Integer> drawableRequestBuilder = Glide.with(this).load(aiDrawable);
                drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                drawableRequestBuilder.dontAnimate();
                // Returning false from both callbacks leaves Glide to place the drawable or handle
                // the failure as usual; onResourceReady only adds the fitting matrix first.
                drawableRequestBuilder.listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception exception, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        fitImageToView(resource);
                        return false;
                    }
                });
                drawableRequestBuilder.into(descriptionImage);
            }
        }
    }


    /**
     * tutorialStep runs from 1 to 12. sidePanelState and menuState are 1 when closed
     * and 2 when open.
     */
    int tutorialStep = 1;
    int sidePanelState = 1;
    int menuState = 1;
    /**
     * brushSize, sliderValue and brushSizeValue all get the same progress value from the size
     * picker; brushSize stays null until the picker is first moved.
     */
    Integer brushSize;
    Croller sizePicker;
    Integer sliderValue = 5;
    Integer brushSizeValue = 1;

    /**
     * Draws the tutorial overlay image: a bitmap the size of followButton darkened with
     * translucent black, with a clear circle cut where view sits on screen, so the highlighted
     * control shows through. It returns null while followButton has no size, which is why the
     * first calls are posted after a delay.
     */
    Bitmap buildPreview(View view)
    {   int width = followButton.getWidth();
        int height = followButton.getHeight();
        if (width < 1 || height < 1)
            return null;

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRect(new RectF(followButton.getLeft(), followButton.getTop(), followButton.getRight(), followButton.getBottom()), paint);

        paint.setColor(Color.TRANSPARENT);
        // CLEAR with a transparent colour erases pixels instead of painting; the radius is half
        // the target's width and the centre is the target's screen centre, so a 120 by 120 view at
        // screen (300,500) clears a circle of radius 60 at (360,560).
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
       float radius = view.getWidth()/2;
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        canvas.drawCircle(loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2, radius, paint);

        // The label shown beside the highlight is whatever toolName held at the call.
        selectView.setText(toolName);
        return result;
    }
    /**
     * Installs the click handlers; initViews calls it last, after every view field is found, since
     * it calls setOnClickListener on those fields.
     */
    public void setListeners() {
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip records that the current part of the tutorial is done, the tool part under
                // "appName" or the menu part under "menu", updates the cached copy the panel
                // handlers check, and hides the overlay. It leaves tutorialStep as it is.
                SharedPreferences.Editor editor;
                if (mode.equals("tools")) {
                    editor = prefs.edit();
                    editor.putString("appName", "tattoo");
                    savedAppName = "tattoo";
                } else if (mode.equals("menus")) {
                    editor = prefs.edit();
                    editor.putString("menu", "menu");
                    savedMenuName = "menu";
                } else return;
                editor.commit();
                followLayout.setVisibility(View.GONE);
            }
        });
        // Each tap moves the tutorial highlight on to the next tool or menu item
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // tutorialStep 1 hides the overlay. Steps 2 to 7 walk the
              // drawing tools, and step 7 records "appName" so this part is not shown again. The
              // side panel handler jumps to 8. Steps 8 to 12 walk the menu items, and step 12
              // records "menu". Both last steps wrap back to 1.
              if(tutorialStep==1)
              {
                  // changeButton goes back to the look initViews gives it, since steps 10 to 12
                  // change it.
                  followLayout.setVisibility(View.GONE);
                              changeButton.setBackgroundResource(R.drawable.btnhide2);
                  tutorialStep++;
              }
                else
                  if(tutorialStep==2)
              {
mode = "tools";
toolName = Detail.this.getResources().getString(R.string.eraser);
                  followButton.setImageBitmap(buildPreview(rubberButton));
                  tutorialStep++;
            }
                else if(tutorialStep==3)
                  {
                      mode = "tools";
                      toolName = Detail.this.getResources().getString(R.string.color);
                      followButton.setImageBitmap(buildPreview(colorButton));
                      tutorialStep++;
                  }
                else if(tutorialStep==4)
                  {
                      mode = "tools";
                      toolName = Detail.this.getResources().getString(R.string.pencil);

                      followButton.setImageBitmap(buildPreview(brushButton));
                      tutorialStep++;
                  }
                else if(tutorialStep==5)
                {
                    mode = "tools";
                    toolName = Detail.this.getResources().getString(R.string.move);

                    followButton.setImageBitmap(buildPreview(moveButton));
                    tutorialStep++;
                }
                else if(tutorialStep==6)
                {
                    mode = "tools";
                    toolName = Detail.this.getResources().getString(R.string.zoom);

                    followButton.setImageBitmap(buildPreview(zoomButton));
                    tutorialStep++;
                }
                else if(tutorialStep==7)
                {
                    mode = "tools";
                    toolName = Detail.this.getResources().getString(R.string.more);

                    // The last tool step highlights menuLayout, the button that opens the side
                    // panel, where the menu part of the tutorial starts.
                    followButton.setImageBitmap(buildPreview(menuLayout));
                    tutorialStep = 1;
                    hasChanges = true;
                    skipView.setVisibility(View.GONE);
                    // commit writes the preference at once, and savedAppName is set too so the
                    // checks in this activity see the change without reading prefs again.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("appName", "tattoo");
                    savedAppName = "tattoo";
                    editor.commit();
                }
                else if(tutorialStep==8)
                  {
                      mode = "menus";
                      toolName = Detail.this.getResources().getString(R.string.save);

                      followButton.setImageBitmap(buildPreview(saveButton));
                      tutorialStep++;
                  }
                else if(tutorialStep==9)
                  {
                      mode = "menus";
                      toolName = Detail.this.getResources().getString(R.string.share);

                      followButton.setImageBitmap(buildPreview(shareButton));
                      tutorialStep++;
                  }
                else if(tutorialStep==10)
                {
                    mode = "menus";
                    toolName = Detail.this.getResources().getString(R.string.chnage1);

                    followButton.setImageBitmap(buildPreview(selectChangeButton));
                    // Steps 10 to 12 give changeButton the three backgrounds the hide handler
                    // cycles through, btnhide2, btnhide1 and btnhide3, while highlighting the same
                    // selector.
                    changeButton.setBackgroundResource(R.drawable.btnhide2);
                    tutorialStep++;
                }
                else if(tutorialStep==11)
                {
                    mode = "menus";
                    toolName = Detail.this.getResources().getString(R.string.chnage2);
                    changeButton.setBackgroundResource(R.drawable.btnhide1);
                    followButton.setImageBitmap(buildPreview(selectChangeButton));
                    tutorialStep++;
                }
                else if(tutorialStep==12)
                {
                    mode = "menus";
                    toolName = Detail.this.getResources().getString(R.string.chnage3);
                    changeButton.setBackgroundResource(R.drawable.btnhide3);
                    followButton.setImageBitmap(buildPreview(selectChangeButton));
                    tutorialStep = 1;
                    skipView.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("menu", "menu");
                    savedMenuName = "menu";
                    editor.commit();
                }

            }
        });

        // Closes the tool icons together with the tap catcher behind them.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconsLayout.setVisibility(View.GONE);
                tapLayout.setVisibility(View.GONE);
            }
        });
        // Each tap advances drawMode: 0 to 1 hides the step image and shows the drawing view; 1 to
        // 2 is turned into -1, showing only the step image; -1 to 0 shows both. changeButton gets
        // btnhide3 at 1, btnhide1 at -1 and btnhide2 at 0.
        hideImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawMode++;
                if(drawMode == 0) {

                    changeButton.setBackgroundResource(R.drawable.btnhide2);
                    descriptionImage.setVisibility(View.VISIBLE);
                }
               else if(drawMode == 1)
                {
                    changeButton.setBackgroundResource(R.drawable.btnhide3);
                    descriptionImage.setVisibility(View.GONE);
                }
                else if(drawMode == 2)
                {
                    changeButton.setBackgroundResource(R.drawable.btnhide1);
                    drawingView.setVisibility(View.GONE);
                    descriptionImage.setVisibility(View.VISIBLE);
                    drawMode = -1;
                    return;
                }
                else return;

                // Reached only for drawMode 0 and 1, where the drawing view is shown.
                drawingView.setVisibility(View.VISIBLE);



            }
        });
        // Toggles whether this lesson is a favourite, stored as a row of the tattoo table keyed by
        // position; favoriteState, first set by LoadTattooTask, tells which way to go.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("CheckButtonB", "" + menuState);
                if (favoriteState == 1) {
                    //add to database
                    dbHelper = new DatabaseHelper(Detail.this);
                    try {
                        dbHelper.createDatabase();

                    } catch (IOException ioe) {

                        // On adding, a failed createDatabase throws an Error, which ends the app,
                        // while the removal path below only prints the trace.
                        throw new Error("Unable TO Create DataBase");
                    }
                    try {

                        dbHelper.openDatabase();

                    } catch (SQLException sqle) {
                        sqle.printStackTrace();

                    }
                    database = dbHelper.getWritableDatabase();

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", Home.loadedItems.get(position).getTitle());
                    // Stores the number of steps less one, the same top number the step label
                    // shows.
                    contentValues.put("step", Home.loadedItems.get(position).getSteps().length - 1);
                    contentValues.put("main_img", Home.loadedItems.get(position).getMainImage());
                    contentValues.put("position", position);
                    database.insert("tattoo", null, contentValues);
                    dbHelper.close();
                    // The icon and favoriteState change whatever insert returns.
                    favoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    favoriteState++;
                } else {
                    //remove from database
                    dbHelper = new DatabaseHelper(Detail.this);
                    try {
                        dbHelper.createDatabase();

                    } catch (IOException ioe) {

                        ioe.printStackTrace();
                    }
                    try {

                        dbHelper.openDatabase();

                    } catch (SQLException sqle) {
                        sqle.printStackTrace();

                    }


                    database = dbHelper.getWritableDatabase();
                    // Deletes every row whose position matches, whatever its title.
                    cursor = database.rawQuery("Delete from tattoo where position='" + position + "';", null);
                    Log.e("delete1", "Delete from tattoo where position=" + position + " ;", null);
                    if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
                        do {
                            TattooItem tattooItem = new TattooItem();

                            currentTitle = cursor.getString(cursor.getColumnIndex("title"));
                            currentStep = cursor.getString(cursor.getColumnIndex("step"));
                            Log.d("viewdd", "" + cursor.getColumnIndex("step"));
                            currentPosition = cursor.getString(cursor.getColumnIndex("position"));
                            currentLevel = cursor.getString(cursor.getColumnIndex("level"));
                            currentMainImg = cursor.getString(cursor.getColumnIndex("main_img"));
                            tattooItem.setTitle(currentTitle);
                            tattooItem.setStep(currentStep);
                            tattooItem.setPosition(currentPosition);
                            tattooItem.setLevel(currentLevel);
                            tattooItem.setMainImage(currentMainImg);
                            tattooItems.add(tattooItem);
                        } while (cursor.moveToNext());

                    }
                    cursor.close();
                    database.close();
                    dbHelper.close();
                    favoriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    // favoriteState drops back to 1 here and rose to 2 on adding, so it alternates
                    // between those two values.
                    favoriteState--;
                }

            }
        });
        // Toggles the tool menu: opening turns this button 180 degrees, slides the menu panel down
        // and the undo and redo buttons in from the sides; closing reverses that and also hides
        // the tool icons. Either way the side panel is closed afterwards.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewPropertyAnimator viewPropertyAnimator = v.animate();
                if (menuState == 1) {
                    viewPropertyAnimator.rotation(180).setDuration(500);
                    Animation menuDownAnimation = AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);
                    menuDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            menuPanel.layout(menuPanel.getLeft(), menuPanel.getTop(), menuPanel.getRight(), menuPanel.getBottom());
                            // Opening while the tool tutorial is unrecorded shows the overlay over
                            // the brush size button; tutorialStep is left as it is, so the follow
                            // taps continue from its current value.
                            if (savedAppName.equals("")) {

                                mode = "tools";
                                toolName = Detail.this.getResources().getString(R.string.size);

                                skipView.setVisibility(View.VISIBLE);
                                followLayout.setVisibility(View.VISIBLE);
                                followButton.setImageBitmap(buildPreview(brushSizeButton));
                            } else
                                followLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    menuPanel.startAnimation(menuDownAnimation);
                    Animation animationLeft = AnimationUtils.loadAnimation(Detail.this, R.anim.rightside);
                    undoButton.startAnimation(animationLeft);
                    undoButton.layout(undoButton.getLeft(), undoButton.getTop(), undoButton.getRight(), undoButton.getBottom());
                    Animation animationRight = AnimationUtils.loadAnimation(Detail.this, R.anim.leftside);
                    redoButton.startAnimation(animationRight);
                    redoButton.layout(redoButton.getLeft(), redoButton.getTop(), redoButton.getRight(), redoButton.getBottom());
                    undoButton.setVisibility(View.VISIBLE);
                    redoButton.setVisibility(View.VISIBLE);
                    menuPanel.setVisibility(View.VISIBLE);
                    menuState++;

                } else {
                    viewPropertyAnimator.rotation(0).setDuration(500);
                    Animation menuUpAnimation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                    Animation menuLeftAnimation = AnimationUtils.loadAnimation(Detail.this, R.anim.hideleftanim);
                    Animation menuRightAnimation = AnimationUtils.loadAnimation(Detail.this, R.anim.hiderightanim);
                    menuUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Gives the panel empty bounds once the slide-up ends, so it takes no
                            // area until it is laid out again.
                            menuPanel.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    menuLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation
                                                             animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            undoButton.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    menuRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation
                                                             animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            redoButton.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    menuPanel.startAnimation(menuUpAnimation);
                    undoButton.startAnimation(menuLeftAnimation);
                    redoButton.startAnimation(menuRightAnimation);
                    undoButton.setVisibility(View.GONE);
                    redoButton.setVisibility(View.GONE);
                    menuPanel.setVisibility(View.GONE);
                    iconsLayout.setVisibility(View.GONE);
                    menuState--;
                    // Both branches leave sidePanelState at 1, the closed value, matching the side
                    // panel being closed below.
                    if (sidePanelState == 2) {
                        sidePanelState--;
                    } else {
                        sidePanelState = 1;
                    }

                }

                // The side panel is slid up and hidden on every tap of this button, whether the
                // menu opened or closed.
                Animation sideMenuUpAnimation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                sideMenuUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sidePanel.layout(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                sidePanel.startAnimation(sideMenuUpAnimation);
                sidePanel.setVisibility(View.GONE);
                // The panel was just set to GONE, so this always takes the else branch and turns
                // menuLayout back to 0 degrees.
                if (sidePanel.getVisibility() == View.VISIBLE) {
                    sidePanel.setVisibility(View.VISIBLE);
                    viewPropertyAnimator = menuLayout.animate().rotation(180);
                    viewPropertyAnimator.setDuration(500);
                } else {
                    sidePanel.setVisibility(View.GONE);
                    viewPropertyAnimator = menuLayout.animate().rotation(0);
                    viewPropertyAnimator.setDuration(500);
                }
            }
        });
        // Toggles the tool icon panel, showing tapLayout with it so a tap outside closes both; it
        // sets the two views' visibility for drawMode and turns drawing on, which the move tool
        // turns off.
        brushSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (  drawMode == 0) {
                    if (iconsLayout.getVisibility() == View.VISIBLE) {
                        iconsLayout.setVisibility(View.GONE);
                    } else {
                        tapLayout.setVisibility(View.VISIBLE);
                        iconsLayout.setVisibility(View.VISIBLE);
                        iconsLayout.bringToFront();
                    }
                    drawingView.drawEnabled = true;

                }
                else if (  drawMode == 1) {
                    if (iconsLayout.getVisibility() == View.VISIBLE) {
                        iconsLayout.setVisibility(View.GONE);
                    } else {
                        tapLayout.setVisibility(View.VISIBLE);
                        iconsLayout.setVisibility(View.VISIBLE);
                        iconsLayout.bringToFront();
                    }
                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);
                    drawingView.drawEnabled = true;
                }
                else if (  drawMode == -1) {
                    if (iconsLayout.getVisibility() == View.VISIBLE) {
                        iconsLayout.setVisibility(View.GONE);
                    } else {
                        tapLayout.setVisibility(View.VISIBLE);
                        iconsLayout.setVisibility(View.VISIBLE);
                        iconsLayout.bringToFront();
                    }
                    descriptionImage.setVisibility(View.VISIBLE);
                    drawingView.setVisibility(View.GONE);
                    drawingView.drawEnabled = true;

                }

                // The size listener is installed again on each tap of this button, so picker
                // changes before the first tap do not reach the drawing view.
                sizePicker.setOnProgressChangedListener(new Croller.a() {
                    @Override
                    public void a(int progress) {
                        sizePicker.setLabel(String.valueOf(progress));

                        sliderValue = progress;
                        brushSizeValue = sliderValue;
                        brushSize = brushSizeValue;
                     // Progress is read as dp for the preview dot: at progress 5 on a screen with
                     // density 2 the dot becomes 10 by 10 pixels. The drawing view gets the raw
                     // progress value.
                     int dimensionInDp = (int)
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        sliderValue,
                                        Detail.this.getResources().getDisplayMetrics());
                       pointImage.getLayoutParams().height = dimensionInDp;
                        pointImage.getLayoutParams().width = dimensionInDp;
                        pointImage.requestLayout();
                        drawingView.setBrushSize(brushSize);
                    }
                });

            }
        });
        // A tap outside the icons closes the icon panel and this catcher.
        tapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapLayout.setVisibility(View.GONE);
                iconsLayout.setVisibility(View.GONE);
            }
        });
        // Hides the icons, shows the views for drawMode and turns erasing on; drawEnabled is not
        // changed here.
        rubberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawMode == 0) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.VISIBLE);

                }
                else if (drawMode == 1) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);

                }
                else if (drawMode == -1) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    descriptionImage.setVisibility(View.VISIBLE);

                }
                drawingView.setErase(true);

            }
        });
        // Turns erasing off and opens the colour picker with the current colour; the returned id
        // is kept in dialogId so onSaveInstanceState can store it.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawMode == 0) {

                    drawingView.setErase(false);
                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.VISIBLE);

                }
                else if (drawMode == 1) {

                    drawingView.setErase(false);
                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);

                }
                else if (drawMode == -1) {

                    drawingView.setErase(false);
                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    descriptionImage.setVisibility(View.VISIBLE);

                }
                dialogId = new com.onegravity.colorpicker.b(Detail.this, backgroundColor, true).n();
                m.a(dialogId, Detail.this);

            }
        });
        // Sets up a one-gesture drag of the step image: drawing turns off, touchMode becomes DRAG
        // and this activity becomes the image's touch listener. In drawMode 0 the drawing view is
        // hidden during the gesture, and onTouch shows it again when a finger lifts.
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawMode == 0) {

                    drawingView.setVisibility(View.GONE);

                }
                else if (drawMode == 1) {

                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);

                }
                else if (drawMode == -1) {

                    drawingView.setVisibility(View.GONE);
                    descriptionImage.setVisibility(View.VISIBLE);

                }
                else return;
                drawingView.drawEnabled = false;
                iconsLayout.setVisibility(View.GONE);
                touchMode = TOUCH_DRAG;
                descriptionImage.setOnTouchListener(Detail.this);

            }
        });
        // Returns to freehand drawing: icons closed, drawing on, eraser off, views set for
        // drawMode.
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawMode == 0) {

                    drawingView.setVisibility(View.VISIBLE);

                }
                else if (drawMode == 1) {

                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);

                }
                else if (drawMode == -1) {

                    drawingView.setVisibility(View.GONE);
                    descriptionImage.setVisibility(View.VISIBLE);

                }
                else return;
                iconsLayout.setVisibility(View.GONE);
                drawingView.drawEnabled = true;
                drawingView.setErase(false);

            }
        });
        // Works like move but sets ZOOM and leaves drawEnabled unchanged; in drawMode 0 the
        // drawing view is hidden until a finger lifts.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawMode == 0) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);

                }
                else if (drawMode == 1) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);

                }
                else if (drawMode == -1) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    descriptionImage.setVisibility(View.VISIBLE);

                }
                else return;
                touchMode = TOUCH_ZOOM;
                descriptionImage.setOnTouchListener(Detail.this);

            }
        });
        // Opens or closes the side panel according to sidePanelState and turns this button to
        // match.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sidePanelState == 1) {
                    Animation sidePanelDownAnimation = AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);
                    sidePanelDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sidePanel.layout(sidePanel.getLeft(), sidePanel.getTop(), sidePanel.getRight(), sidePanel.getBottom());
                            // On the first opening of the side panel while the menu tutorial is
                            // still pending, tutorialStep jumps to 8 so the follow taps walk the menu
                            // items and not the tools.
                            if (savedMenuName.equals("")) {
                                hasChanges = true;
                                mode = "menus";
                                toolName = Detail.this.getResources().getString(R.string.delete);

                                followLayout.setVisibility(View.VISIBLE);
                                skipView.setVisibility(View.VISIBLE);
                                // followLayout was just made visible, so followButton may not have
                                // a size yet; the 100 ms delay lets a layout pass run before
                                // buildPreview, which returns null at zero size.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        followButton.setImageBitmap(buildPreview(deleteButton));
                                    }
                                }, 100);

                                tutorialStep = 8;
                            } else
                                followLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    sidePanel.startAnimation(sidePanelDownAnimation);
                    sidePanel.setVisibility(View.VISIBLE);
                    sidePanelState++;

                } else {
                    Animation sidePanelUpAnimation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                    sidePanelUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sidePanel.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    sidePanel.startAnimation(sidePanelUpAnimation);
                    sidePanel.setVisibility(View.GONE);
                    sidePanelState--;
                }

                // Visibility was set just above, so the button turns to 180 degrees when the panel
                // opened and back to 0 when it closed.
                ViewPropertyAnimator viewPropertyAnimator;
                if (sidePanel.getVisibility() == View.VISIBLE) {
                    sidePanel.setVisibility(View.VISIBLE);
                    viewPropertyAnimator = v.animate().rotation(180);
                    viewPropertyAnimator.setDuration(500);
                } else {
                    sidePanel.setVisibility(View.GONE);
                    viewPropertyAnimator = v.animate().rotation(0);
                    viewPropertyAnimator.setDuration(500);
                }
            }
        });
        // Undo and redo are handed straight to the drawing view.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.undo();

            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.redo();
            }
        });
        // Steps back only above index 0, and writes the label after showStep, which resets it;
        // with 5 images, going back from 3 shows "2/4".
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSets.get(position).getSteps().length > 0 && stepIndex > 0) {
                    stepIndex--;
                    showStep(position, stepIndex);
                    stepCountView.setText(stepIndex + "/" + (Home.loadedItems.get(position).getSteps().length - 1));
                }
            }
        });
        // Steps forward only below the last index: with 5 images the index stops at 4 and the
        // label at "4/4".
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSets.get(position).getSteps().length > 0 && stepIndex < imageSets.get(position).getSteps().length - 1) {
                    stepIndex++;
                    showStep(position, stepIndex);
                    stepCountView.setText(stepIndex + "/" + (Home.loadedItems.get(position).getSteps().length - 1));
                }
            }
        });
        // Closes the side panel from inside it: slide up, hide, turn menuLayout back to 0, since
        // the visibility check always finds it GONE, and lower sidePanelState by one.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation sideMenuUpAnimation = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                sideMenuUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sidePanel.layout(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                sidePanel.startAnimation(sideMenuUpAnimation);
                sidePanel.setVisibility(View.GONE);
                ViewPropertyAnimator viewPropertyAnimator;
                if (sidePanel.getVisibility() == View.VISIBLE) {
                    sidePanel.setVisibility(View.VISIBLE);
                    viewPropertyAnimator = menuLayout.animate().rotation(180);
                    viewPropertyAnimator.setDuration(500);
                } else {
                    sidePanel.setVisibility(View.GONE);
                    viewPropertyAnimator = menuLayout.animate().rotation(0);
                    viewPropertyAnimator.setDuration(500);
                }
                sidePanelState--;
            }
        });
        // Asks for confirmation before clearing the drawing view; Cancel leaves it untouched.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Detail.this);
                builder.setTitle("New drawing");
                builder.setMessage("Start new drawing (you will lose the current drawing)?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        drawingView.startNew();
                        dialog.dismiss();

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });
        // Checks write permission first; when it is missing the request is made and, since
        // writePermission still holds the old value, the toast reports not saved, so the user taps
        // save again after granting.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int REQUEST_CODE = 0;
                int writePermission = ContextCompat.checkSelfPermission(Detail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Detail.this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);

                }
                if (writePermission == PackageManager.PERMISSION_GRANTED) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Detail.this);
                    builder.setTitle("Save drawing");
                    builder.setMessage("Save drawing to device Gallery?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The grid background is hidden around the capture and shown again
                            // after; the layout's drawing cache, with white behind transparent
                            // parts, is copied into a new bitmap before being written.
                            gridBackground.setVisibility(View.GONE);
                            drawingLayout.setDrawingCacheEnabled(true);
                            drawingLayout.setDrawingCacheBackgroundColor(Color.WHITE);
                            Bitmap bitmap = Bitmap.createBitmap(drawingLayout.getDrawingCache());
                            Toast.makeText(Detail.this, saveImage(bitmap) ? "Saved Successfully" : "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                            gridBackground.setVisibility(View.VISIBLE);


                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();


                } else {
                    Toast.makeText(Detail.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Writes the current drawing to images/image.png in the app cache directory, replacing the
        // last shared image, and offers it through the chooser with a content URI from
        // FileProvider, whose authority comes from the authority string resource. An IOException
        // only prints its trace, and no chooser opens.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    gridBackground.setVisibility(View.GONE);
                    drawingLayout.setDrawingCacheEnabled(true);
                    drawingLayout.setDrawingCacheBackgroundColor(Color.WHITE);
                    Bitmap bitmap = Bitmap.createBitmap(drawingLayout.getDrawingCache());
                    gridBackground.setVisibility(View.VISIBLE);
                    File file = new File(Detail.this.getCacheDir(), "images");
                    file.mkdirs();
                    FileOutputStream fOut = new FileOutputStream(file + "/image.png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.close();
                    Uri bmpUri = FileProvider.getUriForFile(Detail.this, Detail.this.getResources().getString(R.string.authority), new File(file + "/image.png"));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    Detail.this.startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 1 while this lesson is not a favourite, 2 while it is; LoadTattooTask sets it at start and
     * the favourite button flips it.
     */
    int favoriteState = 1;

    /**
     * Finds at start whether the lesson is a favourite: doInBackground collects the tattoo rows
     * whose position matches into tattooItems off the main thread, and onPostExecute, on the main
     * thread, sets the icon and favoriteState from whether any were found.
     */
    private class LoadTattooTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {

            // Uses and replaces the shared dbHelper, database and cursor fields, which the
            // favourite handler also assigns.
            tattooItems.clear();
            dbHelper = new DatabaseHelper(Detail.this);
            try {
                dbHelper.createDatabase();

            } catch (IOException ioe) {

                ioe.printStackTrace();
            }
            try {

                dbHelper.openDatabase();

            } catch (SQLException sqle) {
                sqle.printStackTrace();

            }
            database = dbHelper.getReadableDatabase();
            // Any exception while querying is dropped, leaving tattooItems with the rows read so
            // far, possibly none, which shows as not a favourite.
            try {
                cursor = database.rawQuery("select * from tattoo where position='" + position + "';", null);

                Log.d("SIZWA", "" + cursor.getCount());

                if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
                    do {
                        TattooItem tattooItem = new TattooItem();

                        currentTitle = cursor.getString(cursor.getColumnIndex("title"));
                        currentStep = cursor.getString(cursor.getColumnIndex("step"));
                        Log.d("viewdd", "" + cursor.getColumnIndex("step"));
                        currentPosition = cursor.getString(cursor.getColumnIndex("position"));
                        currentLevel = cursor.getString(cursor.getColumnIndex("level"));
                        currentMainImg = cursor.getString(cursor.getColumnIndex("main_img"));
                        tattooItem.setTitle(currentTitle);
                        tattooItem.setStep(currentStep);
                        tattooItem.setPosition(currentPosition);
                        tattooItem.setLevel(currentLevel);
                        tattooItem.setMainImage(currentMainImg);
                        tattooItems.add(tattooItem);
                    } while (cursor.moveToNext());
                }

                cursor.close();
                database.close();
                dbHelper.close();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d("CheckB", "" + menuState);
            // No matching rows means not a favourite, with the outline icon and state 1; one or
            // more means the filled icon and state 2.
            if (tattooItems.size()==0) {

                favoriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                favoriteState = 1;
            } else {

                favoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                favoriteState = 2;

            }


        }
    }
    /**
     * Shared by LoadTattooTask and the favourite handler; each use makes a new helper and closes
     * it when done.
     */
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    Cursor cursor=null;
    /**
     * Rows of the tattoo table for this lesson's position; initViews creates the list before
     * LoadTattooTask runs, since the task clears it first.
     */
    ArrayList<TattooItem> tattooItems;
    /**
     * Moves, scales and rotates the step image by matrix for the move and zoom tools, which attach
     * this activity as the image's touch listener. It returns true for every event, so the view
     * consumes the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;
        // Matrix scale type is set on each event so the matrices given below decide where the
        // image sits; bound adjusting is turned off with it.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setAdjustViewBounds(false);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // savedMatrix snapshots the image position at the start of the gesture, as the
                // view shows it (fitted by fitImageToView until a gesture moves it). Each move
                // rebuilds drawMatrix from this snapshot and does not add to the last frame. For
                // example, a touch that starts at (100,100) and is now at (130,90) gives a shift
                // of (30,-10) from the snapshot.
                drawMatrix.set(imageView.getImageMatrix());
                savedMatrix.set(drawMatrix);
                startPoint.set(event.getX(), event.getY());
                pointerCoords = null;
                break;
            // Lifting any finger ends the gesture and restores the drawing view for drawMode:
            // shown for 0 and 1, hidden for -1.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TOUCH_NONE;
                pointerCoords = null;
                if (drawMode == 0 || drawMode == 1)
                    drawingView.setVisibility(View.VISIBLE);
                else if (  drawMode == -1)
                    drawingView.setVisibility(View.GONE);
                break;

            // A second finger starts a pinch: the start gap and pivot are stored only when the
            // fingers are over 10 pixels apart, while the angle is stored each time for rotation.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = pointerDistance(event);
                if (oldDistance > 10f) {
                    savedMatrix.set(drawMatrix);
                    midPoint(midPoint, event);

                }
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                oldRotation = angleBetween(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // getX and getY without an index read the first pointer, so only that finger moves
                // the image.
                if (touchMode == TOUCH_DRAG) {
                    drawMatrix.set(savedMatrix);
                    float moveX = event.getX() - startPoint.x;
                    float moveY = event.getY() - startPoint.y;
                    drawMatrix.postTranslate(moveX, moveY);
                    imageView.setImageMatrix(drawMatrix);
                    return true;
                } else if (touchMode == TOUCH_ZOOM) {
                    float newDistance = pointerDistance(event);

                    // Gaps of 10 pixels or less are skipped. With a start gap of 100 and a current
                    // gap of 150 the scale is 1.5 about midPoint: with midPoint at (200,300), a
                    // point at (300,300) moves to (350,300).
                    if (newDistance > 10f) {
                        drawMatrix.set(savedMatrix);
                        float scale = newDistance / oldDistance;
                        drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }

                    // Rotation needs exactly three fingers down, although the angle comes from the
                    // first two; the change since the last pointer-down is applied on top of the
                    // scale.
                    if (pointerCoords != null && event.getPointerCount() == 3) {
                        newRotation = angleBetween(event);
                        float rotation = newRotation - oldRotation;
                        float[] values = new float[9];
                        drawMatrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float sx = values[Matrix.MSCALE_X];
                        // The pivot is the translation plus half the view size times the x scale:
                        // with translation (50,80), scale 2 and a 400 by 600 view it is (450,680).
                        float xc = (v.getWidth() / 2) * sx;
                        float yc = (v.getHeight() / 2) * sx;
                        drawMatrix.postRotate(rotation, tx + xc, ty + yc);
                    }
                    imageView.setImageMatrix(drawMatrix);
                    return true;
                }
        }
        // For other events and touch modes the current drawMatrix is applied again unchanged.
        imageView.setImageMatrix(drawMatrix);
        return true;
    }

    /**
     * The order matters: tattooItems exists before LoadTattooTask clears it, position is read
     * before showStep uses it, and the handlers are installed last, after all views are found.
     */
    public void initViews() {
        skipView = findViewById(R.id.txt_skip);
        selectView = findViewById(R.id.txt_select);
        titleView = findViewById(R.id.txt_title);
        deleteView = findViewById(R.id.txt_delete);
        saveView = findViewById(R.id.txt_save);
        shareView = findViewById(R.id.txt_share);
        hideView = findViewById(R.id.txt_hide);
        closeView = findViewById(R.id.txt_close);
        stepCountView = findViewById(R.id.txt_step_count);
        stepsView = findViewById(R.id.txt_steps);
        favoriteButton = findViewById(R.id.btn_fav);
        menuButton = findViewById(R.id.img_menu);
        brushSizeButton = findViewById(R.id.brushSize);
        rubberButton = findViewById(R.id.rubber);
        colorButton = findViewById(R.id.chooseColor);
        brushButton = findViewById(R.id.brush);
        moveButton = findViewById(R.id.moveit);
        zoomButton = findViewById(R.id.zoom);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        previousButton = findViewById(R.id.btn_previous);
        nextButton = findViewById(R.id.btn_next);
        gridBackground = findViewById(R.id.gridbackg);
        descriptionImage = findViewById(R.id.decrip);
        pointImage = findViewById(R.id.img_point);
        changeButton = findViewById(R.id.img_change);
        closeButton = findViewById(R.id.img_close);
        followButton = findViewById(R.id.img_follow);
        deleteButton = findViewById(R.id.img_delete);
        saveButton = findViewById(R.id.img_save);
        shareButton = findViewById(R.id.img_share);
        selectChangeButton = findViewById(R.id.img_select_change);

        menuLayout = findViewById(R.id.btn_menu);
        closeLayout = findViewById(R.id.rl_close);
        deleteLayout = findViewById(R.id.rl_delete);
        saveLayout = findViewById(R.id.rl_save);
        shareLayout = findViewById(R.id.rl_share);

        drawingLayout = findViewById(R.id.rel_text);
        iconsLayout = findViewById(R.id.icons);
        tapLayout = findViewById(R.id.rl_tap);
        hideImageLayout = findViewById(R.id.rl_hide_img);
        followLayout = findViewById(R.id.rl_follow);

        sidePanel = findViewById(R.id.ll_sidemenu);
        menuPanel = findViewById(R.id.ll_menu);
        drawingView = findViewById(R.id.drawing);
        sizePicker = findViewById(R.id.number_picker);
        // changeButton starts with btnhide2, the background the hide handler gives drawMode 0.
        changeButton.setBackgroundResource(R.drawable.btnhide2);
        patuaFont = Typeface.createFromAsset(getAssets(), "font/PatuaOne-Regular.otf");
        georgiaFont = Typeface.createFromAsset(getAssets(), "font/Georgia.ttf");
        skipView.setTypeface(patuaFont);
        selectView.setTypeface(patuaFont);
        titleView.setTypeface(georgiaFont);
        deleteView.setTypeface(patuaFont);
        saveView.setTypeface(patuaFont);
        shareView.setTypeface(patuaFont);
        hideView.setTypeface(patuaFont);
        closeView.setTypeface(patuaFont);
        stepCountView.setTypeface(patuaFont);
        stepsView.setTypeface(patuaFont);
        tattooItems = new ArrayList<>();

        String text = getResources().getString(R.string.skip);
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        skipView.setText(content);
        skipView.setVisibility(View.GONE);
        // Tutorial progress lives in the private "Follow" preferences: "appName" becomes "tattoo"
        // once the tool part is done and "menu" becomes "menu" once the menu part is done; an
        // empty string means not yet.
        prefs = getSharedPreferences("Follow", MODE_PRIVATE);
        savedAppName = prefs.getString("appName", "");
        savedMenuName = prefs.getString("menu", "");
        // Only when neither part is recorded does the overlay appear at launch, highlighting the
        // menu button; buildPreview is posted 100 ms later because followButton has no size until
        // laid out.
        if (savedAppName.equals("") && savedMenuName.equals("")) {

            followLayout.setVisibility(View.VISIBLE);

            toolName = Detail.this.getResources().getString(R.string.menu);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    followButton.setImageBitmap(buildPreview(menuButton));
                }
            }, 100);
        } else
            followLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        position = intent.getIntExtra("EXTRA_position", 0);
        // The favourite lookup reads position, so it starts once position is set.
        new LoadTattooTask().execute();
        // This call counts toward clickCount like the step changes do.
        showStep(position, 0);
        setListeners();
    }

    /**
     * Clears the recorded dialog id, so a recreated activity no longer passes it to m.a in
     * onCreate.
     */
    @Override
    public void c() {
        dialogId = -1;
    }

    /**
     * Stores the colour so it is saved with the instance state and given to the picker next time
     * it opens, and hands it to DrawinggView.setPaintColor, which is called on the class, not on
     * drawingView.
     */
    @Override
    public void f(int color) {
        backgroundColor = color;
        DrawinggView.setPaintColor(color);
    }

    /**
     * Restores the dialog id and colour before the layout is set, and passes a recorded id back to
     * m.a once the views exist. loadAd runs before initViews, whose showStep call starts
     * clickCount, and imageSets must be set before initViews because showStep reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dialogId = savedInstanceState.getInt("mDialogId");
            backgroundColor = savedInstanceState.getInt("mBackgroundColor");
        }

        setContentView(R.layout.activity_detail);
        if (dialogId != -1) {
            m.a(dialogId, this);
        }

        loadAd();

        imageSets = Home.loadedItems;
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request gives no results.
        int permission1 = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same keys onCreate reads back.
        outState.putInt("mDialogId", dialogId);
        outState.putInt("mBackgroundColor", backgroundColor);
    }

    /**
     * The picture is saved under a folder named after app_name on external storage. A random UUID
     * in the name keeps each save in its own file. The media scan broadcast lets the gallery list
     * the new file. Returns whether the file was written.
     */
    public boolean saveImage(Bitmap finalBitmap) {

        // The folder is app_name under the external storage directory, created on the first save.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String appDirectoryName = getString(R.string.app_name);
        File imageRoot = new File(root + "/" + appDirectoryName + "/");
        try {
            if (!imageRoot.exists()) {
                imageRoot.mkdirs();
            }
            // A name is Editor followed by a random UUID and .png, so the delete below only
            // matters on a repeated UUID.
            UUID uid = UUID.randomUUID();
            String name = "Editor" + uid.toString() + ".png";
            File file = new File(imageRoot + "/", name);
            String imagePath = file.getAbsolutePath();
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            scanFile(imagePath);
            out.flush();
            out.close();

            return true;
        } catch (Exception e) {
            // Any failure, such as a missing permission or a full disk, returns false, and the
            // caller then shows "Not Saved Successfully".
            return false;
        }
    }
    boolean hasChanges = false;
}
