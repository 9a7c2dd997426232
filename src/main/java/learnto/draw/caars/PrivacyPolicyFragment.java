/*
 * Shows the privacy policy by loading an HTML file from the app's assets folder into a WebView;
 * the file name's space is used in the URL as is.
 */
package learnto.draw.caars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PrivacyPolicyFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_privacy_policy, null);
        webView = v.findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/Privacy Policy.html");
        return v;
    }
}
