package learnto.draw.caars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The drawing layer over a step image. Each touch from down to up is one stroke, drawn with the
 * colour, size and eraser setting in force when it began. While drawEnabled is false, touches
 * pass through to the views below.
 */
public class DrawinggView extends View {

    public boolean drawEnabled = true;
    /**
     * Static, as Detail sets it on the class from the colour picker.
     */
    private static int paintColor = Color.BLACK;
    private float brushSize = 10;
    private boolean erase = false;
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private final ArrayList<Stroke> undoneStrokes = new ArrayList<>();
    /**
     * The stroke that the finger on the layer draws, null between touches.
     */
    private Stroke currentStroke;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public DrawinggView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setPaintColor(int color) {
        paintColor = color;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setErase(boolean isErase) {
        erase = isErase;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undoneStrokes.isEmpty()) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
        }
    }

    public void startNew() {
        strokes.clear();
        undoneStrokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke();
                currentStroke.paint.setColor(paintColor);
                currentStroke.paint.setStrokeWidth(brushSize);
                currentStroke.paint.setStyle(Paint.Style.STROKE);
                currentStroke.paint.setStrokeJoin(Paint.Join.ROUND);
                currentStroke.paint.setStrokeCap(Paint.Cap.ROUND);
                if (erase) {
                    currentStroke.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                currentStroke.path.moveTo(x, y);
                strokes.add(currentStroke);
                // A new stroke ends the redo history.
                undoneStrokes.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentStroke == null) {
                    return false;
                }
                currentStroke.path.lineTo(x, y);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    currentStroke = null;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Strokes are drawn on a layer of their own, so the eraser clears drawn pixels only and the
     * step image below stays visible.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }
}
