/*
 * Lists every file in a folder named after the app on external storage, both as a thumbnail grid
 * and as a full-screen pager. Each file becomes a content URI through FileProvider, and one list
 * of these URIs backs both adapters, so grid cell i and pager page i show the same file. Tapping a
 * cell reveals the pager layout at that page, the close button hides it again, and the share
 * button sends the current page's URI to a chooser. A banner ad loads when its string resource
 * flag says "yes".
 */
package learnto.draw.caars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MyWorkFragment extends Fragment {

    GridView grid;
    TextView emptyText;
    Typeface typeface;
    /**
     * Shared by both adapters and the share listener; filled once, in onCreateView.
     */
    ArrayList<Uri> imageUris;
    ViewPager imagePager;
    ImageView closeButton;
    RelativeLayout viewerLayout, shareLayout;
    AdRequest bannerRequest;
    AdView bannerAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_my_work, null);
        grid = v.findViewById(R.id.gridMyWork);
        imagePager = v.findViewById(R.id.pager);
        viewerLayout = v.findViewById(R.id.rl_viewPager);
        shareLayout = v.findViewById(R.id.rl_share);
        closeButton = v.findViewById(R.id.btn_close);
        setupAds(v);
        emptyText = v.findViewById(R.id.txt_data);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PTSerifCaption.ttf");
        emptyText.setTypeface(typeface);
        imageUris = new ArrayList<>();
        /*Share  listener*/
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The pager's page index reads imageUris directly, which holds because the pager
                // adapter uses this same list in the same order.
                Uri currentUri = imageUris.get(imagePager.getCurrentItem());
                // Every file is sent with the image/jpeg type, whatever its extension.
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, currentUri);
                startActivity(Intent.createChooser(intent, "Share image using"));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewerLayout.setVisibility(View.GONE);
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                viewerLayout.setVisibility(View.VISIBLE);
                // false jumps straight to the page without the scroll animation.
                imagePager.setCurrentItem(i, false);
            }
        });
        // The folder is the external storage root plus the app_name string, for example
        // <root>/<app_name>/.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
        // A missing folder only shows a toast; listFiles then returns null and the empty text is
        // shown below.
        if (!directory.exists()) {
            Toast.makeText(getActivity(), "No Files Created", Toast.LENGTH_SHORT).show();
        }
        //get all images from folder
        File[] files = directory.listFiles();
        // null covers a missing folder or a failed read; an existing empty folder gives a
        // zero-length array, which shows an empty grid rather than the empty text.
        if (files == null) {
            emptyText.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            for (int i = 0; i < files.length; i++) {
                File finalFile = files[i];
                // getUriForFile throws IllegalArgumentException for a file outside the paths
                // configured for this authority.
                Uri imageUri = FileProvider.getUriForFile(getActivity(),
                        getString(R.string.authority), finalFile);
                imageUris.add(imageUri);
            }
            //set image pager adapter
            ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), imageUris);
            imagePager.setAdapter(adapter);
            //set grid view adapter
            MyWorkGridAdapter gridAdapter = new MyWorkGridAdapter(getActivity(), imageUris);
            grid.setAdapter(gridAdapter);
        }

        return v;
    }

    public void setupAds(View v) {
        if (getResources().getString(R.string.bannervisible).equals("yes")) {
            bannerRequest = new AdRequest.Builder().build();
            bannerAd = v.findViewById(R.id.adView);
            bannerAd.loadAd(bannerRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // Sends the same request again after every failure.
                    bannerAd.loadAd(bannerRequest);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner becomes visible only once an ad has loaded.
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Fills grid cells with Glide thumbnails from the shared URI list; getItem and getItemId both
     * return the index.
     */
    class MyWorkGridAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<Uri> uris = null;
        private LayoutInflater inflater = null;

        public MyWorkGridAdapter(Activity activity, ArrayList<Uri> uris) {
            this.activity = activity;
            this.uris = uris;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View vi = view;
            if (view == null) {
                vi = inflater.inflate(R.layout.custom_mywork, null);
            }
            // A cell layout without the image view causes a NullPointerException, which is
            // swallowed so the cell is returned as it is.
            try {
                ImageView image = vi.findViewById(R.id.img_mywork);
                // Bound to the fragment, so Glide ties each load to the fragment's lifecycle.
                Glide.with(MyWorkFragment.this)
                        .load(uris.get(i))
                        .into(image);
            } catch (NullPointerException e) {
            }
            return vi;
        }
    }

    /**
     * Builds one full-size page per URI on demand; each page's view is also its key object,
     * compared by identity in isViewFromObject.
     */
    class ImagePagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<Uri> imageUris;

        public ImagePagerAdapter(Context context, ArrayList<Uri> imageUris) {
            this.context = context;
            this.imageUris = imageUris;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the page is added to the container explicitly below.
            View imageLayout = inflater.inflate(R.layout.img_viewpager, container, false);
            ImageView imageView = imageLayout.findViewById(R.id.img_large);
            Glide.with(MyWorkFragment.this).load(imageUris.get(position)).into(imageView);

            // The pager needs instantiateItem to add the view itself; the returned view comes back
            // as the object given to destroyItem.
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view returned by instantiateItem.
            container.removeView((View) object);
        }
    }
}
