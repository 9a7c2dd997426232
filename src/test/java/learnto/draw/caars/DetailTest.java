/*
 * Robolectric tests for the Detail screen. Each test opens it through a tap on the first Home grid
 * cell and holds until the step image has loaded. They check step navigation and its counter, and
 * how the size, colour, brush and eraser tools shape later strokes. They also cover undo and redo,
 * the menus, the move and pinch gestures on the step image, the layer toggle, favourites in table
 * tattoo, saving and sharing, and the tutorial hints. Strokes are seen through a recording Canvas,
 * and touches are sent as raw MotionEvents.
 */
package learnto.draw.caars;

import static learnto.draw.caars.AppTestSupport.chosenIntent;
import static learnto.draw.caars.AppTestSupport.clickDialogButton;
import static learnto.draw.caars.AppTestSupport.idleFor;
import static learnto.draw.caars.AppTestSupport.idleUntil;
import static learnto.draw.caars.AppTestSupport.openDetail;
import static learnto.draw.caars.AppTestSupport.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import learnto.draw.utilities.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private ActivityController<Detail> controller;
    private Detail detail;
    private DrawinggView drawing;
    private ImageView image;

    @Before
    public void open() {
        controller = openDetail(0);
        detail = controller.get();
        drawing = detail.findViewById(R.id.drawing);
        image = detail.findViewById(R.id.decrip);
        // The step image loads in the background, and later checks read its matrix and visibility,
        // so setup waits for it.
        idleUntil(() -> image.getDrawable() != null);
    }

    private void click(int id) {
        detail.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return detail.findViewById(id).getVisibility();
    }

    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The paints of the strokes that the drawing layer draws, in order. */
    private List<Paint> strokes() {
        List<Paint> paints = new ArrayList<>();
        // DrawinggView.onDraw calls drawPath once per stroke in list order, so index n of the
        // result is the nth stroke still drawn; undone strokes are absent.
        drawing.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                paints.add(paint);
            }
        });
        return paints;
    }

    private void stroke() {
        // DrawinggView adds the stroke on down, extends it on move and up, and ends it on up, so
        // each call leaves one more finished stroke.
        touch(drawing, MotionEvent.ACTION_DOWN, 20, 20);
        touch(drawing, MotionEvent.ACTION_MOVE, 60, 60);
        touch(drawing, MotionEvent.ACTION_UP, 80, 80);
    }

    /**
     * Walks the view tree depth first, so the slider indices used below follow the order of the
     * views in the colour dialog.
     */
    private static void collectSeekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSeekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static int favouriteRows(Detail detail, int position) {
        // The position column is text, so the number is bound as its string, 2 as "2"; both the
        // cursor and the helper are closed once the count is read.
        try (DatabaseHelper helper = new DatabaseHelper(detail);
             Cursor rows = helper.getReadableDatabase().rawQuery("select * from tattoo where position=?",
                     new String[]{String.valueOf(position)})) {
            return rows.getCount();
        }
    }

    @Test
    public void stepsMoveWithinBoundsAndTheCounterFollows() {
        assertEquals("Sports Car", text(R.id.txt_title));
        assertEquals("0/4", text(R.id.txt_step_count));
        click(R.id.btn_previous);
        // The first step is 0, and Previous there leaves the counter as it was.
        assertEquals("0/4", text(R.id.txt_step_count));
        for (int i = 0; i < 6; i++) {
            click(R.id.btn_next);
        }
        // Six Next taps from 0 stop at the last step, 4, and go no further.
        assertEquals("4/4", text(R.id.txt_step_count));
        click(R.id.btn_previous);
        assertEquals("3/4", text(R.id.txt_step_count));
    }

    @Test
    public void drawingToolsSetTheStrokesThatFollow() {
        click(R.id.brushSize);
        assertEquals(View.VISIBLE, visibility(R.id.icons));
        ((SeekBar) detail.findViewById(R.id.number_picker)).setProgress(12);
        float density = detail.getResources().getDisplayMetrics().density;
        // The preview dot is sized in dp: for instance, progress 12 on a density of 2 gives a
        // width of 24 pixels, cut to an int.
        assertEquals((int) (12 * density), detail.findViewById(R.id.img_point).getLayoutParams().width);

        click(R.id.chooseColor);
        List<SeekBar> sliders = new ArrayList<>();
        collectSeekBars(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sliders);
        assertEquals(4, sliders.size());
        // Setting only the second slider to 255 is expected to give opaque red, 0xFFFF0000.
        sliders.get(1).setProgress(255);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        stroke();
        assertEquals(0xFFFF0000, strokes().get(0).getColor());
        // The stroke width is the slider's progress, 12, not the dp-scaled width of the dot.
        assertEquals(12f, strokes().get(0).getStrokeWidth(), 0f);

        click(R.id.rubber);
        stroke();
        // Each stroke gets a fresh Paint at ACTION_DOWN, so the eraser mode shows only on strokes
        // begun while the rubber was chosen, and the next brush stroke has none.
        assertNotNull(strokes().get(1).getXfermode());
        click(R.id.brush);
        stroke();
        assertNull(strokes().get(2).getXfermode());

        // Undo moves the last of three strokes to the redo list, and redo brings it back.
        click(R.id.btn_undo);
        assertEquals(2, strokes().size());
        click(R.id.btn_redo);
        assertEquals(3, strokes().size());

        click(R.id.rl_delete);
        // Delete asks first; only the confirmed answer clears every stroke.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, strokes().size());
    }

    @Test
    public void aNewStrokeEndsTheRedoHistory() {
        stroke();
        stroke();
        click(R.id.btn_undo);
        // Two strokes, then undo, leaves one drawn and one to redo; this stroke makes two drawn
        // and empties the redo list, so redo adds nothing.
        stroke();
        click(R.id.btn_redo);
        assertEquals(2, strokes().size());
    }

    @Test
    public void toolsMenuAndSidePanelOpenAndShut() {
        click(R.id.img_menu);
        assertEquals(View.VISIBLE, visibility(R.id.ll_menu));
        assertEquals(View.VISIBLE, visibility(R.id.btn_undo));
        click(R.id.img_menu);
        assertEquals(View.GONE, visibility(R.id.ll_menu));
        assertEquals(View.GONE, visibility(R.id.btn_redo));

        click(R.id.btn_menu);
        assertEquals(View.VISIBLE, visibility(R.id.ll_sidemenu));
        // The side panel shuts either from its close row or from a second tap on the button that
        // opened it.
        click(R.id.rl_close);
        assertEquals(View.GONE, visibility(R.id.ll_sidemenu));
        click(R.id.btn_menu);
        assertEquals(View.VISIBLE, visibility(R.id.ll_sidemenu));
        click(R.id.btn_menu);
        assertEquals(View.GONE, visibility(R.id.ll_sidemenu));
    }

    @Test
    public void moveDragsAndPinchScalesTheStepImage() {
        float[] values = new float[9];
        float[] fitted = new float[9];
        image.getImageMatrix().getValues(fitted);
        // The image starts with a fitting matrix, so the later checks compare with these values
        // and not with the identity.
        assertFalse(image.getImageMatrix().isIdentity());
        click(R.id.moveit);
        // The move tool passes touches to the image by turning drawing off and hiding the layer;
        // ending the gesture shows the layer again.
        assertFalse(drawing.drawEnabled);
        assertEquals(View.GONE, drawing.getVisibility());
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 130, 90);
        touch(image, MotionEvent.ACTION_UP, 130, 90);
        assertEquals(View.VISIBLE, drawing.getVisibility());
        // The gesture used up the tool: a second drag moves nothing.
        touch(image, MotionEvent.ACTION_DOWN, 0, 0);
        touch(image, MotionEvent.ACTION_MOVE, 50, 50);
        touch(image, MotionEvent.ACTION_UP, 50, 50);
        // The matrix is read after both drags, so a shift of exactly +30, -10, the first drag's
        // delta, shows the second drag moved nothing.
        image.getImageMatrix().getValues(values);
        assertEquals(fitted[Matrix.MSCALE_X], values[Matrix.MSCALE_X], 0.01f);
        assertEquals(fitted[Matrix.MTRANS_X] + 30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(fitted[Matrix.MTRANS_Y] - 10f, values[Matrix.MTRANS_Y], 0.01f);

        click(R.id.zoom);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100);
        touch(image, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        new Matrix(image.getImageMatrix()).getValues(values);
        // Two fingers 100 apart spread to 200 apart, so the scale doubles from the fitted one,
        // with no skew yet.
        assertEquals(2f * fitted[Matrix.MSCALE_X], values[Matrix.MSCALE_X], 0.01f);
        assertEquals(0f, values[Matrix.MSKEW_X], 0.01f);
        // A third finger turns the image.
        touch(image, MotionEvent.ACTION_POINTER_DOWN, 50, 100, 250, 100, 150, 200);
        touch(image, MotionEvent.ACTION_MOVE, 150, 0, 150, 200, 150, 200);
        image.getImageMatrix().getValues(values);
        // A non-zero skew term shows that the matrix now holds a rotation.
        assertNotEquals(0f, values[Matrix.MSKEW_X], 0.01f);
    }

    @Test
    public void hideToggleCyclesTheLayersAndToolsKeepThem() {
        ImageView icon = detail.findViewById(R.id.img_change);
        // The toggle cycles three states, each with its own icon: image hidden, then drawing
        // hidden, then both shown; picking a tool afterwards keeps the state.
        click(R.id.rl_hide_img);
        assertEquals(R.drawable.btnhide3, resourceOf(icon.getBackground()));
        click(R.id.brush);
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.VISIBLE, drawing.getVisibility());

        click(R.id.rl_hide_img);
        assertEquals(R.drawable.btnhide1, resourceOf(icon.getBackground()));
        click(R.id.brushSize);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, drawing.getVisibility());

        click(R.id.rl_hide_img);
        assertEquals(R.drawable.btnhide2, resourceOf(icon.getBackground()));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, drawing.getVisibility());
    }

    @Test
    public void heartAddsAndRemovesTheFavouriteAndItsStateIsReadOnOpen() {
        Detail truck = Robolectric.buildActivity(Detail.class, new Intent(detail, Detail.class).putExtra("EXTRA_position", 2)).setup().get();
        ImageView heart = truck.findViewById(R.id.btn_fav);
        // The favourite state is looked up in the background, so it is finished before the heart
        // is read.
        AppTestSupport.finishAsyncTasks();
        assertEquals(R.drawable.ic_favorite_border_black_24dp, resourceOf(heart.getDrawable()));
        heart.performClick();
        // One tap adds exactly one row, whose position is the entry's index, 2.
        assertEquals(1, favouriteRows(truck, 2));
        assertEquals(R.drawable.ic_favorite_black_24dp, resourceOf(heart.getDrawable()));

        Detail again = Robolectric.buildActivity(Detail.class, truck.getIntent()).setup().get();
        ImageView againHeart = again.findViewById(R.id.btn_fav);
        // The reopened screen has to show the filled heart from the stored row before the second
        // tap removes it.
        idleUntil(() -> resourceOf(againHeart.getDrawable()) == R.drawable.ic_favorite_black_24dp);
        againHeart.performClick();
        assertEquals(0, favouriteRows(again, 2));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, resourceOf(againHeart.getDrawable()));

        ImageView otherHeart = detail.findViewById(R.id.btn_fav);
        AppTestSupport.finishAsyncTasks();
        // Favourites are kept per position, so the entry at 0, opened in setup, stays unmarked.
        assertEquals(R.drawable.ic_favorite_border_black_24dp, resourceOf(otherHeart.getDrawable()));
    }

    @Test
    public void saveAsksForPermissionThenWritesAPng() throws Exception {
        click(R.id.rl_save);
        // Without the storage permission the save fails at once and asks for that permission.
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        // A request that is cancelled answers with no results.
        detail.onRequestPermissionsResult(0, new String[0], new int[0]);

        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));
        // A file where the folder belongs leaves nowhere to save.
        assertTrue(folder.createNewFile());
        click(R.id.rl_save);
        // With the permission, saving asks for confirmation, and the positive button starts the
        // write.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());

        assertTrue(folder.delete());
        click(R.id.rl_save);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty png lands in the folder named after the app.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertEquals(View.VISIBLE, visibility(R.id.gridbackg));
    }

    @Test
    public void shareOffersTheCachedPngThroughTheFileProvider() {
        AppTestSupport.forgetFileProviderRoots();
        click(R.id.rl_share);
        File shared = new File(detail.getCacheDir(), "images/image.png");
        // The picture is written to images/image.png in the cache folder before the chooser opens.
        assertTrue(shared.length() > 0);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri expected = FileProvider.getUriForFile(detail, detail.getString(R.string.authority), shared);
        // The stream offered to the chosen app is the FileProvider uri for that file under the
        // app's authority string.
        assertEquals(expected, chosenIntent(chooser).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tutorialWalksToolsAndMenuItemsAndIsNotShownOnceSeen() {
        ImageView pointer = detail.findViewById(R.id.img_follow);
        // On first open the hint overlay shows the menu hint, and a tap on the pointer dismisses
        // it.
        assertEquals(View.VISIBLE, visibility(R.id.rl_follow));
        idleUntil(() -> pointer.getDrawable() != null);
        assertEquals(detail.getString(R.string.menu), text(R.id.txt_select));
        pointer.performClick();
        assertEquals(View.GONE, visibility(R.id.rl_follow));

        click(R.id.img_menu);
        // Main-looper time is moved on 700 ms before the next hint is checked.
        idleFor(700);
        assertEquals(View.VISIBLE, visibility(R.id.rl_follow));
        assertEquals(detail.getString(R.string.size), text(R.id.txt_select));
        // Each tap on the pointer moves the hint to the next tool in this order, seven hints in
        // all, counting size.
        for (int tool : new int[]{R.string.eraser, R.string.color, R.string.pencil, R.string.move, R.string.zoom, R.string.more}) {
            pointer.performClick();
            assertEquals(detail.getString(tool), text(R.id.txt_select));
        }
        assertEquals(View.GONE, visibility(R.id.txt_skip));
        pointer.performClick();
        assertEquals(View.GONE, visibility(R.id.rl_follow));

        click(R.id.btn_menu);
        idleFor(700);
        assertEquals(detail.getString(R.string.delete), text(R.id.txt_select));
        // The side panel has its own sequence, starting at delete and ending at chnage3.
        for (int item : new int[]{R.string.save, R.string.share, R.string.chnage1, R.string.chnage2, R.string.chnage3}) {
            pointer.performClick();
            assertEquals(detail.getString(item), text(R.id.txt_select));
        }

        Detail again = Robolectric.buildActivity(Detail.class, detail.getIntent()).setup().get();
        // Once both sequences have been walked, a new Detail opens with no hint.
        assertEquals(View.GONE, again.findViewById(R.id.rl_follow).getVisibility());
    }

    @Test
    public void skipMarksOnlyTheToolsPartSeen() {
        click(R.id.img_follow);
        click(R.id.img_menu);
        idleFor(700);
        click(R.id.txt_skip);
        assertEquals(View.GONE, visibility(R.id.rl_follow));

        Detail again = Robolectric.buildActivity(Detail.class, detail.getIntent()).setup().get();
        again.findViewById(R.id.btn_menu).performClick();
        idleFor(700);
        // Skipping during the tools sequence leaves the side-panel sequence unseen, so on a new
        // Detail it still starts at delete.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_follow).getVisibility());
        assertEquals(again.getString(R.string.delete), ((TextView) again.findViewById(R.id.txt_select)).getText().toString());
    }
}
