/*
 * Inflates the about screen and sets the justified text view it contains to left alignment, then
 * hands the inflated view back to the hosting activity.
 */
package learnto.draw.caars;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import learnto.draw.libraries.JustifiedTextView;

public class AboutUsFragment extends Fragment {

    JustifiedTextView aboutText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_about_us, null);
        aboutText = v.findViewById(R.id.textView1);

        aboutText.setAlignment(Paint.Align.LEFT);

        return v;
    }
}
