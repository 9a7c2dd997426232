/*
 * Draws the view's text itself, line by line from the TextView's layout, instead of letting
 * TextView draw it. On full lines the words are spread so the first starts at the left padding and
 * the last ends at the right padding. The last line of a paragraph, and any line with fewer than
 * two words, goes to drawAligned, which places it by the alignment field.
 */
package learnto.draw.libraries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose lines are stretched to the full width by widening the gaps between words. The
 * last line of each paragraph keeps its natural width and is placed by the alignment.
 */
public class JustifiedTextView extends TextView {

    /**
     * Only lines drawn by drawAligned use this; LEFT, and any value other than CENTER or RIGHT,
     * starts them at the left padding.
     */
    private Paint.Align alignment = Paint.Align.LEFT;

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlignment(Paint.Align alignment) {
        this.alignment = alignment;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        TextPaint paint = getPaint();
        // The text is drawn here with the shared paint, so it takes the current text colour before
        // any line is drawn.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            float y = getPaddingTop() + layout.getLineBaseline(i);
            // The layout's final line ends the last paragraph; any other line ends one only when
            // it ends with a newline.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            String[] words = line.trim().split("\\s+");
            if (lastOfParagraph || words.length < 2) {
                drawAligned(canvas, line.trim(), left, width, y, paint);
                continue;
            }
            float wordsWidth = 0;
            for (String word : words) {
                wordsWidth += paint.measureText(word);
            }
            // For example, a width of 300 and words measuring 40, 60 and 80 give a gap of (300 -
            // 180) / 2 = 60, so the words start at 0, 100 and 220 and the last ends at 300.
            float gap = (width - wordsWidth) / (words.length - 1);
            float x = left;
            for (String word : words) {
                canvas.drawText(word, x, y, paint);
                x += paint.measureText(word) + gap;
            }
        }
    }

    private void drawAligned(Canvas canvas, String line, float left, float width, float y, Paint paint) {
        float x = left;
        if (alignment == Paint.Align.CENTER) {
            x += (width - paint.measureText(line)) / 2;
        } else if (alignment == Paint.Align.RIGHT) {
            x += width - paint.measureText(line);
        }
        canvas.drawText(line, x, y, paint);
    }
}
